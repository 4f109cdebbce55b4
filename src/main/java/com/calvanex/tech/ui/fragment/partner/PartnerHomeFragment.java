/*
 * Drives a partner's home dashboard: profile, the city whose statistics are shown, today's and
 * total order figures, and dot badges for working orders, new comments, new income and unread
 * system messages. setupViews wires clicks and badges, restores the city saved under "cmCityCode"
 * and "cmCityName", and requests the partner's city list. onResume reloads messages and requests
 * counts for the saved city. Three event-bus handlers apply results, each filtered by presenter
 * identity. The city-list handler checks the saved city against the list and can open the
 * selection popup. The message handler sets the latest title and unread badge. The count handler
 * fills the figures and badges. The comment and income badges compare server timestamps with local
 * timestamps written when the partner opens those screens.
 */
package com.calvanex.tech.ui.fragment.partner;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.isat.lib.util.ToastUtils;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.MessagePresenter;
import com.calvanex.tech.presenter.UserPresenter;
import com.calvanex.tech.ui.account.CallTechnicianFragment;
import com.calvanex.tech.ui.account.ProductCommentListFragment;
import com.calvanex.tech.ui.account2.ProfileEditFragment;
import com.calvanex.tech.ui.auth.technician.SettingsFragment;
import com.calvanex.tech.ui.partner.TechnicianFragment;
import com.calvanex.tech.ui.partner.WalletFragment;
import com.calvanex.tech.ui.base.BaseFragment;
import com.calvanex.tech.ui.widget.CityPopupWindow;
import com.calvanex.tech.util.ImageLoader;
import com.calvanex.tech.util.Navigator;
import com.calvanex.tech.util.PrefsUtil;
import com.calvanex.tech.model.entity.OpenCity;
import com.calvanex.tech.model.event.CMCountEvent;
import com.calvanex.tech.model.event.GetCityListByCmEvent;
import com.calvanex.tech.model.event.MessageListEvent;
import com.calvanex.tech.model.request.MessageListRuquest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class PartnerHomeFragment extends BaseFragment implements View.OnClickListener {


    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_partner;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @ViewInject(R.id.tv_jishi_number)
    TextView jishiNumberView;
    @ViewInject(R.id.tv_ordering_num)
    TextView orderingNumView;
    @ViewInject(R.id.tv_comment_num)
    TextView commentNumView;
    @ViewInject(R.id.img_arrow_gray)
    ImageView arrowIcon;
    /**
     * Held in memory alongside the same values in preferences, and updated together with them when
     * a city is chosen or replaced.
     */
    String cityCode;
    String cityName;
    CityPopupWindow cityPopup;
    /**
     * Replaced by each non-empty city list; it is also passed to the technician screen and read by
     * the popup's item listener by position.
     */
    public List<OpenCity> cities = new ArrayList<>();

    @ViewInject(R.id.tv_account_num)
    TextView accountNumView;

    public UserPresenter newPresenter() {
        return new UserPresenter();
    }

    @ViewInject(R.id.img_user)
    ImageView avatarView;
    @ViewInject(R.id.tv_real_name)
    TextView realNameView;
    @ViewInject(R.id.ll_order)
    LinearLayout orderLayout;
    @ViewInject(R.id.ll_jishi)
    LinearLayout jishiLayout;
    @ViewInject(R.id.img_setting)
    ImageView settingsButton;
    @ViewInject(R.id.tv_rank_city)
    TextView rankCityView;
    @ViewInject(R.id.tv_call_tuser)
    TextView callTechnicianView;
    @ViewInject(R.id.ll_account)
    LinearLayout accountLayout;
    @ViewInject(R.id.ll_comment)
    LinearLayout commentLayout;
    @ViewInject(R.id.img_message)
    ImageView messageIcon;
    @ViewInject(R.id.tv_last_message)
    TextView lastMessageView;
    /**
     * Separate from the fragment's main presenter, so MessageListEvent results are matched against
     * this instance rather than presenter.
     */
    MessagePresenter messagePresenter;
    /**
     * One badge per target, bound in setupViews; each result shows or hides it.
     */
    Badge messageBadge, orderingBadge, commentBadge, accountBadge;


    @Override
    public void setupViews() {
        orderLayout.setOnClickListener(this);
        jishiLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        callTechnicianView.setOnClickListener(this);
        rankCityView.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        messagePresenter = new MessagePresenter();
        messageIcon.setOnClickListener(this);
        announcementLayout.setOnClickListener(this);
        // Each badge is attached to its own view, so setting or hiding one affects only that
        // target.
        messageBadge = new QBadgeView(getContext()).bindTarget(messageIcon);
        orderingBadge = new QBadgeView(getContext()).bindTarget(orderingNumView);
        commentBadge = new QBadgeView(getContext()).bindTarget(commentNumView);
        accountBadge = new QBadgeView(getContext()).bindTarget(accountNumView);
        // The popup is later created with these dimensions.
        readScreenSize();

        cityCode = PrefsUtil.getString(getContext(), "cmCityCode");
        cityName = PrefsUtil.getString(getContext(), "cmCityName");
        // The saved city is shown straight away; the city-list result may replace it if it is no
        // longer offered.
        rankCityView.setText(cityName);

        ((UserPresenter) presenter).getCityPartnerList();

        super.setupViews();
    }




    @Override
    public void onResume() {
        super.onResume();
        // Message type 1016002 is the same code opened as the platform announcement list. The
        // result sets the latest title and the system-message unread badge.
        messagePresenter.loadSysMessages(new MessageListRuquest(1016002));
        // Re-read because the item listener or the city-list handler may have saved a different
        // city since setupViews. Counts are requested only when a city is saved.
        cityCode = PrefsUtil.getString(getContext(), "cmCityCode");
        if (!TextUtils.isEmpty(cityCode)) {
            ((UserPresenter) presenter).getCityPartnerCount(cityCode);
        }

    }

    @Override
    public void loadData() {
        // The avatar and name are each set only when their part of the user info is present.
        if (ISATApplication.getUserInfo().visible != null) {
            ImageLoader.display(avatarView, ISATApplication.getUserInfo().visible.avator);
        }
        if (ISATApplication.getUserInfo().privacy != null) {
            realNameView.setText(ISATApplication.getUserInfo().privacy.name);
        }
    }


    @ViewInject(R.id.tv_today_order_num)
    TextView todayOrderNumView;
    @ViewInject(R.id.tv_today_money)
    TextView todayMoneyView;
    @ViewInject(R.id.tv_total_order)
    TextView totalOrderView;
    /**
     * 城市列表加载完成后是否弹出城市选择框
     */
    boolean pendingCityPopup = false;

    /**
     * Names are built in the same order as cities, so a clicked position indexes straight into
     * cities.
     */
    private void showCityPopup(int x, int y) {
        cityPopup = new CityPopupWindow(getContext(), screenWidth, screenHeight, cityItemListener, buildCityNames(), x, y);
    }

    /**
     * Returns an empty list when cities is null or empty.
     */
    private ArrayList<String> buildCityNames() {
        ArrayList<String> cityNames = new ArrayList<>();
        if (cities != null && cities.size() > 0) {
            for (int i = 0; i < cities.size(); i++) {
                cityNames.add(cities.get(i).name);
            }
        }
        return cityNames;
    }

    int selectedCityIndex = 0;

    /**
     * Saves the chosen city to memory, the label and preferences, and flips the arrow back down. A
     * position outside cities leaves the city unchanged, but counts are still requested for the
     * current cityCode.
     */
    private AdapterView.OnItemClickListener cityItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            System.out.println("--onItemClickListener--:");
            selectedCityIndex = position;
            cityPopup.dismiss();
            arrowIcon.setImageResource(R.drawable.ic_arrow_white_down);
            if (cities != null && cities.size() > 0 && cities.size() > selectedCityIndex) {
                cityCode = cities.get(selectedCityIndex).code;
                cityName = cities.get(selectedCityIndex).name;
                rankCityView.setText(cityName);
                PrefsUtil.putString(getContext(), "cmCityCode", cityCode);
                PrefsUtil.putString(getContext(), "cmCityName", cityName);
            }

            ((UserPresenter) presenter).getCityPartnerCount(cityCode);
        }
    };

    /**
     * Static, so the last fragment that ran readScreenSize sets the size every instance passes to
     * the popup.
     */
    public static int screenWidth, screenHeight;

    public void readScreenSize() {
        DisplayMetrics dm;
        dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }


    @Override
    public void onClick(View v) {
        // Only the technician branch puts anything in this bundle.
        Bundle dataBundle = new Bundle();
        switch (v.getId()) {
            case R.id.img_user:
                Bundle profileBundle = new Bundle();
                profileBundle.putBoolean("partner", true);
                Navigator.startCommonActivityWithBundle(getContext(), ProfileEditFragment.class.getName(), profileBundle);
                break;

            case R.id.ll_order:
                // Opens the order list for the city saved in preferences, not the in-memory
                // cityCode.
                Navigator.openHotelList(getContext(), 0L, PrefsUtil.getString(getContext(), "cmCityCode"));
                break;
            case R.id.ll_jishi:
                // cities is passed as it stands and is empty until a city list has arrived.
                dataBundle.putSerializable("cityList", (Serializable) cities);
                Navigator.startCommonActivityWithBundle(getContext(), TechnicianFragment.class.getName(), dataBundle);
                break;

            case R.id.img_setting:
                Navigator.startCommonActivity(getContext(), SettingsFragment.class.getName());
                break;

            case R.id.tv_call_tuser:
                Navigator.startCommonActivity(getContext(), CallTechnicianFragment.class.getName());
                break;

            // Tapping the label fetches a fresh city list instead of opening the popup directly;
            // the popup opens from the city-list handler once the list arrives.
            case R.id.tv_rank_city:
                arrowIcon.setImageResource(R.drawable.ic_arrow_white_up);
                pendingCityPopup = true;

                showLoading();
                ((UserPresenter) presenter).getCityPartnerList();


                break;

            case R.id.ll_account:
                // Stamping the current time here means later count results show the income badge
                // only when the server's lastIncomeDateMs is newer. For example, a local stamp of
                // 5000 and a server value of 4000 hide it.
                PrefsUtil.putLong(getContext(), "lastIncomeDateMsCp", Calendar.getInstance().getTimeInMillis());
                Navigator.startCommonActivity(getContext(), WalletFragment.class.getName());

                break;

            case R.id.ll_comment:
                // Same scheme as the income stamp, compared with lastCommentDateMs in the count
                // handler.
                PrefsUtil.putLong(getContext(), "lastCommentDateMsCp", Calendar.getInstance().getTimeInMillis());
                Navigator.startCommonActivity(getContext(), ProductCommentListFragment.class.getName());
                break;

            case R.id.img_message:
                // System messages use 1016001 and announcements use 1016002; the unread badge
                // comes from the 1016002 load in onResume.
                Navigator.openBusinessList(getContext(), 1016001, "系统消息");
                break;

            case R.id.ll_announcement:
                Navigator.openBusinessList(getContext(), 1016002, "平台公告");
                break;

            default:
                break;
        }

    }





    @Subscribe
    public void onEvent(GetCityListByCmEvent event) {
        if (event.presenter == null || event.presenter != presenter) {
            return;
        }

        hideLoading();
        switch (event.eventType) {
            case 1000:
                // With no cities, the saved city is cleared and a toast asks the partner to add
                // technicians first. No counts are requested.
                if (event.data == null
                        || event.data.size() == 0) {
                    rankCityView.setText("没有可选择的城市");
                    PrefsUtil.putString(getContext(), "cmCityCode", "");
                    PrefsUtil.putString(getContext(), "cmCityName", "");
                    ToastUtils.show(getContext(), "请先添加技师");
                    return;
                }
                cities = event.data;
                // A saved city still in the list is kept, with no extra count request here,
                // because onResume already asks for it. Otherwise the first city replaces it. For
                // example, saved "A" with a list [B, C] switches to B and requests B's counts.
                if (!TextUtils.isEmpty(cityCode)) {
                    boolean contain = false;
                    for (OpenCity openCity : cities) {
                        if (openCity.code.equals(cityCode)) {
                            contain = true;
                            break;
                        }
                    }
                    if (!contain) {
                        cityName = cities.get(0).name;
                        cityCode = cities.get(0).code;
                        rankCityView.setText(cityName);
                        PrefsUtil.putString(getContext(), "cmCityCode", cityCode);
                        PrefsUtil.putString(getContext(), "cmCityName", cityName);

                        if (!TextUtils.isEmpty(cityCode)) {
                            ((UserPresenter) presenter).getCityPartnerCount(cityCode);
                        }
                    }
                } else {
                    cityName = cities.get(0).name;
                    cityCode = cities.get(0).code;
                    rankCityView.setText(cityName);
                    PrefsUtil.putString(getContext(), "cmCityCode", cityCode);
                    PrefsUtil.putString(getContext(), "cmCityName", cityName);

                    // cityCode can be empty here if the first city's code is empty.
                    if (!TextUtils.isEmpty(cityCode)) {
                        ((UserPresenter) presenter).getCityPartnerCount(cityCode);
                    }
                }

                // The popup starts at x 0 and 20 px below the label's top in window coordinates.
                if (pendingCityPopup) {
                    int[] location = new int[2];
                    rankCityView.getLocationInWindow(location);
                    LogUtil.i("城市选择 x:" + location[0] + " y:" + location[1]);
                    showCityPopup(0, location[1] + 20);
                    cityPopup.show(rankCityView);
                }

                break;
            case 1001:
                showEventMessage(event);
                break;
        }

        pendingCityPopup = false;
    }



    @ViewInject(R.id.ll_announcement)
    RelativeLayout announcementLayout;
    @Subscribe
    public void onEvent(MessageListEvent event) {
        if (event.presenter == null || event.presenter != messagePresenter) {
            return;
        }

        switch (event.eventType) {
            case 1001:
                showEventMessage(event);
                break;

            case 1000:
                // The first entry's title is shown as the latest message. The badge is set from
                // the unread count even when the list is empty.
                if (event.data != null && event.data.list != null && event.data.list.size() > 0) {
                    lastMessageView.setText(event.data.list.get(0).title);
                }
                messageBadge.setBadgeNumber(event.systemMsgUnReadNum);
                break;
        }
    }


    /**
     * Nullable totals are written only when present, so a missing field leaves the last shown
     * value. A working order count above 0 shows an empty-text dot badge, and 0 hides it.
     */
    @Subscribe
    public void onEvent(CMCountEvent response) {
        if (response.presenter == null || response.presenter != presenter) {
            return;
        }
        switch (response.eventType) {
            case 1001:
                showEventMessage(response);
                break;

            case 1000:
                if (response.todayOrderMoney != null)
                    todayMoneyView.setText(response.todayOrderMoney.toString());
                if (response.todayOrderNum != null)
                    todayOrderNumView.setText("" + response.todayOrderNum);
                if (response.totalOrderNum != null)
                    totalOrderView.setText("" + response.totalOrderNum);
                // myTechinicianNum is concatenated as it stands, with no null check, unlike the
                // nullable totals above.
                jishiNumberView.setText("共计" + response.myTechinicianNum + "个");
                if (response.workingOrderNum > 0L) {
                    orderingBadge.setBadgeText("");
                    // An empty badge text gives the plain dot.
                    orderingNumView.setText(response.workingOrderNum + "个进行中");
                } else {
                    orderingBadge.hide(false);
                    orderingNumView.setText("暂无新订单");
                }

                LogUtil.i("lastCommentDateMs:" + response.lastCommentDateMs +
                        " 本地仓" + PrefsUtil.getLong(getContext(), "lastCommentDateMsCp", 0L) +
                        " 当前系统时间：" + Calendar.getInstance().getTimeInMillis());
                // The local stamp defaults to 0, so any positive server time shows the badge until
                // the comment list has been opened once. For example, server 1700 against local
                // 1600 shows it.
                if (response.lastCommentDateMs > PrefsUtil.getLong(getContext(), "lastCommentDateMsCp", 0L)) {
                    commentBadge.setBadgeText("");
                    commentNumView.setText("有新的用户评论");
                } else {
                    commentBadge.hide(false);
                    commentNumView.setText("暂无评论");
                }

                if (response.lastIncomeDateMs > PrefsUtil.getLong(getContext(), "lastIncomeDateMsCp", 0L)) {
                    accountBadge.setBadgeText("");
                    accountNumView.setText("有新收入到账");
                } else {
                    accountBadge.hide(false);
                    accountNumView.setText("暂无收入");
                }

                break;
        }

    }


}
