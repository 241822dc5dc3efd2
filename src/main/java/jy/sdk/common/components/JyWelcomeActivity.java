/*
 * Launch splash screen that can hand its lifecycle to a channel module and then starts the app's
 * entry Activity, named by the "jy_entryactivity" manifest meta-data. onCreate asks ModuleFactory
 * for the channel module; when that module implements IwelcomeActivityProxy, its proxy receives
 * onCreate with a callback and every later lifecycle, permission, result and configuration event.
 * The "jy_splash_pic" meta-data decides what moves on: with a picture, the end of a 1.5-second
 * fade-in starts the entry Activity; without one, the proxy callback does, or onCreate itself when
 * there is no proxy. goCpLauncherActivity's hasEnter flag keeps the entry Activity from being
 * started more than once per instance.
 */
package jy.sdk.common.components;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import jy.sdk.common.utils.misc.FLogger;
import jy.sdk.common.utils.misc.ManifestUtil;
import jy.sdk.common.utils.misc.ResUtils;
import jy.sdk.shell.callback.ICommonCallBack;
import jy.sdk.shell.module.ICommonInterface;
import jy.sdk.shell.module.ModuleFactory;

public class JyWelcomeActivity extends Activity {

        private String TAG = "jy_sdk";

        /**
         * Null when the channel module is not an IwelcomeActivityProxy; every lifecycle override
         * checks it before forwarding.
         */
        private IwelcomeActivityProxy.IwelcomeActivityLifeCycle proxy;

        private boolean hasPic = false;
        /**
         * Set on the first call to goCpLauncherActivity, so any later call returns at once.
         */
        private boolean hasEnter = false;

        private Activity activity;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The system sets this flag when a launch brought an existing task to the front; this
            // instance then finishes without touching the channel module or navigating, so the
            // task keeps its current screen.
            int isTask = getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT;
            if (isTask != 0) {
                Log.w(TAG, "launcher muddledness");
                this.finish();
                return;
            }
            this.activity = this;
            ICommonInterface impl = ModuleFactory.getInstance().getChannelModule(this.activity);

            // Defaults to false when the meta-data is absent.
            hasPic = ManifestUtil.getMetaBoolean(activity, "jy_splash_pic", false);

            if (impl != null && impl instanceof IwelcomeActivityProxy) {
                IwelcomeActivityProxy proxyClass = (IwelcomeActivityProxy) impl;
                if (proxyClass != null) {
                    proxy =proxyClass
                            .getProxy();
                    // The proxy gets onCreate before the splash view is set; success and failure
                    // continue the same way and differ only in log level.
                    proxy.welcomeActivityOnCreate(activity,new ICommonCallBack() {
                        @Override
                        public void onSuccess(int code, String msg) {
                            FLogger.d(TAG,"code:"+code+" msg:"+msg);
                            // With a picture, navigation waits for the animation instead, so the
                            // callback result does not move on.
                            if (!hasPic) {
                                goCpLauncherActivity();
                            }
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            FLogger.e(TAG,"code:"+code+" msg:"+msg);
                            if (!hasPic) {
                                goCpLauncherActivity();
                            }
                        }
                    });
                }
            }

            if (hasPic) {
                // Fades from half to full opacity over 1500 ms; once the view is shown,
                // onAnimationEnd is the only trigger for navigation in this branch.
                Animation mAnimation = new AlphaAnimation(0.5f, 1f);
                mAnimation.setDuration(1500);
                mAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        FLogger.d(TAG, "onAnimationEnd");
                        goCpLauncherActivity();
                    }
                });
                Drawable pic = null;
                // Only landscape and portrait pick a drawable; any other orientation value leaves
                // pic null and skips the splash.
                int orientation = getResources().getConfiguration().orientation;
                FLogger.d(TAG, "ori:" + orientation);
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    pic = ResUtils.getInstance().getDrawable("jy_commonsdk_welecome_land");
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    pic = ResUtils.getInstance().getDrawable("jy_commonsdk_welecome");
                }

                // Without a drawable the entry Activity starts right away, whether or not the
                // proxy has called back.
                if (pic == null) {
                    goCpLauncherActivity();
                    return;
                }

                FrameLayout layout = new FrameLayout(this);
                layout.setBackground(pic);
                // setAnimation schedules the fade to start when the view is first drawn.
                layout.setAnimation(mAnimation);
                setContentView(layout);
            } else {
                FLogger.d(TAG, " this channel hasPic :false ");
                // With no proxy nothing else will call goCpLauncherActivity, so it is called here;
                // with a proxy, its callback does it.
                if (proxy == null) {
                    goCpLauncherActivity();
                }
            }
        }

        private void goCpLauncherActivity() {
            try {
                if (hasEnter) {
                    FLogger.w(TAG, "goCpLauncherActivity return!");
                    return;
                }

                hasEnter = true;
                // A missing or unknown class name makes Class.forName throw, which is only logged;
                // hasEnter is already true, so later calls do not try again.
                String launcherActivityName = ManifestUtil.getMetaString(activity, "jy_entryactivity");
                Class cls = Class.forName(launcherActivityName);

                Intent intent = new Intent();
                intent.setClass(this, cls);
                startActivity(intent);
                // Finishing removes the splash from the back stack, so pressing back in the entry
                // Activity does not return here.
                finish();
            }  catch (Exception ex) {
                FLogger.Ex(TAG, ex);
            }
        }

        @Override
        protected void onStart() {
            super.onStart();
            // Each forwarding hook runs the framework method first and then the proxy; after the
            // early finish in onCreate the proxy is null, so nothing is forwarded.
            if (this.proxy != null) {
                this.proxy.welcomeActivityOnStart(activity);
            }
        }

        @Override
        protected void onResume() {
            super.onResume();
            if (this.proxy != null) {
                this.proxy.welcomeActivityOnResume(activity);
            }
        }

        @Override
        protected void onPause() {
            super.onPause();
            if (this.proxy != null) {
                this.proxy.welcomeActivityOnPause(activity);
            }
        }

        @Override
        protected void onStop() {
            super.onStop();
            if (this.proxy != null) {
                this.proxy.welcomeActivityOnStop(activity);
            }
        }

        @Override
        protected void onRestart() {
            super.onRestart();
            if (this.proxy != null) {
                this.proxy.welcomeActivityOnRestart(activity);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (this.proxy != null) {
                this.proxy.welcomeActivityOnRequestPermissionResult(activity, requestCode, permissions, grantResults);
            }
        }

        @Override
        public void onBackPressed() {
            // super first, which by default finishes this Activity; the proxy is told afterwards.
            super.onBackPressed();
            if (this.proxy != null) {
                this.proxy.onBackPressed(activity);
            }
        }

        @Override
        protected void onNewIntent(Intent intent) {
            super.onNewIntent(intent);
            if (this.proxy != null) {
                this.proxy.welcomeActivityOnNewIntent(activity, intent);
            }
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            if (this.proxy != null) {
                this.proxy.welcomeActivityOnDestroy(activity);
            }
        }


        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            if (this.proxy != null) {
                this.proxy.welcomeActivityOnWindowFocusChanged(activity, hasFocus);
            }
        }


        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            if (this.proxy != null) {
                this.proxy.welcomeActivityOnConfigurationChanged(activity, newConfig);
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (this.proxy != null) {
                this.proxy.welcomeActivityOnActivityResult(activity, requestCode, resultCode, data);
            }
        }

}
