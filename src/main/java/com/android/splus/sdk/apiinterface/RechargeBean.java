/*
 * Holds the details of one recharge request: server, role, order id, amount, product, pay way,
 * plus a JSON result callback and an InitBean. Nearly all members are plain accessors, but
 * serverId and pext get defaults. pext falls back to productName, so the order in which setPext
 * and setProductName are called decides what pext ends up holding.
 */
package com.android.splus.sdk.apiinterface;

import org.json.JSONObject;

public class RechargeBean {
    /**
     * Starts at 1, so a bean whose setServerId is never called still reports server 1.
     */
    private Integer serverId = 1;
    private String serverName;
    private String roleId;
    private String roleName;
    private String outOrderid;
    private String pext;
    private Float money;
    private String productName;
    private String gameName;
    private Integer productId;
    private String mPayway;

    // 回调
    private NetHttpUtil.DataCallback<JSONObject> mRechargeDataCallBack;
    private InitBean initBean;

    public String getGameName() {
        return gameName;
    }

    public InitBean getInitBean() {
        return initBean;
    }

    public Float getMoney() {
        return money;
    }

    public String getOutOrderid() {
        return outOrderid;
    }

    public String getPext() {
        return pext;
    }

    public Integer getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public Integer getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getmPayway() {
        return mPayway;
    }

    public NetHttpUtil.DataCallback<JSONObject> getmRechargeDataCallBack() {
        return mRechargeDataCallBack;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setInitBean(InitBean initBean) {
        this.initBean = initBean;
    }

    public void setMoney(Float money) {
        this.money = money;
    }

    public void setOutOrderid(String outOrderid) {
        this.outOrderid = outOrderid;
    }

    public void setPext(String pext) {
        // A null, empty or literal "null" value is replaced by the current productName. If
        // productName is not set yet, pext stays null until setProductName fills it.
        if (pext == null || pext.equals("") || "null".equals(pext))
            pext = productName;
        this.pext = pext;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
        // Fills pext only while it is still blank, so a real pext set earlier is kept. For
        // example, setPext("") followed by setProductName("Gold") leaves pext as "Gold".
        if (pext == null || pext.equals("") || "null".equals(pext))
            setPext(productName);
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(Integer serverId) {
        System.out.println("serverId = " + serverId);
        // A null argument becomes 1, matching the field's default.
        if (serverId == null || serverId.equals("")) {
            serverId = 1;
        }
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setmPayway(String mPayway) {
        this.mPayway = mPayway;
    }

    public void setmRechargeDataCallBack(
            NetHttpUtil.DataCallback<JSONObject> mRechargeDataCallBack) {
        this.mRechargeDataCallBack = mRechargeDataCallBack;
    }

    @Override
    public String toString() {
        // Leaves out gameName, mPayway, the callback and initBean.
        String info = "serverId = " + serverId + " serverName=" + serverName
                + " roleId=" + roleId + " roleName=" + roleName
                + " outOrderid="+outOrderid+" pext="+pext+
                  " money="+money+" productName="+productName+"  productId="+productId;
        return info;
    }
}
