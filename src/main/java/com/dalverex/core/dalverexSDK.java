/*
 * Acts as the game's entry point to the SDK: a singleton whose constructor starts and binds the
 * floating-view service, then runs initSDK, which sets stored defaults, initialises TapTap login
 * and, once OAID lookup finishes, calls initData, which retries the back-end init up to three
 * times. RewardAd picks the TapTap or TT rewarded-video path from stored preferences. Each path
 * shows a loading dialog, shows the ad once it is cached and forwards its events to the caller's
 * RewardVideoCallback. TapADinit or initcsj must run before the matching path. Login, payment and
 * role calls hand off to dialogs or dalverexUtil, and onDestroy tears everything down.
 */
package com.dalverex.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.dalverex.Jp.Listeners.OnFloatLintener;
import com.dalverex.Jp.Listeners.OnInitListener;
import com.dalverex.Jp.Listeners.OnLogOutListener;
import com.dalverex.Jp.Listeners.OnLoginListener;
import com.dalverex.Jp.Listeners.OnpayListener;
import com.dalverex.Jp.Listeners.RewardVideoCallback;
import com.dalverex.Jp.service.FloatViewService;
import com.dalverex.Jp.ui.FloatView;
import com.dalverex.Jp.ui.LoginDialog;
import com.dalverex.Jp.ui.MMLoading;
import com.dalverex.Jp.ui.Select_Payment_dialog;
import com.dalverex.Jp.utils.LogUtil;
import com.dalverex.Jp.utils.dalverexUtil;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.CustomUser;
import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.TapAdCustomController;
import com.tapsdk.tapad.TapAdLocation;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapAdSdk;
import com.tapsdk.tapad.TapRewardVideoAd;
import com.taptap.sdk.TapLoginHelper;

/**
 * dalverexSDK 主要类
 */
public class dalverexSDK {
    /**
     * Volatile so the double-checked locking in getInstance and sdkInitialize never hands another
     * thread a half-built instance.
     */
    private static volatile dalverexSDK instance;
    /**
     * Set only by the constructor when it gets a non-null context; initcsj and the "ad off" toast
     * in RewardAd use it.
     */
    public Context context = null;
    /**
     * Static and set by sdkInitialize before the instance is built. Toasts, the loading dialog, ad
     * display, tracking init, FloatView and the service stop all use it.
     */
    public static Activity mActivity;
    /**
     * initListeners rebuilds both TT listeners on every CSJreadReward call, so each load gets
     * fresh listeners.
     */
    private TTAdNative.RewardVideoAdListener mRewardVideoListener;
    private TTRewardVideoAd.RewardAdInteractionListener mRewardVideoAdInteractionListener;
    /**
     * Holds the most recently loaded TT ad; showRewardVideoAd reads it and onDestroy releases its
     * mediation manager.
     */
    private TTRewardVideoAd mTTRewardVideoAd;
    /**
     * Callback from the latest RewardAd call; ad events from both networks go to it, so RewardAd
     * assigns it before starting any load.
     */
    private RewardVideoCallback mrewardVideoCallback;
    /**
     * Static: filled when the service connects and set to null on disconnect, which is why the
     * hide and destroy helpers check for null.
     */
    public static FloatViewService mFloatViewService;
    private MMLoading mmLoading;
    /**
     * Static ad settings written by initcsj; buildConfig reads appid and appname, and
     * CSJreadReward reads adid.
     */
    private static String appid;
    private static String appname;
    private static String adid;
    private String Client_ID;
    private static final String TAG = "game_sdk";
    /**
     * Replaced on every sdkInitialize call; initData reports each init attempt's result to
     * whichever listener is current.
     */
    private static OnInitListener monInitListener;
    /**
     * The LoginMemory preferences. initSDK assigns this before checkTaplogin and RewardAd read it,
     * so both fail if it has not run.
     */
    private static SharedPreferences preferences;
    public static Boolean mCheckfuction = false;
    private FloatView floatView;
    /**
     * Stays "0" until the tracking SDK returns a non-empty device id, about five seconds after
     * init succeeds.
     */
    public String getDeviceId = "0";
    public static OnLogOutListener mOnLogOutListener;
    public String macAddress;
    public OnFloatLintener onFloatLintener;
    public boolean check ;
    //taptap广告
    private TapRewardVideoAd rewardAd;
    /**
     * Ad space id kept as a string by TapADinit and parsed to an int in TapAD_ready.
     */
    private String withSpaceId;

