/*
 * Entry points a game calls on the channel module. initModule takes the ISdkListener that later
 * receives results, and getModuleName and setModuleName carry the module's name.
 */
package jy.sdk.shell.module;

import android.app.Activity;

import jy.sdk.shell.callback.ISdkListener;
import jy.sdk.shell.proxy.JyPayParams;
import jy.sdk.shell.proxy.JyUserExtraData;

/** 游戏调用的 sdk 接口 */
public interface ICommonInterface {
    void initModule(Activity activity, ISdkListener listener);

    void login(Activity activity);

    void logout(Activity activity, boolean isRelogin);

    void submitData(Activity activity, JyUserExtraData params);

    void pay(Activity activity, JyPayParams params);

    void exit(Activity activity);

    void onDestroy(Activity activity);

    String getModuleName();

    void setModuleName(String name);
}
