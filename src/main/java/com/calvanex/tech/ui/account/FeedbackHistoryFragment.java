/*
 * Shows the two-tab feedback/report history screen: each tab is a list fragment that
 * CommentPagerAdapter builds from a Category. The layout, title and tab classes match
 * FeedbackTabsFragment, but this screen passes "2" and "3" where that one passes "0" and "1". It
 * has no presenter of its own.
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

public class FeedbackHistoryFragment extends BaseFragment {

    @ViewInject(R.id.tabs)
    TabLayout tabLayout;
    CommentPagerAdapter pagerAdapter;

    @ViewInject(R.id.viewpager)
    AutofitHeightViewPager viewPager;

    List<String> titles = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cm_feedback;
    }

    @Override
    public String getTitle() {
        return "反馈/举报";
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void setupViews() {
        super.setupViews();
        // Clearing keeps exactly two entries if setupViews runs again on the same instance, and
        // createCategories reads indexes 0 and 1.
        titles.clear();
        titles.add("反馈");
        titles.add("举报");

        setupViewPager();
    }

    private void setupViewPager(){
        // With only two pages, a limit of 1 keeps both tab fragments alive.
        viewPager.setOffscreenPageLimit(1);//设置预加载几个fragment
        pagerAdapter = new CommentPagerAdapter(getChildFragmentManager(), createCategories());
        viewPager.setAdapter(pagerAdapter);
        // TabLayout takes its tab labels from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    public List<Category> createCategories(){
        List<Category> categoryList = new ArrayList<>();
        // The titles must already be filled; tab order follows the order the categories are added.
        Category category1 = Category.createCategoryStr(titles.get(0), "2", "", FeedbackListFragment.class.getName());
        Category category2 = Category.createCategoryStr(titles.get(1), "3", "", AgainstListFragment.class.getName());

        categoryList.add(category1);
        categoryList.add(category2);
        return categoryList;
    }
}
