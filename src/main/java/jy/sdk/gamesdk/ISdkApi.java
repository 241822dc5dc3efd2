/*
 * The contract of the platform SDK that JyChannelSdk forwards to: init, login, logout, role data,
 * pay and exit, each taking the current activity. Listener interfaces carry the init, login and
 * pay results. Login success carries both a session id and a user id, and onReg reports a
 * registration by type and user id.
 */
package jy.sdk.gamesdk;

import android.app.Activity;
import android.app.Application;

import jy.sdk.common.abs.innercallbacks.IDialogListener;
import jy.sdk.shell.proxy.JyPayParams;
import jy.sdk.shell.proxy.JyUserExtraData;

/** 平台 sdk 的接口 */
public interface ISdkApi {

    void initInApplication(Application application);

    void initSdk(Activity activity, IJyInitListener initListener);

    void login(Activity activity, IJyLoginListener listener);

    void logout(Activity activity, boolean needShowLoginView);

    void submitData(Activity activity, JyUserExtraData extraData);

    void pay(Activity activity, JyPayParams payParams, IJyPayListener payListener);

    void exit(Activity activity, IDialogListener dialogListener);

    interface IJyInitListener {
        void initSuc();

        void initFailed(String reason);
    }

    interface IJyLoginListener {
        void onLoginSuc(String sid, String userId);

        void onLoginFailed(String reason);

        void onLogout(boolean shouldRelogin);

        void onReg(String type, String userId);
    }

    interface IJyPayListener {
        void onPaySuc(String msg);

        void onPayFail(String msg);
    }
}
