/*
 * Receives the outcome of a channel payment as a success or a failure message.
 */
package jy.sdk.common.abs.innercallbacks;

/** 渠道支付监听 */
public interface IpayListener {
    void onPaySuc(String msg);

    void onPayFail(String msg);
}
