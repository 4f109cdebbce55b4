/*
 * Shows the city's income: three running totals, a line chart of daily amounts over 7 or 30 days,
 * and four income-share bars. loadData sends two UserPresenter requests with the stored city code.
 * CMCountEvent fills in the totals, and CMDayDataCountEvent refills dayDataList, redraws the chart
 * through setupChart and sets the amounts and percentages. The range switch changes dayCount and
 * asks again only for the daily data. dayDataList is shared by setupChart and the x-axis
 * formatter, which looks up each label by entry index, so the list must match the chart entries
 * when the chart is drawn.
 */
package com.calvanex.tech.ui.account;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.CityDateDataList;
import com.calvanex.tech.model.event.CMCountEvent;
import com.calvanex.tech.model.event.CMDayDataCountEvent;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.UserPresenter;
import com.calvanex.tech.ui.base.BaseFragment;
import com.calvanex.tech.ui.base.IncomeStatFragment;
import com.calvanex.tech.util.Navigator;
import com.calvanex.tech.util.PrefsUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;

public class WalletFragment extends BaseFragment {

    @ViewInject(R.id.tv_yesterday_money)
    TextView yesterdayMoneyView;
    @ViewInject(R.id.tv_month_money)
    TextView monthMoneyView;
    @ViewInject(R.id.tv_total_money)
    TextView totalMoneyView;

    @ViewInject(R.id.tv_other_money)
    TextView otherMoneyView;
    @ViewInject(R.id.tv_dashang_money)
    TextView bonusMoneyView;
     @ViewInject(R.id.tv_addclock_money)
    TextView addClockMoneyView;
    @ViewInject(R.id.tv_order_money)
    TextView orderMoneyView;

    @ViewInject(R.id.sb_text)
    Switch dayRangeSwitch;
    @ViewInject(R.id.lineChart)
    LineChart lineChart;

    @ViewInject(R.id.tv_order_money_title)
    TextView orderTitleView;
    @ViewInject(R.id.progress_order_money)
    ProgressBar orderProgress;
    @ViewInject(R.id.tv_add_clock_money_title)
    TextView addClockTitleView;
    @ViewInject(R.id.progress_addclock_money)
    ProgressBar addClockProgress;

    @ViewInject(R.id.tv_add_reward_money_title)
    TextView bonusTitleView;
    @ViewInject(R.id.progress_dashang_money)
    ProgressBar bonusProgress;

    @ViewInject(R.id.progress_other_money)
    ProgressBar otherProgress;

    /**
     * Days asked for, and the number of placeholder days charted. It is 7 with the switch off and
     * 30 with it on.
     */
    int dayCount=7;

    /**
     * Filled by each successful daily-data response, or by setupChart's zero placeholders when a
     * response brings nothing. The axis formatter reads it at draw time.
     */
    public List<CityDateDataList> dayDataList = new ArrayList<>();

    @Override
    public BasePresenter createPresenter() {
        return createUserPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cm_wallect;
    }

    @Override
    public String getTitle() {
        return "我的账户";
    }

    public UserPresenter createUserPresenter() {
        return new UserPresenter();
    }

