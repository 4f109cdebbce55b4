/*
 * Drives the wallet screens: income lists and statistics, withdrawal accounts, withdrawal
 * password, withdrawals, withdrawal records, user info and SMS code checks. The paged income list
 * and the withdrawal records share three fields: the refreshing flag set when a page is requested,
 * the pageNum counter advanced when a page arrives, and the last total count. onSuccess copies
 * each page's list and total into its event before passing it to the parent, so views read
 * dataList and totalCount from the event.
 */
package com.calvanex.tech.presenter;

import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.model.event.AccountCreateEvent;
import com.calvanex.tech.model.event.BaseEvent;
import com.calvanex.tech.model.event.CodeVeryEvent;
import com.calvanex.tech.model.event.MyInfoEvent;
import com.calvanex.tech.model.event.PwdCreateEvent;
import com.calvanex.tech.model.event.SendCodeEvent;
import com.calvanex.tech.model.event.TUserIncomeCopuntEvent;
import com.calvanex.tech.model.event.TUserIncomeListEvent;
import com.calvanex.tech.model.event.TUserIncomePage;
import com.calvanex.tech.model.event.WithdrawEvent;
import com.calvanex.tech.model.event.WithdrawListEvent;
import com.calvanex.tech.model.event.WithdrawRecordListEvent;
import com.calvanex.tech.model.request.AccountRequest;
import com.calvanex.tech.model.request.CodeSendRequest;
import com.calvanex.tech.model.request.CodeVeryRequest;
import com.calvanex.tech.model.request.IncomeListRequest;
import com.calvanex.tech.model.request.WithdrawRequest;
import com.calvanex.tech.util.PrefsUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;

public class WalletPresenter extends BasePresenter {

    /**
     * Read by onSuccess to decide whether the page counter restarts.
     */
    private boolean refreshing = true;

    /**
     * Holds the total from the most recent income or withdrawal-record page that had data; it
     * stays 0 until then.
     */
    private int totalCount;

    public int getTotal() {
        return totalCount;
    }

    /**
     * The next page to request for non-refresh loads; it changes only in onSuccess, so a failed
     * request leaves it as it was.
     */
    private int pageNum = 1;

    /**
     * This method leaves refreshing unchanged, yet its reply still goes through onSuccess and
     * advances pageNum based on the last value set by another paged load.
     */
    public void loadIncomeList(IncomeListRequest request) {
        // Only for user type 3 is the city code, read from preferences, added to the request.
        if (ISATApplication.getUserInfo() != null && ISATApplication.getUserInfo().userType == 3) {
            request.cmCityCode = PrefsUtil.getString(ISATApplication.getInstance(), "cmCityCode");
        }
        Subscription subscription = getApiClient().request("document/wallect/getTUserIncomeList", request, TUserIncomeListEvent.class, this);
        subscriptions.add(subscription);
    }

    /**
     * 收益统计
     */
    public void loadIncomeCount(String time) {
        IncomeListRequest request = new IncomeListRequest();
        request.month = time;
        if (ISATApplication.getUserInfo() != null && ISATApplication.getUserInfo().userType == 3) {
            request.cmCityCode = PrefsUtil.getString(ISATApplication.getInstance(), "cmCityCode");
        }
        Subscription subscription = getApiClient().request("document/wallect/getTUserIncomeCount", request, TUserIncomeCopuntEvent.class, this);
        subscriptions.add(subscription);
    }

    /**
     * The refreshing parameter is kept in the field, which onSuccess reads.
     */
    public void loadIncomeListPage(boolean refreshing, String time) {
        this.refreshing = refreshing;
        IncomeListRequest request = new IncomeListRequest();
        request.month = time;
        request.pageNum = pageNum;
        if (ISATApplication.getUserInfo() != null && ISATApplication.getUserInfo().userType == 3) {
            request.cmCityCode = PrefsUtil.getString(ISATApplication.getInstance(), "cmCityCode");
        }
        // This override comes after pageNum is copied, so a refresh always asks for page 1
        // whatever the counter holds.
        if (refreshing) {
            request.pageNum = 1;
        }
        Subscription subscription = getApiClient().request("document/wallect/getTUserIncomeList", request, TUserIncomeListEvent.class, this);
        subscriptions.add(subscription);
    }

    /**
     * 查询提现账号
     */
    public void loadWithdrawAccount() {
        Subscription subscription = getApiClient().request("document/wallect/getWithdrawAcccount", null, WithdrawListEvent.class, this);
        subscriptions.add(subscription);
    }

