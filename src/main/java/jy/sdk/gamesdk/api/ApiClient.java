/*
 * Signs and sends calls to the sdk server, and builds the signed pay page address. Every call goes
 * through signed, which adds gameId and a sign made with Global.APP_KEY over the sorted
 * parameters. request then posts them to ComConstants.SERVER_URL plus a path and parses the reply
 * as JSON. Global.APP_ID and APP_KEY come from the manifest meta-data and are loaded on the first
 * signed call if initGlobal has not run. Callers read replies with isOk and reason.
 */
package jy.sdk.gamesdk.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

import jy.sdk.common.abs.ComConstants;
import jy.sdk.common.api.HttpRequest;
import jy.sdk.common.api.OrderSignReq;
import jy.sdk.common.utils.misc.FLogger;
import jy.sdk.common.utils.misc.ManifestUtil;
import jy.sdk.common.utils.misc.ThreadManager;
import jy.sdk.gamesdk.GameService;
import jy.sdk.gamesdk.Global;
import jy.sdk.shell.callback.ICommonCallBack;
import jy.sdk.shell.proxy.JyPayParams;
import jy.sdk.shell.proxy.JyUserExtraData;

/** sdk 服务端接口, 请求同下单一样用 appkey 签名; 除 sdkRecordRoleInfo 外均为同步调用, 需在子线程执行 */
public class ApiClient {
    /**
     * Created eagerly and holds no state of its own; all configuration lives in Global.
     */
    private static final ApiClient instance = new ApiClient();

    public static ApiClient getInstance() {
        return instance;
    }

    /** 从 meta-data 读入 Global.APP_ID, APP_KEY */
    public static void initGlobal(Context ctx) {
        // The int meta-data becomes a string by concatenation, so a manifest value of 1001 is sent
        // as gameId "1001".
        Global.APP_ID = "" + ManifestUtil.getMetaInt(ctx, "jy_app_id");
        Global.APP_KEY = ManifestUtil.getMetaString(ctx, "jy_appkey");
    }

    private Map<String, String> signed(Context ctx, String... keyValues) {
        // An empty key means initGlobal has not run yet, so the meta-data is read here before
        // anything is signed.
        if (TextUtils.isEmpty(Global.APP_KEY)) {
            initGlobal(ctx);
        }
        // TreeMap keeps keys sorted, so the signer always sees the same order, whatever order
        // callers pass the pairs in.
        Map<String, String> params = new TreeMap<String, String>();
        params.put("gameId", Global.APP_ID);
        // Pairs are read as key, value, key, value. With an odd count the trailing key is dropped,
        // because i + 1 must stay inside the array.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        // The sign is computed over gameId and the pairs and only then added, so it never covers
        // itself. For example, ("sid", "s1") signs {gameId, sid} and sends three fields.
        params.put("sign", OrderSignReq.sign(params, Global.APP_KEY));
        return params;
    }

    /** 返回服务端应答, 网络或解析失败返回 null */
    private JSONObject request(Context ctx, String path, String... keyValues) {
        String result = HttpRequest.post(ComConstants.SERVER_URL + path, signed(ctx, keyValues));
        try {
            // A null body means no reply. A body that is not JSON is logged and also yields null,
            // so callers see one failure value.
            return result == null ? null : new JSONObject(result);
        } catch (Exception e) {
            FLogger.Ex(Global.TAG, e);
            return null;
        }
    }

    /** 应答成功: status 为 0 */
    public static boolean isOk(JSONObject result) {
        // A missing status counts as -1, so only an explicit 0 is success.
        return result != null && result.optInt("status", -1) == 0;
    }

    /** 应答失败的原因 */
    public static String reason(JSONObject result) {
        // Null is reported as a network error; otherwise the server msg is returned, or an empty
        // string if it has none.
        return result == null ? "网络错误" : result.optString("msg");
    }

    public JSONObject sdkInit(Context ctx) {
        return request(ctx, "/sdk/init");
    }

    public JSONObject sdkActivate(Context ctx, String adTag) {
        return request(ctx, "/sdk/activate", "adTag", adTag, "packageName", ctx.getPackageName());
    }

    /** 账号登录, isReg 为 true 时注册 */
    public JSONObject sdkLogin(Context ctx, String account, String password, boolean isReg) {
        // Login and register send the same fields and differ only in path.
        return request(ctx, isReg ? "/sdk/register" : "/sdk/login", "account", account, "password", password);
    }

    /** 自动登录, key 为 sid 或 token */
    public JSONObject sdkAutoLogin(Context ctx, String key, String value) {
        // key becomes the parameter name, so ("sid", "s1") posts gameId, sid and sign.
        return request(ctx, "/sdk/autologin", key, value);
    }

    public JSONObject sdkIdentify(Context ctx, String sid, String name, String idCard) {
        return request(ctx, "/sdk/identify", "sid", sid, "name", name, "idCard", idCard);
    }

    public JSONObject sdkHeartbeat(Context ctx, String sid) {
        return request(ctx, "/sdk/heartbeat", "sid", sid);
    }

    /** 上报角色数据, callback 可为 null */
    public void sdkRecordRoleInfo(final Context ctx, final JyUserExtraData data, final ICommonCallBack callback) {
        // Runs on a pool thread, so the callback is invoked off the UI thread.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject result = request(ctx, "/sdk/role", "uid", data.getJyUid(),
                        "dataType", "" + data.getDataType(), "serverId", data.getServerId(),
                        "serverName", data.getServerName(), "roleId", data.getRoleId(),
                        "roleName", data.getRoleName(), "roleLevel", data.getRoleLevel());
                // No reply is mapped to status -1, the same value isOk treats as failure.
                int status = result == null ? -1 : result.optInt("status", -1);
                if (callback != null && status == 0) {
                    callback.onSuccess(status, result.optString("msg"));
                } else if (callback != null) {
                    // Failure passes the status, which is -1 when there was no reply; reason gives
                    // the network text or the server msg.
                    callback.onFailed(status, reason(result));
                }
            }
        });
    }

    /** 该订单的支付页地址 */
    public String sdkGetOrderUrl(Activity activity, JyPayParams params) {
        try {
            // Only builds an address; the signed fields go in the query string. A null current
            // user or order throws inside the try and yields null.
            return ComConstants.SERVER_URL + "/sdk/payPage?" + HttpRequest.encode(signed(activity,
                    "orderId", params.getJyOrder().getOrderId(), "uid", params.getJyUid(),
                    "sid", GameService.currentUser.getSid()));
        } catch (Exception e) {
            FLogger.Ex(Global.TAG, e);
            return null;
        }
    }
}
