/*
 * Implements the SDK entry points a game calls: initialization, login, logout, role reporting,
 * payment, the exit dialog and lifecycle hooks, mostly by forwarding to activities, a background
 * service and an API client. initSdk first validates two content-provider authorities in the
 * manifest, and only when that check yields an empty string does it set up the user database,
 * start GameService and request init data. Login state is shared through the static
 * GameService.currentUser, which submitData updates and pay requires. onDestroy notifies the
 * service before stopping it.
 */
package jy.sdk.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.text.TextUtils;
import android.util.Log;

import jy.sdk.common.abs.innercallbacks.IDialogListener;
import jy.sdk.common.utils.misc.FLogger;
import jy.sdk.common.utils.misc.UIUtil;
import jy.sdk.gamesdk.activity.LoginActivity;
import jy.sdk.gamesdk.activity.PayActivity;
import jy.sdk.gamesdk.api.ApiClient;
import jy.sdk.gamesdk.db.UserDbUtils;
import jy.sdk.gamesdk.entity.InitInfo;
import jy.sdk.gamesdk.ui.ExitDialogFragment;
import jy.sdk.gamesdk.utils.ApkAdChecker;
import jy.sdk.shell.proxy.JyPayParams;
import jy.sdk.shell.proxy.JyUserExtraData;

