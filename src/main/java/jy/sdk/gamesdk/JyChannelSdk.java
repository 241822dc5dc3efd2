/*
 * Adapts the platform SDK to the channel layer. Each AbsChannelSdk hook creates an ISdkApi
 * listener that translates results into the inner callback types and passes them on. Init success
 * is reported with an empty parameter map and login success with a map of sid and userId, while
 * pay and logout results pass through unchanged. It also serves as the splash screen proxy and
 * lets the game start at once.
 */
package jy.sdk.gamesdk;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import jy.sdk.common.abs.AbsChannelSdk;
import jy.sdk.common.abs.innercallbacks.IDialogListener;
import jy.sdk.common.abs.innercallbacks.IinitListener;
import jy.sdk.common.abs.innercallbacks.IloginStateListener;
import jy.sdk.common.abs.innercallbacks.IpayListener;
import jy.sdk.common.components.IwelcomeActivityProxy;
import jy.sdk.common.utils.misc.FLogger;
import jy.sdk.shell.callback.ICommonCallBack;
import jy.sdk.shell.proxy.JyPayParams;
import jy.sdk.shell.proxy.JyUserExtraData;

/** 平台自己的渠道: 把 AbsChannelSdk 的渠道调用交给 SdkApiImpl */
public class JyChannelSdk extends AbsChannelSdk implements IwelcomeActivityProxy {

    /**
     * One SdkApiImpl per channel object; every hook, including onDestroy, uses it.
     */
    private final SdkApiImpl sdkApi = new SdkApiImpl();

    @Override
    protected void initChannel(Activity activity, final IinitListener initListener) {
        // Application-level setup is done here from the activity, right before initSdk.
        sdkApi.initInApplication(activity.getApplication());
        sdkApi.initSdk(activity, new ISdkApi.IJyInitListener() {
            @Override
            public void initSuc() {
                // A fresh empty map: this channel passes up no init parameters.
                initListener.initSuc(new HashMap<String, String>());
            }

            @Override
            public void initFailed(String reason) {
                initListener.initFailed(reason);
            }
        });
    }

    @Override
    protected void loginChannel(Activity activity, final IloginStateListener iloginStateListener) {
        sdkApi.login(activity, new ISdkApi.IJyLoginListener() {
            @Override
            public void onLoginSuc(String sid, String userId) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("sid", sid);
                params.put("userId", userId);
                // A null notify listener: this channel adds no step before the game is told of the
                // login.
                iloginStateListener.onLoginSuc(params, null);
            }

            @Override
            public void onLoginFailed(String reason) {
                iloginStateListener.onLoginFailed(reason);
            }

            @Override
            public void onLogout(boolean shouldRelogin) {
                iloginStateListener.onLogout(shouldRelogin);
            }

            @Override
            public void onReg(String type, String userId) {
                // Registrations are only logged; nothing is forwarded.
                FLogger.i(TAG, "注册成功:" + type + " " + userId);
            }
        });
    }

    @Override
    protected void logoutChannel(Activity activity, boolean shouldRelogin) {
        // The channel's shouldRelogin flag is passed as the SDK's needShowLoginView.
        sdkApi.logout(activity, shouldRelogin);
    }

    @Override
    protected void payChannel(Activity activity, JyPayParams payParams, final IpayListener ipayListener) {
        sdkApi.pay(activity, payParams, new ISdkApi.IJyPayListener() {
            @Override
            public void onPaySuc(String msg) {
                ipayListener.onPaySuc(msg);
            }

            @Override
            public void onPayFail(String msg) {
                ipayListener.onPayFail(msg);
            }
        });
    }

    @Override
    protected void submitChannelData(Activity activity, JyUserExtraData userExtraData) {
        sdkApi.submitData(activity, userExtraData);
    }

    @Override
    protected boolean exitChannel(Activity activity, IDialogListener iDialogListener) {
        sdkApi.exit(activity, iDialogListener);
        // Returns true on every call, after handing exit and the dialog listener to the SDK.
        return true;
    }

    @Override
    public void onDestroy(Activity activity) {
        sdkApi.onDestroy(activity);
    }

    @Override
    public IwelcomeActivityLifeCycle getProxy() {
        // A new anonymous object on each call; only onCreate is overridden, and the other hooks
        // keep their empty defaults.
        return new IwelcomeActivityLifeCycle() {
            @Override
            public void welcomeActivityOnCreate(Activity activity, ICommonCallBack callBack) {
                // Reports success right away with code 0, so the splash screen moves on without
                // any channel work.
                callBack.onSuccess(0, "ok");
            }
        };
    }
}
