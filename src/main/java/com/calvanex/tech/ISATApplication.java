/*
 * Application subclass that holds process-wide state behind a static instance: the logged-in user,
 * the upload manager, a cached upload token and the last location fix. onCreate sets the instance
 * first, reloads the last user, then starts the messaging, push, map and analytics SDKs. Location,
 * crash reporting, the offline-push handler and foreground tracking start only in the main
 * process. Each location fix with an address is saved to preferences and announced on the event
 * bus, then uploaded for a logged-in user, after which tracking stops unless the user's type is 2.
 * The static accessors dereference the instance, so they need onCreate to have run.
 */
package com.calvanex.tech;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.calvanex.tech.constant.StoragePaths;
import com.calvanex.tech.model.entity.user.UserInfo;
import com.calvanex.tech.model.event.RefushLocAddressEvent;
import com.calvanex.tech.model.repository.UserRepository;
import com.calvanex.tech.model.request.UserLocationRequest;
import com.calvanex.tech.presenter.UserPresenter;
import com.calvanex.tech.util.ForegroundMonitor;
import com.calvanex.tech.util.LocationUtil;
import com.calvanex.tech.util.MessageNotifier;
import com.calvanex.tech.util.PrefsUtil;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.tencent.TIMManager;
import com.tencent.TIMOfflinePushListener;
import com.tencent.TIMOfflinePushNotification;
import com.tencent.bugly.imsdk.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qalsdk.sdk.MsfSdkUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class ISATApplication extends MultiDexApplication {
    /**
     * Public and mutable, so other code can change the file-server base at runtime.
     */
    public static String fileServerUrl = "http://cdn.example/";
    // The system property calvanex.server (see RetrofitClient) also points uploads at that host.
    UploadManager uploadManager = System.getProperty("calvanex.server") == null ? new UploadManager()
            : new UploadManager(new Configuration.Builder().useHttps(false).putThreshhold(Integer.MAX_VALUE)
            .zone(new FixedZone(new String[]{android.net.Uri.parse(System.getProperty("calvanex.server")).getAuthority()})).build());
    /**
     * An empty string means the token is not in memory yet, so getQiniuToken falls back to
     * preferences.
     */
    String qiniuToken = "";
    /**
     * Null until a user is loaded or set; the static getters below read it through the instance.
     */
    UserInfo userInfo;
    private static ISATApplication instance;

    /**
     * Written only by the location listener, so it stays null until the first non-null fix
     * arrives.
     */
    BDLocation lastLocation;
    public IWXAPI wxApi;
    /**
     * Returns null rather than an empty string when there is no user or the session is blank, so
     * callers test only one case.
     */
    public static String getSessionId(){
        return getUserInfo()!=null && !TextUtils.isEmpty(getUserInfo().sessionId) ? getUserInfo().sessionId :null;
    }

    public static String getSecret(){
        return getUserInfo()!=null && !TextUtils.isEmpty(getUserInfo().secret) ? getUserInfo().secret :null;
    }

    /**
     * While both memory and preferences are empty, every call reads preferences again.
     */
    public String getQiniuToken() {
        if(TextUtils.isEmpty(qiniuToken)){
            qiniuToken = PrefsUtil.getString(this,"qiniuToken");
        }
        return qiniuToken;
    }

    /**
     * The token is written to preferences as well as memory, so it survives a process restart.
     */
    public void setQiniuToken(String qiniuToken) {
        PrefsUtil.putString(this,"qiniuToken",qiniuToken);
        this.qiniuToken = qiniuToken;
    }

    /**
     * Memory only; nothing here persists the user.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public BDLocation getLastLocation(){
        return lastLocation;
    }

    public UploadManager getUploadManager(){
        return uploadManager;
    }

    public static ISATApplication getInstance() {
        return instance;
    }

    /**
     * "0" is the no-user sentinel; the location listener compares against it before uploading.
     */
    public static String getLoginUserId() {
        return getUserInfo()!=null?instance.userInfo.id:"0";
    }

    public static UserInfo getUserInfo() {
        return instance.userInfo;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set right after super so the SDK calls below, including JPush init through getInstance,
        // can see the instance.
        instance = this;

        //初始化Xutil
        x.Ext.init(this);
        x.Ext.setDebug(false);

        // 历史登录用户信息
        userInfo = new UserRepository().findLastUser();

        initWxApi();

        JPushInterface.setDebugMode(true);  // 设置开启日志
        JPushInterface.init(ISATApplication.getInstance());

        /**
         * 初始化百度地图SDK
         */
        SDKInitializer.initialize(getApplicationContext());

        /**
         * 初始化友盟sdk
         */
        UMConfigure.setLogEnabled(true);
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);


        /**
         * 以下仅在主进程中初始化
         */
        if(MsfSdkUtils.isMainProcess(this)) {

            /**
             * 定位初始化
             */
            initLocation();


            /**
             * 初始化Bugly
             */

            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

            //设置离线推送监听器
            TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener() {
                @Override
                public void handleNotification(TIMOfflinePushNotification notification) {
                    // Offline push messages are shown as system notifications with the launcher
                    // icon.
                    notification.doNotify(getApplicationContext(), R.mipmap.ic_launcher);
                }
            });

            // 新消息在后台时通知
            registerActivityLifecycleCallbacks(ForegroundMonitor.getInstance());
            // The result is discarded; the call is made for whatever setup the first getInstance
            // does.
            MessageNotifier.getInstance();

        }
    }


    /**
     * 创建所需目录
     */
    public static void createCacheDirs(){
        File file = new File(StoragePaths.appRoot);
        if(!file.exists()){
            file.mkdirs();
        }

        file = new File(StoragePaths.imageDir);
        if(!file.exists()){
            file.mkdirs();
        }

        file = new File(StoragePaths.downloadDir);
        if(!file.exists()){
            file.mkdirs();
        }

        file = new File(StoragePaths.cacheDir);
        if(!file.exists()){
            file.mkdirs();
        }

        file = new File(StoragePaths.shareDir);
        if(!file.exists()){
            file.mkdirs();
        }

        file = new File(StoragePaths.audioDir);
        if(!file.exists()){
            file.mkdirs();
        }
    }

    /**
     * 启用MultiDex
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the extra dex files right after the base context is attached, before other
        // classes load.
        MultiDex.install(this);
    }



    private void initWxApi(){
        // Registration must use the same app id that was used to create the API object.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        //向微信注册该应用
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }


    //======================================================================================================
    //===================================     百度地图定位          =========================================
    //======================================================================================================

    private LocationClient locationClient = null;

    //获取地址回调
    public class AppLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null fix is ignored and leaves the previous lastLocation in place.
            if (bdLocation != null) {
                LogUtil.i("定位有结果："+new Gson().toJson(bdLocation));
                lastLocation = bdLocation;

                // The fix is stored through LocationUtil as well as in the preference keys below.
                LocationUtil.saveLocation(bdLocation);

                String ccity = LocationUtil.getCity(bdLocation);
                String cpositionstr = LocationUtil.getAddress(bdLocation);
                // A fix counts as a success only when it has an address string. Without one,
                // lastLocation and LocationUtil are still updated, but no preferences are written,
                // no event is posted and nothing is uploaded.
                if (!TextUtils.isEmpty(bdLocation.getAddrStr())) {
                    String la = LocationUtil.getLatitude(bdLocation);
                    String lo = LocationUtil.getLongitude(bdLocation);

                    PrefsUtil.putString(ISATApplication.getInstance(),"lng",lo+"");
                    PrefsUtil.putString(ISATApplication.getInstance(),"lat",la+"");
                    PrefsUtil.putString(ISATApplication.getInstance(),"areaName",ccity);
                    PrefsUtil.putString(ISATApplication.getInstance(),"dizhi",cpositionstr);
                    LogUtil.i("定位成功 cpositionstr:"+cpositionstr+" 经纬度 lo："+lo+" la:"+la+" ccity:"+ccity);

                    // Posted after the preference writes, so subscribers that read lng, lat,
                    // areaName or dizhi get the new values.
                    EventBus.getDefault().post(new RefushLocAddressEvent());

                    UserLocationRequest userLocationRequest = new UserLocationRequest();
                    // Accuracy is sent as the SDK's GPS accuracy status code, not a distance.
                    userLocationRequest.accuracy = bdLocation.getGpsAccuracyStatus();
                    userLocationRequest.latitude = bdLocation.getLatitude();
                    userLocationRequest.longitude = bdLocation.getLongitude();

                    // 更新坐标到服务器
                    if(getUserInfo() != null && !getLoginUserId().equals("0")){
                        UserPresenter userPresenter = new UserPresenter();
                        userPresenter.uploadLocation(userLocationRequest);


                        // Users of type 2 keep getting continuous fixes. Everyone else stops after
                        // the first successful upload until restartLocation is called.
                        if(userInfo!=null && userInfo.userType != 2){
                            // 上传了位置信息就关闭百度定位
                            if(locationClient != null){
                                locationClient.stop();
                            }
                        }

                    }
                }

            }
        }
    }

    //初始化定位
    private void initLocation() {
        // The listener and options are set before start so the first fix is delivered with the
        // intended settings.
        locationClient = new LocationClient(getApplicationContext());    //声明LocationClient类
        locationClient.registerLocationListener(new AppLocationListener());    //注册监听函数
        locationClient.setLocOption(LocationUtil.createLocationOption());
        locationClient.start();
    }

    public void restartLocation(){
        // Reuses the client built by initLocation, which runs only in the main process.
        locationClient.start();
    }
}
