/*
 * Holds process-wide SDK constants and mutable static settings; SdkApiImpl.initSdk overwrites the
 * orientation field, while the app id and key start empty.
 */
package jy.sdk.gamesdk;

public class Global {
    /**
     * sdk版本
     */
    public static final String SDK_VERSION = "3.1.1";
    public static final String SDK_VERSION_INNER = "3.1.1.0.5";


    //根目录
    public static final String SD_DIR = "jy_info";
    public static final String TAG = "jy_sdk";


    //游戏需要横屏还是竖屏
    public static int GAME_ORITATION = 3;


    /**
     * 游戏的AppID
     */
    public static String APP_ID = "";

    public static String APP_KEY = "";


}
