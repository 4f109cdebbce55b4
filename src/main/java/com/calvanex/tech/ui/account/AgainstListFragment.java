/*
 * Lists report entries for the city code stored in preferences, a page at a time, and shows each
 * one as a card with an optional grid of thumbnails. setupViews reads the tab's category into
 * cateType, wires swipe-to-refresh and load-more to loadData through the isRefresh flag, and
 * starts the first load. loadData builds a CMInfoAgainstRequest from isRefresh, pageNum and
 * cateType and hands it to the UserPresenter. The result comes back as a CMInfoAgainstEvent on the
 * event bus, where onEvent replaces or appends rows and moves pageNum forward. Tapping a row opens
 * ReportDetailFragment with the entity under the "against" key.
 */
package com.calvanex.tech.ui.account;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.Category;
import com.calvanex.tech.model.entity.InformAgainstEntity;
import com.calvanex.tech.model.event.CMInfoAgainstEvent;
import com.calvanex.tech.model.request.CMInfoAgainstRequest;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.UserPresenter;
import com.calvanex.tech.ui.adapter.PictureGridAdapter;
import com.calvanex.tech.ui.adapter.SimpleRecyclerAdapter;
import com.calvanex.tech.ui.base.BaseFragment;
import com.calvanex.tech.util.DateFormatUtil;
import com.calvanex.tech.util.DensityUtil;
import com.calvanex.tech.util.Navigator;
import com.calvanex.tech.util.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;

