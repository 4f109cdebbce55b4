/*
 * Lists technicians page by page under a drop-down menu with a sort tab and a region tab. The list
 * is queried again whenever the sort, the region or a searched name changes. setupViews takes the
 * city list from the arguments, puts an all-regions entry with a null code first, builds the menus
 * and list, and then asks a separate UserPresenter for the city list. When that list arrives it
 * replaces the old one in place, the all-regions entry is added back, and the first technician
 * load starts. Every load goes through loadTechnicians, which builds the request from the region,
 * the sort index plus one, an optional name and the page number. TechnicianListEvent results
 * replace or append rows depending on refreshing.
 */
package com.calvanex.tech.ui.account;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvanex.tech.R;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.TechnicianPresenter;
import com.calvanex.tech.presenter.UserPresenter;
import com.calvanex.tech.util.DensityUtil;
import com.calvanex.tech.util.Navigator;
import com.calvanex.tech.model.entity.OpenCity;
import com.calvanex.tech.model.entity.user.UserInfo;
import com.calvanex.tech.model.event.GetCityListByCmEvent;
import com.calvanex.tech.model.event.SearchResultEvent;
import com.calvanex.tech.model.event.TechnicianListEvent;
import com.calvanex.tech.model.request.TechnicianListRequest;
import com.calvanex.tech.ui.base.BaseFragment;
import com.calvanex.tech.ui.base.SearchHistoryFragment;
import com.calvanex.tech.ui.auth.technician.TechnicianDetailFragment;
import com.calvanex.tech.ui.adapter.BaseListAdapter;
import com.calvanex.tech.ui.adapter.ListItemHolder;
import com.calvanex.tech.ui.adapter.TechnicianAdapter;
import com.calvanex.tech.ui.widget.DropDownMenu;
import com.calvanex.tech.ui.widget.TitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的技师列表，可按地区和排序方式筛选
 */
public class TechnicianFragment extends BaseFragment {
    /**
     * Starting labels of the two menu tabs; item clicks replace them through setTabText.
     */
    final String[] tabTitles = new String[]{"好评最高", "全部地区"};
    /**
     * Position i is sent as sort i + 1; for example "接单最多" at index 1 is requested as sort 2.
     */
    final String[] sortOptions = new String[]{"好评最高", "接单最多", "点赞最多"};
    @ViewInject(R.id.title)
    TitleView titleBar;
    @ViewInject(R.id.dp_down)
    DropDownMenu dropDownMenu;
    private List<View> dropDownViews = new ArrayList<>();
    private TechnicianAdapter technicianAdapter;
    /**
     * The same list object backs cityAdapter and is changed in place, so notifyDataSetChanged
     * shows the new rows. After setupViews and after each reload, index 0 is the all-regions entry
     * with a null code.
     */
    List<OpenCity> cities;
    private BaseListAdapter cityAdapter, sortAdapter;
    /**
     * A separate presenter, so city-list events can be told apart from technician events by their
     * presenter.
     */
    UserPresenter cityPresenter;
    RecyclerView recyclerView;
    /**
     * A null or empty cityCode means all regions; loadTechnicians then joins every known city
     * code.
     */
    String cityCode,cityName;
    /**
     * The sort is static, so it is shared by all instances of this fragment and stays set after it
     * is destroyed. The city starts at index 0 in each instance, as cityCode does. The adapters
     * compare these against row positions to highlight the selection.
     */
    public static int selectedSortIndex = 0;
    int selectedCityIndex = 0;
    boolean refreshing = true;
    /**
     * Page number to send next. Refresh resets it to 1, and each successful non-empty response
     * adds one.
     */
    int pageNum = 1;
    /**
     * Name of the last search. Load-more reuses it so later pages keep the filter, while region
     * and sort changes pass null and clear it.
     */
    String searchName = null;

    @Override
    public BasePresenter createPresenter() {
        return newTechnicianPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_waiter;
    }

    @Override
    public String getTitle() {
        return "我的技师";
    }

    public TechnicianPresenter newTechnicianPresenter() {
        return new TechnicianPresenter();
    }

