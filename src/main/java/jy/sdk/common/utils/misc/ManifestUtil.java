/*
 * Reads application meta-data declared in the manifest. getMetaData falls back to an empty Bundle
 * when there is none or the lookup fails, so the getters never see null. On a missing key,
 * getMetaInt then gives 0, getMetaString null, and getMetaBoolean the given default.
 */
package jy.sdk.common.utils.misc;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** 读取 application 的 meta-data */
public class ManifestUtil {

    private static Bundle getMetaData(Context ctx) {
        try {
            Bundle bundle = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return bundle == null ? new Bundle() : bundle;
        } catch (Exception e) {
            FLogger.Ex("jy_sdk", e);
            return new Bundle();
        }
    }

    public static int getMetaInt(Context ctx, String key) {
        return getMetaData(ctx).getInt(key);
    }

    public static String getMetaString(Context ctx, String key) {
        Object value = getMetaData(ctx).get(key);
        // toString lets non-string meta-data be read as text: an integer value 5 returns "5".
        return value == null ? null : value.toString();
    }

    public static boolean getMetaBoolean(Context ctx, String key, boolean defValue) {
        return getMetaData(ctx).getBoolean(key, defValue);
    }
}
