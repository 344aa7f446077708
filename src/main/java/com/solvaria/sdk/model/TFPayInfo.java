/*
 * Holds the game's current payment order as one shared, mutable instance. Callers get it through
 * getInstance, fill it with the setters, and read it back through the getters. Every field starts
 * as null until it is set. A new order overwrites the earlier values on the same object instead of
 * creating a new one, so any field left unset keeps the last order's value.
 */
package com.solvaria.sdk.model;

import org.json.JSONObject;

//游戏支付信息 单例
public class TFPayInfo {
    /**
     * Created lazily on the first getInstance call. It is never cleared, so it lives as long as
     * the class does.
     */
    private static TFPayInfo instance = null;
    /**
     * The fields are package-private, so other code in com.solvaria.sdk.model can read or write
     * them without the accessors.
     */
    String app_id; //  自己app_id
    String cp_trade_id;//游戏订单号
    String pay_type;//支付方式
    String server_id, role_name, role_id; //游戏区，游戏角色昵称，id
    String notify_url; //充值成功通知地址
    String ProductId;//商品ID
    String ProductName;//商品名称
    String extra;//游戏透传参数
    /**
     * The amount is kept as a string. Nothing here parses or range-checks it.
     */
    String total_fee;//充值金额
    JSONObject order_json_object;//游戏发送过来的整个订单内容
    String serverName;//角色所在区服的名称
    String roleLevel;//角色等级
    String vip;
    String money_type;//充值货币类型

    //获取唯一实例
    public static TFPayInfo getInstance() {
        // The lock is taken on the class for every call. This stops two threads that both see null
        // from each building their own instance.
        synchronized (TFPayInfo.class) {
            if (instance == null) {
                instance = new TFPayInfo();
            }
        }
        return instance;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getCp_trade_id() {
        return cp_trade_id;
    }

    public void setCp_trade_id(String cp_trade_id) {
        this.cp_trade_id = cp_trade_id;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }


    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    /**
     * This is the getter for notify_url. Callers must use the name getNotify_urla exactly as
     * written.
     */
    public String getNotify_urla() {
        return notify_url;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getProductName() {
        return ProductName;
    }

    public JSONObject getOrder_json_object() {
        return order_json_object;
    }

    /**
     * This stores the caller's reference rather than a copy. Later changes to that JSONObject
     * therefore show up through getOrder_json_object.
     */
    public void setOrderJsonObject(JSONObject order_json_object) {
        this.order_json_object = order_json_object;
    }

    public void setroleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getroleLevel() {
        return roleLevel;
    }

    public void setvip(String vip) {
        this.vip = vip;
    }

    public String getvip() {
        return vip;
    }

    public void setMoney_type(String money_type) {
        this.money_type = money_type;
    }

    public String getMoney_type() {
        return money_type;
    }
}
