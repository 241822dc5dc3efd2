/*
 * Opens the switched-payment page for an order that already exists. startCh signs gameId, orderId
 * and uid with the app key and puts the signed query after the server's chPay path. It hands the
 * result to JyProActivity as a local plugin that shows ChPayFragment. Any exception while building
 * or launching is logged and reported through the constructor's error listener, which showJyPro
 * also receives.
 */
package jy.sdk.common.components;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;
import java.util.TreeMap;

import jy.sdk.common.abs.ComConstants;
import jy.sdk.common.api.HttpRequest;
import jy.sdk.common.api.OrderSignReq;
import jy.sdk.common.utils.misc.FLogger;
import jy.sdk.shell.proxy.JyPayParams;

/** 切换支付: 在插件宿主 JyProActivity 中打开服务端的切换支付页 */
public class ChUtil {

    public interface OnErrorLisenter {
        void onError();
    }

    private OnErrorLisenter onErrorLisenter;

    public ChUtil(OnErrorLisenter onErrorLisenter) {
        this.onErrorLisenter = onErrorLisenter;
    }

    public void startCh(Activity activity, String appId, String appkey, JyPayParams params) {
        try {
            Map<String, String> map = new TreeMap<String, String>();
            map.put("gameId", appId);
            // Requires params to carry a JyOrder, so the order must already be placed.
            map.put("orderId", params.getJyOrder().getOrderId());
            map.put("uid", params.getJyUid());
            // The signature covers the three entries above; sign is then added and sent along in
            // the query.
            map.put("sign", OrderSignReq.sign(map, appkey));

            Intent intent = new Intent(activity, JyProActivity.class);
            intent.putExtra("pluginType", JyProActivity.TYPE_LOCAL);
            intent.putExtra("pluginName", ChPayFragment.class.getName());
            // The order id doubles as the plugin key.
            intent.putExtra("pluginKeyId", params.getJyOrder().getOrderId());
            intent.putExtra("pluginParam", ComConstants.SERVER_URL + "/sdk/chPay?" + HttpRequest.encode(map));
            JyProActivity.showJyPro(activity, intent, onErrorLisenter);
        } catch (Exception e) {
            FLogger.Ex("jy_sdk", e);
            onErrorLisenter.onError();
        }
    }
}
