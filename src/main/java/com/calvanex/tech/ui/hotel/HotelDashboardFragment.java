/*
 * Shows a hotel dashboard: a selectable hotel, its order counts and monthly rank, and a
 * month-by-month list of that hotel's orders. Two presenters drive it: the HotelPresenter from
 * createPresenter loads hotels and message counts, and a separate OrderPresenter loads orders, and
 * each event handler drops events whose presenter is not its own. The chosen hotel and the month
 * string are the shared state. The hotel is set when the hotel list first arrives (its first
 * entry) or when a name is tapped in the drop-down strip, and every hotel or month change reloads
 * orders for the current pair.
 */
package com.calvanex.tech.ui.hotel;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.isat.lib.util.ToastUtils;
import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.Hotel;
import com.calvanex.tech.model.event.HotelListEvent;
import com.calvanex.tech.model.event.MsgCountEvent;
import com.calvanex.tech.model.event.OrderListEvent;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.HotelPresenter;
import com.calvanex.tech.presenter.OrderPresenter;
import com.calvanex.tech.ui.adapter.OrderListAdapter;
import com.calvanex.tech.ui.base.IncomeFragment;
import com.calvanex.tech.ui.base.MainUserFragment;
import com.calvanex.tech.ui.widget.ListDividerDecoration;
import com.calvanex.tech.util.DateFormatUtil;
import com.calvanex.tech.util.DensityUtil;
import com.calvanex.tech.util.Navigator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;

public class HotelDashboardFragment extends MainUserFragment implements View.OnClickListener {
    @ViewInject(R.id.tv_hotel_name)
    TextView tvHotelName;
    @ViewInject(R.id.tv_today_number)
    TextView tvTodayNumber;
    @ViewInject(R.id.tv_month_number)
    TextView tvMonthNumber;
    @ViewInject(R.id.tv_total_number)
    TextView tvTotalNumber;
    @ViewInject(R.id.tv_account)
    TextView tvAccount;
    @ViewInject(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @ViewInject(R.id.tv_rank_month)
    TextView tvRankMonth;
    @ViewInject(R.id.tv_next_month)
    TextView tvNextMonth;
    @ViewInject(R.id.recycler_view)
    RecyclerView recyclerView;
    @ViewInject(R.id.tv_current_month)
    TextView tvCurrentMonth;
    @ViewInject(R.id.tv_total_order_num)
    TextView tvTotalOrderNum;
    @ViewInject(R.id.tv_total_money)
    TextView tvTotalMoney;
    @ViewInject(R.id.hotelTab)
    HorizontalScrollView hotelTab;
    @ViewInject(R.id.iv_trainger)
    ImageView ivTrainger;
    @ViewInject(R.id.ll_hotel)
    LinearLayout llHotel;
    private OrderListAdapter orderAdapter;
    @ViewInject(R.id.scrollView)
    ScrollView scrollView;
    @ViewInject(R.id.ll_empty)
    LinearLayout llEmpty;
    @ViewInject(R.id.tv_last_month)
    TextView tvLastMonth;
    /**
     * Selected month, set to the current month in setupViews and moved by the previous/next
     * buttons; every reader parses it with the "yyyy-MM" pattern, so a value that does not match
     * makes those readers skip their work.
     */
    String month;

    /**
     * Kept apart from the main presenter so the OrderListEvent handler can tell its own results
     * from others by comparing event.presenter.
     */
    OrderPresenter orderPresenter;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderPresenter = new OrderPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_hotel_manager;
    }

    @Override
    public String getTitle() {
        return null;
    }

