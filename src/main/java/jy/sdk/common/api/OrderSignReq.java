/*
 * Builds the parameter map for an order request and signs it. buildParam fills a TreeMap from the
 * pay params and channel info, then stores a signature over everything added so far under the key
 * sign. sign skips any existing sign entry, so re-signing a signed map gives the same value.
 */
package jy.sdk.common.api;

import android.app.Activity;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import jy.sdk.shell.proxy.JyPayParams;

/** 下单请求参数及签名 */
public class OrderSignReq {

    public static Map<String, String> buildParam(Activity activity, JyPayParams params, String app_id,
                                                 String appkey, String channelInfo, String channel_version) {
        // TreeMap keeps the keys sorted, the same order sign walks them in.
        Map<String, String> map = new TreeMap<String, String>();
        map.put("gameId", app_id);
        map.put("channel", channelInfo);
        map.put("version", channel_version);
        map.put("packageName", activity.getPackageName());
        map.put("uid", params.getJyUid());
        map.put("orderId", params.getOrderId());
        // The price becomes a decimal string: 600 becomes "600".
        map.put("price", "" + params.getPrice());
        map.put("productId", params.getProductId());
        map.put("productName", params.getProductName());
        map.put("serverId", params.getServerId());
        map.put("serverName", params.getServerName());
        map.put("roleId", params.getRoleId());
        map.put("roleName", params.getRoleName());
        map.put("extension", params.getExtension());
        // Must come last: the signature covers only entries already in the map.
        map.put("sign", sign(map, appkey));
        return map;
    }

    /** 按 key 排序的 k=v&... 之后接 appkey, 取 md5 */
    public static String sign(Map<String, String> params, String appkey) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if ("sign".equals(entry.getKey())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        sb.append(appkey);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
                // Formatter treats a Byte as 8 bits, so each byte gives exactly two digits; for
                // example, -1 becomes ff.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are required on every Java platform, so this wrap is not expected to
            // fire.
            throw new RuntimeException(e);
        }
    }
}