    @Override
    public void setupViews() {
        // Requires a "cityList" argument holding a mutable list, because an entry is inserted at
        // index 0. A missing argument or list makes these calls throw.
        cities = (List<OpenCity>) getArguments().getSerializable("cityList");
        OpenCity all = new OpenCity();
        all.code = null;
        all.name = "全部地区";
        cities.add(0, all);
        cityPresenter = new UserPresenter();//获取城市选择列表
        setupTitleBar();
        setupLists();
        // Technicians are first loaded only when this city request succeeds, in the
        // GetCityListByCmEvent handler.
        cityPresenter.getCityManagerList();
        super.setupViews();
    }

    private void setupTitleBar() {
        titleBar.setRightImageRes(R.drawable.ic_search_white);
        titleBar.setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.startCommonActivity(getContext(), SearchHistoryFragment.class.getName());
            }
        });
    }

    private void setupLists() {
        ListView areaListView = new ListView(getContext());
        areaListView.setDividerHeight(0);
        areaListView.setAdapter(cityAdapter = new BaseListAdapter<OpenCity>(getContext(), cities, R.layout.item_list_drop_down) {
            @Override
            public void bindItem(ListItemHolder holder, OpenCity item) {
                holder.setText(R.id.text, item.name);
                TextView textView = holder.findView(R.id.text);
                // The row at the selected position gets colorPrimaryDark and every other row
                // colorAccent; the sort list below follows the same rule.
                if (holder.getPosition() == selectedCityIndex) {
                    textView.setTextColor(TechnicianFragment.this.getResources().getColor(R.color.colorPrimaryDark));
                } else {
                    textView.setTextColor(TechnicianFragment.this.getResources().getColor(R.color.colorAccent));
                }
            }
        });

        ListView sortListView = new ListView(getContext());
        sortListView.setDividerHeight(0);
        sortListView.setAdapter(sortAdapter = new BaseListAdapter<String>(getContext(), Arrays.asList(sortOptions), R.layout.item_list_drop_down) {

            @Override
            public void bindItem(ListItemHolder holder, String item) {
                TextView textView = holder.findView(R.id.text);
                holder.setText(R.id.text, item);
                if (holder.getPosition() == selectedSortIndex) {
                    textView.setTextColor(TechnicianFragment.this.getResources().getColor(R.color.colorPrimaryDark));
                } else {
                    textView.setTextColor(TechnicianFragment.this.getResources().getColor(R.color.colorAccent));
                }
            }
        });


        areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Index 0 has a null code, which sends the request with every city code joined.
                selectedCityIndex = i;
                cityCode = cities.get(i).code;
                cityName = cities.get(i).name;
                cityAdapter.notifyDataSetChanged();
                dropDownMenu.setTabText(cities.get(i).name);
                dropDownMenu.closeMenu();
                refreshing = true;
                // Passing null also drops any name filter from an earlier search.
                loadTechnicians(null);
            }
        });
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectedSortIndex = i;
                sortAdapter.notifyDataSetChanged();
                dropDownMenu.setTabText(sortOptions[i]);
                dropDownMenu.closeMenu();
                refreshing = true;
                loadTechnicians(null);

            }
        });
        // Order must follow tabTitles: the sort list goes under the first tab and the area
        // list under the second.
        dropDownViews.add(sortListView);
        dropDownViews.add(areaListView);

        recyclerView = new RecyclerView(getContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        recyclerView.setPadding(0, DensityUtil.dp2px(getContext(), 10), 0, 0);
        recyclerView.setLayoutParams(params);
        technicianAdapter = new TechnicianAdapter(R.layout.item_main_waiter_list);
        technicianAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                UserInfo userInfo = (UserInfo) adapter.getItem(position);
                bundle.putParcelable("userInfo", userInfo);
                Navigator.startCommonActivityWithBundle(getContext(), TechnicianDetailFragment.class.getName(), bundle);
            }
        });
        technicianAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more keeps the current search name and sends the next pageNum without
                // resetting it.
                refreshing = false;
                loadTechnicians(searchName);
            }
        }, recyclerView);
        recyclerView.setAdapter(technicianAdapter);

        // Tabs, their drop-down views in matching order, and the recycler view as the content
        // shown below the menu.
        dropDownMenu.setDropDownMenu(Arrays.asList(tabTitles), dropDownViews, recyclerView);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe
    public void onEvent(TechnicianListEvent event) {
        // Ignores events that have no presenter or that come from another presenter, including
        // cityPresenter.
        if (event.presenter == null || event.presenter != presenter) {
            return;
        }
        // Turns load-more back on, since a refresh turned it off while the request was pending.
        technicianAdapter.setEnableLoadMore(true);
        hideLoading();
        switch (event.eventType) {
            case 1000:
                int size = event.data.list == null ? 0 : event.data.list.size();
                if (refreshing) {
                    // Example: a refresh sends page 1 and this sets pageNum to 2; a load-more then
                    // sends 2 and, if rows return, pageNum becomes 3. An empty or failed load-more
                    // leaves pageNum unchanged, so a retry asks for the same page.
                    pageNum++;
                    technicianAdapter.setNewData(event.data.list);
                } else {
                    if (size > 0) {
                        pageNum++;
                        technicianAdapter.addData(event.data.list);
                    } else {
                        technicianAdapter.loadMoreEnd();
                    }
                }
                // Example: a total of 25 with 25 rows loaded ends loading; with 20 rows it marks
                // this page complete.
                if (event.data.totalCount <= technicianAdapter.getData().size()) {
                    technicianAdapter.loadMoreEnd();
                } else {
                    technicianAdapter.loadMoreComplete();
                }
                break;
            // A failed refresh shows the message; a failed load-more lets the adapter offer a
            // retry.
            case 1001:
                if (refreshing) {
                    showEventMessage(event);
                } else {
                    technicianAdapter.loadMoreFail();
                }
                break;
        }
    }

    private void loadTechnicians(String name) {
        // Shown on every load; the technician and city handlers hide it when their event arrives.
        showLoading();
        searchName = name;
        TechnicianListRequest request = new TechnicianListRequest();
        // With no region chosen, every non-null city code is joined. Example: entries all(null),
        // "c1", "c2" give "c1,c2" after the trailing comma is cut. If no entry has a code,
        // request.cityCode is left unset.
        if(TextUtils.isEmpty(cityCode)){
            StringBuffer cmCodes = new StringBuffer();
            if(cities != null && cities.size()>0) {
                for (int i = 0; i < cities.size(); i++) {
                    OpenCity openCity = cities.get(i);
                    if (openCity.code !=null){
                        cmCodes = cmCodes.append(openCity.code).append(",");
                    }
                }
                // 去掉末尾的逗号
                if (cmCodes.length() > 0) {
                    request.cityCode=cmCodes.toString().substring(0,cmCodes.toString().length()-1);
                }
            }
        }else{
            request.cityCode = cityCode;
        }
        request.sort = selectedSortIndex + 1;
        if (!TextUtils.isEmpty(name)) {
            // An empty name adds no name filter to the request.
            request.name = name;
        }
        // A refresh always starts at page 1 and drops a page request still pending, and load-more
        // stays off until the response arrives.
        if (refreshing) {
            pageNum = 1;
            presenter.subscriptions.clear();
            technicianAdapter.setEnableLoadMore(false);
        }
        request.pageNum = pageNum;
        ((TechnicianPresenter) presenter).loadTechnicians(request);
    }

    @Subscribe
    public void onEvent(GetCityListByCmEvent event) {
        // Only responses to this fragment's own city request are handled.
        if (event.presenter == null || event.presenter != cityPresenter)
            return;
        hideLoading();
        switch (event.eventType) {
            case 1000:
                // The list is refilled in place because cityAdapter holds this same object, and
                // the all-regions entry is put back at index 0.
                cities.clear();
                cities.addAll(event.data);
                OpenCity all = new OpenCity();
                all.code = null;
                all.name = "全部地区";
                cities.add(0, all);
                cityAdapter.notifyDataSetChanged();
                // On the first run refreshing is still true from its initial value, so this load
                // starts from page 1.
                loadTechnicians(null);
                break;
            case 1001:
                showEventMessage(event);
                break;
        }
    }

    @Subscribe
    public void onEvent(SearchResultEvent event) {
        LogUtil.i("搜索技师名称："+event.name);
        // Empty names are ignored. A non-empty name starts a fresh page-1 search that keeps the
        // current region and sort.
        if(!TextUtils.isEmpty(event.name)){
            refreshing = true;
            loadTechnicians(event.name);
        }
    }
}