public class AgainstListFragment extends BaseFragment {

    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.recycler_view)
    RecyclerView recyclerView;

    private AgainstAdapter adapter;

    Category category;
    /**
     * Stays 0 when no category argument is given, and then loadData leaves the request's status
     * untouched.
     */
    int cateType;

    /**
     * True for the first load and for swipe refresh, false for load-more. It keeps its value until
     * the other listener changes it, and in onEvent it decides whether a response replaces the
     * rows or is appended to them.
     */
    boolean isRefresh=true;
    /**
     * Next page to ask for. A refresh resets it to 1, and it moves forward only in the success
     * branch of onEvent, so a failed request leaves it pointing at the same page.
     */
    int pageNum=1;

    @Override
    public BasePresenter createPresenter() {
        return createUserPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_common_swipe_refresh;
    }

    @Override
    public String getTitle() {
        return null;
    }

    public UserPresenter createUserPresenter() {
        return new UserPresenter();
    }

    @Override
    public void setupViews() {
        if(getArguments()!=null){

            this.category=getArguments().getParcelable("category");
            if(this.category!=null){
                // The category type string is parsed as an integer, and loadData only changes the
                // request when the value is 1.
                cateType=Integer.valueOf(this.category.getCateType());
            }
        }
        adapter=new AgainstAdapter(R.layout.list_item_report);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);


        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh=true;
                loadData();
            }
        });

        adapter.setEmptyView(createNoDataView());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isRefresh=false;
                loadData();
            }
        },recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                InformAgainstEntity entity= (InformAgainstEntity) adapter.getItem(position);
                Bundle bundle=new Bundle();
                bundle.putParcelable("against",entity);
                Navigator.startCommonActivityWithBundle(getContext(),ReportDetailFragment.class.getName(),bundle);
            }
        });
        // isRefresh still has its initial value of true here, so the first request asks for page
        // 1.
        loadData();
    }

    @Override
    public void loadData() {
        super.loadData();

        CMInfoAgainstRequest request=new CMInfoAgainstRequest();

        request.cityCodes= PrefsUtil.getString(getContext(),"cmCityCode");
        // Load-more leaves pageNum at the value onEvent last advanced it to. Refresh restarts from
        // page 1 whatever was loaded before.
        if(isRefresh){
            pageNum=1;
        }
        request.pageNum=pageNum;

        // Type 1 asks only for status 0. Any other type sends the request's default status.
        if(1==cateType) {
            request.status = 0;
        }
        ((UserPresenter) presenter).loadInformAgainstList(request);
    }

    @Subscribe
    public void onEvent(CMInfoAgainstEvent event){
        // Every instance of the fragment receives the same event type from the bus, so only events
        // raised by this fragment's own presenter are handled.
        if(event.presenter==null||event.presenter!=presenter){
            return;
        }
        // Runs for both success and failure, so the refresh spinner never stays on.
        refreshLayout.setRefreshing(false);
        switch (event.eventType){
            case 1000:

                // A null list counts as an empty page.
                int size=0;
                if(event.data.list!=null){
                    size=event.data.list.size();
                }
                // A refresh replaces all rows and moves to page 2, even when the page comes back
                // empty.
                if(isRefresh){
                    pageNum++;
                    adapter.setNewData(event.data.list);
                }else {
                    // An empty load-more page leaves pageNum where it is and closes the footer.
                    if(size>0) {
                        pageNum++;
                        adapter.addData(event.data.list);
                    }
                    else{
                        adapter.loadMoreEnd();
                    }
                }

                // Paging stops once the rows held reach the server total. For example, with
                // totalCount 25, page 1 returns 20 rows, 20 < 25, so the footer is reset. The next
                // page adds 5 rows, which makes 25, so loadMoreEnd is called.
                if(event.data.totalCount<=adapter.getData().size()){
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
                break;
            case 1001:
                // Failure only shows the message, so the next load-more asks for the same page
                // again.
                showEventMessage(event);
                break;
        }
    }

    class AgainstAdapter extends BaseQuickAdapter {

        /**
         * Thumbnail edge of 70dp in pixels, computed once per adapter and given to each thumbnail
         * grid.
         */
        int imageSize=0;

        public AgainstAdapter(int layoutResId) {
            super(layoutResId);
            imageSize = DensityUtil.dp2px(ISATApplication.getInstance(), 70.0F);
        }

        @Override
        protected void convert(BaseViewHolder holder, Object item) {
            bindItem(holder, (InformAgainstEntity) item);
        }

        protected void bindItem( BaseViewHolder holder, InformAgainstEntity entity) {
            Resources res = holder.itemView.getResources();
            // The order number is written into two separate views, and both show "-" when there is
            // none.
            if(entity.orderNumber!=null) {
                holder.setText(R.id.tv_order_number, res.getString(R.string.order_number_text, entity.orderNumber));
                holder.setText(R.id.tv_order_number1, res.getString(R.string.order_number_text, entity.orderNumber));
            }else {
                holder.setText(R.id.tv_order_number,  "-");
                holder.setText(R.id.tv_order_number1, "-");
            }
            TextView tvOp=holder.getView(R.id.tv_op);
            // Rows with status 1 get a disabled button and the examined icon. Every other status
            // keeps the button enabled and registers it for child clicks.
            tvOp.setEnabled(entity.status!=1);
            if(entity.status==1){
                holder.setText(R.id.tv_op, R.string.has_examine);
                holder.setImageResource(R.id.iv_state,R.drawable.ic_examined);
            }else{
                holder.setText(R.id.tv_op, R.string.cancel_against);
                holder.setImageResource(R.id.iv_state,R.drawable.ic_examine_ing);
                holder.addOnClickListener(R.id.tv_op);
            }
            holder.setText(R.id.tv_time, DateFormatUtil.formatDateMinute(entity.creationTime));
            holder.setText(R.id.tv_technician_name, res.getString(R.string.against_technician_text, entity.technicianName));
            holder.setText(R.id.tv_content, res.getString(R.string.against_reason_text, entity.content));
            holder.setText(R.id.tv_product_name, res.getString(R.string.service_product_name, entity.productName));
            String images=entity.images;
            // Hidden first because holders are recycled and could otherwise keep the grid from a
            // previous row.
            holder.setVisible(R.id.recycler,false);
            if (!TextUtils.isEmpty(images)) {
                String[] all=images.split(",");
                // Splitting a value made only of commas, such as ",", gives an empty array, and in
                // that case the grid stays hidden.
                if(all.length>0){
                    holder.setVisible(R.id.recycler,true);
                    RecyclerView recyclerView=holder.getView(R.id.recycler);
                    // A new adapter and a new 4-column layout manager are created on every bind,
                    // so a recycled holder never shows the previous row's pictures.
                    PictureGridAdapter picturesAdapter = new PictureGridAdapter(null, imageSize);
                    picturesAdapter.setShowDelete(false);
                    recyclerView.setLayoutManager(new GridLayoutManager( ISATApplication.getInstance(), 4, GridLayoutManager.VERTICAL, false));
                    // Final because the click listener captures it. The preview gets this same
                    // list, so the tapped position lines up with the thumbnails shown.
                    final List<LocalMedia> medias=new ArrayList<>();
                    for(String item:all){
                        LocalMedia media=new LocalMedia();
                        media.setPath(item);
                        medias.add(media);
                    }
                    picturesAdapter.setMedias(medias);
                    recyclerView.setAdapter(picturesAdapter);

                    picturesAdapter.setItemClickListener(new SimpleRecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(RecyclerView.ViewHolder holder, View view, int position) {
                            PictureSelector.create(getActivity()).externalPicturePreview(position, medias);
                        }
                    });
                }

            }


        }
    }
}
