/*
 * Drives a city manager's home dashboard: order figures, technician count, status rows with
 * badges, the latest announcement and a city switcher. setupViews wires clicks and badges,
 * restores the saved city from preferences and requests the manager's city list. The reply checks
 * the saved city against that list, falls back to the first entry, saves it and requests counts.
 * onResume asks for messages and for counts of the saved city, and the CMCountEvent and
 * MessageListEvent handlers fill the views. The "cmCityCode" preference is shared state: it is
 * written here and read here and by CallTechnicianFragment.
 */
package com.calvanex.tech.ui.account;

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
import com.calvanex.tech.util.ImageLoader;
import com.calvanex.tech.util.Navigator;
import com.calvanex.tech.util.PrefsUtil;
import com.calvanex.tech.model.entity.OpenCity;
import com.calvanex.tech.model.event.CMCountEvent;
import com.calvanex.tech.model.event.GetCityListByCmEvent;
import com.calvanex.tech.model.event.MessageListEvent;
import com.calvanex.tech.model.request.MessageListRuquest;
import com.calvanex.tech.ui.auth.technician.SettingsFragment;
import com.calvanex.tech.ui.base.BaseFragment;
import com.calvanex.tech.ui.widget.CityPopupWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 主页面
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Filled by initScreenSize and handed to CityPopupWindow to size the popup; being static,
     * every instance shares the last values written.
     */
    public static int screenWidth;
    public static int screenHeight;

    @Override
    public BasePresenter createPresenter() {
        return createHomePresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_city_manager;
    }

    @Override
    public String getTitle() {
        return null;
    }

    /**
     * presenter is cast to UserPresenter throughout this class, so this must keep returning one.
     */
    public UserPresenter createHomePresenter() {
        return new UserPresenter();
    }

    @ViewInject(R.id.tv_today_money)
    TextView todayMoneyText;
    @ViewInject(R.id.tv_total_order)
    TextView totalOrderText;
    @ViewInject(R.id.tv_jishi_number)
    TextView technicianCountText;
    @ViewInject(R.id.tv_ordering_num)
    TextView orderingNumText;
    @ViewInject(R.id.tv_wait_refunds)
    TextView waitRefundsText;
    @ViewInject(R.id.tv_wait_feedback)
    TextView waitFeedbackText;
    @ViewInject(R.id.tv_comment_num)
    TextView commentNumText;
    @ViewInject(R.id.img_arrow_gray)
    ImageView cityArrowImage;

    /**
     * The current city, kept equal to the cmCityCode and cmCityName preferences whenever a city is
     * chosen or corrected.
     */
    String selectedCityCode;
    String selectedCityName;
    CityPopupWindow cityPopup ;
    /**
     * Set from each successful city-list reply and null until the first one arrives, a case that
     * getCityNames and the item click handler check for.
     */
    public List<OpenCity> cityList; //开通城市列表
    @ViewInject(R.id.tv_account_num)
    TextView accountNumText;
    @ViewInject(R.id.img_user)
    ImageView userImage;
    @ViewInject(R.id.tv_real_name)
    TextView realNameText;
    @ViewInject(R.id.ll_order) //今日成交入口
    LinearLayout orderLayout;
    @ViewInject(R.id.ll_jishi) //我的技师入口
    LinearLayout jishiLayout;
    @ViewInject(R.id.img_setting)
    ImageView settingImage;

    @ViewInject(R.id.tv_rank_city)
    TextView rankCityText;
    @ViewInject(R.id.tv_call_tuser)
    TextView callTuserText;
    @ViewInject(R.id.ll_refund) //退款中入口
    LinearLayout refundLayout;
    @ViewInject(R.id.ll_feedback) //反馈入口
    LinearLayout feedbackLayout;
    @ViewInject(R.id.ll_account) //到账入口
    LinearLayout accountLayout;
    @ViewInject(R.id.ll_comment) //用户评论入口
    LinearLayout commentLayout;
    @ViewInject(R.id.img_message)
    ImageView messageImage;
    @ViewInject(R.id.tv_last_message)
    TextView lastMessageText;
    /**
     * A separate presenter for messages; the MessageListEvent handler tells its events apart from
     * the main presenter's by identity.
     */
    MessagePresenter messagePresenter;
    @ViewInject(R.id.ll_announcement)
    RelativeLayout announcementLayout;

    @ViewInject(R.id.tv_today_order_num)
    TextView todayOrderNumText; //今日成交单数

    /**
     * Set only when the city name is tapped, so that the list reply that follows opens the popup;
     * the list request from setupViews leaves it false.
     */
    boolean cityPopupRequested=false;
    int selectedCityIndex=0;
    /**
     * One badge per target, bound in setupViews and shown or hidden by each reply's counts.
     */
    Badge messageBadge, orderingBadge, refundsBadge, feedbackBadge, commentBadge, accountBadge;

    @Override
    public void setupViews() {
        orderLayout.setOnClickListener(this);
        jishiLayout.setOnClickListener(this);
        userImage.setOnClickListener(this);
        settingImage.setOnClickListener(this);
        callTuserText.setOnClickListener(this);
        rankCityText.setOnClickListener(this);
        refundLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        messagePresenter=new MessagePresenter();
        messageImage.setOnClickListener(this);
        announcementLayout.setOnClickListener(this);
        // The count and message handlers call these badges without null checks, so they must be
        // bound here before any reply arrives.
        messageBadge=new QBadgeView(getContext()).bindTarget(messageImage);
        orderingBadge=new QBadgeView(getContext()).bindTarget(orderingNumText);
        refundsBadge=new QBadgeView(getContext()).bindTarget(waitRefundsText);
        feedbackBadge=new QBadgeView(getContext()).bindTarget(waitFeedbackText);
        commentBadge=new QBadgeView(getContext()).bindTarget(commentNumText);
        accountBadge=new QBadgeView(getContext()).bindTarget(accountNumText);
        initScreenSize();

        // The last chosen city is restored so the title shows before the city list arrives; an
        // empty name shows the no-city text instead.
        selectedCityCode= PrefsUtil.getString(getContext(), "cmCityCode");
        selectedCityName= PrefsUtil.getString(getContext(),"cmCityName");
        rankCityText.setText(TextUtils.isEmpty(selectedCityName)?"没有可选择的城市":selectedCityName);

        ((UserPresenter)presenter).getCityManagerList();
        super.setupViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        //1.请求系统消息概述和平台公告信息 1016002平台公告
        messagePresenter.loadSysMessages(new MessageListRuquest(1016002));
        //2.请求城市经理首页数据
        selectedCityCode= PrefsUtil.getString(getContext(), "cmCityCode");
        if(!TextUtils.isEmpty(selectedCityCode)) {
            ((UserPresenter) presenter).getCityManagerCount(selectedCityCode);
        }
    }

    @Override
    public void loadData() {
        // The avatar and name are set only when the user info and the needed part of it are
        // present.
        if(ISATApplication.getUserInfo()!=null){
            if(ISATApplication.getUserInfo().visible!=null)
            ImageLoader.display(userImage,ISATApplication.getUserInfo().visible.avator);
            if(ISATApplication.getUserInfo().privacy!=null)
            realNameText.setText(ISATApplication.getUserInfo().privacy.name);
        }
    }
    //初始化屏幕尺寸
    public void initScreenSize() {
        // Reads the default display size in pixels; this needs the fragment attached to an
        // activity.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth=dm.widthPixels;
        screenHeight =dm.heightPixels;
    }

    /**
     * One listener is shared by every popup built in showCityPopup.
     */
    private AdapterView.OnItemClickListener cityItemClickListener =new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
            System.out.println("--onItemClickListener--:");
            selectedCityIndex=position;
            cityPopup.dismiss();
            // The arrow turns back down as the popup closes; it was turned up when the city name
            // was tapped.
            cityArrowImage.setImageResource(R.drawable.ic_arrow_white_down);
            // An out-of-range position keeps the previous city, and the count request below is
            // then sent for that city again.
            if(cityList!=null&&cityList.size()>0&&cityList.size()>selectedCityIndex) {
                selectedCityCode = cityList.get(selectedCityIndex).code;
                selectedCityName = cityList.get(selectedCityIndex).name;
                rankCityText.setText(selectedCityName);
                PrefsUtil.putString(getContext(), "cmCityCode",selectedCityCode);
                PrefsUtil.putString(getContext(), "cmCityName",selectedCityName);
            }

            //重新请求首页数据
            ((UserPresenter) presenter).getCityManagerCount(selectedCityCode);
        }
    };

    /**
     * A new popup is built on each call from the current city names, and top and upOffset are
     * passed through unchanged.
     */
    private void showCityPopup(int top,int upOffset) {
        cityPopup = new CityPopupWindow(getContext(), screenWidth, screenHeight,
                cityItemClickListener, getCityNames(),top,upOffset);
    }
    private ArrayList<String> getCityNames(){
        ArrayList<String> cities=new ArrayList<String>();
        // Names are added in list order, so a popup position is also an index into cityList; the
        // result is empty when there is no list.
        if(cityList!=null&&cityList.size()>0){
            for (int i=0;i<cityList.size();i++){
                cities.add(cityList.get(i).name);
            }
        }
        return cities;
    }

    @Override
    public void onClick(View v) {
        // Only the technician entry fills the bundle, and it passes the current city list, which
        // is null before the first list reply.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.ll_order:
                Navigator.openHotelList(getContext(), 0L, PrefsUtil.getString(getContext(), "cmCityCode"));
                break;
            case R.id.ll_jishi:
                bundle.putSerializable("cityList", (Serializable) cityList);
                Navigator.startCommonActivityWithBundle(getContext(), TechnicianFragment.class.getName(),bundle);
                break;
            case R.id.img_setting:
                Navigator.startCommonActivity(getContext(), SettingsFragment.class.getName());
                break;
            case R.id.tv_call_tuser:
                Navigator.startCommonActivity(getContext(), CallTechnicianFragment.class.getName());
                break;
            case R.id.tv_rank_city:
                // Tapping the city name does not reuse cityList; it shows a loading state and
                // fetches the list again, and the popup is opened from the reply handler.
                cityArrowImage.setImageResource(R.drawable.ic_arrow_white_up);
                cityPopupRequested = true;
                showLoading();
                ((UserPresenter)presenter).getCityManagerList();
                break;
            case R.id.ll_refund:
                Navigator.startCommonActivity(getContext(), RefundTabsFragment.class.getName());
                break;
            case R.id.ll_feedback:
                Navigator.startCommonActivity(getContext(), FeedbackTabsFragment.class.getName());
                break;
            case R.id.ll_account:
                // The time of opening is stored as the last-seen income time, so the account badge
                // stays hidden on later count replies until the server reports income newer than
                // this moment.
                PrefsUtil.putLong(getContext(),"lastIncomeDateMs", Calendar.getInstance().getTimeInMillis());
                Navigator.startCommonActivity(getContext(), WalletFragment.class.getName());
                break;
            case R.id.ll_comment:
                // Same rule for comments: storing the current time clears the comment badge until
                // a newer comment is reported.
                PrefsUtil.putLong(getContext(), "lastCommentDateMs", Calendar.getInstance().getTimeInMillis());
                Navigator.startCommonActivity(getContext(), ProductCommentListFragment.class.getName());
                break;
            case R.id.img_message:
                Navigator.openBusinessList(getContext(), 1016001,"系统消息");
                break;
            case R.id.ll_announcement:
                Navigator.openBusinessList(getContext(), 1016002,"平台公告");
                break;

        }
    }

    @Subscribe
    public void onEvent(GetCityListByCmEvent event){
        // Replies from other presenters are ignored by identity.
        if(event.presenter==null||event.presenter!=presenter) return;
        hideLoading();
        switch (event.eventType){
            case 1000:
                // A missing or empty list leaves cityList unchanged, resets the arrow and asks the
                // user to set a city. The break skips the popup.
                if(event.data==null||event.data.size()==0)
                {
                    rankCityText.setText("没有可选择的城市");
                    cityArrowImage.setImageResource(R.drawable.ic_arrow_white_down);
                    ToastUtils.show(getContext(),"请先设置城市");
                    break;
                }
                cityList=event.data;
                // A saved city that is still in the list is kept, and no count request is made
                // here; a saved city that is missing is replaced by the first city.
                if(!TextUtils.isEmpty(selectedCityCode)){
                    boolean hasCode=false;
                    for(OpenCity item:cityList){
                        if(item.code.equals(selectedCityCode))
                        {hasCode=true;break;}
                    }
                    if(!hasCode){
                        selectedCityName=cityList.get(0).name;
                        selectedCityCode=cityList.get(0).code;
                        rankCityText.setText(selectedCityName);
                        PrefsUtil.putString(getContext(), "cmCityCode",selectedCityCode);
                        PrefsUtil.putString(getContext(), "cmCityName",selectedCityName);
                        if(!TextUtils.isEmpty(selectedCityCode)){
                            ((UserPresenter)presenter).getCityManagerCount(selectedCityCode);
                        }
                    }
                }
                else {
                    // With no saved city, the first city becomes the choice; it is saved and its
                    // counts are requested.
                    selectedCityName=cityList.get(0).name;
                    selectedCityCode=cityList.get(0).code;
                    rankCityText.setText(selectedCityName);
                    PrefsUtil.putString(getContext(), "cmCityCode",selectedCityCode);
                    PrefsUtil.putString(getContext(), "cmCityName",selectedCityName);
                    if(!TextUtils.isEmpty(selectedCityCode)){
                        ((UserPresenter)presenter).getCityManagerCount(selectedCityCode);
                    }
                }

                // The popup is placed 20 pixels below the top of the city name in the window; a y
                // of 300 gives an offset of 320.
                if(cityPopupRequested) {
                    int[] location = new int[2];
                    rankCityText.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
                    LogUtil.i("城市选择 x:" + location[0] + " y:" + location[1]);
                    showCityPopup(0,location[1]+20);
                    cityPopup.show(rankCityText);
                }
                break;
            case 1001:
                showEventMessage(event);
                break;
        }
        // The flag is cleared on every reply, including failures and the early break for an empty
        // list, so a later list reply does not open the popup on its own.
        cityPopupRequested=false;
    }

    @Subscribe
    public void onEvent(MessageListEvent event){//系统消息数目面板回调onEvent
        // Only replies from messagePresenter are handled here.
        if(event.presenter==null||event.presenter!=messagePresenter) return;
        switch (event.eventType){
            case 1000:
                // The first item's title becomes the latest-message line; an empty or missing list
                // leaves the previous text in place.
                if(event.data!=null&&event.data.list!=null&&event.data.list.size()>0)
                    lastMessageText.setText(event.data.list.get(0).title);
                // The message icon's badge carries the unread count; 0 hides it.
                messageBadge.setBadgeNumber(event.systemMsgUnReadNum);
                break;
            case 1001:
                showEventMessage(event);
                break;
        }
    }

    @Subscribe
    public void onEvent(CMCountEvent event){//城市经理首页统计数据面板回调onEvent
        // Only replies from the main presenter are handled here.
        if(event.presenter==null||event.presenter!=presenter) return;
        switch (event.eventType){
            case 1000:
                // Each boxed figure is shown only when present; otherwise the previous text stays.
                if(event.todayOrderMoney!=null)
                    todayMoneyText.setText(event.todayOrderMoney.toString());
                if(event.todayOrderNum!=null)
                    todayOrderNumText.setText(""+event.todayOrderNum);
                if(event.totalOrderNum!=null)
                    totalOrderText.setText(""+event.totalOrderNum);
                technicianCountText.setText("共计"+event.myTechinicianNum+"个"); //我的技师有几个

                //正在进行中的订单有几个
                if(event.workingOrderNum>0) {
                    orderingBadge.setBadgeText("");
                    orderingNumText.setText(event.workingOrderNum+"个进行中");
                } else {
                    orderingBadge.hide(false);
                    orderingNumText.setText("暂无新订单");
                }

                if(event.waitRefundsNum>0) {
                    refundsBadge.setBadgeText("");
                    waitRefundsText.setText("有订单待退款");
                } else {
                    refundsBadge.hide(false);
                    waitRefundsText.setText("暂无订单");
                }

                // Unanswered reports and feedback both flag the feedback entry.
                if(event.waitAgainstNum+event.waitFeedbackNum>0) {
                    feedbackBadge.setBadgeText("");
                    waitFeedbackText.setText("有订单待处理");
                } else {
                    feedbackBadge.hide(false);
                    waitFeedbackText.setText("暂无订单");
                }
                // The server's latest comment time is compared with the time stored when the
                // comment list was last opened, which defaults to 0. Example: a server time of
                // 1000 against a stored 900 shows the badge; after opening at 1500, the badge is
                // hidden until a newer comment arrives.
                if(event.lastCommentDateMs>PrefsUtil.getLong(getContext(),"lastCommentDateMs",0L)) {
                    commentBadge.setBadgeText("");
                    commentNumText.setText("有新的用户评论");
                } else {
                    commentBadge.hide(false);
                    commentNumText.setText("暂无评论");
                }
                // Same comparison for income, against the time the account entry in onClick
                // stores.
                if(event.lastIncomeDateMs>PrefsUtil.getLong(getContext(),"lastIncomeDateMs",0L)) {
                    accountBadge.setBadgeText("");
                    accountNumText.setText("有新收入到账");
                } else {
                    accountBadge.hide(false);
                    accountNumText.setText("暂无收入");
                }
                break;
            case 1001:
                // A failed count reply only shows the message and leaves every figure and badge as
                // it was.
                showEventMessage(event);
                break;
        }
    }

}
