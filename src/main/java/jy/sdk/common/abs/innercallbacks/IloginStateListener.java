/*
 * Receives channel login outcomes: success with a parameter map and a notify listener that may be
 * null, failure with a reason, and logout.
 */
package jy.sdk.common.abs.innercallbacks;

import java.util.Map;

/** 渠道登录登出监听 */
public interface IloginStateListener {
    void onLoginSuc(Map<String, String> params, INotifyListener listener);

    void onLoginFailed(String reason);

    void onLogout(boolean shouldRelogin);
}
