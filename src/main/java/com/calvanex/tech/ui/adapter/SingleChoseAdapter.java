/*
 * Single-choice list of DictInfo entries. selectedTitle is fixed at construction, so the highlight
 * does not move when rows are tapped. getItem lets the caller turn a clicked position into its
 * entry.
 */
package com.calvanex.tech.ui.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.DictInfo;

import java.util.List;

/**
 * DictInfo labels in item_text rows; the row whose label equals selectedTitle is highlighted.
 */
public class SingleChoseAdapter extends SimpleRecyclerAdapter {

    private final String selectedTitle;
    private final List<DictInfo> dicts;

    public SingleChoseAdapter(String selectedTitle, List<DictInfo> dicts) {
        this.selectedTitle = selectedTitle;
        this.dicts = dicts;
    }

    public DictInfo getItem(int position) {
        return dicts.get(position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_text;
    }

    @Override
    public void bindItemView(ViewHolderHelper helper, int position) {
        DictInfo dict = dicts.get(position);
        TextView text = helper.findView(R.id.text);
        text.setText(dict.label);
        // TextUtils.equals handles null, so a null selectedTitle matches only a null label. Every
        // row whose label equals selectedTitle is coloured.
        text.setTextColor(ContextCompat.getColor(text.getContext(),
                TextUtils.equals(dict.label, selectedTitle) ? R.color.colorPrimaryDark : R.color.black_default));
    }

    @Override
    public int getItemCount() {
        return dicts.size();
    }
}
