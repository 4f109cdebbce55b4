/*
 * Drives the technician's home screen: tapping a tile opens income, time management, chat, tasks,
 * announcements, location calibration or the ranking, and a separate button starts an alarm. Each
 * onResume asks the TechHomePresenter for message counts and refreshes the chat badge. The
 * MsgCountEvent result fills the statistics and sets the income, order and task badges. The income
 * badge compares the latest bill time against a preference that tapping the income tile updates.
 * The SOS flow needs a known last location and a confirmation before the presenter sends it, and
 * the address shown comes from the "dizhi" preference.
 */
package com.calvanex.tech.ui.auth.technician;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.isat.lib.util.ToastUtils;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.TechHomePresenter;
import com.calvanex.tech.ui.base.IncomeFragment;
import com.calvanex.tech.ui.base.MainUserFragment;
import com.calvanex.tech.ui.widget.AppRemindDialog;
import com.calvanex.tech.util.Navigator;
import com.calvanex.tech.util.PrefsUtil;
import com.calvanex.tech.util.StringDefaults;
import com.calvanex.tech.model.entity.BusiMsgEntity;
import com.calvanex.tech.model.event.IMLoginEvent;
import com.calvanex.tech.model.event.MsgCountEvent;
import com.calvanex.tech.model.event.RefushLocAddressEvent;
import com.calvanex.tech.model.event.SOSEvent;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;

import q.rorbin.badgeview.QBadgeView;

/**
 * 技师--首页
 */
public class TechnicianMainFragment extends MainUserFragment implements View.OnClickListener{

    @Override
    public BasePresenter createPresenter() {
        // Returns a TechHomePresenter, which the casts in onResume, refreshImBadge and sendSos
        // depend on.
        return createHomePresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_technician;
    }

    @Override
    public String getTitle() {
        return null;
    }

    public TechHomePresenter createHomePresenter() {
        return new TechHomePresenter();
    }

    @ViewInject(R.id.ll_account)
    LinearLayout accountLayout;
    @ViewInject(R.id.tv_income_tip)
    TextView incomeTipView;
    /**
     * The four badge views are created on first use and bound once to their tip views, then reused
     * or hidden on later updates.
     */
    QBadgeView incomeBadge;

    @ViewInject(R.id.ll_time)
    LinearLayout timeLayout;

    @ViewInject(R.id.ll_im_message)
    LinearLayout imMessageLayout;
    @ViewInject(R.id.tv_im_tip)
    TextView imTipView;
    QBadgeView imBadge;

    @ViewInject(R.id.ll_task)
    LinearLayout taskLayout;
    @ViewInject(R.id.tv_task_tip)
    TextView taskTipView;
    QBadgeView taskBadge;

    @ViewInject(R.id.tv_order_tip)
    TextView orderTipView;
    QBadgeView orderBadge;

    @ViewInject(R.id.ll_gps)
    LinearLayout gpsLayout;
    @ViewInject(R.id.tv_gps_address)
    TextView gpsAddressView;
    @ViewInject(R.id.tv_sos)
    TextView sosView;

    @ViewInject(R.id.ll_announcement)
    LinearLayout announcementLayout;
    @ViewInject(R.id.tv_last_message)
    TextView lastMessageView;

    @ViewInject(R.id.tv_order_number)
    TextView orderNumberView;
    @ViewInject(R.id.tv_clock_number)
    TextView clockNumberView;
    @ViewInject(R.id.tv_rate_number)
    TextView rateNumberView;
    @ViewInject(R.id.tv_fans_number)
    TextView fansNumberView;
    @ViewInject(R.id.tv_rank_month)
    TextView rankMonthView;

    @Override
    public void setupViews() {
        announcementLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        imMessageLayout.setOnClickListener(this);
        taskLayout.setOnClickListener(this);
        gpsLayout.setOnClickListener(this);
        sosView.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        rankMonthView.setOnClickListener(this);
        super.setupViews();
    }

