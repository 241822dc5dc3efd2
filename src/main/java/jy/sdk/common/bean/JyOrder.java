/*
 * An immutable pair, fixed at construction: a server order id and the message the pay page needs.
 */
package jy.sdk.common.bean;

/** 服务端订单: 订单号和支付页所需的订单信息 */
public class JyOrder {
    private String orderId;
    private String msg;

    public JyOrder(String orderId, String msg) {
        this.orderId = orderId;
        this.msg = msg;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getMsg() {
        return msg;
    }
}
