package com.calvanex.tech.network.api;

import a.aa;
import a.ac;
import a.u;
import a.x;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.calvanex.tech.ApiException;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.user.UserInfo;
import com.calvanex.tech.model.event.BaseEvent;
import com.calvanex.tech.util.DensityUtil2;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.xutils.common.util.LogUtil;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds an ApiService per base URL. All of them share one static client and therefore one
 * interceptor.
 */
class RetrofitClient {
    private static Map<String, RetrofitClient> instances = new HashMap<>();
    private ApiService service;
    private volatile static x client;
    private boolean sessionExpired;
    String baseUrl = "https://api.example/api/";
    /**
     * Full URLs that bypass the session check. They match because getDefault's base URL plus the
     * api/ path prefix equals baseUrl.
     */
    private String[] noAuthUrls = {
            baseUrl + "document/login",
            baseUrl + "document/loginBySms",
            baseUrl + "document/loginByWeChat",
            baseUrl + "sms/send", baseUrl + "document/reg",
            baseUrl + "document/cfg/appVer",
            baseUrl + "document/banner/GetAllAdBanners",
            baseUrl + "document/area/GetCodeByName",
            baseUrl + "document/dict/dictList",
            baseUrl + "qiniu/getQiniuToken",
            baseUrl + "product/recommend",
            baseUrl + "document/location/CreateOrUpdateUserLocation"};


    private u interceptor = new u() {


        @Override
        public ac intercept(u.a_2 chain) throws IOException {

            long seqId;
            String appVer;
            String sessionId;
            String secret;

            boolean contains;

            aa request = chain.a();
            String net_check = request.a("net_check");
            sessionId = ISATApplication.getSessionId();
            secret = ISATApplication.getSecret();

            // Exact string match against the noAuthUrls entries. Any extra character means the
            // session check applies.
            contains = Arrays.asList(noAuthUrls).contains(request.a().toString());
            if (null != net_check) {
                //带 net_check 标记头的请求跳过网络检查，并去掉该头
                request = request.f().b("net_check").b();
            } else if (!com.isat.lib.util.NetUtil.isNetworkConnected(ISATApplication.getInstance())) {
                //网络检查

                throw new ApiException(-200, ISATApplication.getInstance().getString(R.string.no_net));

            }
            // Once any response returns 900, requests outside noAuthUrls fail here without being
            // sent. Only a non-900 response clears the flag, and only noAuthUrls requests can
            // still get one.
            if (!contains && sessionExpired) {
                org.greenrobot.eventbus.c.a().d(new ApiException(900, "登录超时"));
                LogUtil.i("登录超时 url:" + request.a().toString());
                throw new ApiException("登录超时");
            }

            appVer = DensityUtil2.getVersionName(ISATApplication.getInstance());
            Date date = new Date();
            // seqId is the current time in milliseconds since the epoch.
            seqId = date.getTime();
            aa.a_2 builder = request.f()
                    .b("protocoVer", "20171023")
                    .b("appVer", appVer)
                    .b("seqId", String.valueOf(seqId))
                    .b("Src", String.valueOf(104003));
            aa build = builder.b();

            // Session headers go out only when a session id exists.
            if (null != sessionId) {
                build = build.f().b("X-EFRESH-SECRET", secret)
                        .b("X-EFRESH-SESSION", sessionId)
                        .b();
            }
            //请求
            ac response = chain.a(build);

            // A 900 on a noAuthUrls request still reaches the reset below, so the flag ends false.
            // On other URLs the user info is cleared, and the body's msg, if any, replaces the
            // default message.
            if (null != response && 900 == response.b()) {
                sessionExpired = true;
                if (!contains) {
                    ISATApplication.getInstance().setUserInfo(null);
                    //判断服务器有没有返回错误
                    BaseEvent event = new Gson().fromJson(response.g().string(),
                            BaseEvent.class);
                    String msg = "服务器连接超时";
                    if (null != event && !TextUtils.isEmpty(event.msg)) {
                        msg = event.msg;
                    }
                    LogUtil.e("服务器连接超时，返回登录页 url:" + build.a().toString());
                    ApiException apiException = new ApiException(900, msg);
                    org.greenrobot.eventbus.c.a().d(apiException);
                    throw apiException;

                }
            }
            sessionExpired = false;
            return response;
        }
    };

    /**
     * initClient runs first because the Retrofit builder takes the static client.
     */
    private RetrofitClient(String url) {
        initClient();

        service = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client)
                .build()
                .create(ApiService.class);
    }

    /**
     * One RetrofitClient per distinct URL string, kept for the life of the process.
     */
    public static RetrofitClient getInstance(String url) {
        RetrofitClient instance = instances.get(url);
        if (null == instance) {
            instance = new RetrofitClient(url);
            instances.put(url, instance);
        }
        return instance;
    }

    public static RetrofitClient getDefault() {
        return getInstance("https://api.example/");
    }

    /**
     * Double-checked locking on a volatile field. The first RetrofitClient to get here installs
     * its own interceptor, and later ones reuse that client.
     */
    private void initClient() {
        if (null == client) {
            synchronized (RetrofitClient.class) {
                if (null == client) {
                    a.b.a_2 logInterceptor = new a.b.a_2();
                    logInterceptor.a(a.b.a_2.a_3.NONE);
                    client = new x.a_2()
                            .a(interceptor)
                            .a(logInterceptor)
                            .a(true)
                            .a(25L, TimeUnit.SECONDS)
                            .b();

                }
            }

        }
    }

    /**
     * Always uses the default base URL, so every caller shares one ApiService.
     */
    public static ApiService getService() {
        return getDefault().service;
    }
}
