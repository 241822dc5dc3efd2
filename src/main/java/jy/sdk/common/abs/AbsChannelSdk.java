/*
 * Connects a game to one channel SDK. Subclasses supply initChannel, loginChannel, logoutChannel,
 * payChannel, submitChannelData and exitChannel, and the final public methods check the hasInit
 * and hasLogin flags before handing work to them. Inner listeners receive the channel's results,
 * update those flags and forward each result on the UI thread to the ISdkListener stored by
 * initModule. Payment first posts an order request on a ThreadManager worker, then passes the
 * filled JyPayParams to mHandler, which either calls payChannel directly or runs ChUtil first and
 * falls back to payChannel on error. initModule must run before anything else, because it stores
 * the Activity and listener and reads the manifest values that later requests use.
 */
package jy.sdk.common.abs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.Map;

import jy.sdk.common.abs.innercallbacks.IDialogListener;
import jy.sdk.common.abs.innercallbacks.INotifyListener;
import jy.sdk.common.abs.innercallbacks.IinitListener;
import jy.sdk.common.abs.innercallbacks.IloginStateListener;
import jy.sdk.common.abs.innercallbacks.IpayListener;
import jy.sdk.common.api.HttpRequest;
import jy.sdk.common.api.OrderSignReq;
import jy.sdk.common.bean.JyOrder;
import jy.sdk.common.components.ChUtil;
import jy.sdk.common.ui.NoticeDialog;
import jy.sdk.common.utils.misc.FLogger;
import jy.sdk.common.utils.misc.ManifestUtil;
import jy.sdk.common.utils.misc.ThreadManager;
import jy.sdk.common.utils.misc.UIUtil;
import jy.sdk.shell.callback.ISdkListener;
import jy.sdk.shell.module.ICommonInterface;
import jy.sdk.shell.proxy.JyPayParams;
import jy.sdk.shell.proxy.JyUserExtraData;

import org.json.JSONObject;

/**
 * 渠道sdk基类,主要逻辑是 渠道对应用的具体操作. 封装了对外(平台方)的行为.
 **/
public abstract class AbsChannelSdk implements ICommonInterface {

    protected static String TAG = "jy_sdk";
    private ISdkListener globalListener;
    /**
     * initParam fills app_id, appkey, channelId, subChannelId and channel_version, and each order
     * request sends them; the numeric ones become text by prefixing an empty string.
     */
    protected String app_id;
    protected String appkey;
    protected String channelId;
    protected String subChannelId;
    protected String channel_version;
    /**
     * Only onLoginSuc sets this, to channelId@subChannelId@app_id@sid, for example 3@7@1001@abc;
     * pay stops while it is empty.
     */
    protected String channelInfo;

    /**
     * Message codes for mHandler. TYPE_CHA_PAY sends payment through ChUtil and TYPE_PAY_CHANNEL
     * goes straight to payChannel; the server's swi flag chooses between them.
     */
    protected static final int TYPE_CHA_PAY = 200;
    private static final int TYPE_PAY_CHANNEL = 300;

    /**
     * initModule stores this, and the listeners use it for toasts and UI-thread callbacks, so it
     * is null until initModule has run.
     */
    private Activity activity;

    private String moduleName;

    /**
     * Only initListener changes this. login, submitData and pay refuse to run while it is false,
     * and exit then skips exitChannel.
     */
    private boolean hasInit = false;

