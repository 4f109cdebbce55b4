/*
 * Shows a month's income as a pie chart above four tabs, each holding an IncomeListFragment for
 * one income type. The title bar's calendar button opens a year-month picker, and the chosen month
 * is posted as a SelectMonthEvent. This fragment then requests that month's totals, and each list
 * tab handles the same event to reload its own list. The totals come back as
 * TUserIncomeCopuntEvent. On success they are stored in monthCounts and the chart is set up and
 * redrawn.
 */
package com.calvanex.tech.ui.base;

import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.calvanex.tech.R;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.WalletPresenter;
import com.calvanex.tech.model.entity.Category;
import com.calvanex.tech.model.entity.IncomeMonthCount;
import com.calvanex.tech.model.event.SelectMonthEvent;
import com.calvanex.tech.model.event.TUserIncomeCopuntEvent;
import com.calvanex.tech.ui.adapter.CommentPagerAdapter;
import com.calvanex.tech.ui.widget.AutofitHeightViewPager;
import com.calvanex.tech.ui.widget.datepick.DatePickCallback;
import com.calvanex.tech.ui.widget.datepick.DatePickDialog;
import com.calvanex.tech.ui.widget.datepick.OnDateSelectListener;
import com.calvanex.tech.ui.widget.datepick.bean.DatePickType;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

public class IncomeStatFragment extends BaseFragment {

