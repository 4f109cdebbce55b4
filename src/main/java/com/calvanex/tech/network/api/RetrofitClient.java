/*
 * Builds and caches Retrofit services per base URL over one process-wide OkHttpClient, whose
 * interceptor guards every call. The interceptor checks connectivity and blocks non-exempt URLs
 * once the session is marked expired. It also stamps version, sequence and session headers on each
 * request. It treats an HTTP 900 reply as session expiry: it clears the user, posts an
 * ApiException on the EventBus and throws it. getService is the entry point the event API uses.
 */
package com.calvanex.tech.network.api;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.calvanex.tech.ApiException;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.user.UserInfo;
import com.calvanex.tech.model.event.BaseEvent;
import com.calvanex.tech.util.DensityUtil;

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

class RetrofitClient {
    /** The server's address; the system property calvanex.server points it elsewhere (tests, the stand-in). */
    static final String HOST = System.getProperty("calvanex.server", "https://api.example/");
    /**
     * Cache of instances keyed by the exact base URL string; getInstance fills it on first use.
     */
    private static Map<String, RetrofitClient> instances = new HashMap<>();
    private ApiService service;
    /**
     * Static and built only once, so only the interceptor of the first RetrofitClient constructed
     * is installed. That instance's sessionExpired is the flag every request reads and writes.
     */
    private volatile static OkHttpClient client;
    /**
     * Set by a 900 reply and cleared by any other reply. A 900 to an exempt URL also ends up
     * cleared, because that path falls through to the reset at the end.
     */
    private boolean sessionExpired;
    String baseUrl = HOST + "api/";
    /**
     * URLs exempt from the expiry checks. They are compared to request.url().toString() exactly,
     * so they match the HOST + api/ + method paths only when there is no query string.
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


    private Interceptor interceptor = new Interceptor() {


        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {

            long seqId;
            String appVer;
            String sessionId;
            String secret;

            boolean contains;

            Request request = chain.request();
            String net_check = request.header("net_check");
            sessionId = ISATApplication.getSessionId();
            secret = ISATApplication.getSecret();

            contains = Arrays.asList(noAuthUrls).contains(request.url().toString());
            if (null != net_check) {
                //带 net_check 标记头的请求跳过网络检查，并去掉该头
                request = request.newBuilder().removeHeader("net_check").build();
            } else if (!com.isat.lib.util.NetUtil.isNetworkConnected(ISATApplication.getInstance())) {
                //网络检查

                throw new ApiException(-200, ISATApplication.getInstance().getString(R.string.no_net));

            }
            // Fails before touching the network once expiry has been seen, posting the 900 error
            // on the EventBus as well as throwing it.
            if (!contains && sessionExpired) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new ApiException(900, "登录超时"));
                LogUtil.i("登录超时 url:" + request.url().toString());
                throw new ApiException("登录超时");
            }

            appVer = DensityUtil.getVersionName(ISATApplication.getInstance());
            Date date = new Date();
            // seqId is the current time in milliseconds, so two requests in the same millisecond
            // carry the same value.
            seqId = date.getTime();
            Request.Builder builder = request.newBuilder()
                    .addHeader("protocoVer", "20171023")
                    .addHeader("appVer", appVer)
                    .addHeader("seqId", String.valueOf(seqId))
                    .addHeader("Src", String.valueOf(104003));
            Request build = builder.build();

            // Session headers are added only when a session id exists.
            if (null != sessionId) {
                build = build.newBuilder().addHeader("X-EFRESH-SECRET", secret)
                        .addHeader("X-EFRESH-SESSION", sessionId)
                        .build();
            }
            //请求
            Response response = chain.proceed(build);

            // For example, a 900 reply to document/login marks expiry, but the response is
            // returned and the flag is reset below. A 900 to any other URL clears the user info,
            // takes the message from the body's msg when it is non-empty, and throws.
            if (null != response && 900 == response.code()) {
                sessionExpired = true;
                if (!contains) {
                    ISATApplication.getInstance().setUserInfo(null);
                    //判断服务器有没有返回错误
                    BaseEvent event = new Gson().fromJson(response.body().string(),
                            BaseEvent.class);
                    String msg = "服务器连接超时";
                    if (null != event && !TextUtils.isEmpty(event.msg)) {
                        msg = event.msg;
                    }
                    LogUtil.e("服务器连接超时，返回登录页 url:" + build.url().toString());
                    ApiException apiException = new ApiException(900, msg);
                    org.greenrobot.eventbus.EventBus.getDefault().post(apiException);
                    throw apiException;

                }
            }
            sessionExpired = false;
            return response;
        }
    };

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

    public static RetrofitClient getInstance(String url) {
        RetrofitClient instance = instances.get(url);
        if (null == instance) {
            instance = new RetrofitClient(url);
            instances.put(url, instance);
        }
        return instance;
    }

    public static RetrofitClient getDefault() {
        return getInstance(HOST);
    }

    /**
     * Double-checked locking on the class keeps concurrent first constructions from building two
     * clients. volatile makes the finished client visible to other threads.
     */
    private void initClient() {
        if (null == client) {
            synchronized (RetrofitClient.class) {
                if (null == client) {
                    HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
                    // Level NONE keeps the logging interceptor in the chain but makes it log
                    // nothing.
                    logInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
                    client = new OkHttpClient.Builder()
                            .addInterceptor(interceptor)
                            .addInterceptor(logInterceptor)
                            .retryOnConnectionFailure(true)
                            .connectTimeout(25L, TimeUnit.SECONDS)
                            .build();

                }
            }

        }
    }

    public static ApiService getService() {
        return getDefault().service;
    }
}
