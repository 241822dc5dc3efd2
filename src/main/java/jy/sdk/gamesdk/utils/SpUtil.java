/*
 * Stores sdk flags in the private "jy_sdk" preferences file.
 */
package jy.sdk.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** sdk 的简单配置存储 */
public class SpUtil {

    private static SharedPreferences sp(Context ctx) {
        return ctx.getSharedPreferences("jy_sdk", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context ctx, String key, boolean defValue) {
        return sp(ctx).getBoolean(key, defValue);
    }

    public static void putBoolean(Context ctx, String key, boolean value) {
        // apply writes in the background, but a read right after sees the new value from memory.
        sp(ctx).edit().putBoolean(key, value).apply();
    }
}