    @ViewInject(value = R.id.tabs)
            TabLayout tabLayout;
    @ViewInject(value = R.id.chart1)
    PieChart pieChart;
    List<String> tabTitles = new ArrayList<>();
    CommentPagerAdapter pagerAdapter;
    @ViewInject(value = R.id.viewpager)
    AutofitHeightViewPager viewPager;
    /**
     * Pie labels by index: 0, 1 and 2 label count types 1, 2 and 3, and index 3 labels the sum of
     * every other type.
     */
    protected String[] incomeTypeNames = new String[]{
            "收入",
            "打赏",
            "加钟",
            "其他"
    };
    /**
     * Replaced by each successful count response and may become null; updatePieData handles null
     * and empty.
     */
    public List<IncomeMonthCount> monthCounts = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_income;
    }

    @Override
    public String getTitle() {
        return "账单明细";
    }

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public WalletPresenter newPresenter() {
        return new WalletPresenter();
    }

    @Override
    public void setupViews() {
        titleView.setRightImageShow(View.VISIBLE);
        // The right-hand image in the title bar opens the month picker.
        titleView.setRightImageRes(R.drawable.ic_time_white);
        titleView.setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickDialog dialog = new DatePickDialog(getContext());
                //设置上下年分限制
                dialog.setYearLimit(2);
                //设置标题
                dialog.setTitle("选择月份");
                //设置类型
                dialog.setType(DatePickType.TYPE_YM);
                // Same "yyyy-MM" pattern as the month sent in income requests.
                dialog.setMessageFormat("yyyy-MM");
                dialog.setStartDate(Calendar.getInstance().getTime());
                dialog.setOnChangeListener((DatePickCallback) null);

                //设置点击按钮后的回调
                dialog.setOnDateSelectListener(new OnDateSelectListener() {
                    @Override
                    public void onDateSelect(Date date) {
                        // Every subscriber gets this event, including this fragment's own month
                        // handler and each IncomeListFragment tab.
                        EventBus.getDefault().post(new SelectMonthEvent(new SimpleDateFormat("yyyy-MM").format(date)));
                    }
                });
                dialog.show();

            }
        });
        // tabTitles must hold four entries before setupViewPager, since buildCategories reads
        // indexes 0 to 3; clearing first stops a second call from adding duplicates.
        tabTitles.clear();
        tabTitles.add("收入");
        tabTitles.add("加钟");
        tabTitles.add("打赏");
        tabTitles.add("其他");
        setupViewPager();
        super.setupViews();
        ((WalletPresenter) presenter).loadIncomeCount(new SimpleDateFormat("yyyy-MM").format(Calendar.getInstance().getTime()));
    }

    /**
     * Runs on every successful count response, so all of the chart styling is applied again before
     * the new data is drawn.
     */
    private void setupPieChart() {


        // Slices show each value's share of the total rather than the raw amount; PercentFormatter
        // in updatePieData adds the percent sign.
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);


        pieChart.setExtraOffsets(5, 10, 5, 5);

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);

        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);

        pieChart.setHoleRadius(58f);
        // The translucent ring is 3 percent wider than the 58 percent hole, giving a thin band
        // around it.
        pieChart.setTransparentCircleRadius(61f);

        pieChart.setDrawCenterText(true);
        pieChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);
        updatePieData();
        // The entry animation replays whenever new totals arrive.
        pieChart.animateY(1400);

        // legend styling
        Legend l = pieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setEntryLabelTextSize(12f);
    }

    /**
     * For example, counts of type 1 = 100, type 3 = 50, type 7 = 20 and type 9 = 5 give slices
     * labelled by indexes 0 and 2 with 100 and 50, then index 3 with 25. Repeats of types 1 to 3
     * each get their own slice, and the index 3 slice is always added, even at zero.
     */
    private void updatePieData() {
        ArrayList<PieEntry> entries = new ArrayList<>();
        if (monthCounts != null && monthCounts.size() != 0) {
            BigDecimal qitaMoney = BigDecimal.ZERO;
            for (IncomeMonthCount monthCount : monthCounts) {
                if (monthCount.type == 1) {
                    entries.add(new PieEntry(monthCount.money.floatValue(), incomeTypeNames[0]));
                } else if (monthCount.type == 2) {
                    entries.add(new PieEntry(monthCount.money.floatValue(), incomeTypeNames[1]));
                } else if (monthCount.type == 3) {
                    entries.add(new PieEntry(monthCount.money.floatValue(), incomeTypeNames[2]));
                } else {
                    qitaMoney = qitaMoney.add(monthCount.money);
                }
            }
            entries.add(new PieEntry(qitaMoney.floatValue(), incomeTypeNames[3]));
        } else {
            // With no data, four zero slices keep all four labels in the legend.
            for (int i = 0; i < 4; i++)
                entries.add(new PieEntry(0, incomeTypeNames[i]));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setDrawIcons(false);
        dataSet.setDrawValues(true);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new com.github.mikephil.charting.utils.MPPointF(0f, 40f));
        dataSet.setSelectionShift(5f);

        // add a lot of colors

        ArrayList<Integer> colors = new ArrayList<Integer>();

        // Colours are applied to slices in order and cycle when there are more slices than
        // colours.
        colors.add(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        colors.add(ContextCompat.getColor(getContext(), R.color.orange));
        colors.add(ContextCompat.getColor(getContext(), R.color.red2));
        colors.add(ContextCompat.getColor(getContext(), R.color.red3));


        colors.add(com.github.mikephil.charting.utils.ColorTemplate.getHoloBlue());

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new com.github.mikephil.charting.formatter.PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        pieChart.setData(data);


        // undo all highlights
        pieChart.highlightValues(null);
        // Forces a redraw so the new data shows at once.
        pieChart.invalidate();
    }

    private void setupViewPager() {
        // A limit of 4 keeps all four tab fragments alive, so switching tabs does not recreate
        // them and refetch.
        viewPager.setOffscreenPageLimit(4);
        pagerAdapter = new CommentPagerAdapter(getChildFragmentManager(), buildCategories());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    /**
     * Each tab's category carries a type code as a string ("1", "2", "4", "100") that
     * IncomeListFragment parses into its request type. Entries pair with tabTitles by position, so
     * the two lists must keep the same order.
     */
    public List<Category> buildCategories() {
        List<Category> list = new ArrayList<Category>();
        Category category1 = Category.createCategoryStr(tabTitles.get(0), "1", "", IncomeListFragment.class.getName());
        Category category2 = Category.createCategoryStr(tabTitles.get(1), "2", "", IncomeListFragment.class.getName());
        Category category3 = Category.createCategoryStr(tabTitles.get(2), "4", "", IncomeListFragment.class.getName());
        Category category5 = Category.createCategoryStr(tabTitles.get(3), "100", "", IncomeListFragment.class.getName());
        list.add(category1);
        list.add(category2);
        list.add(category3);

        list.add(category5);
        return list;
    }

    @Override
    public void loadData() {
        // The chart's data is requested in setupViews and on month change, not here.
        super.loadData();
    }


    @Subscribe
    public void onEvent(SelectMonthEvent event) {
        // The spinner stays until the count response arrives and is hidden in the handler below.
        showLoading();
        ((WalletPresenter) presenter).loadIncomeCount(event.month);

    }

    @Subscribe
    public void onEvent(TUserIncomeCopuntEvent event) {
        if (event.presenter == null) return;
        // Count events from other presenters are ignored.
        if (event.presenter != presenter) return;
        hideLoading();
        switch (event.eventType) {
            case 1000:
                monthCounts = event.data;
                // The chart is first drawn only here, once totals arrive.
                setupPieChart();
                break;
            case 1001:
                showEventMessage(event);
                break;
        }
    }
}
