/*
 * Central place for starting screens. Most methods build an Intent for ISatCommonActivity carrying
 * a fragment class name under "type" and optional arguments under "bundle"; others start
 * MainActivity, WebActivity, ConversationActivity or ChatActivity. openHomeForUser, openChat and
 * openCertification read ISATApplication.getUserInfo and fall back to the login screen when it is
 * null. getFragmentName maps userType to the home fragment that openHomeForUser passes to
 * MainActivity.
 */
package com.calvanex.tech.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.isat.lib.util.ToastUtils;
import com.calvanex.tech.ApiException;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.user.UserInfo;
import com.calvanex.tech.model.event.BaseEvent;
import com.calvanex.tech.ui.activity.ChatActivity;
import com.calvanex.tech.ui.activity.ConversationActivity;
import com.calvanex.tech.ui.activity.ISatCommonActivity;
import com.calvanex.tech.ui.activity.MainActivity;
import com.calvanex.tech.ui.activity.WebActivity;
import com.calvanex.tech.ui.base.LoginFragment;
import com.calvanex.tech.ui.base.MessageListFragment;
import com.calvanex.tech.ui.hotel.HotelDashboardFragment;
import com.calvanex.tech.ui.order.OrderTabFragment;
import com.calvanex.tech.ui.fragment.partner.PartnerHomeFragment;
import com.calvanex.tech.ui.auth.technician.TechnicianAuthFragment;
import com.calvanex.tech.ui.auth.technician.TechnicianMainFragment;
import com.calvanex.tech.ui.account.HomeFragment;
import com.tencent.TIMConversationType;
import com.tencent.ilivesdk.ILiveSDK;

import org.xutils.common.util.LogUtil;

public class Navigator {
    public static void startCommonActivity(Context context, String name) {
        startCommonActivityWithBundle(context, name, null);
    }

    /**
     * A null bundle is put as the extra unchanged.
     */
    public static void startCommonActivityWithBundle(Context context, String name, Bundle bundle) {
        Intent intent = new Intent(context, ISatCommonActivity.class);
        intent.putExtra("type", name);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    /**
     * A null or empty url only logs an error and opens nothing.
     */
    public static void openWebPage(Context context, String url, String title){

        if (TextUtils.isEmpty(url)){
            LogUtil.e("advPic is null");
        }else {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            context.startActivity(intent);
        }
    }

    /**
     * Same extras as startCommonActivityWithBundle, but starting the Intent is left to the caller.
     */
    public static Intent buildCommonIntent(Context context, String name, Bundle bundle) {
        Intent intent = new Intent(context, ISatCommonActivity.class);
        intent.putExtra("type", name);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    public static void openHome(Context context) {
        openHomeForUser(context, false);
    }

    /**
     * Traced: no user opens login; userType 6 gives no fragment name and also opens login;
     * userType 4 starts MainActivity with HotelDashboardFragment's name under "type" and isRelogin
     * under "reLogin".
     */
    public static void openHomeForUser(Context context, boolean isRelogin) {
        UserInfo user = ISATApplication.getUserInfo();
        if (user != null) {
            String type = getFragmentName(user.userType);
            if (TextUtils.isEmpty(type)) {
                openLogin(context);
                return;
            }else{
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("reLogin", isRelogin);
                context.startActivity(intent);
            }

        } else {
            openLogin(context);
        }

    }

    // main fragment for each user type, null for unknown types
    public static String getFragmentName(int userType) {
        // Types 1 and 2 both land on TechnicianMainFragment.
        if (userType == 2) {
            return TechnicianMainFragment.class.getName();
        } else if (userType == 1) {
            return TechnicianMainFragment.class.getName();
        } else if (userType == 3) {
            return HomeFragment.class.getName();
        }else if (userType == 4){
            return HotelDashboardFragment.class.getName();
        }else if (userType == 5){
            return PartnerHomeFragment.class.getName();
        }
        return null;
    }

    /**
     * Puts no "bundle" extra at all, unlike startCommonActivity.
     */
    public static void startSimpleCommonActivity(Context context, String name) {
        Intent intent = new Intent(context, ISatCommonActivity.class);
        intent.putExtra("type", name);
        context.startActivity(intent);
    }

    /**
     * type and name reach MessageListFragment's arguments as busiType and busiTypeName.
     */
    public static void openBusinessList(Context context, int type, String name) {
        Bundle params = new Bundle();
        params.putInt("busiType", type);
        params.putString("busiTypeName", name);
        startCommonActivityWithBundle(context
                , MessageListFragment.class.getName(), params);
    }

    public static void openLogin(Context context) {
        startSimpleCommonActivity(context, LoginFragment.class.getName());
    }

    /**
     * Falls back to the error_network string unless the event's throwable is an ApiException with
     * a non-null message; event itself must not be null.
     */
    public static String getErrorMessage(Context context, BaseEvent event) {
        String error = context.getString(R.string.error_network);
        if (event.throwable != null && event.throwable instanceof ApiException) {
            ApiException throwable = (ApiException) event.throwable;
            if (throwable.message != null) {
                error = throwable.message;
            }
        }
        return error;
    }

    /**
     * Starts OrderTabFragment with hotelId and cityCode in its arguments.
     */
    public static void openHotelList(Context context, long hotelId, String cityCode) {
        Bundle args = new Bundle();
        args.putString("cityCode", cityCode);
        args.putLong("hotelId", hotelId);
        startCommonActivityWithBundle(context, OrderTabFragment.class.getName(), args);
    }

    /**
     * selfAva is added only when a user with visible data exists; otherwise ConversationActivity
     * starts without it.
     */
    public static void openConversation(Context context) {
        Intent intent = new Intent(context, ConversationActivity.class);
        UserInfo user = ISATApplication.getUserInfo();
        if (user!=null && user.visible != null){
            LogUtil.e(user.visible.avator);
            intent.putExtra("selfAva",user.visible.avator);
        }
        context.startActivity(intent);
    }

    /**
     * With no user, login opens. If the IM engine is not logged in yet, a toast shows and an IM
     * login starts with the user's id and imSig, but no chat opens on this call, so the user must
     * try again. Otherwise a C2C chat with id opens, passing the own avatar or null.
     */
    public static void openChat(Context context, String id) {
        String ava = null;
        UserInfo user = ISATApplication.getUserInfo();
        if (user == null){
            openLogin(context);
        }else {
            if (!ILiveSDK.getInstance().getLoginEngine().isLogin()) {
                ToastUtils.show(context, "IM正在登陆中，请稍后再试");
                IMLoginHelper.getInstance().login(user.id,user.imSig,null);
            } else {
                if (user.visible != null){
                    ava = user.visible.avator;
                }
                ChatActivity.start(context, id, TIMConversationType.C2C, 1,ava);
            }
        }

    }

    /**
     * Only user types 1 and 2 are checked: no visible data, or isCertified other than 1 (including
     * null), opens the technician auth screen, and only isCertified equal to 1 goes home. Every
     * other type goes straight home, where openHome may still fall back to login.
     */
    public static void openCertification(Context context){
        UserInfo user = ISATApplication.getUserInfo();
        if (user == null){
            openLogin(context);
        }else {
            if (user.userType == 1 || user.userType == 2){
                if (user.visible == null){
                    startCommonActivity(context,TechnicianAuthFragment.class.getName());
                }else {
                    if (user.visible.isCertified != null && user.visible.isCertified == 1){
                        openHome(context);
                    }else {
                        startCommonActivity(context,TechnicianAuthFragment.class.getName());
                    }
                }
            }else {
                openHome(context);
            }
        }
    }
}
