/*
 * Search screen for a name, backed by SearchHistory rows in the local database. Tapping search
 * saves the typed name as a new row, posts a SearchResultEvent with it and goes back. Tapping a
 * history row deletes it and saves its value again as a new row, then posts the same event. Clear
 * deletes every row and shows what remains. History is listed by id in descending order, and
 * database errors are only printed, so the event is still posted.
 */
package com.calvanex.tech.ui.base;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.isat.lib.util.ToastUtils;
import com.calvanex.tech.R;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.model.database.DatabaseHolder;
import com.calvanex.tech.model.entity.SearchHistory;
import com.calvanex.tech.model.event.SearchResultEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;

public class SearchHistoryFragment extends BaseFragment {
    @ViewInject(value = R.id.img_back)
    ImageView backButton;
    @ViewInject(value = R.id.et_name)
    EditText nameInput;
    @ViewInject(value = R.id.tv_search)
    TextView searchButton;
    @ViewInject(value = R.id.recycler_view)
    RecyclerView historyList;
    SearchHistoryAdapter historyAdapter;
    @ViewInject(value = R.id.tv_clear)
    TextView clearButton;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_tuser_search;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter, because this screen uses only the local database and the event bus.
        return null;
    }

    @Override
    public void setupViews() {
        super.setupViews();
        historyAdapter = new SearchHistoryAdapter(R.layout.item_search_history);
        historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SearchHistory history=historyAdapter.getItem(position);
                try {
                    // The row is deleted and its value saved as a fresh row rather than updated in
                    // place.
                    DatabaseHolder.getInstance(false).getDb().deleteById(SearchHistory.class,history.id);
                    SearchHistory  searchHistory=new SearchHistory();
                    searchHistory.value=history.value;
                    DatabaseHolder.getInstance(false).getDb().save(searchHistory);
                } catch (DbException e) {
                    e.printStackTrace();
                }
               // Posted even if the database step above failed.
               EventBus.getDefault().post(new SearchResultEvent(history.value));
               onBack();
            }
        });
        historyList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        historyList.setLayoutManager(new LinearLayoutManager(getContext()));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty or blank input is rejected, but the untrimmed text is what gets saved and
                // sent, so " abc " keeps its spaces.
                if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
                    ToastUtils.show(getContext(), "技师姓名不能为空");
                    return;
                }
                String name = nameInput.getText().toString();
                // Searching the same name twice saves two rows; nothing removes duplicates.
                SearchHistory  history=new SearchHistory();
                history.value=name;
                try {
                    DatabaseHolder.getInstance(false).getDb().save(history);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new SearchResultEvent(name));
                onBack();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    DatabaseHolder.getInstance(false).getDb().delete(SearchHistory.class);
                    // The table is read again after the delete so the adapter shows whatever
                    // remains.
                    List<SearchHistory> searchHistories = DatabaseHolder.getInstance(false).getDb().selector(SearchHistory.class).findAll();
                    historyAdapter.setNewData(searchHistories);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
        loadHistory();
    }

    private void loadHistory() {

        try {
            // orderBy with true sorts by id in descending order, so the highest id comes first.
            List<SearchHistory> searchHistories = DatabaseHolder.getInstance(false).getDb().selector(SearchHistory.class).orderBy("id", true).findAll();
            LogUtil.i(new Gson().toJson(searchHistories));
            historyAdapter.setNewData(searchHistories);
            // The adapter is attached only after a successful read, so if the read throws the list
            // shows nothing.
            historyList.setAdapter(historyAdapter);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    class SearchHistoryAdapter extends BaseQuickAdapter<SearchHistory, BaseViewHolder> {

        public SearchHistoryAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder holder, SearchHistory item) {
            bindItem(holder, item);
        }


        protected void bindItem(BaseViewHolder holder, SearchHistory item) {
            // The stored search text is shown in the tv_date view.
            holder.setText(R.id.tv_date, item.value);
        }
    }
}