    /**
     * 创建提现账号
     */
    public void createWithdrawAccount(String name, String accountOrOpenId) {
        AccountRequest accountReq = new AccountRequest();
        accountReq.name = name;
        accountReq.accountOrOpenId = accountOrOpenId;
        Subscription subscription = getApiClient().request("document/wallect/CreateWithdrawAccount", accountReq, AccountCreateEvent.class, this);
        subscriptions.add(subscription);
    }

    /**
     * 修改提现密码
     *
     * @param withdrawPassword 提现密码
     */
    public void modifyWithdrawPwd(String withdrawPassword) {

        AccountRequest req = new AccountRequest(withdrawPassword);

        Subscription subscription = getApiClient().request("document/wallect/modifyWithdrawPwd", req, PwdCreateEvent.class, this);
        subscriptions.add(subscription);
    }

    /**
     * 提现
     *
     * @param password 提现密码
     * @param amount   金额
     */
    public void withdrawMoney(CharSequence password, String amount) {
        WithdrawRequest request = new WithdrawRequest(password);
        request.amount = amount;
        Subscription subscription = getApiClient().request("document/wallect/withdrawMoney", request, WithdrawEvent.class, this);
        subscriptions.add(subscription);
    }

    /**
     * 查询提现记录
     *
     * @param refresh 是否刷新，刷新就查询page为1， 第一页
     */
    public void loadWithdrawRecords(boolean refresh) {
        // Ten rows per page. A refresh asks for page 1, otherwise for the counter held in
        // pageNum.
        int page = refresh ? 1 : pageNum;
        // The flag is shared with the income list, so whichever paged request was sent last
        // decides how the next paged reply moves the counter.
        refreshing = refresh;
        Map<String, String> data = new HashMap<>();
        data.put("page", String.valueOf(page));
        data.put("row", String.valueOf(10));
        Subscription subscription = getApiClient().requestGet("document/wallect/withdraw", data, WithdrawRecordListEvent.class, this);
        subscriptions.add(subscription);
    }

    public void loadUserInfo(String userId) {
        Map<String, String> data = new HashMap<>();
        data.put("userId", userId);
        Subscription subscription = getApiClient().requestGet("document/userinfo", data, MyInfoEvent.class, this);
        subscriptions.add(subscription);
    }

    /**
     * 发送验证码
     */
    public void sendCode(String phone) {
        // The SMS type is fixed at 1 here, unlike CommonPresenter.sendSmsCode, and the phone
        // number is not checked first.
        CodeSendRequest request = CodeSendRequest.createCodeSendReq(phone, 1L);
        Subscription subscription = getApiClient().request("sms/send", request, SendCodeEvent.class, this);
        subscriptions.add(subscription);
    }

    /**
     * 验证码校验
     */
    public void verifyCode(CharSequence code, String phone) {
        CodeVeryRequest request = new CodeVeryRequest();
        // The code must not be null, since toString is called on it directly.
        request.acode = code.toString();
        request.phone = phone;
        Subscription subscription = getApiClient().request("sms/validate", request, CodeVeryEvent.class, this);
        subscriptions.add(subscription);
    }

    @Override
    public void onSuccess(BaseEvent baseEvent) {
        if (baseEvent instanceof TUserIncomeListEvent) {
            TUserIncomePage page = ((TUserIncomeListEvent) baseEvent).data;
            if (page != null) {
                ((TUserIncomeListEvent) baseEvent).dataList = page.list;
                // A refreshed page resets the counter before the increment. A refresh leaves
                // pageNum at 2, and each further page then moves it to 3, 4 and so on, so the next
                // load-more asks for the following page.
                if (refreshing) pageNum = 1;
                pageNum++;
                // The total is written both to the event for the view and to the field read by
                // getTotal.
                baseEvent.totalCount = page.totalCount;
                totalCount = page.totalCount;
            }
        } else if (baseEvent instanceof WithdrawRecordListEvent) {
            WithdrawRecordListEvent.WithDrawRecordDto record = ((WithdrawRecordListEvent) baseEvent).data;
            if (record != null) {
                ((WithdrawRecordListEvent) baseEvent).dataList = record.list;
                // Withdrawal records advance the same pageNum as the income list, so switching
                // between the two lists without a refresh continues from the other list's counter.
                if (refreshing) pageNum = 1;
                pageNum++;
                baseEvent.totalCount = record.totalCount;
                totalCount = record.totalCount;
            }
        }
        // The parent is called last, so the event it dispatches already carries dataList and
        // totalCount.
        super.onSuccess(baseEvent);
    }

}
