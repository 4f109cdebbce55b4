/*
 * Handles users, city admin, dictionary and feedback calls. The main work besides sending requests
 * is in onSuccess. A MyInfoEvent for the logged-in user is merged into storage with the current
 * session. A non-empty DictListEvent replaces the stored DictInfo table. A TechnicianUpdateEvent
 * copies cached profile values onto the in-memory user. updateTechnicianProfile and
 * submitCertifications save what they send into fields first, so onSuccess can apply those values
 * once the server confirms. uploadCertifications uploads local images to Qiniu, waits until every
 * callback has arrived, then submits comma-joined URLs and titles.
 */
package com.calvanex.tech.presenter;

import android.support.annotation.NonNull;

import com.luck.picture.lib.config.PictureMimeType;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.model.database.DatabaseHolder;
import com.calvanex.tech.model.entity.Certification;
import com.calvanex.tech.model.entity.DictInfo;
import com.calvanex.tech.model.entity.user.UserInfo;
import com.calvanex.tech.model.event.BaseEvent;
import com.calvanex.tech.model.event.CMCountEvent;
import com.calvanex.tech.model.event.CMDayDataCountEvent;
import com.calvanex.tech.model.event.CMInfoAgainstEvent;
import com.calvanex.tech.model.event.CMQueListEvent;
import com.calvanex.tech.model.event.DictListEvent;
import com.calvanex.tech.model.event.EditUserEvent;
import com.calvanex.tech.model.event.GetCityListByCmEvent;
import com.calvanex.tech.model.event.GetOpenCityEvent;
import com.calvanex.tech.model.event.InfoAgainDetailEvent;
import com.calvanex.tech.model.event.ModifyPwdEvent;
import com.calvanex.tech.model.event.MyInfoEvent;
import com.calvanex.tech.model.event.QiNiuTokenEvent;
import com.calvanex.tech.model.event.QuestionDetailEvent;
import com.calvanex.tech.model.event.RegisterEvent;
import com.calvanex.tech.model.event.ReplyAgainstEvent;
import com.calvanex.tech.model.event.ReplyQuestionEvent;
import com.calvanex.tech.model.event.TechnicianUpdateEvent;
import com.calvanex.tech.model.event.UploadUserLocationEvent;
import com.calvanex.tech.model.request.CMInfoAgainstRequest;
import com.calvanex.tech.model.request.CMQueListRequest;
import com.calvanex.tech.model.request.CityCodeRequest;
import com.calvanex.tech.model.request.CityDayDataRequest;
import com.calvanex.tech.model.request.EditUserRequest;
import com.calvanex.tech.model.request.QuestDetailByIdRequest;
import com.calvanex.tech.model.request.RegisterRequest;
import com.calvanex.tech.model.request.ReplyQuestionRequest;
import com.calvanex.tech.model.request.TechnicianUpdateRequest;
import com.calvanex.tech.model.request.UserLocationRequest;
import com.calvanex.tech.util.EncryptUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.tencent.ilivesdk.core.ILiveLoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;

import rx.Subscription;

/**
 * Presenter for account, profile, city admin and feedback calls. Every request adds its
 * Subscription to subscriptions, and every result is handled in onSuccess before it is passed on
 * to the base class.
 */
public class UserPresenter extends CommonPresenter {

    // 页数, 从1开始
    private int pageIndex = 1;

    // 完成的数量
    private int completedCount = 0;

    // 成功上传的数量
    private int successCount = 0;

    /**
     * avator, description and startWorkYear are set by updateTechnicianProfile. certifications and
     * certificationTitles are set by submitCertifications. Both paths end in
     * TechnicianUpdateEvent, so any success applies every non-null cached value, including ones
     * left from an earlier call.
     */
    private String avator;

    private String description;

    private String startWorkYear;

    private String certificationTitles;

    private String certifications;


    public void getUserInfo(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // This is a GET with userId as a query parameter. The response is stored only when it
        // belongs to the logged-in user.
        Subscription subscription = this.getApiClient().requestGet("document/userinfo", params, MyInfoEvent.class, this);
        subscriptions.add(subscription);
    }

