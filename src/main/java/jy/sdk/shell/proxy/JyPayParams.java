/*
 * Carries one payment request from the game: the buyer uid, order, product, server and role, plus
 * the sdk order. Price is in fen, so 600 is six yuan.
 */
package jy.sdk.shell.proxy;

import jy.sdk.common.bean.JyOrder;

/** 支付参数, price 单位为分 */
public class JyPayParams {
    /**
     * Sent as uid when the pay page address is built.
     */
    private String jyUid;
    /**
     * The pay page address takes its order id from jyOrder, not from this field.
     */
    private String orderId;
    private int price;
    private String productId;
    private String productName;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String extension;
    /**
     * Must be set before the pay page address is built; a null order makes that address null.
     */
    private JyOrder jyOrder;

    public String getJyUid() { return jyUid; }
    public void setJyUid(String jyUid) { this.jyUid = jyUid; }
    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public int getPrice() { return price; }
    public void setPrice(int price) { this.price = price; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getExtension() { return extension; }
    public void setExtension(String extension) { this.extension = extension; }
    public JyOrder getJyOrder() { return jyOrder; }
    public void setJyOrder(JyOrder jyOrder) { this.jyOrder = jyOrder; }
}