    // 初始化监听.
    private IinitListener initListener = new IinitListener() {

        /** 初始化 渠道sdk 成功 */
        @Override
        public void initSuc(Map<String, String> param) {
            FLogger.i(
                    TAG,
                    "渠道sdk初始化成功 :"
                            + (param == null ? "null" : param.toString()));
            FLogger.w(TAG, "回调cp" + " 渠道sdk初始化成功");

            // The flag is set before the callback is posted, so a login made from the game's
            // initSuc already passes the check.
            hasInit = true;
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    // The game receives an empty string; the channel's parameter map is only
                    // logged.
                    globalListener.initSuc("");
                }
            });
        }

        /** 初始化 渠道sdk 失败 */
        @Override
        public void initFailed(final String reason) {
            FLogger.w(TAG, "回调cp" + " 渠道sdk初始化失败:" + reason);
            UIUtil.toastShortOnMain(activity, "初始化失败~" + reason);

            // Resetting here also clears a flag that an earlier success had set.
            hasInit = false;
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    globalListener.initFailed("渠道初始化失败:" + reason);
                }
            });
        }

    };

    /**
     * onLoginSuc sets this to true; onLoginFailed, onLogout and a confirmed exit clear it. login
     * is ignored while it is true, and logout and pay need it to be true.
     */
    private boolean hasLogin = false;

    // 登陆登出监听
    private IloginStateListener iloginStateListener = new IloginStateListener() {

        /** 登陆成功，返回渠道id,appid,渠道登陆后的session */
        @Override
        public void onLoginSuc(Map<String, String> params,
                               INotifyListener listener) {
            JSONObject jsonObject = new JSONObject();
            // params must be non-null and should hold sid, since this line is outside the try. For
            // example, channelId 3, subChannelId 7, app_id 1001 and sid abc give 3@7@1001@abc.
            channelInfo = channelId + "@" + subChannelId + "@" + app_id + "@"
                    + params.get("sid");
            try {
                jsonObject.put("gameId", app_id);
                jsonObject.put("version", channel_version);
                jsonObject.put("channel", channelInfo);
                jsonObject.put("ext", "");

                // Channel entries are put after the fixed keys, so a channel key named gameId,
                // version, channel or ext replaces the base value.
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
                // The channel's listener gets the same mutable object before it is serialised, so
                // anything it adds reaches the game.
                if (listener != null) {
                    listener.onNotifySuccess(jsonObject);
                }
            } catch (Exception e) {
                FLogger.Ex("jy_sdk", e);
            }

            // The object is serialised even if the try stopped partway, so the game may receive
            // only the keys put before the exception.
            final String result = jsonObject.toString();
            FLogger.w(TAG, "回调cp" + " 登录成功:" + result);

            // This is set before the UI post, so pay and logout work as soon as this method
            // returns.
            hasLogin = true;
            UIUtil.runUI(activity, new Runnable() {

                @Override
                public void run() {
                    globalListener.onLoginSuc(result);
                }
            });

        }

        /** 登陆失败 */
        @Override
        public void onLoginFailed(final String reason) {
            FLogger.w(TAG, "回调cp" + " 登录失败:" + reason);
            hasLogin = false;
            // The toast shows the raw reason, while the game receives it with a prefix.
            UIUtil.toastShortOnMain(activity, reason);

            UIUtil.runUI(activity, new Runnable() {

                @Override
                public void run() {
                    globalListener.onLoginFailed("渠道登录失败:" + reason);
                }
            });

        }

        @Override
        public void onLogout(final boolean shouldRelogin) {
            FLogger.w(TAG, "回调cp" + " 登出成功:" + shouldRelogin);
            hasLogin = false;
            UIUtil.runUI(activity, new Runnable() {

                @Override
                public void run() {
                    globalListener.onLogout(shouldRelogin);
                }
            });

        }

    };

    @Override
    public void initModule(Activity activity, ISdkListener global) {
        // Activity and listener are stored before initParam because initParam reads meta-data
        // through the activity. Any exception becomes a toast and leaves hasInit false, so later
        // calls are refused.
        try {
            this.globalListener = global;
            this.activity = activity;

            initParam();// 在未初始化渠道之前,部分渠道要获取必要参数.

            initChannel(activity, initListener);
        } catch (Exception e) {
            FLogger.e(TAG, " init error... " + e.getMessage());
            FLogger.Ex(TAG, e);
            UIUtil.toastShortOnMain(activity, "初始化异常." + e.getMessage());
        }

    }

    /**
     * 登录.
     */
    @Override
    public final void login(final Activity activity) {
        if (!hasInit) {
            UIUtil.toastShortOnMain(activity, "初始化未完成...");
            return;
        }
        // A second login while logged in only writes a log entry; the game gets no callback.
        if (hasLogin) {
            FLogger.e(TAG, "已处于登录状态...");
            return;
        }

        FLogger.i(TAG, "start loginChannel!");
        loginChannel(activity, iloginStateListener);
    }

    // 登出逻辑.
    @Override
    public final void logout(final Activity activity, boolean isRelogin) {
        if (!hasLogin) {
            FLogger.e(TAG, "还未登录!");
            return;
        }
        FLogger.i(TAG, "开始渠道sdk登出...");
        // hasLogin stays true until the channel calls onLogout on the listener it received in
        // loginChannel.
        logoutChannel(activity, isRelogin);
    }

    @Override
    public final void submitData(final Activity activity, JyUserExtraData params) {
        if (!hasInit) {
            FLogger.e(TAG, "has not init ");
            return;
        }

        // Only a missing uid stops submission; an empty server name, role id or role name is
        // logged and still passed on.
        if (TextUtils.isEmpty(params.getJyUid())) {
            FLogger.e(TAG, "uid is empty !");
            return;
        }
        if (TextUtils.isEmpty("" + params.getServerName())) {
            FLogger.e(TAG, "serverName is empty !");
        }
        if (TextUtils.isEmpty(params.getRoleId())) {
            FLogger.e(TAG, "roleId is empty !");
        }
        if (TextUtils.isEmpty(params.getRoleName())) {
            FLogger.e(TAG, "roleName is empty !");
        }

        FLogger.i(TAG, "start submitChannelData!");
        submitChannelData(activity, params);
    }

    @Override
    public final void pay(final Activity activity, final JyPayParams params) {
        // Init, login, channelInfo and uid are hard requirements, and failing one returns without
        // any game callback. The later field checks only log.
        if (!hasInit) {
            UIUtil.toastShortOnMain(activity, "未初始化成功，停止支付!");
            FLogger.e(TAG, "未初始化成功,停止支付!");
            return;
        }

        if (!hasLogin) {
            UIUtil.toastShortOnMain(activity, "未登录成功，停止支付!");
            FLogger.e(TAG, "未登录成功,停止支付!");
            return;
        }
        if (TextUtils.isEmpty(channelInfo)) {
            FLogger.e(TAG, "channelInfo is null !");
            return;
        }
        if (TextUtils.isEmpty(params.getJyUid())) {
            FLogger.e(TAG, "uid is empty !");
            return;
        }
        if (TextUtils.isEmpty(params.getExtension())) {
            FLogger.e(TAG, "extension is empty !");
        }
        if (TextUtils.isEmpty(params.getProductName())) {
            FLogger.e(TAG, "productName is empty !");
        }
        if (TextUtils.isEmpty("" + params.getServerName())) {
            FLogger.e(TAG, "serverName is empty !");
        }
        if (TextUtils.isEmpty(params.getRoleId())) {
            FLogger.e(TAG, "roleId is empty !");
        }
        if (TextUtils.isEmpty(params.getRoleName())) {
            FLogger.e(TAG, "roleName is empty !");
        }

        // 开始请求服务端订单
        ThreadManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // This runs off the calling thread. The subclass hook can return channel-specific
                // order fields.
                Map<String, String> channelOrderSpecialParam = getChannelOrderSpecialParam(params);

                Map<String, String> reqParam = OrderSignReq.buildParam(
                        activity, params, app_id, appkey, channelInfo,
                        channel_version);
                // 若 透传的参数非空, 则放入 参与签名的参数中.
                if (null != channelOrderSpecialParam
                        && channelOrderSpecialParam.size() > 0) {
                    // These are merged after buildParam, so a hook key equal to a built key
                    // replaces it.
                    reqParam.putAll(channelOrderSpecialParam);
                }

                String orderResult = HttpRequest.post(ComConstants.getOrderUrl(),
                        reqParam);
                try {
                    // A reply that is not JSON, or lacks status, msg or extend, throws into the
                    // outer catch, which reports onPayFail to the game.
                    JSONObject jsonObject = new JSONObject(orderResult);
                    int status = jsonObject.getInt("status");
                    String msg = jsonObject.getString("msg");
                    String ext = jsonObject.getString("extend");

                    // 默认false
                    boolean swi = jsonObject.optBoolean("swi", false);

                    String jyorderId;
                    String openId;
                    if (status == 0) {
                        // On success msg carries orderId@openId. For example, A123@u456 stores
                        // order A123 and replaces the uid with u456 before payment.
                        if (msg != null && msg.contains("@")) {
                            String[] msgArr = msg.split("@");
                            jyorderId = msgArr[0];
                            openId = msgArr[1];
                            params.setJyUid(openId);
                            params.setJyOrder(new JyOrder(jyorderId, ext));

                            FLogger.i(TAG, "start payChannel!");

                            // Both branches post params to mHandler, so channel payment and ChUtil
                            // start on the handler's thread instead of this worker.
                            if (swi) {
                                Message message = new Message();
                                message.what = TYPE_CHA_PAY;
                                message.obj = params;
                                mHandler.sendMessage(message);
                            } else {
                                Message message = new Message();
                                message.what = TYPE_PAY_CHANNEL;
                                message.obj = params;
                                mHandler.sendMessage(message);
                            }

                        }
                    } else {

                        // A non-zero status reports onPayFail with the game's own order id and the
                        // status in ext.
                        FLogger.w(TAG, "回调cp" + " 创建订单失败 status:" + status);
                        UIUtil.runUI(activity, new Runnable() {

                            @Override
                            public void run() {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("orderId",
                                            params.getOrderId());
                                    jsonObject.put("ext", "创建订单失败 status:"
                                            + status);
                                } catch (Exception e) {
                                    FLogger.Ex(TAG, e);
                                }
                                globalListener.onPayFail(jsonObject.toString());
                            }

                        });
                    }

                } catch (Exception e) {
                    // The caught exception is effectively final, so the posted runnable can read
                    // its message.
                    FLogger.Ex(TAG, e);

                    FLogger.w(TAG, "回调cp" + " 创建订单失败 " + e.getMessage());
                    UIUtil.runUI(activity, new Runnable() {

                        @Override
                        public void run() {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("orderId", params.getOrderId());
                                jsonObject.put("ext", "" + e.getMessage());
                            } catch (Exception e1) {
                                FLogger.Ex(TAG, e1);
                            }
                            globalListener.onPayFail(jsonObject.toString());
                        }

                    });

                }
            }
        });

    }

    @Override
    public final void exit(final Activity activity) {

        // Confirm clears hasLogin and forwards onExit; cancel and dismiss only log.
        IDialogListener exitListener = new IDialogListener() {

            /** 退出确认 */
            @Override
            public void clickConfirm() {

                hasLogin = false;
                FLogger.w(TAG, "回调cp" + " 点击了确认退出");
                UIUtil.runUI(activity, new Runnable() {
                    @Override
                    public void run() {
                        globalListener.onExit();
                    }
                });

            }

            /** 取消退出 */
            @Override
            public void clickCancel() {
                FLogger.d(TAG, "点击了取消退出");
            }

            /** 退出窗口消失 */
            @Override
            public void onDismiss() {
                FLogger.d(TAG, "退出对话框消失");
            }

        };
        // Because of short-circuiting, exitChannel is never called before init. When it returns
        // true, the channel shows its own exit UI with exitListener; otherwise the built-in
        // NoticeDialog uses the same listener.
        if (!hasInit || !exitChannel(activity, exitListener)) {
            NoticeDialog dialog = new NoticeDialog(activity, "确认退出", "继续游戏",
                    "退出游戏", exitListener);
            dialog.show(NoticeDialog.TYPE_EXIT);
        }

    }

    @Override
    public String getModuleName() {
        return moduleName;
    }

    @Override
    public void setModuleName(String name) {
        moduleName = name;
    }

    private void initParam() {
        // Int meta-data becomes text here. SERVER_URL is static, so every instance shares it and
        // the latest initModule sets it.
        app_id = "" + ManifestUtil.getMetaInt(activity, "jy_app_id");
        appkey = ManifestUtil.getMetaString(activity, "jy_appkey");
        channelId = "" + ManifestUtil.getMetaInt(activity, "jy_channelId");
        subChannelId = "" + ManifestUtil.getMetaInt(activity, "jy_subChannelId");
        channel_version = getChannelVersion();
        ComConstants.SERVER_URL = ManifestUtil.getMetaString(activity, "jy_server_url");

    }

    // if you change the sdk, please change this.
    protected String getChannelVersion() {
        return "1.0.0";
    }

    /**
     * Returns null until initModule has run initParam.
     */
    public String getJy_channelId() {
        return channelId;
    }

    public String getJy_AppId() {
        return app_id;
    }

    public String getJy_subChannelId() {
        return subChannelId;
    }

    /**
     * Implementations must eventually call initSuc or initFailed on the listener; until initSuc
     * runs, hasInit stays false and login, submitData and pay are refused.
     */
    protected abstract void initChannel(Activity activity,
                                        IinitListener initListener);

    /**
     * Results must come back through onLoginSuc, onLoginFailed or onLogout, which keep hasLogin
     * and channelInfo up to date.
     */
    protected abstract void loginChannel(Activity activity,
                                         IloginStateListener iloginStateListener);

    /**
     * Called only while hasLogin is true; the flag changes only when the channel calls onLogout.
     */
    protected abstract void logoutChannel(Activity activity,
                                          boolean shouldRelogin);

    /**
     * Called on mHandler's thread after the server has created an order; payParams already holds
     * the JyOrder and the openId as uid.
     */
    protected abstract void payChannel(Activity activity,
                                       JyPayParams payParams, IpayListener ipayListener);

    protected abstract void submitChannelData(final Activity activity,
                                              JyUserExtraData userExtraData);

    /**
     * Return true after showing the channel's own exit UI, which reports through the dialog
     * listener; return false to fall back to NoticeDialog.
     */
    protected abstract boolean exitChannel(Activity activity,
                                           IDialogListener iDialogListener);

    /***
     * 下单成功后的支付消息处理, 按服务端开关选择支付方式.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Both message codes carry the JyPayParams posted by pay; any other code is ignored.
            final JyPayParams params = (JyPayParams) msg.obj;
            switch (msg.what) {
                case TYPE_PAY_CHANNEL:
                    payChannel(activity, params, new MyPayListener(params.getOrderId()));
                    break;
                case TYPE_CHA_PAY:
                    // If ChUtil reports an error, the same params fall back to direct channel
                    // payment with a fresh MyPayListener.
                    ChUtil.OnErrorLisenter errorListener = new ChUtil.OnErrorLisenter() {

                        @Override
                        public void onError() {

                            FLogger.e(TAG, "onError");

                            payChannel(activity, params,
                                    new MyPayListener(params.getOrderId()));
                        }
                    };
                    new ChUtil(errorListener).startCh(activity, app_id, appkey, params);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Returns nothing extra by default; a subclass can return fields that pay merges into the
     * order request after buildParam.
     */
    protected Map<String, String> getChannelOrderSpecialParam(JyPayParams params) {
        return null;
    }

    /**
     * Keeps the game's order id so that both payment outcomes reach the game as orderId plus ext,
     * with the channel's message in ext.
     */
    private class MyPayListener implements IpayListener {

        private String orderId;

        public MyPayListener(String orderId) {
            this.orderId = orderId;
        }

        @Override
        public void onPaySuc(final String msg) {
            FLogger.w(TAG, "回调cp" + " 支付成功:" + msg);
            UIUtil.runUI(activity, new Runnable() {

                @Override
                public void run() {
                    globalListener.onPaySuc(getRmsg(msg));
                }
            });

        }

        @Override
        public void onPayFail(final String msg) {
            FLogger.w(TAG, "回调cp" + " 支付失败:" + msg);
            UIUtil.runUI(activity, new Runnable() {

                @Override
                public void run() {
                    globalListener.onPayFail(getRmsg(msg));
                }
            });
        }

        /**
         * For example, orderId o1 and ext ok give {"orderId":"o1","ext":"ok"}; because org.json
         * put removes a key whose value is null, a null orderId or ext leaves that key out.
         */
        public String getRmsg(String ext) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("orderId", orderId);
                jsonObject.put("ext", ext);
            } catch (Exception e) {
                FLogger.Ex(TAG, e);
            }
            return jsonObject.toString();
        }
    }

}