public class SdkApiImpl implements ISdkApi {
    @Override
    public void initSdk(Activity activity, final IJyInitListener initListener) {
        //1. 检查清单文件是否配置
        String result = checkManifest(activity);
        // A non-empty message aborts init before the database or service is touched, and the
        // listener receives the concatenated problem text.
        if (!TextUtils.isEmpty(result)) {
            initListener.initFailed(result);
            return;
        }

        //2. 初始化数据库
        UserDbUtils.init(activity);
        //3. 启动服务
        activity.startService(new Intent(activity, GameService.class));
        //4. 向服务器获取初始化数据
        GameService.getInitData(activity, initListener);

        //5. 获取横竖屏方向
        try {
            // Reads the orientation declared for the calling activity in the manifest, so the
            // value reflects configuration rather than the current screen state.
            ActivityInfo ai = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_ACTIVITIES);
            Global.GAME_ORITATION = ai.screenOrientation;
            FLogger.i(Global.TAG, "ori:" + Global.GAME_ORITATION);
        } catch (Exception e) {
            e.printStackTrace();
            FLogger.e(Global.TAG, "ori error");
            // If the lookup throws, the orientation is inferred from the current screen instead,
            // so the field is replaced either way.
            if (UIUtil.isOritationVertical(activity)) {
                Global.GAME_ORITATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

            } else {
                Global.GAME_ORITATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

            }
        }


    }


    /**
     * 检查清单文件是否配置
     *
     * @param activity
     * @return 返回空的时候代表配置成功，不空代表配置失败。
     */
    private String checkManifest(Activity activity) {
        // Each problem becomes a pipe-delimited segment, so several problems concatenate into one
        // message; an empty result means both providers were found with the expected authorities.
        StringBuffer sb = new StringBuffer();
        try {
            PackageManager pm = activity.getPackageManager();
            // getProviderInfo throws NameNotFoundException for an undeclared component, and the
            // first failure skips the remaining checks, so at most one missing-provider message is
            // produced.
            ProviderInfo okDownloadProvider = pm.getProviderInfo(
                    new ComponentName(activity.getPackageName(), "com.liulishuo.okdownload.OkDownloadProvider"), PackageManager.GET_PROVIDERS);
            ProviderInfo jyFileProvider = pm.getProviderInfo(
                    new ComponentName(activity.getPackageName(), "jy.sdk.gamesdk.update.JyFileProvider"), PackageManager.GET_PROVIDERS);

            FLogger.d(Global.TAG, "获取的包名：" + activity.getPackageName()
                    + "," + (okDownloadProvider == null)
                    + "," + (jyFileProvider == null)
                    + "," + (okDownloadProvider != null ? okDownloadProvider.authority : "okDownloadProvider.authority")
                    + "," + (jyFileProvider != null ? jyFileProvider.authority : "jyFileProvider.authority"));

            // The expected authority is the package name plus a fixed suffix; for package a.b this
            // means a.b.com.liulishuo.okdownload here and a.b.jyfileprovider below.
            if (!okDownloadProvider.authority.equals(activity.getPackageName() + ".com.liulishuo.okdownload")) {
                sb.append("|AndroidManifest中com.liulishuo.okdownload.OkDownloadProvider的android:authorities配置错误|");
            }
            if (!jyFileProvider.authority.equals(activity.getPackageName() + ".jyfileprovider")) {
                sb.append("|AndroidManifest中jy.sdk.gamesdk.update.JyFileProvider的android:authorities配置错误|");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The missing provider is identified by searching the exception text for its class
            // name; if neither name appears, the error is only logged, the result stays empty and
            // init continues.
            String msg = e.toString();
            if (msg.contains("OkDownloadProvider")) {
                sb.append("|AndroidManifest未配置com.liulishuo.okdownload.OkDownloadProvider|");
            } else if (msg.contains("JyFileProvider")) {
                sb.append("|AndroidManifest未配置jy.sdk.gamesdk.update.JyFileProvider|");
            } else {
                FLogger.e(Global.TAG, e.getMessage());
            }
        } catch (Exception e) {
            // Any other failure's message becomes the result, so init is reported as failed.
            sb.append(e.getMessage());
            FLogger.e(Global.TAG, e.getMessage());
        }
        return sb.toString();
    }


    @Override
    public void login(Activity activity, IJyLoginListener listener) {
        //打开登录页面
        LoginActivity.showLoginView(activity, listener);

    }

    @Override
    public void logout(Activity activity, boolean needShowLoginView) {
        LoginActivity.onLogout(needShowLoginView);

    }

    /**
     * 在游戏中创建角色后或登录成功进入大厅后将角色信息提交到SDK。
     */
    @Override
    public void submitData(Activity activity, JyUserExtraData extraData) {
        //        角色创建 3
//        角色升级 4
//        角色登录 2
        if (extraData.getDataType() == 3 || extraData.getDataType() == 4 || extraData.getDataType() == 2 //需要上报的类型
                ) {

            if (GameService.currentUser != null) {
                GameService.currentUser.setExtraData(extraData);
            }
            // The record is sent even when no user is logged in, with no completion listener.
            ApiClient.getInstance().sdkRecordRoleInfo(activity.getApplicationContext(), extraData,
                    null);

        }

    }

    @Override
    public void pay(Activity activity, final JyPayParams payParams, final IJyPayListener payListener) {
        // Cleared at the start of every payment so a previous attempt's value does not carry over.
        InitInfo.payTypeName = "";
        // The order message is read before the login checks, so payParams must carry a non-null
        // order.
        String orderInfo = payParams.getJyOrder().getMsg();
        // When a check fails, pay only logs and returns without calling payListener, so the caller
        // receives no result.
        if (GameService.currentUser == null) {
            Log.e(Global.TAG, "currentUser is null");
            return;
        }
        //判断登录情况
        if (TextUtils.isEmpty(GameService.currentUser.getSid()) || TextUtils.isEmpty(orderInfo)) {
            Log.e(Global.TAG, "sid or jyOrder is empty");
            return;
        }

        //进入支付页面
        PayActivity.showPayView(activity, ApiClient.getInstance().sdkGetOrderUrl(activity, payParams),
                orderInfo, payListener);
    }

    @Override
    public void exit(Activity activity, IDialogListener dialogListener) {
        //进入退出页面
        ExitDialogFragment dialogFragment = new ExitDialogFragment();
        dialogFragment.setDialogListener(dialogListener);
        dialogFragment.setCanceledOnTouchOutside(true);
        // The fragment is shown under the tag "SdkApiImpl" through the platform FragmentManager.
        dialogFragment.show(activity.getFragmentManager(), "SdkApiImpl");

    }

    public void onResume(Activity activity) {

    }

    public void onPause(Activity activity) {

    }

    public void onDestroy(Activity activity) {
        // The service is notified of the game's destruction before it is stopped.
        GameService.onCpDestroy(activity);
        activity.stopService(new Intent(activity, GameService.class));

    }

    @Override
    public void initInApplication(Application application) {
        //开始广告检查器
        ApkAdChecker.init(application);
        ApkAdChecker.getInstance().startTask();
    }


}
