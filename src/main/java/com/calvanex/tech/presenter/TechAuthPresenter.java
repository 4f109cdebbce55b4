/*
 * Loads the open provinces and one dictionary list, converts and joins dictionary entries for
 * display or submission, and submits a technician certification. Before submitting, local avatar
 * and ID-card images are uploaded through the application's upload manager. Each finished upload
 * writes its server URL into a shared request object and submits only when the other URL is
 * already set, so the last finished image triggers the request. Upload failures are turned into a
 * TechAuthEvent and passed to onError.
 */
package com.calvanex.tech.presenter;

import android.text.TextUtils;

import com.luck.picture.lib.config.PictureMimeType;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.model.entity.DictInfo;
import com.calvanex.tech.model.entity.OpenCity;
import com.calvanex.tech.model.event.BaseEvent;
import com.calvanex.tech.model.event.DictListEvent;
import com.calvanex.tech.model.event.GetOpenCityEvent;
import com.calvanex.tech.model.event.TechAuthEvent;
import com.calvanex.tech.model.request.DictListRequest;
import com.calvanex.tech.model.request.TechAuthRequest;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Subscription;

public class TechAuthPresenter extends BasePresenter {

    public void loadOpenProvinces() {
        Subscription subscription = getApiClient().request("document/area/GetOpenProvinces", null, GetOpenCityEvent.class, this);
        subscriptions.add(subscription);
    }

    public void loadDictList() {
        DictListRequest req = new DictListRequest();
        // The id is sent as given; the matching DictListEvent is filtered in onSuccess before it
        // is forwarded.
        req.gids = new int[]{1024};
        Subscription subscription = getApiClient().request("document/dict/dictList", req, DictListEvent.class, this);
        subscriptions.add(subscription);
    }

    @Override
    public void onSuccess(BaseEvent baseEvent) {
        // Only the first entry labelled "全部" is removed, in place, from the event's own list
        // before the parent dispatches it. The break is needed because removing from a list during
        // a for-each loop makes the next iteration throw ConcurrentModificationException.
        if (baseEvent instanceof DictListEvent) {
            List<DictInfo> data = ((DictListEvent) baseEvent).data;
            if (data != null) {
                for (DictInfo dictInfo : data) {
                    if (dictInfo.label.equals("全部")) {
                        data.remove(dictInfo);
                        break;
                    }
                }
            }
        }
        super.onSuccess(baseEvent);
    }

    /**
     * Each city becomes one DictInfo, with its name as the label and its code as the value, in the
     * input order.
     */
    public List<DictInfo> toDictInfos(List<OpenCity> cities) {
        List<DictInfo> dictInfoList = new ArrayList<>();
        for (OpenCity openCity : cities) {
            DictInfo dictInfo = new DictInfo();
            dictInfo.label = openCity.name;
            dictInfo.value = openCity.code;
            dictInfoList.add(dictInfo);
        }
        return dictInfoList;
    }

    /**
     * Returns a two-element list of comma-joined values and labels, for example values A and B
     * with labels x and y give ["A,B", "x,y"]. A null or empty input gives an empty list, so
     * callers must check its size before reading index 0 or 1.
     */
    public List<String> toJoinedStrings(List<DictInfo> dictInfos) {
        List<String> list = new ArrayList<>();
        if (dictInfos != null && dictInfos.size() > 0) {
            StringBuilder joinedValues = new StringBuilder();
            StringBuilder joinedLabels = new StringBuilder();
            for (DictInfo dictInfo : dictInfos) {
                joinedValues.append(dictInfo.value + ",");
                joinedLabels.append(dictInfo.label + ",");
            }
            // The loop ran at least once, so the length is above zero and the substring only drops
            // the final trailing comma.
            String vals = joinedValues.substring(0, joinedValues.length() > 0 ? joinedValues.length() - 1 : 0);
            String labels = joinedLabels.substring(0, joinedLabels.length() > 0 ? joinedLabels.length() - 1 : 0);
            list.add(vals);
            list.add(labels);
        }
        return list;
    }

    /**
     * 提交技师认证接口
     */
    public void submitTechAuth(final String avator, String birthday, String cardId, final String cityCode, final String idcardPhotoUrl, String realName, int sex, final String skillCode, final String startWorkYear) {
        final TechAuthRequest req = new TechAuthRequest();
        req.realName = realName;
        req.sex = sex;
        req.cardId = cardId;
        req.startWorkYear = startWorkYear;
        req.birthday = birthday;
        req.cityCode = cityCode;
        req.skillCode = skillCode;

        // A path that already starts with http is used as-is; anything else is treated as a local
        // file that has to be uploaded first.
        final boolean avatarUploaded = PictureMimeType.isHttp(avator);
        if (!avatarUploaded) {
            ISATApplication.getInstance().getUploadManager().put(avator, null, ISATApplication.getInstance().getQiniuToken(), new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject jsonObject) {
                    if (info.isOK()) {
                        if (jsonObject != null) {
                            String value = jsonObject.optString("key");
                            // The stored URL is the file server prefix followed by the key the
                            // upload returned, so a key of "a.jpg" becomes fileServerUrl +
                            // "a.jpg".
                            req.avator = ISATApplication.fileServerUrl + value;
                            // When the card photo is already remote, its URL is assigned further
                            // down in this method, so this check relies on the upload callback
                            // running after that assignment.
                            if (!TextUtils.isEmpty(req.idcardPhotoUrl)) {
                                //身份证照片上传成功
                                submitAuth(req);
                            }
                        } else {
                            onUploadFailed();
                        }
                    } else {
                        // A failed avatar upload does not cancel the ID-card upload, and no
                        // submission follows from this branch.
                        onUploadFailed();
                    }
                }
            }, null);
        } else {
            req.avator = avator;
        }

        final boolean cardUploaded = PictureMimeType.isHttp(idcardPhotoUrl);
        if (!cardUploaded) {
            ISATApplication.getInstance().getUploadManager().put(idcardPhotoUrl, null, ISATApplication.getInstance().getQiniuToken(), new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject jsonObject) {
                    if (info.isOK()) {
                        if (jsonObject != null) {
                            String value = jsonObject.optString("key");
                            req.idcardPhotoUrl = ISATApplication.fileServerUrl + value;
                            if (!TextUtils.isEmpty(req.avator)) {
                                //头像上传成功
                                submitAuth(req);
                            }
                        } else {
                            onUploadFailed();
                        }
                    } else {
                        onUploadFailed();
                    }
                }
            }, null);
        } else {
            req.idcardPhotoUrl = idcardPhotoUrl;
        }

        // Only when both images are already remote is the request submitted directly; otherwise
        // the upload callbacks submit it.
        if (avatarUploaded && cardUploaded) {
            submitAuth(req);
        }
    }

    private void submitAuth(TechAuthRequest req) {
        Subscription subscription = getApiClient().request("document/submitTUserCert", req, TechAuthEvent.class, this);
        subscriptions.add(subscription);
    }

    /**
     * Reports the failure as a TechAuthEvent through onError, so the view handles it like a
     * failed certification request.
     */
    public void onUploadFailed() {
        // If both uploads fail, this runs once for each image, so onError can receive two events.
        TechAuthEvent event = new TechAuthEvent();
        event.eventType = 1001;
        event.throwable = new Throwable("图片上传失败");
        onError(event);
    }
}
