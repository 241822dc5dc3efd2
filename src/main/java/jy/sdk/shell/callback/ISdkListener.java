/*
 * Game-side callbacks the sdk uses to report init, login, logout, pay and exit results.
 */
package jy.sdk.shell.callback;

/** 游戏(cp)接收 sdk 结果的回调 */
public interface ISdkListener {
    void initSuc(String msg);

    void initFailed(String msg);

    void onLoginSuc(String msg);

    void onLoginFailed(String msg);

    void onLogout(boolean shouldRelogin);

    void onPaySuc(String msg);

    void onPayFail(String msg);

    void onExit();
}
