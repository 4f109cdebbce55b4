/*
 * Shows the technician ranking as two tabs, "周榜" and "月榜". Both tabs host
 * TechnicianRankListFragment and differ only in the ids "0" and "1". There is no presenter, since
 * the child list fragments do the loading.
 */
package com.calvanex.tech.ui.auth.technician;

import android.support.design.widget.TabLayout;

import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.Category;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.ui.adapter.CommentPagerAdapter;
import com.calvanex.tech.ui.base.BaseFragment;
import com.calvanex.tech.ui.widget.AutofitHeightViewPager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 技师排行榜
 */
public class TechnicianRankFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_technician_rank;
    }

    @Override
    public String getTitle() {
        return "技师排行榜";
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @ViewInject(R.id.tabs)
    TabLayout tabLayout;
    @ViewInject(R.id.viewpager)
    AutofitHeightViewPager viewPager;
    CommentPagerAdapter pagerAdapter;

    @Override
    public void setupViews() {
        List<Category> categories = new ArrayList<>();
        Category week = Category.createCategory("周榜", "0",
                TechnicianRankListFragment.class.getName());
        Category month = Category.createCategory("月榜", "1",
                TechnicianRankListFragment.class.getName());
        // Tab order follows insertion order: the weekly list comes first and the monthly list
        // second.
        categories.add(week);
        categories.add(month);
        pagerAdapter = new CommentPagerAdapter(getChildFragmentManager(), categories);
        viewPager.setAdapter(pagerAdapter);
        // Binding the tabs to the pager after the adapter is set gives them the categories'
        // titles.
        tabLayout.setupWithViewPager(viewPager);
        super.setupViews();
    }
}
