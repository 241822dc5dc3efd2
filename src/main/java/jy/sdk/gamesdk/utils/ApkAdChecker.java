/*
 * Reads an ad tag from the installed apk's entry names and reports activation with it until the
 * server accepts a report. init must run before getInstance is used. startTask does the check and
 * the request on a pool thread, and stores a flag in SpUtil once the reply is ok.
 */
package jy.sdk.gamesdk.utils;

import android.app.Application;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import jy.sdk.common.utils.misc.FLogger;
import jy.sdk.common.utils.misc.ThreadManager;
import jy.sdk.gamesdk.Global;
import jy.sdk.gamesdk.api.ApiClient;

/** 广告包检查: 读取 apk 中 META-INF/jyad_<tag> 的广告标记, 首次启动时带标记上报激活 */
public class ApkAdChecker {
    private static final String AD_ENTRY = "META-INF/jyad_";
    private static final String KEY_ACTIVATED = "jy_activated";
    private static ApkAdChecker instance;
    private Application application;

    public static synchronized void init(Application application) {
        if (instance == null) {
            instance = new ApkAdChecker();
        }
        // Repeated init keeps the one instance and only replaces the application.
        instance.application = application;
    }

    public static ApkAdChecker getInstance() {
        return instance;
    }

    /** 在子线程上报激活, 上报成功后以后的启动不再上报 */
    public void startTask() {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The flag is written only after an ok reply, so failed reports are retried on
                // later starts.
                if (SpUtil.getBoolean(application, KEY_ACTIVATED, false)) {
                    return;
                }
                // Activation is sent even with an empty tag.
                if (ApiClient.isOk(ApiClient.getInstance().sdkActivate(application, getAdTag()))) {
                    SpUtil.putBoolean(application, KEY_ACTIVATED, true);
                }
            }
        });
    }

    /** 没有广告标记时为空串 */
    private String getAdTag() {
        // try-with-resources closes the apk on every path.
        try (ZipFile apk = new ZipFile(application.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(AD_ENTRY)) {
                    // The first matching entry wins; META-INF/jyad_abc yields "abc".
                    return name.substring(AD_ENTRY.length());
                }
            }
        } catch (Exception e) {
            // Any read error is logged and falls through to the empty tag.
            FLogger.w(Global.TAG, "read ad tag: " + e.getMessage());
        }
        return "";
    }
}
