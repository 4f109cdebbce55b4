package com.calvanex.tech.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calvanex.tech.model.entity.Category;

import java.util.List;

/**
 * One page per Category: the fragment class named by getFragmentName(), given the category as its
 * "category" argument, under the title getCateName().
 */
public class CommentPagerAdapter extends FragmentPagerAdapter {

    private List<Category> categories;

    public CommentPagerAdapter(FragmentManager fm, List<Category> categories) {
        super(fm);
        this.categories = categories;
    }

    /**
     * Pages already created keep their fragment; only the titles change after notifyDataSetChanged.
     */
    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    @Override
    public Fragment getItem(int position) {
        Category category = categories.get(position);
        Fragment fragment;
        try {
            fragment = (Fragment) Class.forName(category.getFragmentName()).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + category.getFragmentName(), e);
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("category", category);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getCateName();
    }
}
