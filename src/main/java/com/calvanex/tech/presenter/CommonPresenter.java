/*
 * Requests an SMS verification code after checking the phone format, and uploads a push device
 * token to the server. Each call builds a request object, hands it to the API client with this
 * presenter as the callback, and keeps the returned Subscription in the inherited subscriptions
 * collection. Results come back through onSuccess, which here only forwards them to the parent.
 */
package com.calvanex.tech.presenter;

import com.isat.lib.util.ToastUtils;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.model.event.BaseEvent;
import com.calvanex.tech.model.event.SendCodeEvent;
import com.calvanex.tech.model.event.UploadUmengEvent;
import com.calvanex.tech.model.repository.UserRepository;
import com.calvanex.tech.model.request.CodeSendRequest;
import com.calvanex.tech.model.request.UploadUmengRequest;
import com.calvanex.tech.util.PhoneUtil;

import rx.Subscription;

public class CommonPresenter extends AreaUploadPresenter {

    UserRepository model = new UserRepository();

    //发送短信验证码
    public boolean sendSmsCode(String phone, long smsType){
        // An invalid number shows a toast and returns false with no request made, so a true result
        // only means the request was started, not that the SMS was delivered.
        if (!PhoneUtil.isValidPhone(phone)) {
            //请输入正确的手机号
            ToastUtils.show(ISATApplication.getInstance(), R.string.input_right_phone_tip);
            return false;
        } else {
            CodeSendRequest req = CodeSendRequest.createCodeSendReq(phone, smsType);
            // The SendCodeEvent reply arrives through this presenter's callbacks, starting with
            // onSuccess below.
            Subscription subscription = getApiClient().request("sms/send", req, SendCodeEvent.class, this);
            subscriptions.add(subscription);
            return true;
        }
    }

    @Override
    public void onSuccess(BaseEvent baseEvent) {
        super.onSuccess(baseEvent);
    }

    public void uploadUmengToken(String deviceToken) {
        UploadUmengRequest req = new UploadUmengRequest();
        req.deviceToken = deviceToken;
        // The token is sent without any format check, and an empty or null token is passed on as
        // given.
        Subscription subscription = getApiClient().request("document/modifyUserUmeng", req, UploadUmengEvent.class, this);
        subscriptions.add(subscription);
    }

}
