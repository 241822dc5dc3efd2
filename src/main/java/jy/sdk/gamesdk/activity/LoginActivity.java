/*
 * Runs the SDK login flow in a transparent activity that picks either an automatic-login dialog or
 * the main login dialog and passes results on to the game's listener. The game starts it through
 * showLoginView, which stores the game's activity and listener in static fields. The static
 * callbacks onLoginSuc, callBackLoginSuc, onLoginFailed, onLogout and onReg all use that listener,
 * so showLoginView must run before any of them. onLoginSuc and callBackLoginSuc share the
 * isLoginSucc flag, so callBackLoginSuc notifies the game only when onLoginSuc has not already
 * done so.
 */
package jy.sdk.gamesdk.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import jy.sdk.common.utils.misc.FLogger;
import jy.sdk.gamesdk.GameService;
import jy.sdk.gamesdk.Global;
import jy.sdk.gamesdk.ISdkApi;
import jy.sdk.gamesdk.entity.InitInfo;
import jy.sdk.gamesdk.ui.AutoLoginFragment;
import jy.sdk.gamesdk.ui.LoginMainFragment;
import jy.sdk.gamesdk.utils.SpUtil;

public class LoginActivity extends Activity {

    private static final String TAG = "jy_sdk";

    /**
     * Id given to the root FrameLayout in initContentBack.
     */
    public final static int ID_CONTENT = 1;

    /**
     * True once the listener has been told of the current success; onLoginSuc sets it false while
     * identification is pending.
     */
    private static boolean isLoginSucc = false;

    /**
     * The game's activity from showLoginView, used as the context for GameService calls in the
     * static callbacks, so it outlives this activity.
     */
    public static Activity cpActivity;

    private Context context;
    private FrameLayout containerView;

    private static ISdkApi.IJyLoginListener jyloginListener;

    /**
     * The values from the last onLoginSuc, kept so callBackLoginSuc can pass them on later; both
     * are empty until then.
     */
    private static String sid = "";
    private static String userId = "";

