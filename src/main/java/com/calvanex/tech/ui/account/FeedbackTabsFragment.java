/*
 * Entry screen for feedback and reports, with the same two tabs as FeedbackHistoryFragment but
 * built with "0" and "1" as the category codes. It also adds a right-hand title action that opens
 * FeedbackHistoryFragment in a common activity. No presenter is created, so data loading is left
 * to the tab fragments.
 */
package com.calvanex.tech.ui.account;

import android.support.design.widget.TabLayout;
import android.view.View;

import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.Category;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.ui.adapter.CommentPagerAdapter;
import com.calvanex.tech.ui.base.BaseFragment;
import com.calvanex.tech.ui.widget.AutofitHeightViewPager;
import com.calvanex.tech.util.Navigator;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class FeedbackTabsFragment extends BaseFragment {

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
        // Refilled on each setupViews so the list holds exactly the two titles that
        // createCategories indexes.
        titles.clear();
        titles.add("反馈");
        titles.add("举报");

        // titleView comes from BaseFragment and is used only after super.setupViews has run.
        titleView.setRightText("历史");
        titleView.setRighTextShow(View.VISIBLE);
        titleView.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the history screen by class name through Navigator, with no arguments.
                Navigator.startCommonActivity(getContext(), FeedbackHistoryFragment.class.getName());
            }
        });
        setupViewPager();
    }

    private void setupViewPager(){
        // Both pages stay loaded because there are only two.
        viewPager.setOffscreenPageLimit(1);//设置预加载几个fragment
        pagerAdapter = new CommentPagerAdapter(getChildFragmentManager(), createCategories());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    public List<Category> createCategories(){
        List<Category> categoryList = new ArrayList<>();
        // The same list classes are used as in the history screen; only the second argument
        // differs.
        Category category1 = Category.createCategoryStr(titles.get(0), "0", "", FeedbackListFragment.class.getName());
        Category category2 = Category.createCategoryStr(titles.get(1), "1", "", AgainstListFragment.class.getName());

        categoryList.add(category1);
        categoryList.add(category2);
        return categoryList;
    }
}
