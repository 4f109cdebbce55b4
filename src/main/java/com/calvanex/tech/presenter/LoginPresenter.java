/*
 * Handles account-password login and WeChat login. Each path builds an observable login request
 * and hands it to an inherited model object, along with credentials, a login type code and this
 * presenter as the callback; the model subscribes the request. Account login sets the account and
 * password fields before the request is built, because loginWithParams reads them.
 */
package com.calvanex.tech.presenter;

import com.calvanex.tech.model.event.BaseEvent;
import com.calvanex.tech.model.event.LoginEvent;
import com.calvanex.tech.model.request.LoginRequest;
import com.calvanex.tech.model.request.WxLoginRequest;

import rx.Observable;
import rx.Subscription;

public class LoginPresenter extends CommonPresenter {

    private String account;
    private String password;
    private int loginType;

    /**
     * 验证手机号和密码
     *
     * @param account  账号
     * @param password 密码
     */
    private void login(String account, String password) {
        this.password = password;
        this.account = account;
        loginWithParams(new LoginRequest(account, password));
    }

    /**
     * 微信授权
     */
    public void onWeChatLogin(String code) {
        loginByWeChat(code);
    }

    /**
     * 输入账号、密码
     */
    public boolean tryLogin(String mob, String pw) {
        // Always returns true without waiting; the real result comes back through the callback.
        login(mob, pw);
        return true;
    }

    /**
     * Called directly, this sends whatever account and password the fields still hold from the
     * last account login.
     */
    public void loginWithParams(Object params) {
        // Account login is tagged 1003001 and WeChat login 1003002.
        loginType = 1003001;
        Observable<LoginEvent> observable = getApiClient().requestObservable("document/login", params, LoginEvent.class);
        Subscription subscription = model.login(account, password, loginType, observable, LoginPresenter.this);
        subscriptions.add(subscription);
    }

    public void loginByWeChat(String code) {
        WxLoginRequest request = new WxLoginRequest();
        request.code = code;
        loginType = 1003002;
        Observable<LoginEvent> observable = getApiClient().requestObservable("document/loginByWeChat", request, LoginEvent.class);
        // The WeChat code takes the account slot and the password is null.
        Subscription subscription = model.login(code, null, loginType, observable, LoginPresenter.this);
        subscriptions.add(subscription);
    }

    @Override
    public void onSuccess(BaseEvent event) {
        super.onSuccess(event);
    }

}
