/*
 * Holds a logged-in user, built either from a login reply or from the saved local record.
 */
package jy.sdk.gamesdk.entity;

import org.json.JSONObject;

import jy.sdk.shell.proxy.JyUserExtraData;

/** 登录用户 */
public class UserInfo {
    private String uid;
    private String account;
    private String sid;
    private boolean identified;
    private JyUserExtraData extraData;

    public UserInfo(String uid, String account, String sid) {
        this.uid = uid;
        this.account = account;
        this.sid = sid;
    }

    /** 由服务端登录应答的 data 创建 */
    public static UserInfo fromJson(JSONObject data) {
        // data must not be null. Absent keys become empty strings and an absent identified becomes
        // false.
        UserInfo user = new UserInfo(data.optString("uid"), data.optString("account"), data.optString("sid"));
        user.identified = data.optBoolean("identified");
        return user;
    }

    public String getUid() { return uid; }
    public String getAccount() { return account; }
    public String getSid() { return sid; }
    public boolean isIdentified() { return identified; }
    public void setExtraData(JyUserExtraData extraData) { this.extraData = extraData; }
}
