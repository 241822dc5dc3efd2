/*
 * Lets a channel module hook into the splash screen. getProxy returns a lifecycle object whose
 * methods mirror the splash activity's callbacks. Only welcomeActivityOnCreate must be written;
 * every other hook has an empty default, so a channel overrides just the ones it needs.
 * JyChannelSdk's proxy answers onCreate at once with success.
 */
package jy.sdk.common.components;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import jy.sdk.shell.callback.ICommonCallBack;

/** 渠道模块对闪屏页 JyWelcomeActivity 生命周期的代理 */
public interface IwelcomeActivityProxy {

    /**
     * Supplies the hooks; JyChannelSdk builds a new object on each call.
     */
    IwelcomeActivityLifeCycle getProxy();

    /** welcomeActivityOnCreate 必须回调 callBack, 闪屏页才会进入游戏; 其余默认不处理 */
    interface IwelcomeActivityLifeCycle {
        void welcomeActivityOnCreate(Activity activity, ICommonCallBack callBack);

        default void welcomeActivityOnStart(Activity activity) {
        }

        default void welcomeActivityOnResume(Activity activity) {
        }

        default void welcomeActivityOnPause(Activity activity) {
        }

        default void welcomeActivityOnStop(Activity activity) {
        }

        default void welcomeActivityOnRestart(Activity activity) {
        }

        default void welcomeActivityOnRequestPermissionResult(Activity activity, int requestCode,
                                                              String[] permissions, int[] grantResults) {
        }

        default void onBackPressed(Activity activity) {
        }

        default void welcomeActivityOnNewIntent(Activity activity, Intent intent) {
        }

        default void welcomeActivityOnDestroy(Activity activity) {
        }

        default void welcomeActivityOnWindowFocusChanged(Activity activity, boolean hasFocus) {
        }

        default void welcomeActivityOnConfigurationChanged(Activity activity, Configuration newConfig) {
        }

        default void welcomeActivityOnActivityResult(Activity activity, int requestCode, int resultCode,
                                                     Intent data) {
        }
    }
}