    /**
     * If no instance exists, this builds one through sdkInitialize with the static mActivity and a
     * listener that does nothing. While mActivity is still null, the constructor returns early, so
     * service binding and initSDK do not happen.
     */
    public static dalverexSDK getInstance() {
        if (instance == null) {
            synchronized (dalverexSDK.class) {
                if (instance == null) {
                    dalverexSDK.sdkInitialize(mActivity, new OnInitListener() {
                        @Override
                        public void Success() {
                        }

                        @Override
                        public void Faile() {

                        }
                    });

                }
            }
        }
        return instance;
    }

    /**
     * dalverexSDK 初始化
     *
     * @param mActivity        activity
     * @param monInitListener  listener
     */
    public static dalverexSDK sdkInitialize(final Activity mActivity, OnInitListener monInitListener) {
        // These statics are overwritten on every call, even when the instance already exists. A
        // later call swaps the activity and the init listener but does not rerun the constructor.
        dalverexSDK.mActivity = mActivity;
        dalverexSDK.monInitListener = monInitListener;
        if (instance == null) {
            synchronized (dalverexSDK.class) {
                if (instance == null) {
                    // Building the instance starts the service, binding and the whole initSDK
                    // chain.
                    instance = new dalverexSDK(mActivity);
                }
            }
        }
        return instance;
    }

    private dalverexSDK() {
    }

    /**
     * Chooses the ad orientation from the landscape check, shows the loading dialog, builds an
     * AdSlot with adid and starts an async load. The ad is shown later, from onRewardVideoCached.
     */
    private void CSJreadReward(final Context context) {
        boolean isHorizontal = dalverexUtil.getInstance().isLandscape(context);
        showLoading();
        int orientation;
        if (isHorizontal) {
            LogUtil.d("HORIZONTAL");
            orientation = TTAdConstant.HORIZONTAL;
        } else {
            LogUtil.d("VERTICAL: ");
            orientation = TTAdConstant.VERTICAL;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adid)
                .setOrientation(orientation)
                .build();
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        // Must come before the load, because the load receives mRewardVideoListener and
        // showRewardVideoAd later attaches mRewardVideoAdInteractionListener.
        initListeners();
        mTTAdNative.loadRewardVideoAd(adSlot, mRewardVideoListener);
    }

    private void initListeners() {
        mRewardVideoListener = new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int errCode, String errMsg) {
                LogUtil.i("reward load fail: errCode: " + errCode + ", errMsg: " + errMsg);
                // A failed load tells the caller through VideoError, removes the loading dialog
                // and shows a toast.
                mrewardVideoCallback.VideoError();
                hideLoading();
                Toast.makeText(mActivity, "广告加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                LogUtil.i("reward load success");
                mTTRewardVideoAd = ad;
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                LogUtil.d("reward cached success 2");
                // showRewardVideoAd reads mTTRewardVideoAd before the next line stores the cached
                // ad, so it shows the ad stored by onRewardVideoAdLoad. If that field is still
                // null, it returns without showing anything.
                showRewardVideoAd(mActivity);
                mTTRewardVideoAd = ad;
                hideLoading();
            }

            @Override
            public void onRewardVideoCached() {

            }
        };
        mRewardVideoAdInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdVideoBarClick() {

            }

            @Override
            public void onAdClose() {
                LogUtil.i("reward close");
                //广告关闭
                mrewardVideoCallback.adClose();
            }

            @Override
            public void onVideoComplete() {
                LogUtil.i("reward onVideoComplete");
            }

