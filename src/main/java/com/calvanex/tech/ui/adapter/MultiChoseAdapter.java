/*
 * Multi-select list of DictInfo entries, with rows bound from dicts and marked checked when their
 * entry is in selected. The click listener set in the constructor toggles the tapped entry and
 * rebinds only that row.
 */
package com.calvanex.tech.ui.adapter;

import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.DictInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * DictInfo labels with check marks; tapping a row toggles it. Nothing is selected at first.
 */
public class MultiChoseAdapter extends SimpleRecyclerAdapter {

    private final List<DictInfo> dicts;
    private final List<DictInfo> selected = new ArrayList<>();

    public MultiChoseAdapter(List<DictInfo> dicts) {
        this.dicts = dicts;
        setItemClickListener((holder, view, position) -> {
            // A negative position would make dicts.get throw, so such a click is ignored.
            if (position < 0) {
                return;
            }
            DictInfo dict = dicts.get(position);
            // remove both tests and unselects in one call; only an entry that was absent is added.
            // Tapping A, B, then A leaves [B].
            if (!selected.remove(dict)) {
                selected.add(dict);
            }
            notifyItemChanged(position);
        });
    }

    /**
     * The selected entries in the order they were tapped.
     */
    public List<DictInfo> getSelectedItems() {
        // The returned list is the adapter's own, so later taps change it.
        return selected;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_chose_multi;
    }

    @Override
    public void bindItemView(ViewHolderHelper helper, int position) {
        DictInfo dict = dicts.get(position);
        helper.setText(R.id.text, dict.label);
        helper.setChecked(R.id.text, selected.contains(dict));
    }

    @Override
    public int getItemCount() {
        return dicts.size();
    }
}