    @Override
    public void setupViews() {
        // The title bar's right-hand text opens IncomeStatFragment.
        this.titleView.setRightText("交易明细");
        this.titleView.setRighTextShow(View.VISIBLE);
        this.titleView.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.startCommonActivity(getContext(),IncomeStatFragment.class.getName());
            }
        });
        this.titleView.setBgColor(R.color.transparent);

         // Set before the listener is attached, so this call sends no request.
         dayRangeSwitch.setChecked(false);

        dayRangeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    dayCount=30;
                }else{
                    dayCount=7;
                }
                ((UserPresenter) presenter).loadCityDayData(PrefsUtil.getString(getContext(),"cmCityCode"),dayCount);
            }
        });


        super.setupViews();


    }



    private void setupChart(){
            LogUtil.i("initChatData  size:" + dayDataList.size());
            // The previous data set is dropped before a new one is built, so repeated responses do
            // not stack lines.
            if (this.lineChart.getData() != null) {
                this.lineChart.clear();
                this.lineChart.removeAllViews();
            }

            // no data yet: show zero amounts for the last dayCount days
            if(dayDataList==null||dayDataList.size()==0){
                Calendar calendar=Calendar.getInstance();
                for(int i=0;i<dayCount;i++){
                    CityDateDataList dataList=new CityDateDataList();
                    dataList.date=new SimpleDateFormat("MM-dd").format(calendar.getTime());
                    dataList.money=new BigDecimal(0);
                    calendar.add(Calendar.DAY_OF_YEAR,-1);
                    dayDataList.add(dataList);
                }
            }

            List<com.github.mikephil.charting.data.Entry> values = new ArrayList<>();

            lineChart.setDrawBorders(false);
            lineChart.getDescription().setEnabled(false);
            lineChart.setTouchEnabled(true);
            lineChart.setDragEnabled(true);
            lineChart.setScaleEnabled(true);
            lineChart.setHighlightPerDragEnabled(false);

            com.github.mikephil.charting.components.XAxis xAxis = lineChart.getXAxis();
            xAxis.setDrawAxisLine(false);
            xAxis.setDrawGridLines(false);
            xAxis.setCenterAxisLabels(true);
            xAxis.setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
            xAxis.setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
                    LogUtil.i("value:" + ((int) value) + " size:" + dayDataList.size());
                    // The entry x value is the list index, so a value of 3 shows
                    // dayDataList.get(3).date. Axis values past the end of the list, which centred
                    // labels can produce, get an empty label.
                    return ((int) value) < dayDataList.size() ? dayDataList.get((int) value).date : "";
                }
            });

            lineChart.getAxisRight().setEnabled(false);
            lineChart.getAxisLeft().setEnabled(false);

            values.clear();
            for (int i = 0; i < dayDataList.size(); i++) {
                // The amount is converted to float for the chart, so very large or very precise
                // values are rounded in the plot.
                values.add(new com.github.mikephil.charting.data.Entry((float) i, dayDataList.get(i).money.floatValue()));
            }
            com.github.mikephil.charting.data.LineDataSet set = new com.github.mikephil.charting.data.LineDataSet(values, "日交易额");
            set.setColor(Color.GRAY);
            set.setCircleColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            set.setLineWidth(1.0f);
            set.setCircleRadius(3.0f);
            set.setDrawCircleHole(false);
            set.setValueTextSize(12.0f);
            set.setHighLightColor(Color.rgb(244, 117, 117));
            set.setDrawFilled(true);
            // API level 18 and above get the gradient drawable fill, and older devices get a flat
            // colour.
            if (com.github.mikephil.charting.utils.Utils.getSDKInt() >= 18) {
                set.setFillDrawable(ContextCompat.getDrawable(getContext(), R.drawable.fade_red));
            } else {
                set.setFillColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            }
            com.github.mikephil.charting.data.LineData data = new com.github.mikephil.charting.data.LineData(set);
            this.lineChart.setData(data);
            // The line is drawn in from left to right over 2500 ms.
            lineChart.animateX(2500);
            com.github.mikephil.charting.components.Legend l = lineChart.getLegend();
            l.setEnabled(false);
            l.setForm(com.github.mikephil.charting.components.Legend.LegendForm.LINE);

    }

    @Override
    public void loadData() {
        super.loadData();
        // One loading indicator covers two requests. Each event handler hides it, so it disappears
        // when the first response arrives.
        showLoading();

        ((UserPresenter) presenter).getCityManagerCount(PrefsUtil.getString(getContext(),"cmCityCode"));
        ((UserPresenter) presenter).loadCityDayData(PrefsUtil.getString(getContext(),"cmCityCode"),dayCount);

    }

    @Subscribe
    public void onEvent(CMCountEvent event){
        if(event.presenter==null||event.presenter!=presenter){
            return;
        }
        hideLoading();
        switch (event.eventType){
            case 1000:
                // A null amount leaves the previous text in place rather than clearing it.
                if(event.yesterdayOrderMoney!=null) {
                    yesterdayMoneyView.setText(event.yesterdayOrderMoney.toString());
                }
                if(event.monthOrderMoney!=null){
                    monthMoneyView.setText(event.monthOrderMoney.toString());
                }
                if(event.totalOrderMoney!=null){
                    totalMoneyView.setText(event.totalOrderMoney.toString());
                }
                break;
            case 1001:
                showEventMessage(event);
                break;
        }
    }

    @Subscribe
    public void onEvent(CMDayDataCountEvent event){
        if(event.presenter==null||event.presenter!=presenter){
            return;
        }
        hideLoading();
        switch (event.eventType){
            case 1000:
                // Cleared before filling. A null or empty payload leaves the list empty, so
                // setupChart draws zero placeholders.
                dayDataList.clear();
                if(event.data!=null) {
                    dayDataList.addAll(event.data);
                }
                setupChart();
                if(event.orderMoney!=null) {
                    orderMoneyView.setText(event.orderMoney.toString());
                }
                if(event.addClockMoney!=null){
                    addClockMoneyView.setText(event.addClockMoney.toString());
                }
                if(event.bonusMoney!=null){
                    bonusMoneyView.setText(event.bonusMoney.toString());
                }
                if(event.otherMoney!=null){
                    otherMoneyView.setText(event.otherMoney.toString());
                }
                // A maximum of 100 lets each rate be used as a percentage directly.
                orderProgress.setMax(100);
                addClockProgress.setMax(100);
                bonusProgress.setMax(100);
                otherProgress.setMax(100);

                if(event.orderMoneyRate!=null){
                    // The title shows the full rate, while intValue truncates the bar: a rate of
                    // 37.8 shows "37.8%" but fills 37 of 100.
                    orderTitleView.setText("收入 "+event.orderMoneyRate+"%");
                    orderProgress.setProgress(event.orderMoneyRate.intValue());
                }
                if(event.addClockRate!=null){
                    addClockTitleView.setText("加钟 "+event.addClockRate+"%");
                    addClockProgress.setProgress(event.addClockRate.intValue());
                }
                if(event.bonusRate!=null){
                    bonusTitleView.setText("打赏 "+event.bonusRate+"%");
                    bonusProgress.setProgress(event.bonusRate.intValue());
                }
                if(event.otherRate!=null){
                    // The "other" share has no title view here, so only its bar is updated.
                    otherProgress.setProgress(event.otherRate.intValue());
                }

                break;
            case 1001:
                showEventMessage(event);
                break;
        }
    }

}