            @Override
            public void onVideoError() {
                LogUtil.i("reward onVideoError");
                mrewardVideoCallback.VideoError();
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                // Only logs; the reward reaches the caller through onRewardArrived instead.
                LogUtil.i("reward onRewardVerify");

            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                // Only a valid reward reaches RewardArrived; an invalid one is dropped without any
                // callback.
                if (isRewardValid) {
                    mrewardVideoCallback.RewardArrived();
                    LogUtil.i("reward onRewardArrived");
                }

            }

            @Override
            public void onSkippedVideo() {
                mrewardVideoCallback.SkippedVideo();
                LogUtil.i("SkippedVideo");
            }
        };
    }

    /**
     * 登录调用
     *
     * @param activity        游戏的Activity
     * @param onLoginListener 成功或者失败的回调
     */
    public void Login(Activity activity, OnLoginListener onLoginListener) {
        LogUtil.d("Activity" + activity);
        LogUtil.d("onLoginListener: " + onLoginListener);
        // The float listener, service and floatView are null until the service connection fires,
        // so an early Login passes nulls to the dialog.
        new LoginDialog(activity, onLoginListener, onFloatLintener, mFloatViewService, floatView);
    }

    /**
     * 注销回调函数
     */
    public void Logout(Boolean mCheckfuction, OnLogOutListener mOnLogOutListener) {
        // Both values are static, so writing them through this sets them for the whole class.
        this.mCheckfuction = mCheckfuction;
        this.mOnLogOutListener = mOnLogOutListener;
    }

    /**
     * 调用支付
     *
     * @param activity
     * @param sku
     * @param cpOrderId
     * @param extra
     * @param onpayListener
     */
    public void Payment(Activity activity, String sku, String cpOrderId, String extra, OnpayListener onpayListener) {
        new Select_Payment_dialog(activity, sku, cpOrderId, extra, onpayListener);
    }

    //游戏侧调用初始化
    public void initSDK(Context context) {
        // Records the SDK version, then sets ifAuth and ifdebug to "1" only when they are absent.
        // Logging is therefore on by default. commit writes synchronously, so the read that
        // follows sees the value.
        preferences = context.getSharedPreferences("LoginMemory", Context.MODE_PRIVATE);
        preferences.edit().putString("sdkversion", "1.5.8").commit();
        if ("".equals(preferences.getString("ifAuth", ""))) {
            Log.i(TAG, "初始化防沉迷默认设置");
            preferences.edit().putString("ifAuth", "1").commit();
        }
        if ("".equals(preferences.getString("ifdebug", ""))) {
            preferences.edit().putString("ifdebug", "1").commit();
        }
        if ("1".equals(preferences.getString("ifdebug", ""))) {
            LogUtil.isDebug = true;
            Log.i(TAG, "日志开启");
        } else {
            LogUtil.isDebug = false;
            Log.i(TAG, "日志关闭");
        }
        // Must run before the dalverexUtil.getInstance() calls below, which read Tap_Client_Id and
        // start OAID lookup.
        dalverexUtil.uInitialize(context);
        // Points preferences at the LoginMemory file of mActivity, which has the same name as the
        // one opened from context.
        preferences = mActivity.getSharedPreferences("LoginMemory", Context.MODE_PRIVATE);
        Client_ID = dalverexUtil.getInstance().Tap_Client_Id;
        // A failing TapTap login init is caught and logged, so the rest of the init still runs.
        try {
            Log.i(TAG, "Client_ID: " + Client_ID);
            TapLoginHelper.init(context, Client_ID);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "taptapInitOnly: " + "Exception:" + e);
        }
        // Records FIRST_START in preferences according to whether a TapTap access token exists.
        checkTaplogin();
        macAddress = dalverexUtil.getMacAddress(context);
        LogUtil.i("macaddress:" + macAddress);
        // initData starts only when OAID lookup calls finish.
        dalverexUtil.getInstance().initoaid(context, new dalverexUtil.InitListener() {
            @Override
            public void finish() {
                initData(context);
            }

        });
    }

    /**
     * On a background thread, each of up to 3 attempts resets the status flags, calls InitSdk and
     * polls every 200 ms until sdkInitializeStatus leaves 0. Success sets it to 1 and breaks the
     * loop; failure sets it to 2 and retries. For example, three failures call
     * monInitListener.Faile three times and show three toasts, then post one last toast.
     */
    public void initData(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int initNum = 1;
                int initMaxNum = 3;
                while (initNum <= initMaxNum) {
                    // The reset lets the poll loop below wait for this attempt's result rather
                    // than the previous one.
                    dalverexUtil.getInstance().ifSdkInitialize = false;
                    dalverexUtil.getInstance().sdkInitializeStatus = 0;
                    dalverexUtil.getInstance().InitSdk(context, new OnInitListener() {
                        @Override
                        public void Success() {
                            // Setting status 1 ends the poll, and ifSdkInitialize true makes the
                            // outer loop break.
                            monInitListener.Success();
                            LogUtil.i("gameSDK-initEd更新");
                            dalverexUtil.getInstance().ifSdkInitialize = true;
                            dalverexUtil.getInstance().sdkInitializeStatus = 1;
                            // Starts the tracking SDK after 3 s, and only when ryAppKey is
                            // non-empty.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(3000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    if (!dalverexUtil.getInstance().ryAppKey.equals("")) {
                                        com.reyun.tracking.sdk.InitParameters initParameters = new com.reyun.tracking.sdk.InitParameters();
                                        initParameters.appKey = dalverexUtil.getInstance().ryAppKey;
                                        initParameters.channelId = "_default_";
                                        com.reyun.tracking.sdk.Tracking.initWithKeyAndChannelId(mActivity.getApplication(), initParameters);
                                    }
                                }
                            }).start();
                            // Reads the tracking device id after 5 s, after the 3 s tracking
                            // start, and keeps it only when it is non-empty.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(5000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    com.reyun.tracking.sdk.Tracking.getDeviceId();
                                    if (!com.reyun.tracking.sdk.Tracking.getDeviceId().equals("")) {
                                        getDeviceId = com.reyun.tracking.sdk.Tracking.getDeviceId();
                                        Log.d(TAG, "getDeviceId: " + getDeviceId);
                                    }
                                }
                            }).start();
                        }

                        @Override
                        public void Faile() {
                            // Status 2 with the flag false ends the poll and sends the loop to its
                            // next attempt.
                            monInitListener.Faile();
                            LogUtil.i("gameSDK-initEd失败");
                            Toast.makeText(context, "gameSdk初始化失败", Toast.LENGTH_LONG).show();
                            dalverexUtil.getInstance().ifSdkInitialize = false;
                            dalverexUtil.getInstance().sdkInitializeStatus = 2;
                        }
                    });
                    // Busy-waits on a flag set from the callback; sleep exceptions are ignored.
                    // The wait only ends when Success or Faile changes the status.
                    while (dalverexUtil.getInstance().sdkInitializeStatus == 0) {
                        try {
                            Thread.sleep(200);
                        } catch (Exception e) {
                        }
                    }
                    if (dalverexUtil.getInstance().ifSdkInitialize) {
                        break;
                    }
                    // Only after the last attempt fails; the toast is posted to the main looper
                    // because this runs on a worker thread.
                    if (initNum == initMaxNum) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "gameSdk初始化失败", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    initNum++;
                }
            }
        }).start();
    }

    /**
     * Returns true and stores FIRST_START true when TapTap has no current access token, otherwise
     * stores and returns false. preferences must already be set.
     */
    public static boolean checkTaplogin() {
        LogUtil.d("getCurrentAccessToken():" + TapLoginHelper.getCurrentAccessToken());
        if (TapLoginHelper.getCurrentAccessToken() == null) {
            LogUtil.d("checkTaplogin: First");
            preferences.edit().putBoolean("FIRST_START", true).apply();
            return true;
        } else {
            LogUtil.d("checkTaplogin: Second");
            preferences.edit().putBoolean("FIRST_START", false).apply();
            return false;
        }
    }

    /**
     * rewardvideo调用接口 加载视频
     */
    public void RewardAd(
            Activity activity, RewardVideoCallback rewardVideoCallback) {
        // Stored first so that listeners on either network can report to this call's callback.
        mrewardVideoCallback = rewardVideoCallback;
        String adChannel = preferences.getString("adChannel", "");
        String adSwitch = preferences.getString("adSwitch", "");
        // adSwitch "1" turns ads on. adChannel "1" picks TapTap, and any other value, empty
        // included, picks the TT SDK. With ads off, only a toast appears.
        if ("1".equals(adSwitch)) {
            if ("1".equals(adChannel)) {
                TapAD_ready(activity);
            } else {
                CSJreadReward(activity);
            }
        } else {
            Toast.makeText(context, "广告未开启", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Returns without doing anything when no TT ad is loaded. The interaction listener is attached
     * before showing so that every event reaches the callback.
     */
    private void showRewardVideoAd(Activity activity) {
        if (mTTRewardVideoAd == null) {
            return;
        }
        mTTRewardVideoAd.setRewardAdInteractionListener(mRewardVideoAdInteractionListener);
        mTTRewardVideoAd.showRewardVideoAd(activity);

    }

    /**
     * The statics must be set before TTAdSdk.init, because buildConfig reads them. start is then
     * called for i = 1 and 2, twice in all, and each failure shows a toast.
     */
    public void initcsj(String appid, String appname, String adid) {
        dalverexSDK.appid = appid;
        dalverexSDK.appname = appname;
        dalverexSDK.adid = adid;
        TTAdSdk.init(context, buildConfig(context));
        for (int i = 1; i < 3; i++) {
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    LogUtil.i("TTAD_init_success: " + TTAdSdk.isInitSuccess());
                }

                @Override
                public void fail(int code, String msg) {
                    Toast.makeText(mActivity, "广告初始化失败：" + msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Builds the TT config from the static appid and appname with mediation on and debug off.
     */
    private static TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId(appid)
                .appName(appname)
                .debug(false)
                .useMediation(true)
                .build();
    }

    public dalverexSDK(Context mContext) {
        // With a null context the object is left empty: no service and no initSDK.
        if (mContext == null) return;
        this.context = mContext;

        // Starts the service and binds it with auto-create; any exception is swallowed so initSDK
        // still runs.
        try {
            Intent intent = new Intent(mContext, FloatViewService.class);
            mContext.startService(intent);
            mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception ignored) {
        }
        // Runs inside the constructor, so getInstance or sdkInitialize triggers the whole init
        // chain.
        initSDK(mContext);
    }

    /**
     * On connect, the binder is cast both to FloatViewServiceBinder and to OnFloatLintener, so it
     * must implement both. A FloatView is then built on mActivity. On disconnect only the service
     * is cleared; onFloatLintener and floatView keep their values.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            LogUtil.i("init,成功连接服务");
            mFloatViewService = ((FloatViewService.FloatViewServiceBinder) iBinder).getService();
            onFloatLintener = (OnFloatLintener) iBinder;
            LogUtil.i("init,成功连接服务" + onFloatLintener);
            LogUtil.i("dalverexSDK mFloatViewService==" + mFloatViewService);
            floatView = new FloatView(mActivity, mFloatViewService);
            LogUtil.i("dalverexSDK floatView==" + floatView);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            LogUtil.i("init,连接服务失败");
            mFloatViewService = null;
        }
    };

    //TapTap广告初始化
    public void TapADinit(String mediaId, String mediaName, String mediaKey, String gameChannel, String withSpaceId) {
        // withSpaceId is kept for TapAD_ready. mediaId must be numeric or Long.parseLong throws
        // NumberFormatException.
        this.withSpaceId = withSpaceId;
        TapAdConfig config = new TapAdConfig.Builder()
                .withMediaId(Long.parseLong(mediaId))// 媒体 ID
                .withMediaName(mediaName)// adn name
                .withMediaKey(mediaKey)// adn key
                .withMediaVersion("1")
                .withTapClientId(dalverexUtil.getInstance().Tap_Client_Id)// 必填。登录Client ID
                .enableDebug(false)// 测试模式
                .withGameChannel(gameChannel)// 渠道名称
                .withCustomController(new TapAdCustomController() {
                    // Returns false for location, phone state, Wi-Fi, external storage, Android ID
                    // and alist, fixed values for location and IMEI, and the OAID from
                    // dalverexUtil.
                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }

                    @Override
                    public TapAdLocation getTapAdLocation() {
                        return new TapAdLocation(1.1111, 1.1111, 1.1111);
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;
                    }

                    @Override
                    public String getDevImei() {
                        return "1";
                    }

                    @Override
                    public boolean isCanUseWifiState() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return false;
                    }

                    @Override
                    public String getDevOaid() {
                        return dalverexUtil.getInstance().OAID;
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return false;
                    }

                    @Override
                    public boolean alist() {
                        return false;
                    }

                    /**
                     * 点量回传数据给TapTap
                     */
                    @Override
                    public CustomUser provideCustomUser() {
                        return new CustomUser.Builder()
                                .withRealAge(1)// 真实年龄(必须输入，未成年按实际年龄输入，如成年用户则上传一个成年年龄即可)
                                .withRealSex(0)// 真实性别0：未知 1：男 2：女
                                .withAvatarSex(0) // 灵魂性别0：未输入 1：男 2：女
                                .withAvatarLevel(0) // 游戏内等级
                                .withNewUserStatus(1) // 新玩家状态（1:新玩家 2：非新玩家）
                                .withPayedUserStatus(0)// 付费用户状态（1: 付费用户  0：非付费用户）
                                .withBeginMissionFinished(1)// 玩家是否完成新手任务（1: 完成  0：未完成）
                                .withAvatarPayedToolCnt(1)// 角色付费道具次数
                                .build();
                    }
                }).build();

        // Initialises with the static mActivity.
        TapAdSdk.init(mActivity, config);
    }

    /**
     * withSpaceId must hold a number set by TapADinit, or Integer.parseInt throws. The ad is shown
     * only once it is cached. The native ad object and display use the static mActivity, not the
     * parameter.
     */
    public void TapAD_ready(final Activity mActivity) {
        showLoading();
        TapAdNative mTapAdNative;
        AdRequest adRequest;
        mTapAdNative = TapAdManager.get().createAdNative(dalverexSDK.mActivity);
        adRequest = new AdRequest.Builder().withSpaceId(Integer.parseInt(withSpaceId)).build();
        mTapAdNative.loadRewardVideoAd(adRequest, new TapAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.d("loadRewardVideoAderror: " + code + "message:" + message);
                hideLoading();
                Toast.makeText(dalverexSDK.mActivity, "广告加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewardVideoAdLoad(TapRewardVideoAd ad) {
            }

            //广告加载成功
            @Override
            public void onRewardVideoCached(TapRewardVideoAd rewardAd) {
                hideLoading();
                //展示广告，并传入广告展示的Activity
                dalverexSDK.this.rewardAd = rewardAd;
                TapshowRewardVideoAD();
            }
        });
    }

    //展示广告，并传入广告展示的Activity
    private void TapshowRewardVideoAD() {
        // Events go to the same RewardVideoCallback as the TT path. Here the reward fires from
        // onRewardVerify, and only when rewardVerify is true.
        rewardAd.setRewardAdInteractionListener(new TapRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClose() {
                mrewardVideoCallback.adClose();
                LogUtil.d("TapAdClose");
            }

            @Override
            public void onVideoComplete() {
                LogUtil.d("TapAdcomplete");
            }

            @Override
            public void onVideoError() {
                mrewardVideoCallback.VideoError();
                LogUtil.d("TapAderror");
            }

            @Override
            public void onSkippedVideo() {
                mrewardVideoCallback.SkippedVideo();
                LogUtil.d("TapSkippedVideo");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                if (rewardVerify) {
                    mrewardVideoCallback.RewardArrived();
                }
                LogUtil.d("RewardArrived");
            }
        });
        rewardAd.showRewardVideoAd(dalverexSDK.mActivity);
    }

    /**
     * Always shows a new non-cancelable dialog, dismissing any earlier one first so that only one
     * is visible.
     */
    protected void showLoading() {
        if (mmLoading == null) {
            mmLoading = new MMLoading.Builder(mActivity).setCancelable(false).setCancelOutside(false).create();
            mmLoading.show();
        } else {
            mmLoading.dismiss();
            mmLoading = new MMLoading.Builder(mActivity).setCancelable(false).setCancelOutside(false).create();
            mmLoading.show();
        }
    }

    protected void hideLoading() {
        // Dismisses only a dialog that exists and is showing, so repeated calls do nothing
        // harmful.
        if (mmLoading != null && mmLoading.isShowing()) {
            mmLoading.dismiss();
        }
    }

    public void RoleLogin(Activity activity, String roleName, OnLoginListener onLoginListener) {
        // Uses the LoginDialog constructor with a role name and without the float-view objects.
        new LoginDialog(activity, roleName, onLoginListener);

    }

    /**
     * 跳转到TAP
     *
     * @param url
     */
    public void jumpToTap(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Any failure to parse or open the URL is caught and printed.
        try {
            Log.d(TAG, "jumpToTap: " + mActivity);
            intent.setData(Uri.parse(url));//Url 就是你要打开的网址
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void SelectRole(String roleId, String rolename, String serverId, String ServerName, String roleLevel, String vipLevel, String PayMoney) {
        // Passes the values to chooseRole in its own order, serverId, roleId, an empty string,
        // roleLevel, vipLevel, rolename, ServerName.
        dalverexUtil.getInstance().chooseRole(serverId, roleId, "", roleLevel, vipLevel, rolename, ServerName);
    }

    public void destroy() {
        // The service is stopped only when it was connected, while unbinding is always tried. An
        // exception, for example from unbinding when not bound, skips hideFloatingView.
        try {
            if (mFloatViewService != null) {
                mActivity.stopService(new Intent(mActivity, FloatViewService.class));
            }
            mActivity.unbindService(mServiceConnection);
            hideFloatingView();
        } catch (Exception ignored) {
        }
    }

    public void hideFloatingView() {
        LogUtil.i("mFloatViewService hide====" + mFloatViewService);
        if (mFloatViewService != null) {
            mFloatViewService.hideFloat();
        }
    }

    public void destroyFloatingView() {
        LogUtil.i("mFloatViewService hide====" + mFloatViewService);
        if (mFloatViewService != null) {
            mFloatViewService.destroyFloat();
        }
    }

    public void onResume() {
        LogUtil.i("sdk onResume");
    }

    public void onPause() {
    }

    public void onStop() {
        LogUtil.i("sdk onStop() onFloatLintener==" + onFloatLintener);
    }

    /**
     * Clears the singleton so the next getInstance builds a new one, then cleans dalverexUtil,
     * hides the float view, stops and unbinds the service, and releases the TT mediation manager.
     */
    public void onDestroy() {

        LogUtil.i("onDestroy");
        if (instance != null) {
            instance = null;
        }
        dalverexUtil.getInstance().clean();
        hideFloatingView();
        destroy();
        if (mTTRewardVideoAd != null && mTTRewardVideoAd.getMediationManager() != null) {
            mTTRewardVideoAd.getMediationManager().destroy();
        }
        // Tracking is shut down only when a ryAppKey is stored in preferences.
        if (!preferences.getString("ryAppKey", "").equals("")) {
            com.reyun.tracking.sdk.Tracking.exitSdk();
        }
    }
}
