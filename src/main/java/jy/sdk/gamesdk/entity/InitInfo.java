/*
 * Holds init state from the server: shared static flags, plus a per-instance default for the
 * agreement box.
 */
package jy.sdk.gamesdk.entity;

/** 服务端下发的初始化数据 */
public class InitInfo {
    /** 最近一次支付的支付方式 */
    public static String payTypeName = "";
    /** 应用令牌, 非空时可免密登录 */
    public static String app_token_account = "";
    public static boolean identifySuccess = false;
    /** 实名制开关 */
    public static boolean isMustIdentifySwitch = false;

    /** 登录页用户协议默认勾选: 1 勾选 */
    public int defaultCheck = 1;
}
