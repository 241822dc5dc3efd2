/*
 * Helpers for work that must run on the main thread. runUI goes through runOnUiThread, which runs
 * at once when already on that thread. toastShortOnMain uses it, so a toast can be requested from
 * any thread.
 */
package jy.sdk.common.utils.misc;

import android.app.Activity;
import android.content.res.Configuration;
import android.widget.Toast;

/** 主线程相关工具 */
public class UIUtil {

    public static void runUI(Activity activity, Runnable runnable) {
        activity.runOnUiThread(runnable);
    }

    public static void toastShortOnMain(final Activity activity, final String msg) {
        runUI(activity, new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Square and undefined orientations count as vertical; only landscape returns false.
     */
    public static boolean isOritationVertical(Activity activity) {
        return activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
