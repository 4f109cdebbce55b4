/*
 * Base class for a user's main screen. It shows the avatar and real name from the application's
 * stored UserInfo and routes taps to the profile, ordering, settings and message screens. On every
 * resume it reloads user info and messages through its own MessagePresenter. The unread badge
 * comes from the category total for userType 2 and from the system-message count for other types,
 * and subclasses show the newest message by overriding showLatestMessage.
 */
package com.calvanex.tech.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.MessagePresenter;
import com.calvanex.tech.util.ImageLoader;
import com.calvanex.tech.util.Navigator;
import com.calvanex.tech.model.entity.BusiMsgEntity;
import com.calvanex.tech.model.entity.Hotel;
import com.calvanex.tech.model.entity.user.UserInfo;
import com.calvanex.tech.model.event.MessageCategoryListEvent;
import com.calvanex.tech.model.event.MessageListEvent;
import com.calvanex.tech.model.event.MyInfoEvent;
import com.calvanex.tech.model.request.MessageListRuquest;
import com.calvanex.tech.ui.account2.ProfileEditFragment;
import com.calvanex.tech.ui.account2.TechnicianInfoFragment;
import com.calvanex.tech.ui.auth.technician.SettingsFragment;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;

import q.rorbin.badgeview.QBadgeView;

public abstract class MainUserFragment<T extends BasePresenter> extends BaseFragment<T> {

    @ViewInject(R.id.img_user)
    ImageView userAvatar;
    @ViewInject(R.id.tv_real_name)
    TextView realNameText;

    @ViewInject(R.id.view_order)
    ViewGroup orderView;
    @ViewInject(R.id.img_setting)
    ImageView settingIcon;
    @ViewInject(R.id.img_message)
    ImageView messageIcon;

    /**
     * Set from outside this class and passed on to openHotelList. A null hotel is sent as id 0.
     */
    public Hotel hotel;
    public String orderSource;

    /**
     * Message events are handled only when they come from this instance.
     */
    MessagePresenter messagePresenter;
    // The one badge on the message icon, reused for every unread count (0 hides it).
    QBadgeView messageBadge;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // messagePresenter is made in onCreate, so it exists before setupViews and onResume use it and
        // before any message event is compared with it.
        messagePresenter = new MessagePresenter();
    }

    @Override
    public void setupViews() {


        userAvatar.setOnClickListener(clickListener);
        orderView.setOnClickListener(clickListener);
        settingIcon.setOnClickListener(clickListener);
        messageIcon.setOnClickListener(clickListener);
        // The badge is bound to the message icon, so a count set on it appears on that icon.
        messageBadge = new QBadgeView(getContext());
        messageBadge.bindTarget(messageIcon);

        super.setupViews();
    }


    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
        // Without stored user info, no messages are requested and the badge keeps its last value.
        if (ISATApplication.getUserInfo() != null) {
            // Every user type loads system messages. Only userType 2 also loads categories, whose
            // unread total sets the badge in onEvent(MessageCategoryListEvent).
            if (ISATApplication.getUserInfo().userType != 2) {
                messagePresenter.loadSysMessages(new MessageListRuquest(1016002));
            } else {
                messagePresenter.loadMessageCategories();
                messagePresenter.loadSysMessages(new MessageListRuquest(1016002));
            }
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_user://个人信息界面

                    UserInfo user = ISATApplication.getUserInfo();
                    if (user != null) {
                        // Only user types 2 and 4 open a profile screen. Any other type, or no
                        // user, makes the tap do nothing.
                        if (user.userType == 2) {
                            Navigator.startCommonActivity(getContext(), TechnicianInfoFragment.class.getName());
                        } else if (user.userType == 4) {
                            Navigator.startCommonActivity(getContext(), ProfileEditFragment.class.getName());
                        }
                    }

                    break;
                case R.id.view_order://便捷下单入口

                    // orderSource is passed on as it is, null included.
                    Navigator.openHotelList(getContext(), hotel == null ? 0L : hotel.id, orderSource);

                    break;
                case R.id.img_setting:
                    Navigator.startCommonActivity(getContext(), SettingsFragment.class.getName());
                    break;
                case R.id.img_message://消息中心

                    Navigator.startCommonActivity(getContext(), MessageCategoryFragment.class.getName());
                    break;
            }
        }
    };


    public void refreshUserInfo() {
        // The visible and privacy parts are checked separately, so a missing part only leaves its
        // own view unchanged.
        if (ISATApplication.getUserInfo() != null) {
            if (ISATApplication.getUserInfo().visible != null) {
                ImageLoader.display(userAvatar, ISATApplication.getUserInfo().visible.avator);
            }

            if (ISATApplication.getUserInfo().privacy != null) {
                realNameText.setText(ISATApplication.getUserInfo().privacy.name);
            }
        }
    }


    @Subscribe
    public void onEvent(MessageListEvent event) {
        if (event.presenter != messagePresenter) {
            return;
        }

        switch (event.eventType) {
            case 1000:
                // Only the first entry of a non-empty list goes to showLatestMessage. An empty or
                // null list leaves the current display alone.
                if (event.data != null && event.data.list != null && event.data.list.size() > 0) {
                    showLatestMessage(event.data.list.get(0));
                }

                // userType 2 is skipped because its badge comes from the category total instead.
                // This line reads getUserInfo without checking for null.
                if (ISATApplication.getUserInfo().userType != 2) {
                    messageBadge.setBadgeNumber(event.systemMsgUnReadNum);
                }
                break;
            case 1001:
                // For a 1001 result the event is passed to showEventMessage.
                showEventMessage(event);

                break;


        }
    }

    // 供子类重写，展示最新一条消息
    protected void showLatestMessage(BusiMsgEntity message) {


    }


    @Subscribe
    public void onEvent(MessageCategoryListEvent event) {
        if (event.presenter != messagePresenter) {
            return;
        }
        switch (event.eventType) {
            case 1000:
                // The category unread total sets the badge here, and a total of 0 hides it.
                messageBadge.setBadgeNumber(event.unReadTotalNum);
                break;
            case 1001:
                showEventMessage(event);

                break;
        }
    }

    @Subscribe
    public void onEvent(MyInfoEvent event) {
        // Not filtered by presenter, so every successful MyInfoEvent redraws the avatar and name
        // from the stored user info.
        switch (event.eventType) {
            case 1000:
                refreshUserInfo();

                break;
        }
    }


}
