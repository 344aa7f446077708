/*
 * Acts as the single entry point a game calls for setup, accounts, payment and forwarding of
 * activity lifecycle events. init must run first. It stores the host Activity, loads
 * tfsetting.properties from the assets into static fields of TFAppInfo, and reports an init object
 * to the caller. It then initializes ThirdPlatform and PayActivity, which are found by name
 * through reflection. Later calls read that shared static state: orderinfo fills the TFPayInfo
 * singleton, and switchPayType asks the server whether to open ThirdPlatform's pay or PayActivity.
 * Reflection errors are printed and swallowed, so a missing class ends the rest of that try block
 * without failing the call.
 */
package com.solvaria.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.solvaria.sdk.callback.IActivityCallback;
import com.solvaria.sdk.callback.TFHttpCallBack;
import com.solvaria.sdk.model.TFAppInfo;
import com.solvaria.sdk.model.TFPayInfo;
import com.solvaria.sdk.service.SdkToServerService;
import com.solvaria.sdk.utils.AES;
import com.solvaria.sdk.utils.AndroidTools;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the host Activity, its Application and the registered lifecycle callbacks; the remaining
 * configuration lives in static fields of TFAppInfo and TFPayInfo, shared by every method here.
 */
public class TFSDK {
    /**
     * Set by setCallBack; appActive receives it from init and setPackageID, and
     * intentThirdPlatformLogin hands it to the platform login.
     */
    static TFHttpCallBack tfsdkCallBack;

    private static TFSDK instance;
    private Activity context;
    /**
     * Listeners for the lifecycle forwarders below; setActivityCallback keeps nulls and duplicates
     * out, and nothing in this class removes entries.
     */
    private List<IActivityCallback> activityCallbacks = new ArrayList<IActivityCallback>(
            1);

    /**
     * Prefix handed to AndroidTools.getLogicChannel when getLogicChannel resolves the numeric
     * channel.
     */
    private static final String LOGIC_CHANNEL_PREFIX = "tfchannel_";
    /**
     * Cached channel number; 0 means not resolved or not found, so getLogicChannel repeats the
     * lookup on every call until a positive value is stored.
     */
    private int channel;

    private Application application;

    private Bundle metaData;