    @Override
    public void loadData() {
        // Shows the address stored under "dizhi" and keeps the layout's text when nothing is
        // stored. The same key is read again on each RefushLocAddressEvent.
        String address=PrefsUtil.getString(getContext(),"dizhi");
        if( !TextUtils.isEmpty(address))
        {
            gpsAddressView.setText(address);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_account:
                // Records when the income page was last opened. updateMsgCount compares
                // event.lastIncomeDateMs against this value, so the income badge stays until the
                // page is opened after the newest bill.
                PrefsUtil.putLong(getContext(),"lastIncomeDateMs_technician", Calendar.getInstance().getTimeInMillis());
                Navigator.startCommonActivity(getContext(), IncomeFragment.class.getName());
                break;
            case R.id.ll_time:
                Navigator.startCommonActivity(getContext(), TimeManagerFragment.class.getName());
                break;
            case R.id.ll_im_message:
                Navigator.openConversation(getContext());
                break;
            case R.id.ll_task:
                Navigator.startCommonActivity(getContext(), TaskListFragment.class.getName());
                break;
            case R.id.ll_announcement:
                Navigator.openBusinessList(getContext(), 1016002,
                        "平台公告");
                break;
            case R.id.ll_gps:
                Navigator.startCommonActivity(getContext(), LocationCalibrateFragment.class
                        .getName());
                break;
            case R.id.tv_sos:
                sendSos();
                break;
            case R.id.tv_rank_month:
                Navigator.startCommonActivity(getContext(), TechnicianRankFragment.class
                        .getName());
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((TechHomePresenter) presenter).loadMsgCount();
        refreshImBadge();
    }

    public void refreshImBadge() {
        // Guards against a call before the presenter exists, since refreshImBadge is also
        // triggered by IMLoginEvent.
        if (presenter == null) return;
        int unreadCount = ((TechHomePresenter) presenter).getUnreadCount();
        if (unreadCount > 0) {
            if (imBadge == null) {
                imBadge = new QBadgeView(getContext());
                imBadge.bindTarget(imTipView);
            }
            // The badge carries no text, and the unread count is written into the tip text
            // instead. When there are no unread messages, the badge is hidden without animation.
            imBadge.setBadgeText("");
            imTipView.setText(getString(R.string.msg_number, unreadCount));
        } else {
            if (imBadge != null) {
                imBadge.hide(false);
            }
            imTipView.setText(R.string.no_im_msg);
        }
    }

    @Override
    protected void showLatestMessage(BusiMsgEntity latestMsg) {
        lastMessageView.setText(latestMsg.title);
    }


    @Subscribe
    public void onEvent(RefushLocAddressEvent event) {
        gpsAddressView.setText(PrefsUtil.getString(getContext(),"dizhi"));
    }

    @Subscribe
    public void onEvent(MsgCountEvent event) {
        if (event.presenter != presenter) return;
        switch (event.eventType) {
            case 1000:
                updateMsgCount(event);
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onEvent(IMLoginEvent event) {
        // Reacts only to eventType 1 and applies no presenter filter.
        if (event.eventType == 1) {
            refreshImBadge();
        }
    }

    private void updateMsgCount(MsgCountEvent event) {
        orderNumberView.setText(StringDefaults.replaceNullWithZero(event.totalOrderNum));
        clockNumberView.setText(StringDefaults.replaceNullWithZero(event.addClockRate)+"%");
        rateNumberView.setText(StringDefaults.replaceNullWithZero(event.goodRate)+"%");
        fansNumberView.setText(StringDefaults.replaceNullWithZero(event.fansNum));
        rankMonthView.setText("本月排名"+StringDefaults.replaceNullWithZero(event.rank));
        // For example, a stored time of 1000 and a bill time of 1500 show the "new income" badge.
        // After the tile is tapped, the stored value becomes the current time, which is past 1500,
        // so the next update hides the badge.
        if (event.lastIncomeDateMs > PrefsUtil.getLong(getContext(),
                "lastIncomeDateMs_technician", 0L)) { //有新收益账单
            if (incomeBadge == null) {
                incomeBadge = new QBadgeView(getContext());
                incomeBadge.bindTarget(incomeTipView);
            }
            incomeBadge.setBadgeText("");
            incomeTipView.setText(R.string.new_income);
        } else {
            if (incomeBadge != null) {
                incomeBadge.hide(false);
            }
            incomeTipView.setText(R.string.no_income);
        }
        // Orders and tasks follow the same rule: any positive count shows the badge and the count,
        // and zero or less hides it.
        if (event.workingOrderNum > 0) {
            if (orderBadge == null) {
                orderBadge = new QBadgeView(getContext());
                orderBadge.bindTarget(orderTipView);
            }
            orderBadge.setBadgeText("");
            orderTipView.setText(getString(R.string.order_ing_number, event.workingOrderNum));
        } else {
            if (orderBadge != null) {
                orderBadge.hide(false);
            }
            orderTipView.setText(R.string.no_order);
        }
        if (event.workingTaskNum > 0) {
            if (taskBadge == null) {
                taskBadge = new QBadgeView(getContext());
                taskBadge.bindTarget(taskTipView);
            }
            taskBadge.setBadgeText("");
            taskTipView.setText(getString(R.string.order_ing_number, event.workingTaskNum));
        } else {
            if (taskBadge != null) {
                taskBadge.hide(false);
            }
            taskTipView.setText(R.string.no_task);
        }
    }

    public void sendSos() {
        final BDLocation lastLocation = ISATApplication.getInstance().getLastLocation();
        // Without a known location the alarm is not sent. Location is restarted and the user is
        // asked to try again.
        if (lastLocation == null) {
            ISATApplication.getInstance().restartLocation();
            ToastUtils.showToast(getContext(), "正在获取位置，请稍后再试");
            return;
        } else {
            final AppRemindDialog dialog = new AppRemindDialog(getContext());
            dialog.setTitle("请问是否确定一键报警")
                    .setContent("服务中遇到紧急情况，您可点击一键报警，报警后，您的服务信息将发送至管理员。" +
                            "危急情况请优先保证自身安全，远离危险点！")
                    .setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }).setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ((TechHomePresenter) presenter).sendSos(lastLocation.getLatitude(), lastLocation.getLongitude(), lastLocation.getAddrStr());
                }
            }).show();
        }
    }

    @Subscribe
    public void onEvent(SOSEvent event) {
        if (event.presenter != presenter) return;
        switch(event.eventType) {
            case 1000:
                ToastUtils.showToast(getContext(), "报警成功");
                break;
            case 1001:
                showEventMessage(event);
                break;
            default:
                break;
        }
    }
}
