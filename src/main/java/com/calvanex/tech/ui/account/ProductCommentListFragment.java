/*
 * Shows a tabbed pager of comment lists for one user, or for the city code saved in preferences
 * when no user id is given, and fills in each tab's count once the presenter reports it.
 * setupViews seeds the tab titles with zero counts, sends the count request and then builds the
 * pager from those titles. When a ProductCommentCountEvent from this fragment's presenter arrives,
 * the titles are rebuilt with the real numbers and turned into fresh categories for the adapter.
 * isCustom comes from the arguments, drops the fourth image tab and changes the screen title.
 */
package com.calvanex.tech.ui.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;

import com.calvanex.tech.R;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.CommentListPresenter;
import com.calvanex.tech.util.PrefsUtil;
import com.calvanex.tech.model.entity.Category;
import com.calvanex.tech.model.event.ProductCommentCountEvent;
import com.calvanex.tech.ui.adapter.CommentPagerAdapter;
import com.calvanex.tech.ui.base.ProductCommentFragment;
import com.calvanex.tech.ui.base.BaseFragment;
import com.calvanex.tech.ui.widget.AutofitHeightViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;

/**
 * 评论列表
 */

public class ProductCommentListFragment extends BaseFragment {
    @ViewInject(R.id.tabs)
    TabLayout tabLayout;
    @ViewInject(R.id.viewpager)
    AutofitHeightViewPager viewPager;
    List<String> tabTitles = new ArrayList<>();
    /**
     * Read from the "tuserId" argument. When empty, counts are requested by city instead of by
     * user; it is also copied into every tab's category.
     */
    public String userId;
    CommentPagerAdapter pagerAdapter;
    /**
     * When true, the pager has three tabs instead of four and the title reads as an impression
     * list.
     */
    boolean isCustom = false;

    @Override
    public BasePresenter createPresenter() {
        return newCommentListPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, isCustom stays false and userId null, which gives four tabs and
        // city-based counts.
        if (bundle != null) {
            isCustom = bundle.getBoolean("custom");
            userId = bundle.getString("tuserId");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_product_comment_list;
    }

    @Override
    public String getTitle() {
        return isCustom ? "关于TA的印象列表" : "评论列表";
    }

    public CommentListPresenter newCommentListPresenter() {
        return new CommentListPresenter();
    }

    @Override
    public void setupViews() {
        // Placeholder titles let the pager be built at once; onEvent replaces them when the counts
        // arrive.
        tabTitles.add("全部(0)");
        tabTitles.add("好评(0)");
        tabTitles.add("差评(0)");
        if (!isCustom)
            tabTitles.add("晒图(0)");
        // The request is asynchronous, so the pager below is built from the zero-count titles
        // first.
        requestCommentCounts();
        setupViewPager();
    }

    private void requestCommentCounts() {
        // A non-empty userId selects per-user counts; otherwise the "cmCityCode" preference picks
        // the city.
        if (!TextUtils.isEmpty(userId)) {
            ((CommentListPresenter) presenter).loadProductCommentCount(userId, 0, false, 1);
        } else {
            String cityCode = PrefsUtil.getString(getContext(), "cmCityCode");
            ((CommentListPresenter) presenter).loadCityCommentCount(cityCode, 0, false, 1);
        }

    }

    private void setupViewPager() {
        viewPager.setOffscreenPageLimit(1);
        pagerAdapter = new CommentPagerAdapter(getChildFragmentManager(), buildCategories());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    /**
     * Maps tab titles by position to the category types "0", "1", "3" and "4", each page shown by
     * ProductCommentFragment. tabTitles must hold at least three entries, or four when isCustom is
     * false, or get() throws IndexOutOfBoundsException.
     */
    public List<Category> buildCategories() {
        List<Category> categories = new ArrayList<>();
        Category all = Category.createCategoryStr(tabTitles.get(0), "0", userId, ProductCommentFragment.class.getName(), isCustom);
        Category good = Category.createCategoryStr(tabTitles.get(1), "1", userId, ProductCommentFragment.class.getName(), isCustom);
        Category bad = Category.createCategoryStr(tabTitles.get(2), "3", userId, ProductCommentFragment.class.getName(), isCustom);
        categories.add(all);
        categories.add(good);
        categories.add(bad);
        if (!isCustom) {
            Category withImages = Category.createCategoryStr(tabTitles.get(3), "4", userId, ProductCommentFragment.class.getName(), isCustom);
            categories.add(withImages);
        }
        return categories;
    }

    @Subscribe
    public void onEvent(ProductCommentCountEvent event) {
        // Count events from other presenters are ignored, so another screen's counts cannot
        // relabel these tabs.
        if (event.presenter == null || event.presenter != presenter) {
            return;
        }
        hideLoading();
        switch (event.eventType) {
            case 1000:
                // Example: all=12, good=9, bad=3, imageNum=2 gives "全部(12)", "好评(9)", "差评(3)",
                // "晒图(2)". The categories are rebuilt because each Category carries its tab title.
                tabTitles.clear();
                tabTitles.add("全部(" + event.all + ")");
                tabTitles.add("好评(" + event.good + ")");
                tabTitles.add("差评(" + event.bad + ")");
                if (!isCustom) {
                    tabTitles.add("晒图(" + event.imageNum + ")");
                }
                pagerAdapter.setCategories(buildCategories());
                pagerAdapter.notifyDataSetChanged();
                break;
            // A failed count request only shows the message; the zero-count titles stay.
            case 1001:
                showEventMessage(event);
                break;
        }
    }
}
