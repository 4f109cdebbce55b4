/*
 * Shows two tabs, titled from the titles list, over an AutofitHeightViewPager, and each tab holds
 * a RefundListFragment. setupViews fills titles before initTabs, because buildCategories reads the
 * titles by index and would fail on an empty list. The Category list goes to CommentPagerAdapter,
 * and TabLayout is bound to the pager. No presenter is created.
 */
package com.calvanex.tech.ui.account;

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

public class RefundTabsFragment extends BaseFragment {

    @ViewInject(R.id.tabs)
    TabLayout tabLayout;
    @ViewInject(R.id.viewpager)
    AutofitHeightViewPager viewPager;

    CommentPagerAdapter pagerAdapter;

    List<String> titles = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cm_refund;
    }

    @Override
    public String getTitle() {
        return "退款/售后";
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void setupViews() {
        super.setupViews();
        // Cleared so that running setupViews again does not add the titles twice.
        titles.clear();
        titles.add("退款");
        titles.add("已退款");
        initTabs();

    }

    private void initTabs() {
        // A limit of 1 keeps the neighbouring page alive, which with two tabs means both lists
        // stay loaded.
        viewPager.setOffscreenPageLimit(1);

        pagerAdapter = new CommentPagerAdapter(getChildFragmentManager(), buildCategories());
        viewPager.setAdapter(pagerAdapter);
        // Bound after setAdapter, so the tabs are built from the pager's pages.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }


    public List<Category> buildCategories() {

        List<Category> categories = new ArrayList<>();
        // The two tabs use the same fragment class and differ only in the "1" and "2" value passed
        // for each category.
        Category categoryRefunding =  Category.createCategoryStr(titles.get(0),"1","", RefundListFragment.class.getName());
        Category categoryRefunded =  Category.createCategoryStr(titles.get(1),"2","", RefundListFragment.class.getName());
        categories.add(categoryRefunding);
        categories.add(categoryRefunded);
        return categories;
    }
}
