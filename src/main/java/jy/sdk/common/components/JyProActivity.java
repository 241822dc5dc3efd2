/*
 * Hosts one Fragment, created by reflection from a class name in the launching Intent, inside a
 * full-screen FrameLayout built in code. showJyPro stores an error listener in a static field and
 * then starts this Activity. onCreate builds the container before initPlugin runs, because the
 * fragment transaction targets the container's id. The "pluginType" extra chooses between the
 * app's own class loader and a DexClassLoader over a dex path taken from the Intent. Both paths
 * pass "pluginKeyId" and "pluginParam" to the fragment as string arguments, and any failure
 * finishes the Activity and notifies the stored listener.
 */
package jy.sdk.common.components;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.FrameLayout;

import dalvik.system.DexClassLoader;

import jy.sdk.common.utils.misc.FLogger;

/**
 * desc:  插件宿主页面，按 pluginType 加载本地类或 dex 中的 Fragment
 */
public class JyProActivity extends Activity {
    /**
     * TYPE_LOCAL (2) resolves pluginName with Class.forName and TYPE_DEX (1) loads it from the
     * "dexPath" extra; 0, which is also what a missing extra gives, is rejected.
     */
    public static final int TYPE_LOCAL = 2;
    public static final int TYPE_DEX = 1;
    private String TAG = "jy_sdk";

    private Activity context;
    private FrameLayout mContentView;
    /**
     * Fixed view id given to the container so that replace() can find it; the id passed to both
     * transactions must stay equal to this one.
     */
    private int mContentViewId = 1;
    /**
     * Static, so a listener set by showJyPro before the Activity exists reaches the new instance;
     * all instances share it, and each showJyPro call replaces it.
     */
    private static ChUtil.OnErrorLisenter onErrorLisenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The container must be attached before initPlugin, since the fragment transaction looks
        // up mContentViewId in this view hierarchy.
        initContentView();
        initPlugin();
        FLogger.e(TAG, "onCreate");
    }

    private void initContentView() {
        mContentView = new FrameLayout(context);
        mContentView.setId(mContentViewId);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        setContentView(mContentView, params);
    }

    private void initPlugin() {
        // A pluginType other than 0, 1 or 2 matches no branch, so the Activity stays open with an
        // empty container.
        int pluginType = getIntent().getIntExtra("pluginType", 0);
        String pluginName = getIntent().getStringExtra("pluginName");
        Class<?> pluginClass;
        Fragment fragment = null;
        if (pluginType == 0) {
            FLogger.e(TAG, "不支持的启动方式");
            finish();
            return;
        } else if (pluginType == TYPE_LOCAL) {//本地启动
            try {
                FLogger.d(TAG, "内部启动");
                pluginClass = Class.forName(pluginName);
                // newInstance needs a public no-argument constructor, and a class that is not a
                // Fragment fails the cast; both throw into the catch below.
                fragment = (Fragment) pluginClass.newInstance();
                Bundle bundle = new Bundle();
                bundle.putString("pluginKeyId", getIntent().getStringExtra("pluginKeyId"));
                bundle.putString("pluginParam", getIntent().getStringExtra("pluginParam"));
                fragment.setArguments(bundle);
                // commitAllowingStateLoss lets the transaction run even if the Activity's state
                // has already been saved.
                getFragmentManager().beginTransaction().replace(mContentViewId, fragment).commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
                // For any failure (class not found, constructor, cast), the Activity closes first
                // and then the listener, if one was set, is told.
                finish();
                if (onErrorLisenter != null) {
                    onErrorLisenter.onError();
                }
            }

        } else if (pluginType == TYPE_DEX) {//dex加载
            FLogger.d(TAG, "外部动态加载");
            String pluginDexPath = getIntent().getStringExtra("dexPath");
            String dexOutputDir = getIntent().getStringExtra("dexDir");
            try {
                // The app's class loader is the parent, so classes in the dex can resolve Fragment
                // and the host's own classes; "dexDir" is passed as the optimized output
                // directory.
                DexClassLoader dexLoader = new DexClassLoader(pluginDexPath, dexOutputDir, null, getClassLoader());
                pluginClass = dexLoader.loadClass(pluginName);
                fragment = (Fragment) pluginClass.newInstance();
                Bundle bundle = new Bundle();
                bundle.putString("pluginKeyId", getIntent().getStringExtra("pluginKeyId"));
                bundle.putString("pluginParam", getIntent().getStringExtra("pluginParam"));
                fragment.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(mContentViewId, fragment).commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
                if (onErrorLisenter != null) {
                    onErrorLisenter.onError();
                }
            }
        }
    }

    /**
     * The listener is stored before startActivity so it is already in place when onCreate runs;
     * the Intent must carry the plugin extras read in initPlugin.
     */
    public static void showJyPro(Activity src, Intent intent, ChUtil.OnErrorLisenter listener) {
        onErrorLisenter = listener;
        src.startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        FLogger.e(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        FLogger.e(TAG, "onDestroy");
        super.onDestroy();
    }
}
