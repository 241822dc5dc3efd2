/*
 * Keeps the SDK's session state in static fields and runs the work around it. getInitData asks the
 * server for init settings on a pool thread, stores them, restores the last user from the
 * database, and reports to the listener from that thread. After login, dologinedTask either starts
 * a periodic heartbeat or, when the identity switch is on, makes sure the user is verified before
 * LoginActivity.callBackLoginSuc runs. onCpLogout and onCpDestroy stop the heartbeat.
 */
package jy.sdk.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONObject;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import jy.sdk.common.utils.misc.FLogger;
import jy.sdk.common.utils.misc.ThreadManager;
import jy.sdk.common.utils.misc.UIUtil;
import jy.sdk.gamesdk.activity.LoginActivity;
import jy.sdk.gamesdk.api.ApiClient;
import jy.sdk.gamesdk.db.UserDbUtils;
import jy.sdk.gamesdk.entity.InitInfo;
import jy.sdk.gamesdk.entity.UserInfo;

/** sdk 的后台服务: 初始化数据, 当前用户, 实名认证和在线心跳 */
public class GameService extends Service {
    /** 心跳间隔, 秒 */
    private static final long HEARTBEAT_PERIOD = 60;

    /**
     * The last user, restored from the database at init and cleared on logout; it decides whether
     * the identity dialog can be skipped.
     */
    public static UserInfo currentUser;
    /**
     * Set only after a successful init response.
     */
    public static InitInfo initInfo;

    /**
     * At most one executor; replaced on each online login and cleared by stopHeartbeat.
     */
    private static ScheduledExecutorService heartbeat;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound.
        return null;
    }

    /** 向服务器获取初始化数据, 在子线程请求并回调 */
    public static void getInitData(final Activity activity, final ISdkApi.IJyInitListener initListener) {
        // Runs on the calling thread, ahead of the background request.
        ApiClient.initGlobal(activity);
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject result = ApiClient.getInstance().sdkInit(activity);
                if (!ApiClient.isOk(result)) {
                    // The listener is called on the pool thread, not the UI thread, for both
                    // outcomes.
                    initListener.initFailed(ApiClient.reason(result));
                    return;
                }
                JSONObject data = result.optJSONObject("data");
                InitInfo info = new InitInfo();
                // defaultCheck falls back to 1 when the server omits it; identifySwitch falls back
                // to false and app_token_account to empty.
                info.defaultCheck = data.optInt("defaultCheck", 1);
                InitInfo.isMustIdentifySwitch = data.optBoolean("identifySwitch");
                InitInfo.app_token_account = data.optString("app_token_account");
                initInfo = info;
                // Restores the last saved user so a returning player is known before login.
                currentUser = UserDbUtils.getLastUser();
                // Success is reported only after initInfo and currentUser are set.
                initListener.initSuc();
            }
        });
    }

    /**
     * 登录成功后的任务
     *
     * @param online false: 实名制开关打开时进行实名认证; true: 开始在线心跳
     */
    public static void dologinedTask(final Activity activity, final String sid, boolean online) {
        if (online) {
            // Stops any earlier heartbeat first, so repeated logins never leave two running.
            stopHeartbeat();
            heartbeat = Executors.newSingleThreadScheduledExecutor();
            heartbeat.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    ApiClient.getInstance().sdkHeartbeat(activity, sid);
                }
            }, 0, HEARTBEAT_PERIOD, TimeUnit.SECONDS);
            return;
        }
        // With the switch off, no check runs and callBackLoginSuc is not called from here.
        if (!InitInfo.isMustIdentifySwitch) {
            return;
        }
        // A user already verified skips the dialog.
        if (currentUser != null && currentUser.isIdentified()) {
            InitInfo.identifySuccess = true;
            // 在 onLoginSuc 返回之后再通知
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    LoginActivity.callBackLoginSuc();
                }
            });
            return;
        }
        showIdentifyDialog(activity, sid);
    }

    /** 实名认证对话框, 不可取消, 认证通过后通知游戏登录成功 */
    private static void showIdentifyDialog(final Activity activity, final String sid) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText name = new EditText(activity);
        name.setHint("真实姓名");
        final EditText idCard = new EditText(activity);
        idCard.setHint("身份证号");
        layout.addView(name);
        layout.addView(idCard);
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("实名认证").setView(layout)
                .setCancelable(false).setPositiveButton("提交", null).create();
        dialog.show();
        // getButton returns the button only after show, so this must follow dialog.show(). Wiring
        // the listener here, rather than through setPositiveButton, keeps the dialog open when
        // input is missing or the server rejects it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String nameText = name.getText().toString().trim();
                final String idText = idCard.getText().toString().trim();
                // Both fields are trimmed first, so whitespace-only input counts as empty.
                if (TextUtils.isEmpty(nameText) || TextUtils.isEmpty(idText)) {
                    UIUtil.toastShortOnMain(activity, "请填写姓名和身份证号");
                    return;
                }
                // The server call runs on a pool thread; the result is handled back on the UI
                // thread.
                ThreadManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        final JSONObject result = ApiClient.getInstance().sdkIdentify(activity, sid, nameText, idText);
                        UIUtil.runUI(activity, new Runnable() {
                            @Override
                            public void run() {
                                if (ApiClient.isOk(result)) {
                                    // The dialog closes only on success; on failure it stays open
                                    // and toasts the server's reason.
                                    dialog.dismiss();
                                    InitInfo.identifySuccess = true;
                                    LoginActivity.callBackLoginSuc();
                                } else {
                                    UIUtil.toastShortOnMain(activity, ApiClient.reason(result));
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Does nothing when no heartbeat is running. Otherwise shutdownNow cancels pending beats and
     * the field is cleared, so the next online login creates a fresh executor.
     */
    private static synchronized void stopHeartbeat() {
        if (heartbeat != null) {
            heartbeat.shutdownNow();
            heartbeat = null;
        }
    }

    /** 游戏登出: 停止心跳, 忘记当前用户 */
    public static void onCpLogout(Activity activity) {
        FLogger.i(Global.TAG, "onCpLogout");
        stopHeartbeat();
        // Clearing currentUser means the next identity check cannot reuse the previous user's
        // verified state.
        currentUser = null;
    }

    /** 游戏销毁: 停止心跳 */
    public static void onCpDestroy(Activity activity) {
        FLogger.i(Global.TAG, "onCpDestroy");
        // Unlike logout, this keeps currentUser.
        stopHeartbeat();
    }
}
