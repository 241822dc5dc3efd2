/*
 * Carries the role data the game reports. sdkRecordRoleInfo sends each field as a request
 * parameter, with jyUid as uid and dataType turned into a string.
 */
package jy.sdk.shell.proxy;

/** 角色数据: dataType 2 角色登录, 3 角色创建, 4 角色升级 */
public class JyUserExtraData {
    private int dataType;
    private String jyUid;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Kept as a string and sent as is.
     */
    private String roleLevel;

    public int getDataType() { return dataType; }
    public void setDataType(int dataType) { this.dataType = dataType; }
    public String getJyUid() { return jyUid; }
    public void setJyUid(String jyUid) { this.jyUid = jyUid; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
}