    public void editUser(EditUserRequest request) {
        Subscription subscription = this.getApiClient().request("document/modifyUser", request, EditUserEvent.class, this);
        subscriptions.add(subscription);
    }

    public void getQiniuToken() {
        // There is no request body, and the token arrives as a QiNiuTokenEvent.
        Subscription subscription = this.getApiClient().request("qiniu/getQiniuToken", null, QiNiuTokenEvent.class, this);
        subscriptions.add(subscription);
    }

    // 上传位置
    public void uploadLocation(UserLocationRequest request) {
        Subscription subscription = this.getApiClient().request("document/location/CreateOrUpdateUserLocation", request, UploadUserLocationEvent.class, this);
        subscriptions.add(subscription);
    }


    // 获取城市经理的城市列表
    public void getCityManagerList() {
        // City managers and city partners (see getCityPartnerList) both get GetCityListByCmEvent,
        // so the UI handles both lists the same way.
        Subscription subscription = this.getApiClient().request("citymanager/GetCityListByCm", null, GetCityListByCmEvent.class, this);
        subscriptions.add(subscription);
    }

    public void loadOpenProvinces() {
        // Open provinces come back as a GetOpenCityEvent.
        Subscription subscription = getApiClient().request("document/area/GetOpenProvinces", null, GetOpenCityEvent.class, this);
        subscriptions.add(subscription);
    }

    // 获取城市合伙人的城市列表
    public void getCityPartnerList() {
        Subscription subscription = this.getApiClient().request("citypartner/GetCityListByCp", null, GetCityListByCmEvent.class, this);
        subscriptions.add(subscription);
    }


    // 分页查询用户问题
    public void loadQuestionList(CMQueListRequest request) {
        Subscription subscription = this.getApiClient().request("feedback/adminQuestionList", request, CMQueListEvent.class, this);
        subscriptions.add(subscription);
    }


    // 回复问题
    public void replyQuestion(ReplyQuestionRequest request) {
        Subscription subscription = this.getApiClient().request("feedback/ReplyUserQuestion", request, ReplyQuestionEvent.class, this);
        subscriptions.add(subscription);
    }

    // 获取问题详情
    public void loadQuestionDetail(Long id) {
        QuestDetailByIdRequest request = new QuestDetailByIdRequest();
        request.id = id;
        // The id is wrapped in a QuestDetailByIdRequest and sent as the body, unlike
        // loadInformAgainstDetail, which sends its id as a GET parameter.
        Subscription subscription = this.getApiClient().request("feedback/UserQuestionById", request, QuestionDetailEvent.class, this);
        subscriptions.add(subscription);
    }


