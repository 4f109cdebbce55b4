/*
 * Edits service availability: a horizontal tab row of seven days starting today, and a four-column
 * grid holding a select-all cell followed by 48 half-hour slots for the chosen day. Saved times
 * come from userServiceTimes, taken from a UserInfo argument or, if there is none, from the
 * logged-in user; only spans with status 0 enable a matching slot. Save, shown only without a
 * UserInfo argument, sends the selected day's enabled slots through TechnicianPresenter. On
 * success a separate UserPresenter refetches user info, and its MyInfoEvent reruns loadData.
 * setupViews must create the lists and adapters before it calls loadData.
 */
package com.calvanex.tech.ui.auth.technician;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.isat.lib.util.ToastUtils;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.TechnicianPresenter;
import com.calvanex.tech.presenter.UserPresenter;
import com.calvanex.tech.ui.base.BaseFragment;
import com.calvanex.tech.ui.adapter.DayTabAdapter;
import com.calvanex.tech.ui.adapter.TimeAdapter;
import com.calvanex.tech.ui.widget.TitleView;
import com.calvanex.tech.util.DateFormatUtil;
import com.calvanex.tech.model.entity.ServiceTime;
import com.calvanex.tech.model.entity.TechnicianServiceTimeEnable;
import com.calvanex.tech.model.entity.TechnicianServiceTimeStatus;
import com.calvanex.tech.model.entity.user.UserInfo;
import com.calvanex.tech.model.event.MyInfoEvent;
import com.calvanex.tech.model.event.TechnicianServiceTimeEvent;
import com.calvanex.tech.model.request.CreateTUserWorkTiomeRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;

public class TimeManagerFragment extends BaseFragment {

    @ViewInject(R.id.title)
    TitleView titleBar;
    @ViewInject(R.id.gridView)
    private RecyclerView timeGrid;
    @ViewInject(R.id.lv_tab)
    RecyclerView dayList;
    private TimeAdapter timeAdapter;
    private DayTabAdapter dayAdapter;
    /**
     * Never null after loadData; a missing list becomes empty.
     */
    List<ServiceTime> serviceTimes;
    /**
     * The formatted date of the chosen tab, used to find the matching ServiceTime and sent as the
     * request day.
     */
    String selectedDay;
    private List<String> days; // 生成天列表
    /**
     * Index 0 is the select-all cell, and slots 1 to 48 follow it.
     */
    private List<TechnicianServiceTimeEnable> timeSlots; // 具体的时间点列表
    /**
     * Kept across reloads, so after a save the same day is rebuilt.
     */
    int selectedIndex = 0;

    /**
     * Non-null when a UserInfo is passed in; the save text is then not made visible.
     */
    UserInfo userInfo;
    /**
     * A separate instance, so the MyInfoEvent check matches only this screen's refetch.
     */
    UserPresenter infoPresenter;

    @Override
    public BasePresenter createPresenter() {
        return newTimePresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_time_manager;
    }

    @Override
    public String getTitle() {
        return null;
    }

    public TechnicianPresenter newTimePresenter() {
        return new TechnicianPresenter();
    }

    @Override
    public void setupViews() {
        // Must run before setupTitleBar, which decides whether to show save based on userInfo.
        if (getArguments() != null) {
            userInfo = getArguments().getParcelable("userInfo");
        }
        infoPresenter = new UserPresenter();
        // Both lists must exist before setupLists hands days to the adapter.
        days = new ArrayList<>();
        timeSlots = new ArrayList<>();
        setupTitleBar();
        setupLists();
        loadData();
    }

    @Override
    public void loadData() {
        if (userInfo == null) {
            serviceTimes = ISATApplication.getUserInfo().userServiceTimes;
        } else {
            serviceTimes = userInfo.userServiceTimes;
        }
        if (serviceTimes == null) {
            serviceTimes = new ArrayList<>();
        }
        // 制作天列表
        days.clear();
        timeSlots.clear();
        // Starts at midnight today and steps one day at a time, giving today plus the next six
        // days.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        for (int i = 0; i < 7; i++) {
            String temp = DateFormatUtil.formatDate(c.getTimeInMillis());
            days.add(temp);
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        dayAdapter.setNewData(days);
        // Loading resets the slots, and a previous selection carries over through selectedIndex.
        selectedDay = days.get(selectedIndex);
        // The order matters: initTimeSlots adds every slot disabled, then markSelectedTimes
        // enables the saved ones.
        initTimeSlots();
        markSelectedTimes();
    }

