/*
 * A process-wide singleton that looks up resources of the host package by name. init must run
 * first, since context is null until then; it keeps the application context rather than an
 * activity. A name that is not found gives id 0, which getDrawable turns into null and the two id
 * getters return as is.
 */
package jy.sdk.common.utils.misc;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** 按名字在应用包中查找资源 */
public class ResUtils {
    private static final ResUtils instance = new ResUtils();
    private Context context;

    public static ResUtils getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    private int getRes(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public Drawable getDrawable(String name) {
        int id = getRes(name, "drawable");
        return id == 0 ? null : context.getResources().getDrawable(id, null);
    }

    public int getLayoutResByName(String name) {
        return getRes(name, "layout");
    }

    public int getIdResByName(String name) {
        return getRes(name, "id");
    }
}
