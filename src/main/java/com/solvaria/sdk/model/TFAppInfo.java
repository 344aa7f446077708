/*
 * Holds SDK configuration and login session state as mutable static fields, so any class can read
 * and write one shared copy directly. It also holds a fixed set of integer tags that name SDK
 * operations. Nothing here sets the fields beyond their starting values.
 */
package com.solvaria.sdk.model;

//程序信息 静态变量加载后唯一
public class TFAppInfo {
    //CP应用ID
    public static String CP_APPID = "";
    //是否是测试模式
    public static boolean TEST_MODE = false;
    //是否绑定手机
    public static boolean BIND_PHONE = false;
    //是否实名验证
    public static boolean BIND_REAL_NAME = false;
    // 玩家标识 登陆成功后存放
    public static String LOGIN_USERNAME = "";
    /**
     * Like the other string fields here, it starts empty and stays empty until some code assigns
     * it.
     */
    public static String LOGIN_PASSWORD = "";
    /**
     * Session token, empty at class load.
     */
    public static String token = "";
    //登录通信密钥
    public static String TF_LOGIN_KEY = "";
    //支付通信密钥
    public static String TF_PAY_KEY = "";
    //数据分析网址
    public static String ANALYSIS_URL = "";
    //数据分析通信密钥
    public static String TF_ANALYSIS_KEY = "";
    //版本渠道号 初始化时存放 渠道名字与渠道号 充值前请注意判断位数
    public static String CHANNEL_NAME = "";
    public static String CHANNEL_ID = "";
    public static String LOGIC_CHANNEL_ID = "";
    //用户中心地址
    public static String USER_CENTER_URL = "";
    //是否显示自己的用户中心
    public static boolean IS_OUR_USER_CENTER = false;
    //支付地址
    public static String PAYMENT_URL = "";
    //是否调用游戏的退出接口
    public static boolean USE_GAME_EXIT = true;
    //是否使用弹层登录
    public static boolean USE_TF_LOGIN = false;
    //超时时间（毫秒）
    public static int TIME_OUT = 30 * 1000;
    //支付状态
    public static int PAY_STUTAS = 100;
    //支付方式
    public static int PAY_TYPE = 1;

    //热云
    public static String REYUN_ID = "";

    /**
     * SdkToGameService passes this value as the tag to Log.d, so SDK log lines share one
     * filterable tag.
     */
    public static String TAG = "TFSDK";
    //账单号
    public static String BILL_NO = "";

    //是否新注册
    public static int IS_NEW = 2;

    // 标签* (1-17)
    public static final int INIT_TFSDK = 1;            // 初始化
    /**
     * Unlike the mutable fields above, these are final compile-time constants, so they can serve
     * as switch case labels. The values run from 1 to 17 without gaps or duplicates.
     */
    public static final int LOGIN_TFSDK = 2;           // 登录
    public static final int PAY_TFSDK = 3;             // 支付
    public static final int QUERY_TFSDK = 4;           // 查询余额
    public static final int LOGOUT_TFSDK = 5;          // 注销登录
    public static final int REGISTER_TFSDK = 6;        // 注册
    public static final int BAND_PHONE_BY_ACCOUNT_NAME_TFSDK = 7;    // 根据账号名绑定手机
    public static final int REAL_NAME_AUTH_TFSDK = 8;       // 实名验证
    public static final int RESET_PWD_TFSDK = 9;        // 重置密码
    public static final int SEND_MSG_TFSDK = 10;           // 发送消息
    public static final int MK_ACC_AND_PWD_TFSDK = 11;      // 设置账号 密码
    public static final int SHARE_TFSDK = 12;      // 分享
    public static final int PUSH_TFSDK = 13;      // 推送
    public static final int AD_VIDEO_TFSDK = 14;         //视频广告
    public static final int AD_OFFER_WALL_TFSDK = 15; // 积分墙广告
    public static final int SUB_ROLE_INFO = 16; // 角色信息上报
    public static final int ENTER_GAME = 17; // 进入游戏
}