    private LoginMainFragment loginMainFragment;
    private AutoLoginFragment autoLoginFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 26 with a target SDK above 26, no orientation is requested; every other case
        // applies Global.GAME_ORITATION.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O && getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.O) {

        }
        else{
            setRequestedOrientation(Global.GAME_ORITATION);
        }
        context = this;

        initContentBack();

        initContentView();
    }


    private void initContentBack() {
        containerView = new FrameLayout(this);
        setContentView(containerView);
        containerView.setId(ID_CONTENT);
        containerView.requestFocus();
        containerView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Checks run in priority order. A current user with a non-empty sid gives auto-login type 2.
     * Otherwise, a stored app-token account gives type 1 when the use_app_token preference is
     * true, which is also its value when unset. If neither applies, the main dialog opens with the
     * configured defaultCheck.
     */
    private void initContentView() {

        // 首先处理选择哪个fragment

        if (GameService.currentUser != null && !TextUtils.isEmpty(GameService.currentUser.getSid())) {
            // 使用sid自动登录
            FLogger.i(TAG, "使用sid自动登录");
            showAutoLoginFragment(2, "", true);
            return;
        }

		if (SpUtil.getBoolean(context, "use_app_token", true) && !TextUtils.isEmpty(InitInfo.app_token_account)) {
			showAutoLoginFragment(1, "", true);
			return;
		}

        showLoginMainFragment(GameService.initInfo.defaultCheck);
    }


    /**
     * Reuses the instance only while it is visible and otherwise creates a new one. The arguments
     * are replaced on every call. An added fragment is shown, and anything else is added with tag
     * "LoginActivity" and no container. commitAllowingStateLoss commits even after the state has
     * been saved.
     */
    public void showAutoLoginFragment(int autoLoginType, String param,  boolean nextAutoLogin) {
        // 解决fragmentmanager中尚存在此fragment
        if (autoLoginFragment == null || !autoLoginFragment.isVisible()) {
            autoLoginFragment = new AutoLoginFragment();
        }

        Bundle arguments = new Bundle();
        arguments.putInt("type", autoLoginType);
        arguments.putString("param", param);
        arguments.putBoolean("nextAuto", nextAutoLogin);

        autoLoginFragment.setArguments(arguments);
        autoLoginFragment.setCancelable(false);

        if (autoLoginFragment.isAdded() && getFragmentManager().findFragmentByTag(
                "LoginActivity") != null)
            getFragmentManager().beginTransaction().show(
                    autoLoginFragment).commitAllowingStateLoss();
        else
            getFragmentManager().beginTransaction().add(
                    autoLoginFragment, "LoginActivity").commitAllowingStateLoss();

    }


    /**
     * Follows the same show-or-add pattern as showAutoLoginFragment. Both dialogs share the tag
     * "LoginActivity", so the tag lookup can match the other dialog.
     */
    public void showLoginMainFragment(int sign, String... accountParam) {

        FLogger.w(TAG, "try type sdk main...");

        // 解决fragmentmanager中尚存在此fragment
        if (loginMainFragment == null || !loginMainFragment.isVisible()) {
            loginMainFragment = new LoginMainFragment();
        }

        Bundle arguments = new Bundle();
        arguments.putInt("checkType", sign);

        // accountParam is stored only when at least one value is passed.
        if (accountParam != null && accountParam.length > 0) {
            arguments.putStringArray("accountParam", accountParam);
        }
        loginMainFragment.setArguments(arguments);

        loginMainFragment.setCanceledOnTouchOutside(false);

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (loginMainFragment.isAdded() &&
                fragmentManager.findFragmentByTag("LoginActivity") != null) {

            transaction.show(loginMainFragment).commitAllowingStateLoss();
        } else {

            transaction.add(loginMainFragment, "LoginActivity").commitAllowingStateLoss();
        }
    }


    /**
     * 登录成功回调
     *
     * @param sid
     * @param userId
     */
    public static void onLoginSuc(String sid, String userId) {

        LoginActivity.sid = sid;
        LoginActivity.userId = userId;

        // The identification result is reset for each new login.
        InitInfo.identifySuccess = false;
        // 如果是有实名制开关启用

        if (InitInfo.isMustIdentifySwitch) {

            // When identification is required, only the first stage (false) runs and the listener
            // is held back. isLoginSucc stays false so that callBackLoginSuc can notify the game
            // later.
            GameService.dologinedTask(cpActivity, sid, false);

            FLogger.i(TAG, "SDK登录成功，等通知回调");

            isLoginSucc = false;
        } else {

            // Without identification, both stages run at once and the listener is notified
            // straight away.
            GameService.dologinedTask(cpActivity, sid, false);
            GameService.dologinedTask(cpActivity, sid, true);

            isLoginSucc = true;

            jyloginListener.onLoginSuc(sid, userId);
        }
    }

    /**
     * 如果登录回调之前流程未阻断在这发起游戏联网回调
     */
    public static void callBackLoginSuc() {

        //只有上次没有发起回调的时候才会  通知到游戏层
        if (!isLoginSucc) {

            // The listener hears of the success before the flag is set and before the networking
            // stage (true) runs.
            jyloginListener.onLoginSuc(sid, userId);

            isLoginSucc = true;
            // 通知能联网了
            GameService.dologinedTask(cpActivity, sid, true);
        } else {
            FLogger.i(TAG, "上次登录成功后已进行过通知，无需再次进行");
        }
    }


    public static void onLoginFailed(String msg) {

        jyloginListener.onLoginFailed(msg);
    }

    public static void onLogout(boolean isGoon) {

        // GameService cleanup runs before the listener is told of the logout.
        GameService.onCpLogout(cpActivity);

        jyloginListener.onLogout(isGoon);
    }

    public static void onReg(String type, String userId) {
        jyloginListener.onReg(type, userId);
    }


    /**
     * @param activity
     * @param loginListener 登录界面会返回用户的sid
     */
    public static void showLoginView(Activity activity, ISdkApi.IJyLoginListener loginListener) {
        // Each call replaces the previously stored activity and listener.
        cpActivity = activity;
        jyloginListener = loginListener;
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        FLogger.d(TAG, "onDestroy");

        // Each dialog is dismissed only if it is still added, and its field is then cleared. An
        // exception is logged rather than thrown, so destruction still completes.
        try {

            // 在这里移除所有的fragment
            if (loginMainFragment != null && loginMainFragment.isAdded()) {
                loginMainFragment.dismiss();
                loginMainFragment = null;
            }

            if (autoLoginFragment != null && autoLoginFragment.isAdded()) {
                autoLoginFragment.dismiss();
                autoLoginFragment = null;
            }

        } catch (Exception e) {
            FLogger.Ex(TAG, e);
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key and back handlers only log and keep the default behaviour.
        FLogger.i(TAG, "按键onKeyDown_login");
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        FLogger.i(TAG, "按键onKeyUp_login");
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        FLogger.i(TAG, "按键onBackPressed_login");
        super.onBackPressed();
    }
}
