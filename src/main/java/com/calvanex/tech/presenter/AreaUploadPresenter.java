/*
 * Uploads a local file to Qiniu cloud storage and requests the list of open provinces, reporting
 * both outcomes as events. The upload completion handler turns a successful response into an
 * UploadFileEvent carrying the stored hash and key, and posts it on the default EventBus. A failed
 * upload is routed through CallbackAdapter instead. The province request goes through the
 * inherited API client, and its subscription is kept so that clearSubscriptions can cancel it.
 */
package com.calvanex.tech.presenter;

import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.model.event.GetOpenCityEvent;
import com.calvanex.tech.model.event.UploadFileEvent;
import com.calvanex.tech.util.CallbackAdapter;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

import rx.Subscription;

public class AreaUploadPresenter extends BasePresenter {
    public void uploadFile(String filePath) {
        // 设置七牛token,并监听上传事件
        ISATApplication.getInstance().getUploadManager().put(filePath, null, ISATApplication.getInstance().getQiniuToken(), uploadHandler, null);
    }

    UpCompletionHandler uploadHandler = new UpCompletionHandler() {

        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            if (info.isOK()) {
                LogUtil.i("Upload Success" + response.toString());
                UploadFileEvent event = new UploadFileEvent();
                event.eventType = 1000;
                // If the response lacks hash or key, the exception is only printed and the event
                // is still posted with whatever fields were set before the failure.
                try {
                    event.hash = response.getString("hash");
                    event.key = response.getString("key");
                    // The presenter is assigned only after both reads, so a missing field also
                    // leaves it unset on the posted event.
                    event.presenter = AreaUploadPresenter.this;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                org.greenrobot.eventbus.EventBus.getDefault().post(event);
            } else {
                LogUtil.i("Upload Fail " + key + ",\r\n " + info + ",\r\n " + response);
                CallbackAdapter.onFailure(AreaUploadPresenter.this, UploadFileEvent.class);
            }

        }
    };

    public void loadOpenProvinces() {
        Subscription subscription = getApiClient().request("document/area/GetOpenProvinces", null, GetOpenCityEvent.class, AreaUploadPresenter.this);
        subscriptions.add(subscription);
    }
}
