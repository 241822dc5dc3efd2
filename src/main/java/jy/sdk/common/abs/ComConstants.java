/*
 * Holds the server base address as mutable static state; getOrderUrl appends the order path to it.
 */
package jy.sdk.common.abs;

/** 服务端地址, 由 AbsChannelSdk.initParam 从 meta-data jy_server_url 读入. */
public class ComConstants {

    public static String SERVER_URL = "";

    /** 下单地址 */
    public static String getOrderUrl() {
        return SERVER_URL + "/sdk/order";
    }
}
