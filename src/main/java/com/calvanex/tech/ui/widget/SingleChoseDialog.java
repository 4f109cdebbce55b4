/*
 * A dialog that shows a titled list of DictInfo entries through SingleChoseAdapter. Tapping a row
 * passes that entry and its position to the OnItemSelectedListener and then dismisses the dialog.
 * Views are built in onCreate when the dialog is first shown, and showAtBottom sets its position
 * and animation.
 */
package com.calvanex.tech.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.DictInfo;
import com.calvanex.tech.ui.adapter.SimpleRecyclerAdapter;
import com.calvanex.tech.ui.adapter.SingleChoseAdapter;

import java.util.List;

public class SingleChoseDialog extends Dialog {


    List<DictInfo> dicts;
    SingleChoseAdapter adapter;
    RecyclerView recyclerView;
    OnItemSelectedListener listener;
    String title;

    /**
     * Only stores the arguments; the title and list go to the adapter in initView.
     */
    public SingleChoseDialog(Context context, String title,List<DictInfo> dicts, OnItemSelectedListener listener) {
        super(context ,R.style.dialog_fullscreen);
        this.title = title;
        this.listener = listener;
        this.dicts = dicts;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_recycleview_fixed);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Sets a white background, no padding and no bottom margin on the list, whatever the
        // layout defines. The margin cast requires the RecyclerView's layout params to be margin
        // params.
        recyclerView.setBackgroundResource(R.color.white);
        recyclerView.setPadding(0,0,0,0);
        ((ViewGroup.MarginLayoutParams)recyclerView.getLayoutParams()).bottomMargin = 0;

        // The title is passed to the adapter together with the list.
        adapter = new SingleChoseAdapter(title , dicts);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ListDividerDecoration(R.color.line, getContext(),R.dimen.divider,R.dimen.divider_16));
        // The click listener is set before setAdapter, so the first rows bound can already handle
        // taps.
        adapter.setItemClickListener(new SimpleRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View clickItemView, int position) {
                // The item is looked up through the adapter with the same position that is then
                // passed to the listener.
                DictInfo dict = adapter.getItem(position);
                // The listener runs before dismiss(), so it sees the dialog still showing.
                listener.onSelected(dict, position);
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Sets bottom gravity and the slide animation before show(), so they apply from the first
     * appearance.
     */
    public void showAtBottom() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.animBottom);
        show();
    }

    /**
     * onSelected gets the tapped entry and its adapter position; the dialog dismisses itself right
     * after the call.
     */
    public interface OnItemSelectedListener {
        public void onSelected(DictInfo dict , int position);
    }
}