    public Bundle getMetaData() {
        return metaData;
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards; no lock
     * guards the null check.
     */
    public static TFSDK getInstance() {
        if (instance == null) {
            instance = new TFSDK();
        }
        return instance;
    }

    /**
     * Stores the callback statically, then passes it by reflection to setCallBack on a new
     * ThirdPlatform object and on a new LoginActivity object, each made with newInstance just for
     * this call. Both steps share one try block, so if the platform class or its method is
     * missing, the LoginActivity step is skipped too.
     */
    public static void setCallBack(TFHttpCallBack callback) {
        tfsdkCallBack = callback;
        Class clazz = null;

        try {
            clazz = Class.forName("com.lormetra.platform.ThirdPlatform");
            Object platform = clazz.newInstance();
            Method method = clazz.getMethod("setCallBack", TFHttpCallBack.class);
            method.invoke(platform,tfsdkCallBack);
            Class loginClazz = Class.forName("com.lormetra.sdk.LoginActivity");
            Object loginObj = loginClazz.newInstance();
            Method loginmethod = loginClazz.getMethod("setCallBack", TFHttpCallBack.class);
            loginmethod.invoke(loginObj,tfsdkCallBack);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the cached value when it is positive; otherwise it asks AndroidTools.getLogicChannel
     * with the application and the tfchannel_ prefix. Example: a result of "12" caches and returns
     * 12, and a null or empty result stores and returns 0. A non-numeric result makes
     * Integer.valueOf throw NumberFormatException out of this method. application is set only by
     * init, so init must run first.
     */
    public int getLogicChannel() {
        if (this.channel > 0) {
            return this.channel;
        }
        String ch = AndroidTools.getLogicChannel(application, LOGIC_CHANNEL_PREFIX);
        if (!TextUtils.isEmpty(ch)) {
            this.channel = Integer.valueOf(ch);
        } else {
            this.channel = 0;
        }
        return this.channel;
    }

    public Activity getContext() {
        return context;
    }

    /**
     * Private, so the only instance comes from getInstance.
     */
    private TFSDK() {}

/**
 * SDK初始化
 */
    public void init(final Activity ctx, final TFHttpCallBack callBack) {
        // Both the Activity and its Application are kept; getContext, the reflected init calls and
        // getLogicChannel all depend on them.
        this.context = ctx;
        this.application = ctx.getApplication();
        Properties properties = new Properties();
        JSONObject initObj = new JSONObject();

        try {
            // Reads tfsetting.properties from the app's assets. An IOException here is logged with
            // a configuration hint and skips every later step in this block, including the
            // caller's onSuccess.
            properties.load(getContext().getAssets().open("tfsetting.properties"));
            // getProperty returns null for an absent key, so a missing entry leaves the matching
            // TFAppInfo field null.
            TFAppInfo.USER_CENTER_URL = properties.getProperty("user_center_url");
            TFAppInfo.PAYMENT_URL = properties.getProperty("pay_url");
            TFAppInfo.ANALYSIS_URL = properties.getProperty("analysis_url");
            TFAppInfo.CP_APPID = properties.getProperty("cp_appid");
            TFAppInfo.CHANNEL_ID = properties.getProperty("channelId");
            TFAppInfo.CHANNEL_NAME = properties.getProperty("channelname");
            // Boolean.parseBoolean gives true only for the text true in any case, so a missing
            // sdkexit or tf_login key means false. tf_login later decides which login path login
            // takes.
            TFAppInfo.USE_GAME_EXIT = Boolean.parseBoolean(properties.getProperty("sdkexit"));
            TFAppInfo.USE_TF_LOGIN = Boolean.parseBoolean(properties.getProperty("tf_login"));
            Log.i("TFSDK","退出方式"+TFAppInfo.USE_GAME_EXIT+"|登录方式："+TFAppInfo.USE_TF_LOGIN);
            // The three keys are kept encrypted in the properties file and decrypted here with AES
            // before they are stored in TFAppInfo.
            TFAppInfo.TF_PAY_KEY = AES.decrypt(properties.getProperty("tf_pay_key"), "YOUR_AES_KEY");
            TFAppInfo.TF_LOGIN_KEY = AES.decrypt(properties.getProperty("tf_login_key"), "YOUR_AES_KEY");
            TFAppInfo.TF_ANALYSIS_KEY = AES.decrypt(properties.getProperty("tf_analysis_key"), "YOUR_AES_KEY");
            // Object given to the caller: the init type constant, the app id, the package name and
            // the channel id.
            initObj.put("type",TFAppInfo.INIT_TFSDK);
            initObj.put("tf_appid",TFAppInfo.CP_APPID);
            initObj.put("tf_package_name",ctx.getPackageName());
            initObj.put("tf_channel_id",TFAppInfo.CHANNEL_ID);
            Log.e(TFAppInfo.TAG,initObj.toString());
            // The caller hears of success before the reflected platform and pay classes are
            // initialized, so a failure in those later steps is only printed and never reaches
            // this callback.
            callBack.onSuccess(initObj);

            // ThirdPlatform.init receives the host Activity through a freshly created instance.
            Class clazz = Class.forName("com.lormetra.platform.ThirdPlatform");
            Object platform = clazz.newInstance();
            Method method = clazz.getMethod("init", Activity.class);
            method.invoke(platform, getContext());
            // Sets LOGIC_CHANNEL_ID to "0", and through setPackageID this also sends an activation
            // request.
            setPackageID("0");


            // PayActivity is instantiated directly, not started, only so that its init can receive
            // the host Activity.
            Class payClazz = Class.forName("com.lormetra.sdk.PayActivity");
            Object payObj = payClazz.newInstance();
            Method thirdPaymethod = payClazz.getMethod("init", Activity.class);
            thirdPaymethod.invoke(payObj, getContext());
        } catch (IOException e) {
            Log.e(TFAppInfo.TAG, "请配置好tfsetting.properties");
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }


        // A channel lookup with an empty prefix decides whether activation runs from here. A null
        // result only writes a log line, leaving activation to the earlier setPackageID call. Any
        // other result calls appActive with the stored callback, in addition to that earlier call.
        if (AndroidTools.getLogicChannel(getContext(), "") == null ){
            Log.d(TFAppInfo.TAG,"META-INF/channel里面没有对应文件夹，改用CP传来的包ID");
        } else {
            appActive(tfsdkCallBack);
        }

    }

/**
 *app激活接口
 */
    public void appActive(final TFHttpCallBack callBack) {
        // Request body holds the app id and the current time in whole seconds; for example,
        // 1700000000123 ms becomes 1700000000.
        JSONObject activeObj = new JSONObject();
        try {
            activeObj.put("app_id", TFAppInfo.CP_APPID);
            activeObj.put("time", System.currentTimeMillis() / 1000L);
            // The server reply is handled in this inner callback: its msg object supplies
            // reyun_id, stored as REYUN_ID, and single_url, which replaces the analysis URL read
            // from the properties file. The failure branch does nothing.
            SdkToServerService.Init(getContext(), activeObj, new TFHttpCallBack() {
                @Override
                public void onSuccess(JSONObject response) {
                    Log.d("TFSDK", "" +response.toString());
                    JSONObject activeBack = response.optJSONObject("msg");
                    String reyun_id =  activeBack.optString("reyun_id");
                    // optString returns an empty string when single_url is absent, so in that case
                    // the URL from the properties file is overwritten with an empty string.
                    TFAppInfo.ANALYSIS_URL = activeBack.optString("single_url");
                    Log.d("TFSDK",TFAppInfo.ANALYSIS_URL);
                    TFAppInfo.REYUN_ID = reyun_id;


                    // The FIRST flag in the open_first_time preferences makes the analysis
                    // activation report go out only once per app data. It defaults to true and is
                    // committed as false before the report is sent, so a report that fails is not
                    // sent again on a later launch.
                    SharedPreferences sharedPreferences = getContext().getSharedPreferences("open_first_time", getContext().MODE_PRIVATE);
                    if(sharedPreferences.getBoolean("FIRST", true)) {
                        sharedPreferences.edit().putBoolean("FIRST", false).commit();

                        JSONObject analysisActiveObj = new JSONObject();
                        try {
                            analysisActiveObj.put("app_id", TFAppInfo.CP_APPID);
                            // package_id is whatever LOGIC_CHANNEL_ID holds when the reply
                            // arrives: "0" after init unless setPackageID has been called again.
                            analysisActiveObj.put("package_id", TFAppInfo.LOGIC_CHANNEL_ID);
                            analysisActiveObj.put("os", "2");
                            analysisActiveObj.put("device_id", AndroidTools.getAndroidID(getContext()));
                            analysisActiveObj.put("time", System.currentTimeMillis() / 1000L);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The result of the analysis report is only logged in either case.
                        SdkToServerService.analysisAppActive(getContext(), analysisActiveObj, new TFHttpCallBack() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                Log.d(TFAppInfo.TAG, "上报成功:" +response.toString());
                            }
                            @Override
                            public void onFailure(JSONObject response) {
                                Log.d(TFAppInfo.TAG, "上报失败:" + response.toString());
                            }
                        });



                    }
                }

                @Override
                public void onFailure(JSONObject response) {

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

/**
 * activity声明周期回调接口
 */
    public void setActivityCallback(IActivityCallback activityCallback) {
        // Adds each callback once; null and an instance already present by equals are ignored. The
        // lifecycle methods invoke callbacks in the order they were registered.
        if (!activityCallbacks.contains(activityCallback) && activityCallback != null) {
            activityCallbacks.add(activityCallback);
        }
    }
/*
 * 设置测试模式
 */
    public void setTestMode(Boolean ifTestMode) {
        // The parameter is a boxed Boolean, so passing null throws NullPointerException when it is
        // unboxed here.
        if (ifTestMode) {
            TFAppInfo.TEST_MODE = true;
        } else {
            TFAppInfo.TEST_MODE = false;
        }
    }

    /**
     * Stores the id as LOGIC_CHANNEL_ID and then sends an activation request with the stored
     * callback, so every call makes one network request.
     */
    public void setPackageID(String packgeID) {
        TFAppInfo.LOGIC_CHANNEL_ID = packgeID;
        appActive(tfsdkCallBack);
    }

/**
 * 账号注册
 */
    public void register(final Activity activity, JSONObject params, final TFHttpCallBack callBack) {
        // params must be non-null, because it is logged before anything else; the same holds for
        // login, logout, orderinfo and pay.
        Log.i(TFAppInfo.TAG, "游戏传来的数据"+params.toString());
        // The reply is logged and then passed unchanged to the caller's callback.
        SdkToServerService.Register(activity, params, new TFHttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.d("TFSDK", "注册成功:" + response);
                callBack.onSuccess(response);
            }
            @Override
            public void onFailure(JSONObject response) {
                Log.d("TFSDK", "注册失败:" + response);
                callBack.onFailure(response);
            }
        });
    }

/**
 * 账号登录
 */
    public void login(final Activity activity, final JSONObject params, final TFHttpCallBack callBack) {
        Log.i(TFAppInfo.TAG, "游戏传来的数据"+params.toString());
        // USE_TF_LOGIN from the properties file picks the path. When it is true, LoginActivity is
        // started and params and callBack are not used. When it is false, both go to
        // ThirdPlatform's login method through reflection.
        if (TFAppInfo.USE_TF_LOGIN) {
            Intent intent = new Intent();
            try {
                intent.setClass(getContext(),
                        Class.forName("com.lormetra.sdk.LoginActivity"));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            // getContext returns the Activity stored by init, not the activity argument, so init
            // must have run first.
            getContext().startActivity(intent);
        } else {

            Class clazz = null;
            try {
                clazz = Class.forName("com.lormetra.platform.ThirdPlatform");
                Object platform = clazz.newInstance();
                Method method = clazz.getMethod("login", JSONObject.class,TFHttpCallBack.class);
                method.invoke(platform, params,callBack);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }


        }

    }
/**
 * 账号退出
 */
    public void logout(Activity activity, JSONObject params, TFHttpCallBack callBack) {
        Log.i(TFAppInfo.TAG, "游戏传来的数据"+params.toString());
        // Forwarded unchanged; the caller's callback receives the server reply directly.
        SdkToServerService.Logout(activity, params, callBack);
    }

/**
 * 下单接口
 */
    public void orderinfo(final Activity activity, JSONObject params, final TFHttpCallBack callBack) {
        Log.i(TFAppInfo.TAG, "游戏传来的数据" + params.toString());
        // orderInfo starts as an empty object, so if params has no order entry the optString calls
        // below return empty strings instead of failing.
        JSONObject orderInfo = new JSONObject();
        JSONObject orderObj = new JSONObject();
        try {
            orderInfo = params.getJSONObject("order");
            orderObj.put("type","3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Copies the order fields into the TFPayInfo singleton. Later pay steps read them from
        // there, and switchPayType compares total_fee against the server threshold.
        TFPayInfo.getInstance().setProductId(orderInfo.optString("ProductId"));
        TFPayInfo.getInstance().setProductName(orderInfo.optString("ProductName"));
        TFPayInfo.getInstance().setTotal_fee(orderInfo.optString("total_fee"));
        TFPayInfo.getInstance().setServerName(orderInfo.optString("serverName"));
        TFPayInfo.getInstance().setServer_id(orderInfo.optString("server_id"));
        TFPayInfo.getInstance().setRole_name(orderInfo.optString("role_name"));
        TFPayInfo.getInstance().setExtra(orderInfo.optString("extra"));
        TFPayInfo.getInstance().setRole_id(orderInfo.optString("role_id"));
        TFPayInfo.getInstance().setCp_trade_id(orderInfo.optString("cp_trade_id"));
        TFPayInfo.getInstance().setExtra(orderInfo.optString("extra"));
        TFPayInfo.getInstance().setNotify_url(orderInfo.optString("notify_url"));

        // money_type is the only field whose absence is logged as an error; a missing roleLevel or
        // vip just leaves the earlier value in the singleton.
        if (orderInfo.has("money_type")) {
            TFPayInfo.getInstance().setMoney_type(orderInfo.optString("money_type"));
        } else {
            Log.e(TFAppInfo.TAG,"缺少货币类型");
        }

        if (orderInfo.has("roleLevel")) {
            TFPayInfo.getInstance().setroleLevel(orderInfo.optString("roleLevel"));
        }

        if (orderInfo.has("vip")) {
            TFPayInfo.getInstance().setvip(orderInfo.optString("vip"));
        }
        // Both the pay-type reply and a failed query are passed to the game.
        switchPayType(new TFHttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                callBack.onSuccess(response);
            }

            @Override
            public void onFailure(JSONObject response) {
                callBack.onFailure(response);
            }
        });
    }


    /**
     * Asks the server which pay path to use. The request carries the app id, sdk version 1.0.0,
     * the time in seconds and the app's versionName. On success, msg field t chooses the path: 1
     * calls the platform pay, and 2 starts PayActivity only when the threshold m is at most
     * total_fee, falling back to the platform pay otherwise. Any other t launches nothing. Every
     * success passes the reply to the caller after any launch, and a failure is passed through
     * without a launch.
     */
    public void switchPayType (final TFHttpCallBack paycallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app_id",TFAppInfo.CP_APPID);
            jsonObject.put("sdk_v_id","1.0.0");
            jsonObject.put("time", System.currentTimeMillis() / 1000L);
            try {
                String packagename = getContext().getPackageName();
                // A NameNotFoundException only leaves version_id out of the request; the request
                // is still sent.
                jsonObject.put("version_id",getContext().getPackageManager().getPackageInfo(packagename, 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SdkToServerService.SwitchPayType(getContext(),jsonObject, new TFHttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject typeObj =response.optJSONObject("msg");
                // optInt returns 0 for a missing key, so a reply without t launches no payment but
                // is still passed to the caller.
                int t = typeObj.optInt("t");
                int gameMoney = typeObj.optInt("m");
                Log.i(TFAppInfo.TAG,"三方类入口，后台："+gameMoney+"游戏："+TFPayInfo.getInstance().getTotal_fee());


                if (t == 1) {
                    Log.i(TFAppInfo.TAG,"走11");
                    TFAppInfo.PAY_TYPE = 1;
                    intentThirdPlatformPay();
                } else if (t == 2)  {
                    // Example: m = 6 and total_fee "6.00" give 6 <= 6.0, so PayActivity is
                    // started; m = 6 with total_fee "5" goes to the platform pay. A total_fee that
                    // is empty or not a number makes parseDouble throw NumberFormatException.
                    if (gameMoney <= Double.parseDouble(TFPayInfo.getInstance().getTotal_fee())  ) {
                        // PAY_TYPE records which path was taken: 2 for PayActivity and 1 for the
                        // platform pay.
                        TFAppInfo.PAY_TYPE = 2;
                        Log.i(TFAppInfo.TAG,"走2");
                        Intent intent = new Intent();
                        try {
                            intent.setClass(getContext(), Class.forName("com.lormetra.sdk.PayActivity"));
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        getContext().startActivity(intent);

                    } else {
                        Log.i(TFAppInfo.TAG,"走1");
                        TFAppInfo.PAY_TYPE = 1;
                        intentThirdPlatformPay();
                    }
                }

                paycallBack.onSuccess(response);
            }

            @Override
            public void onFailure(JSONObject response) {
                paycallBack.onFailure(response);
            }
        });
    }


/**
 * 登录后拉取订单
 */
    public void getPayOrder(Activity activity, JSONObject params, TFHttpCallBack callBack) {
        // Passes params straight to SdkToServerService.PayOrder; the caller's callback receives
        // the reply.
        Log.i(TFAppInfo.TAG, "最终请求的pay数据" +params.toString());
        SdkToServerService.PayOrder(activity, params, callBack);

    }
/**
 * 支付接口
 */
    public void pay(Activity activity, JSONObject params, TFHttpCallBack callBack) {
        Log.i(TFAppInfo.TAG, "游戏传来的数据" +params.toString());
        // Unlike orderinfo, this touches no TFPayInfo state and just forwards params to
        // SdkToServerService.Pay.
        SdkToServerService.Pay(activity, params, callBack);
    }
/**
 * 直接唤起支付方式：三方平台支付
 */
    public void intentThirdPlatformPay() {
        // Calls the no-argument pay method on a new ThirdPlatform instance; no order data is
        // passed as arguments.
        try {
            Class<?> clazz = Class.forName("com.lormetra.platform.ThirdPlatform");
            Object platform = clazz.newInstance();
            Method method = clazz.getMethod("pay");
            method.invoke(platform);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
/**
 * 直接唤起登录方式：三方平台登录
 */
    public void intentThirdPlatformLogin(final JSONObject params, final TFHttpCallBack callBack) {

        // params go to the platform login together with the callback stored by setCallBack; the
        // callBack argument is not passed on.
        try {
            Class<?> clazz = Class.forName("com.lormetra.platform.ThirdPlatform");
            Object platform = clazz.newInstance();
            Method method = clazz.getMethod("login", JSONObject.class,TFHttpCallBack.class);
            method.invoke(platform, params, tfsdkCallBack);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the result to every registered callback in registration order. With none
     * registered, the loop runs over an empty list, since this class never sets the list to null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TFAppInfo.TAG, "onActivityResult");
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Only forwards the event; this class does not handle the back press itself.
     */
    public void onBackPressed() {
        Log.d(TFAppInfo.TAG, "onBackPressed");
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onBackPressed();
            }
        }
    }

    /**
     * The host activity must call this and its sibling forwarders from its own lifecycle methods,
     * because nothing here registers for them automatically.
     */
    public void onCreate() {
        Log.d(TFAppInfo.TAG, "onCreate");
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onCreate();
            }
        }
    }

    public void onStart() {
        Log.d(TFAppInfo.TAG, "onStart");
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onStart();
            }
        }
    }

    public void onPause() {
        Log.d(TFAppInfo.TAG, "onPause");
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onPause();
            }
        }
    }

    public void onResume() {
        Log.d(TFAppInfo.TAG, "onResume");
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onResume();
            }
        }

    }

    /**
     * The new intent is passed to each callback as received; it is not stored here.
     */
    public void onNewIntent(Intent intent) {
        Log.d(TFAppInfo.TAG, "onNewIntent");
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onNewIntent(intent);
            }
        }

    }

    public void onStop() {
        Log.d(TFAppInfo.TAG, "onStop");
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onStop();
            }
        }

    }

    /**
     * Callbacks stay registered after onDestroy, so a later host activity will call the same
     * listeners again.
     */
    public void onDestroy() {
        Log.d(TFAppInfo.TAG, "onDestroy");
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onDestroy();
            }
        }

    }

    public void onRestart() {
        Log.d(TFAppInfo.TAG, "onRestart");
        if (activityCallbacks != null) {
            for (IActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onRestart();
            }
        }

    }

    /**
     * Only logs; registered callbacks are not told about configuration changes.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("TFSDK", "onConfigurationChanged");
    }

    /**
     * Only logs; permission results are not forwarded to registered callbacks.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("TFSDK", "onRequestPermissionsResult");
    }

    public void mkAccAndPwd(Activity activity, JSONObject params, TFHttpCallBack callBack) {

    }
    public void resetPwd(Activity activity, JSONObject params, TFHttpCallBack callBack) {

    }

    public void query(Activity activity, JSONObject params, TFHttpCallBack callBack) {

    }
    public void bandPhoneByAccountName(Activity activity, JSONObject params, TFHttpCallBack callBack) {

    }
    public void realNameAuth(Activity activity, JSONObject params, TFHttpCallBack callBack) {

    }
    public void sendPhoneMsg(Activity activity, JSONObject params, TFHttpCallBack callBack) {

    }
}
