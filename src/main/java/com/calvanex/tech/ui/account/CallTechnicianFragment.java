/*
 * Shows a searchable, paged list of technicians for the city saved under "cmCityCode", and opens
 * the phone dialer for a tapped row. loadData and the search button start a refresh, and the
 * adapter's load-more callback asks for the next page. Both paths go through requestTechnicians,
 * which picks the presenter call by the user's type. The reply comes back as a TechnicianListEvent
 * on the event bus, and onEvent either replaces or appends the data. isRefresh and pageNum are
 * shared between the request side and the reply handler, so the handler acts on whatever mode the
 * last request set.
 */
package com.calvanex.tech.ui.account;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.TechnicianPresenter;
import com.calvanex.tech.util.PrefsUtil;
import com.calvanex.tech.model.entity.user.UserInfo;
import com.calvanex.tech.model.event.TechnicianListEvent;
import com.calvanex.tech.model.request.TechnicianListRequest;
import com.calvanex.tech.ui.base.BaseFragment;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;

/**
 * 联系技师
 */
public class CallTechnicianFragment extends BaseFragment{

    /**
     * requestTechnicians casts presenter to TechnicianPresenter, so this must keep returning one.
     */
    @Override
    public BasePresenter createPresenter() {
        return createListPresenter();
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_call_tuser;
    }

    @Override
    public String getTitle() {
        return null;
    }

    public TechnicianPresenter createListPresenter(){
        return new TechnicianPresenter();
    }

    @ViewInject(R.id.img_back)
    ImageView backButton;
    @ViewInject(R.id.et_name)
    EditText searchEdit;
    @ViewInject(R.id.tv_search)
    TextView searchButton;
    @ViewInject(R.id.recycler_view)
    RecyclerView recyclerView;
    ContactAdapter adapter;
    /**
     * True while the outstanding request is a refresh and false for a load-more; it is set before
     * each request and read by onEvent when that request's reply arrives.
     */
    boolean isRefresh=true;
    /**
     * Next page to request. It is reset to 1 on refresh and advanced only after a successful
     * reply, so a page that failed is requested again.
     */
    int pageNum=1;

    @Override
    public void setupViews() {

        //init adapter
        adapter=new ContactAdapter(R.layout.item_search_contact);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row's phone number is put into a tel: URI; ACTION_DIAL opens the
                // dialer with the number filled in and does not place the call itself.
                Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + CallTechnicianFragment.this.adapter.getItem(position).phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword=searchEdit.getText().toString().trim();
                // A search always restarts at page 1 and replaces the list.
                isRefresh=true;
                requestTechnicians(keyword);
            }
        });

        // Called when the list is scrolled to its end while load-more is enabled; it reads the
        // search box again rather than keeping the last keyword.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                isRefresh=false;
                requestTechnicians(searchEdit.getText().toString().trim());

            }
        },recyclerView);
        recyclerView.setAdapter(adapter);

        // The watcher only logs; typing never starts a search, only the search button does.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtil.i("onTextChanged s:"+s+" count:"+count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.i("afterTextChanged s:"+s);
            }
        });


        super.setupViews();
    }

    @Override
    public void loadData() {
        super.loadData();

        // The first load is a refresh, so pageNum resets and the list is replaced.
        isRefresh=true;

        //load technician list
        requestTechnicians(searchEdit.getText().toString().trim());

    }

    /**
     * 查询技师
     * @param name
     */
    private  void requestTechnicians(String name) {
        TechnicianListRequest entity = new TechnicianListRequest();
        // HomeFragment writes this preference key when a city is picked.
        entity.cityCode=PrefsUtil.getString(getContext(),"cmCityCode");
        entity.sort=1;
        // A name that is empty after trimming leaves the name field unset, so no name filter is
        // sent.
        if (!TextUtils.isEmpty(name))
            entity.name = name;
        // A refresh restarts from page 1, drops a page request still pending and blocks load-more
        // until the reply arrives, so no page request competes with it.
        if(isRefresh){
            pageNum=1;
            presenter.subscriptions.clear();
            adapter.setEnableLoadMore(false);
        }
        entity.pageNum = pageNum;

        // The user type decides which presenter call is made; both take the same request object.
        if(ISATApplication.getUserInfo().userType==5){
            ((TechnicianPresenter)presenter).loadCityTechnicians(entity);
        }
        else {
            ((TechnicianPresenter) presenter).loadTechnicians(entity);
        }
    }

    @Subscribe
    public void onEvent(TechnicianListEvent event){
        // Every subscriber receives each TechnicianListEvent, so replies from other presenters are
        // dropped by identity.
        if(event.presenter==null||event.presenter!=presenter) return;
        // This re-enables the load-more that a refresh disabled, on success and on failure alike.
        adapter.setEnableLoadMore(true);
        hideLoading();
        switch (event.eventType){
            case 1000:
                int itemCount=event.data.list==null?0:event.data.list.size();
                // A refresh replaces the data even when the list is null or empty and still
                // advances pageNum, so the next load-more asks for page 2.
                if(isRefresh){
                    pageNum++;
                    adapter.setNewData(event.data.list);

                }
                else {
                    if(itemCount>0) {
                        pageNum++;
                        adapter.addData(event.data.list);
                    }
                    else{
                        adapter.loadMoreEnd();
                    }
                }
                // Example with totalCount 25 and pages of 10: the refresh leaves 10 items, so
                // loadMoreComplete runs. Page 2 brings the total to 20. Page 3 adds 5, reaching
                // 25, and loadMoreEnd stops further requests.
                if(event.data.totalCount<=adapter.getData().size()){
                    adapter.loadMoreEnd();
                }else{
                    adapter.loadMoreComplete();
                }
                break;
            case 1001:
                // A failed refresh shows the error message. A failed page marks load-more as
                // failed and keeps pageNum, so a retry asks for the same page.
                if(isRefresh) {
                    showEventMessage(event);
                }
                else{
                    adapter.loadMoreFail();
                }
                break;

        }
    }

    class ContactAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {

        public ContactAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, UserInfo item) {
            convertItem(helper,item);
        }
        /**
         * tv_name shows getRealName() and tv_phone shows the raw phone string that a tap dials.
         */
        protected void convertItem(BaseViewHolder helper,UserInfo item) {
            helper.setText(R.id.tv_name,item.getRealName());
            helper.setText(R.id.tv_phone,item.phone);

        }
    }
}