    // 获取举报信息详情
    public void loadInformAgainstDetail(String id) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("id", id);
        // This is a GET with id as a query parameter.
        Subscription subscription = this.getApiClient().requestGet("feedback/GetInformAgainstUserById", parameters, InfoAgainDetailEvent.class, this);
        subscriptions.add(subscription);
    }


    // 城市举报列表
    public void loadInformAgainstList(CMInfoAgainstRequest request) {
        Subscription subscription = this.getApiClient().request("feedback/informAgainstByCityAdmin", request, CMInfoAgainstEvent.class, this);
        subscriptions.add(subscription);
    }

    // 回复举报信息
    public void replyInformAgainst(ReplyQuestionRequest request) {
        Subscription subscription = this.getApiClient().request("feedback/replyInformAgainst", request, ReplyAgainstEvent.class, this);
        subscriptions.add(subscription);
    }


    @Override
    public void onSuccess(BaseEvent event) {

        if (event instanceof MyInfoEvent) {
            UserInfo userInfo = ((MyInfoEvent) event).data;

            // The user is saved only when the user, a session id and an id matching the logged-in
            // user are all present. userInfo.id is dereferenced for that check. Other users'
            // profiles are passed on without being stored.
            if (userInfo != null && ISATApplication.getSessionId() != null && userInfo.id.equals(ISATApplication.getLoginUserId())) {
                // The session id and secret are copied from the application so the merged record
                // keeps the live session.
                userInfo.sessionId = ISATApplication.getSessionId();
                userInfo.secret = ISATApplication.getSecret();


                model.mergeAndSaveUser(userInfo);


            }
        } else if (event instanceof DictListEvent) {
            DictListEvent mEvent = (DictListEvent) event;
            try {
                LogUtil.i("添加字典数据");

                // The table is dropped and rewritten only when data is non-empty, so a null or
                // empty list keeps the existing dictionary. A DbException is printed and the event
                // still goes on.
                if (mEvent.data != null && mEvent.data.size() > 0) {
                    DatabaseHolder.getInstance(false).getDb().dropTable(DictInfo.class);
                    DatabaseHolder.getInstance(false).getDb().save(mEvent.data);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else if (event instanceof TechnicianUpdateEvent) {
            UserInfo user = ISATApplication.getUserInfo();

            if (user != null) {
                // The certification values are applied only as a pair, so URLs and titles never
                // come from different submissions.
                if (certifications != null && certificationTitles != null) {
                    user.visible.certifications = certifications;
                    user.visible.certificationTitles = certificationTitles;
                }

                if (avator != null) {
                    user.visible.avator = avator;

                }


                if (description != null) {
                    // description goes to user.services, while the other fields go to
                    // user.visible.
                    user.services.description = description;
                }

                if (startWorkYear != null) {
                    user.visible.startWorkYear = startWorkYear;
                }

            }

        }
        // Every event reaches the base class after any local side effects.
        super.onSuccess(event);

    }

    public void logout() {
        // The live-SDK logout is started with a null callback and not waited for. The in-memory
        // user and the stored users are then cleared.
        ILiveLoginManager.getInstance().iLiveLogout(null);
        ISATApplication.getInstance().setUserInfo(null);
        model.clearUsers();
    }


    public void getCityManagerCount(String cityCode) {

        CityCodeRequest request = new CityCodeRequest();
        request.cityCode = cityCode;
        // Manager and partner counts (see getCityPartnerCount) share CMCountEvent.
        Subscription subscription = this.getApiClient().request("citymanager/countInfo", request, CMCountEvent.class, this);
        subscriptions.add(subscription);
    }


    public void getCityPartnerCount(String cityCode) {

        CityCodeRequest request = new CityCodeRequest();
        request.cityCode = cityCode;
        Subscription subscription = this.getApiClient().request("citypartner/countInfo", request, CMCountEvent.class, this);
        subscriptions.add(subscription);
    }


    public void loadCityDayData(String cityCode, int dayCount) {
        CityDayDataRequest request = new CityDayDataRequest();
        request.cityCode = cityCode;
        // dayCount is sent as days and passed unchanged.
        request.days = dayCount;
        Subscription subscription = this.getApiClient().request("citymanager/cmDateDatas", request, CMDayDataCountEvent.class, this);
        subscriptions.add(subscription);
    }

    public boolean submitRegistration(String phone, String verificationCode, String password, boolean isRegister) {
        // Registration sends the password as given. Reset and modify pass it through
        // EncryptUtils.encrypt with "sha256" first.
        RegisterRequest request = RegisterRequest.createRegisterReq(phone, verificationCode,
                isRegister ? password : EncryptUtils.encrypt(password, "sha256"));
        String requestMethod;

        // A logged-in user changes the password, and a logged-out user goes through
        // forgot-password. This choice is ignored when isRegister is true.
        if (ISATApplication.getUserInfo() != null) {
            // 已登录时修改密码
            requestMethod = "document/modifyPwd";
        } else {
            requestMethod = "document/forgetPwd";
        }
        String requestUrl = isRegister ? "document/reg" : requestMethod;
        Subscription subscription = this.getApiClient().request(requestUrl, request, isRegister ? RegisterEvent.class : ModifyPwdEvent.class, this);
        subscriptions.add(subscription);
        // true is returned whenever the request is sent. The real outcome arrives through the
        // callbacks.
        return true;
    }

    public void updateTechnicianProfile(String avatarUrl, String description, String startWorkYear) {

        TechnicianUpdateRequest request = new TechnicianUpdateRequest();
        // The values are cached before the request so onSuccess can apply them once
        // TechnicianUpdateEvent arrives.
        this.avator = avatarUrl;
        this.description = description;
        this.startWorkYear = startWorkYear;
        request.avator = avatarUrl;
        request.desc = description;
        request.startWorkYear = startWorkYear;

        Subscription subscription = this.getApiClient().request("document/modifyServiceUser", request, TechnicianUpdateEvent.class, this);
        subscriptions.add(subscription);
    }


    /**
     * The list must not be empty. With no items the builders stay empty and submitCertifications
     * throws on substring(0, -1).
     */
    public void uploadCertifications(@NonNull List<Certification> certifications) {

        // 已经完成的上传数量
        completedCount = 0;
        // 上传成功的数量
        successCount = 0;

        // 上传的url字符串
        final StringBuilder urlBuilder = new StringBuilder();

        // 证件的名称字符串
        final StringBuilder titlesBuilder = new StringBuilder();

        // 没有上传的图片在列表中的位置
        final List<Integer> uploadSlots = new ArrayList<>();

        // Each certificate's URL in its own slot, so the URLs go out in the titles' order.
        final String[] orderedUrls = new String[certifications.size()];

        for (int i = 0; i < certifications.size(); i++) {
            Certification certification = certifications.get(i);
            // 不管有没有在外面中多加一个”,“，这里都加上
            titlesBuilder.append(certification.name + ",");

            String url = certification.url;

            // 不是网络地址
            if (!PictureMimeType.isHttp(url)) {


                // 放入上传队列
                uploadSlots.add(i);
                continue;
            }

            orderedUrls[i] = url;

        }
        final int count = uploadSlots.size();


        // 有需要上传的图片
        if (count > 0) {
            // All uploads start at once. Each callback writes only its own slot, while
            // completedCount and successCount are shared across callbacks.
            for (final int slot : uploadSlots) {
                String path = certifications.get(slot).url;
                // 上传图片到七牛中
                ISATApplication.getInstance().getUploadManager().put(path, null, ISATApplication.getInstance().getQiniuToken(), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
                            if (response != null) {
                                // An OK upload with a null response is counted as completed but
                                // not successful.
                                ++successCount;

                                // 上传成功的图片地址
                                String fileKey = response.optString("key");

                                orderedUrls[slot] = ISATApplication.fileServerUrl + fileKey;
                            }

                            LogUtil.e(response + "--" + key);
                        }

                        // This counts every callback, failed or not, so the batch ends after
                        // exactly count callbacks.
                        ++completedCount;

                        if (completedCount == count) {
                            // A single failed upload fails the whole batch. Nothing is submitted,
                            // and the error goes through onError with eventType 1001. Example: 3
                            // uploads with 2 successes give completedCount 3 and successCount 2,
                            // which reports an error.
                            if (successCount != completedCount) {

                                // 上传失败
                                TechnicianUpdateEvent event = new TechnicianUpdateEvent();
                                event.eventType = 1001;
                                event.throwable = new Throwable("图片上传失败");
                                onError(event);
                            } else {
                                // URLs are joined in list order with a comma after each. Example:
                                // a remote "A" followed by an uploaded key k gives "A," then
                                // fileServerUrl plus k and ",".
                                for (String url : orderedUrls) urlBuilder.append(url + ",");
                                submitCertifications(urlBuilder, titlesBuilder);
                            }
                        }
                    }
                }, null);

            }
        } else {

            // No local images means nothing to wait for, so the existing remote URLs are submitted
            // at once.
            for (String url : orderedUrls) urlBuilder.append(url + ",");
            submitCertifications(urlBuilder, titlesBuilder);
        }
    }


    public void submitCertifications(StringBuilder urlBuilder, StringBuilder titlesBuilder) {
        TechnicianUpdateRequest request = new TechnicianUpdateRequest();
        // Dropping the last character removes the trailing comma added after each entry.
        this.certifications = urlBuilder.substring(0, urlBuilder.length() - 1);
        this.certificationTitles = titlesBuilder.substring(0, titlesBuilder.length() - 1);
        request.certifications = certifications;
        request.certificationTitles = certificationTitles;

        // This uses the same endpoint and event as updateTechnicianProfile, so onSuccess applies
        // both kinds of cached fields.
        Subscription subscription = this.getApiClient().request("document/modifyServiceUser", request, TechnicianUpdateEvent.class, this);
        subscriptions.add(subscription);
    }



}