    /**
     * 制作这一天的时间列表
     */
    private void initTimeSlots() {
        // Only the time of day is used; 48 steps of 30 minutes from midnight cover 00:00 to 23:30.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);

        // The select-all entry comes first and is told apart from the other entries only by its
        // label.
        TechnicianServiceTimeEnable technicianServiceTimeEnable = new TechnicianServiceTimeEnable();
        technicianServiceTimeEnable.enable = false;
        technicianServiceTimeEnable.time = "全选";
        technicianServiceTimeEnable.day = selectedDay;
        timeSlots.add(technicianServiceTimeEnable);
        for (int i = 0; i < 48; i++) {
            String temp = DateFormatUtil.formatTime(c.getTimeInMillis());
            TechnicianServiceTimeEnable timeEnable = new TechnicianServiceTimeEnable();
            timeEnable.enable = false;
            timeEnable.time = temp;
            timeEnable.day = selectedDay;
            timeSlots.add(timeEnable);
            c.add(Calendar.MINUTE, 30);
        }
        // The adapter-level listener switches the whole day by the state of entry 0: if it is
        // enabled, every entry is disabled, otherwise every entry including entry 0 is enabled.
        timeAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timeSlots == null || timeSlots.size() == 0) {
                    return;
                }
                if (timeSlots.get(0).enable) {
                    for (int i = 0; i < timeSlots.size(); i++) {
                        timeSlots.get(i).enable = false;
                    }
                    timeAdapter.setNewData(timeSlots);
                } else {
                    for (int i = 0; i < timeSlots.size(); i++) {
                        timeSlots.get(i).enable = true;
                    }
                    timeAdapter.setNewData(timeSlots);
                }
            }
        });
        timeAdapter.setNewData(timeSlots);
    }

    /**
     * 标记用户选中的时间
     */
    private void markSelectedTimes() {
        // Logs the raw saved schedule as JSON.
        LogUtil.i("用户所选日期列表：" + new Gson().toJson(serviceTimes));
        if (!TextUtils.isEmpty(selectedDay)) {
            for (int i = 0; i < serviceTimes.size(); i++) {
                ServiceTime serviceTime = serviceTimes.get(i);
                String day = serviceTime.day;
                if (day.equals(selectedDay)) {
                    // After a span matches a slot, the labeled continue moves to the next span
                    // without scanning the remaining slots.
                    outerloop:
                    for (int j = 0; j < serviceTime.timeSpans.size(); j++) {
                        TechnicianServiceTimeStatus status = serviceTime.timeSpans.get(j);
                        // Copies the parent day onto each span.
                        status.day = day;
                        // Spans with any status other than 0 leave their slot disabled.
                        if (status.status == 0) {
                            for (TechnicianServiceTimeEnable timeSlot : timeSlots) {
                                if (timeSlot.time != null && status.time != null && status.time.equals(timeSlot.time)) {
                                    timeSlot.enable = true;
                                    continue outerloop;
                                }
                            }
                        }
                    }
                    // Only the first ServiceTime for the selected day is applied.
                    break;
                }
            }
        }
        timeAdapter.setNewData(timeSlots);
        LogUtil.i("当日所选：" + new Gson().toJson(timeSlots));
    }

    private void setupLists() {
        // Four columns hold the 49 cells in 13 rows.
        timeGrid.setLayoutManager(new GridLayoutManager(getContext(), 4));
        dayList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        timeAdapter = new TimeAdapter(R.layout.item_time_grid);
        timeGrid.setAdapter(timeAdapter);
        timeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Flips only the tapped entry's flag; notifyDataSetChanged redraws the grid.
                TechnicianServiceTimeEnable item = timeAdapter.getItem(i);
                item.enable = !item.enable;
                timeAdapter.notifyDataSetChanged();
            }
        });
        dayAdapter = new DayTabAdapter(R.layout.item_horlisttab2);
        dayAdapter.setNewData(days);
        dayList.setAdapter(dayAdapter);
        dayAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Switching days rebuilds the slots from the saved data, so unsaved toggles on the
                // previous day are lost.
                selectedIndex = i;
                dayAdapter.setSelectedPosition(i);
                timeSlots.clear();
                selectedDay = days.get(i);
                initTimeSlots();
                markSelectedTimes();
            }
        });
    }

    private void setupTitleBar() {
        titleBar.setTitleText("时间管理");
        titleBar.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });
        // 修改自己的时间 ,显示保存按钮
        if (userInfo == null) {
            titleBar.setRightText("保存");
            titleBar.setRighTextShow(View.VISIBLE);
        }
        titleBar.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();
                // Reads the adapter's entries, skips the select-all entry by its label and turns
                // each enabled slot into a status-0 span; for example, enabled 09:00 and 09:30
                // give two spans.
                List<TechnicianServiceTimeEnable> datas = timeAdapter.getData();
                List<TechnicianServiceTimeStatus> select = new ArrayList<>();
                for (TechnicianServiceTimeEnable data : datas) {
                    if (!data.time.equals("全选")) {
                        if (data.enable) {
                            TechnicianServiceTimeStatus temp = new TechnicianServiceTimeStatus();
                            temp.status = 0;
                            temp.time = data.time;
                            select.add(temp);
                        }
                    }
                }
                CreateTUserWorkTiomeRequest param = new CreateTUserWorkTiomeRequest();
                // Only the currently selected day is saved.
                param.day = selectedDay;
                param.timeSpanDtos = select;
                ((TechnicianPresenter) presenter).saveServiceTime(param);
            }
        });
    }

    @Subscribe
    public void onEvent(TechnicianServiceTimeEvent event) {
        // Ignores events without a presenter or from other presenters.
        if (event.presenter == null || event.presenter != presenter) return;
        hideLoading();
        switch (event.eventType) {
            case 1000:
                ToastUtils.show(getContext(), "日期编辑成功");
                // Refetches user info so the next loadData sees the saved times.
                infoPresenter.getUserInfo(ISATApplication.getLoginUserId());
                break;
            case 1001:
                showEventMessage(event);
                break;
        }
    }

    @Subscribe
    public void onEvent(MyInfoEvent event) {
        // Only replies to this screen's own refetch pass this check.
        if (event.presenter == null || event.presenter != infoPresenter) return;
        hideLoading();
        switch (event.eventType) {
            case 1000:
                LogUtil.i("user--->" + event.data.toString());
                // Rebuilds the days and slots, keeping the day selected through selectedIndex.
                loadData();
                break;
            case 1001:
                showEventMessage(event);
                break;
        }
    }
}
