/*
 * A dialog that lists DictInfo entries through MultiChoseAdapter and hands the selected subset to
 * an OnChoseListener. The constructor only stores the list and the listener; the views are built
 * in onCreate, which Dialog runs when the dialog is first shown. Confirm with nothing selected
 * shows a toast and keeps the dialog open. Otherwise it passes the selection to the listener and
 * then dismisses.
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

import com.isat.lib.util.ToastUtils;
import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.DictInfo;
import com.calvanex.tech.ui.adapter.MultiChoseAdapter;

import java.util.List;

public class MultiChoseDialog extends Dialog {

    List<DictInfo> dicts;
    MultiChoseAdapter adapter;
    RecyclerView recyclerView;
    OnChoseListener listener;

    /**
     * The list is passed to the adapter unchanged when onCreate builds the views.
     */
    public MultiChoseDialog(Context context, List<DictInfo> dicts, OnChoseListener listener) {
        super(context ,R.style.dialog_fullscreen);
        this.listener = listener;
        this.dicts = dicts;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_multi_chose_dialog);
        // Makes the window full width and only as tall as its content; this runs after
        // setContentView, so it applies to the inflated layout.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new MultiChoseAdapter(dicts);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Draws divider lines between rows.
        recyclerView.addItemDecoration(new ListDividerDecoration(R.color.line, getContext(),R.dimen.divider,R.dimen.divider_16));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<DictInfo> list = adapter.getSelectedItems();
                // An empty selection shows a toast asking the user to choose at least one skill,
                // and the return keeps the dialog open.
                if(list.size()==0){
                    ToastUtils.show(getContext() , "请至少选择一种技能");
                    return;
                }
                // The listener runs before dismiss(), so it sees the dialog still showing.
                listener.onChose(list);
                dismiss();
            }
        });

    }

    /**
     * Gravity and the window animation are set before show(), so even the first appearance slides
     * in at the bottom.
     */
    public void showAtBottom() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.animBottom);
        show();
    }

    /**
     * onChose receives whatever the adapter reports as selected, and is only called when that list
     * is non-empty.
     */
    public interface OnChoseListener{
        void onChose(List<DictInfo> infos);
    }
}