    /**
     * createPresenter returns this, which is what makes the HotelPresenter casts elsewhere in the
     * class valid.
     */
    public HotelPresenter newPresenter() {
        return new HotelPresenter();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setupViews() {
        tvHotelName.setOnClickListener(this);
        tvRankMonth.setOnClickListener(this);
        // Touches outside the horizontal span between llHotel's left and right edges close the
        // strip and are consumed; touches inside return false so the hotel name views still
        // receive their clicks.
        hotelTab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int l = llHotel.getLeft();
                int r = llHotel.getRight();
                if (event.getX() < l || event.getX() > r) {
                    hideHotelList();
                    return true;
                }
                return false;
            }
        });
        tvAccount.setOnClickListener(this);
        tvNextMonth.setOnClickListener(this);
        tvLastMonth.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new ListDividerDecoration(R.color.common_bg, getContext(), R.dimen.divider_10, 0));
        orderAdapter = new OrderListAdapter(R.layout.item_myorder_list, null);
        recyclerView.setAdapter(orderAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        Date date = Calendar.getInstance().getTime();
        month = DateFormatUtil.formatYearMonth(date);//默认当月
        // month must be set before any loadOrders call, because it is passed straight into the
        // order query.
        updateMonthLabels();
        super.setupViews();
    }

    /**
     * Only the hotel list is requested here; counts and orders follow from the HotelListEvent once
     * a first hotel is chosen.
     */
    @Override
    public void loadData() {
        ((HotelPresenter) presenter).loadHotels();
    }

    /**
     * Fills the three month labels from month; for a January value the current label shows that
     * year and 01月, next shows 02月, and the previous label lands on December of the prior year as
     * 12月.
     */
    private void updateMonthLabels() {
        try {
            Date date = new SimpleDateFormat("yyyy-MM").parse(month);
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
            SimpleDateFormat monthFormat = new SimpleDateFormat("MM月");
            tvCurrentMonth.setText(format.format(date));

            Calendar c = Calendar.getInstance();
            c.setTime(date);
            c.add(Calendar.MONTH, 1);
            tvNextMonth.setText(monthFormat.format(c.getTime()));
            // The calendar already stands one month ahead, so stepping back two gives the month
            // before the selected one.
            c.add(Calendar.MONTH, -2);
            tvLastMonth.setText(monthFormat.format(c.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * The showLoading here is ended by hideLoading in the OrderListEvent handler; returning early
     * before a hotel exists avoids starting a spinner that no event would clear.
     */
    private void loadOrders() {
        if (hotel == null) return;
        showLoading();
        orderPresenter.loadOrders(0, true,
                null, hotel.id, month);
    }

    /**
     * With no hotel chosen the request goes out with id 0; the answer comes back as a
     * MsgCountEvent.
     */
    public void loadMsgCount() {
        ((HotelPresenter) presenter).loadMsgCount(hotel == null ? 0 : hotel.id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hotelTab:
                hideHotelList();
                break;
            case R.id.tv_rank_month:
                // The rank page reads the hotel from its arguments under the "hotel" key, so it is
                // only opened once a hotel is chosen.
                if (hotel == null) {
                    ToastUtils.show(getContext(), "请先选择酒店");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("hotel", hotel);
                    Navigator.startCommonActivityWithBundle(getContext(), HotelRankFragment.class.getName(), bundle);
                }
                break;
            case R.id.tv_account:
                Navigator.startCommonActivity(getContext(), IncomeFragment.class.getName());
                break;
            // Parses month, steps back one month and formats it again, so a January value becomes
            // December of the previous year, then refreshes labels and reloads orders.
            case R.id.tv_last_month: {
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
                    Date date = format.parse(month);

                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    c.add(Calendar.MONTH, -1);
                    month = format.format(c.getTime());
                    updateMonthLabels();
                    loadOrders();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
            break;
            // Same as the previous-month branch but one month forward, so a December value rolls
            // into January of the next year.
            case R.id.tv_next_month: {
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
                    Date date = format.parse(month);
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    c.add(Calendar.MONTH, 1);
                    month = format.format(c.getTime());
                    updateMonthLabels();
                    loadOrders();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            break;
            // Builds the drop-down strip: one white 16sp TextView per hotel, padded 15dp on each
            // side, tagged with its Hotel and wired to this listener, so a tap lands in the
            // default branch. A null or empty list returns early and the strip stays hidden;
            // removeAllViews keeps repeated taps from stacking duplicate rows.
            case R.id.tv_hotel_name: {
                List<Hotel> hotels = ((HotelPresenter) presenter).getHotels();
                if (hotels == null || hotels.size() <= 0) return;
                int h = DensityUtil.dp2px(getContext(), 15);
                hotelTab.setVisibility(View.VISIBLE);
                ivTrainger.setImageResource(R.drawable.ic_trainger_up);
                llHotel.removeAllViews();
                for (Hotel hotel : hotels) {
                    TextView textView = new TextView(getContext());
                    textView.setTag(hotel);
                    textView.setTextColor(0xFFFFFFFF);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    textView.setText(hotel.name);
                    textView.setPadding(h, 0, h, 0);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    textView.setLayoutParams(params);
                    llHotel.addView(textView);
                    textView.setOnClickListener(this);
                }
            }
            break;
            default:
                // Any clicked TextView carrying a Hotel tag, which means the strip rows built
                // above, becomes the selected hotel; views with no tag do nothing.
                if (v instanceof TextView) {
                    Hotel hotel = (Hotel) v.getTag();
                    if (hotel != null) {
                        this.hotel = hotel;
                        tvHotelName.setText(hotel.name);
                        hideHotelList();
                        loadMsgCount();
                        loadOrders();
                    }
                }
                break;
        }
    }

    /**
     * Rows are removed on close so the next open rebuilds them from the presenter's current list.
     */
    public void hideHotelList() {
        ivTrainger.setImageResource(R.drawable.ic_trainger_down);
        hotelTab.setVisibility(View.GONE);
        llHotel.removeAllViews();
    }

    /**
     * On type 1000 with a non-empty list the first hotel is selected, the content views replace
     * the empty view, and counts and orders are requested; an empty list changes nothing. On 1001
     * the message is shown and the screen is left through onBack.
     */
    @Subscribe
    public void onEvent(HotelListEvent event) {
        if (event.presenter != presenter) return;
        switch (event.eventType) {
            case 1000:
                List<Hotel> hotels = ((HotelPresenter) presenter).getHotels();
                if (hotels != null && hotels.size() > 0) {
                    hotel = hotels.get(0);
                    tvHotelName.setText(hotel.name);
                    scrollView.setVisibility(View.VISIBLE);
                    rlBottom.setVisibility(View.VISIBLE);
                    llEmpty.setVisibility(View.GONE);
                    loadMsgCount();
                    loadOrders();
                }
                break;
            case 1001:
                showEventMessage(event);
                onBack();
                break;
        }
    }

    /**
     * Only type 1000 is handled; a null or empty rank is shown as 0.
     */
    @Subscribe
    public void onEvent(MsgCountEvent event) {
        if (event.presenter != presenter) return;
        switch (event.eventType) {
            case 1000:
                tvTodayNumber.setText(String.valueOf(event.todayOrderNum));
                tvTotalNumber.setText(String.valueOf(event.totalOrderNum));
                tvMonthNumber.setText(String.valueOf(event.monthOrderNum));
                if (!TextUtils.isEmpty(event.rank)) {
                    tvRankMonth.setText("本月排名" + event.rank);
                } else {
                    tvRankMonth.setText("本月排名0");
                }
                break;
        }
    }

    /**
     * hideLoading runs before the switch so both outcomes clear the spinner started in loadOrders.
     * A null month total shows as 0, and the order count is whatever the adapter reports after the
     * new data is set.
     */
    @Subscribe
    public void onEvent(OrderListEvent event) {
        if (event.presenter != orderPresenter) return;
        hideLoading();
        switch (event.eventType) {
            case 1000:
                orderAdapter.setNewData(event.dataList);
                tvTotalMoney.setText("￥" + (event.totalMonthMoney == null ? "0" : event.totalMonthMoney.toString()));
                tvTotalOrderNum.setText("共计：" + orderAdapter.getItemCount() + "单");
                break;
            case 1001:
                showEventMessage(event);
                break;
        }
    }
}
