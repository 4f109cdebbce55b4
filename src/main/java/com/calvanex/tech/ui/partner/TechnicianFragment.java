/*
 * Shows a list of technicians that can be filtered by region, sorted three ways and searched by
 * name, and opens a detail screen when one is tapped. The region list starts from the fragment
 * arguments and is replaced when the city response arrives; that response triggers the first
 * technician load. Region clicks, sort clicks and search results all go through loadTechnicians,
 * which builds a request from the current city code and sort index. The presenter's response
 * arrives as an EventBus event, and the handler refills the shared technicians list in place so
 * the adapter redraws.
 */
package com.calvanex.tech.ui.partner;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;
import com.calvanex.tech.R;
import com.calvanex.tech.constant.BookingStatus;
import com.calvanex.tech.presenter.TechnicianPresenter;
import com.calvanex.tech.presenter.UserPresenter;
import com.calvanex.tech.ui.auth.technician.TechnicianDetailFragment;
import com.calvanex.tech.ui.adapter.BaseListAdapter;
import com.calvanex.tech.ui.adapter.ListItemHolder;
import com.calvanex.tech.ui.base.BaseFragment;
import com.calvanex.tech.ui.base.SearchHistoryFragment;
import com.calvanex.tech.ui.widget.DropDownMenu;
import com.calvanex.tech.ui.widget.StarBar;
import com.calvanex.tech.ui.widget.TitleView;
import com.calvanex.tech.util.DensityUtil;
import com.calvanex.tech.util.ImageLoader;
import com.calvanex.tech.util.Navigator;
import com.calvanex.tech.model.entity.OpenCity;
import com.calvanex.tech.model.entity.user.UserInfo;
import com.calvanex.tech.model.event.GetCityListByCmEvent;
import com.calvanex.tech.model.event.SearchResultEvent;
import com.calvanex.tech.model.event.TechnicianListEvent;
import com.calvanex.tech.model.request.TechnicianListRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;

public class TechnicianFragment extends BaseFragment<TechnicianPresenter> {
    @ViewInject(R.id.title)
    TitleView titleBar;

    @ViewInject(R.id.dp_down)
    DropDownMenu dropDownMenu;

    //region 下拉菜单
    private List<View> dropDownViews = new ArrayList<>();

    /**
     * Tab labels in the same order as dropDownViews: the sort menu first, the region menu second.
     */
    final String tabNames[] = new String[]{"好评最高", "全部地区"};
    private BaseListAdapter sortAdapter;
    private BaseListAdapter cityAdapter;
    private BaseListAdapter technicianAdapter;


    /**
     * Static, so the chosen region and sort rows belong to the class and carry over to any later
     * instance of this fragment.
     */
    public static int selectedCityIndex = 0;
    public static int selectedSortIndex = 0;
    final String sortNames[] = new String[] {"好评最高", "接单最多", "点赞最多"};

    String cityCode;
    String cityName;
    /**
     * The adapter built in loadData holds this same list object, so results must be changed in
     * place rather than by assigning a new list.
     */
    private List<UserInfo> technicians;
    List<OpenCity> cities;
    //endregion

    ListView technicianList;
    UserPresenter cityPresenter;

    @Override
    public TechnicianPresenter createPresenter() {
        return new TechnicianPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_waiter;
    }

    @Override
    public String getTitle() {
        return "我的技师";
    }



    @Override
    public void setupViews() {
        // The list must be mutable, because a placeholder entry is inserted at index 0 here and
        // the whole list is refilled later.
        cities = (List<OpenCity>) getArguments().getSerializable("cityList");
        OpenCity openCity = new OpenCity();
        openCity.code = null;
        openCity.name = "全部地区";
        // The placeholder has a null code; loadTechnicians treats an empty cityCode as "all
        // regions" and sends every real city code instead.
        cities.add(0, openCity);

        cityPresenter = new UserPresenter();
        initTitleBar();
        initDropDown();
        // Its answer comes back as a GetCityListByCmEvent, which refreshes the regions and then
        // starts the first technician load.
        cityPresenter.getCityPartnerList();
        super.setupViews();
    }

    private void initTitleBar() {
        titleBar.setRightImageRes(R.drawable.ic_search_white);
        titleBar.setRightButtonListener((v)->{
            Navigator.startCommonActivity(getContext(), SearchHistoryFragment.class.getName());
        });
    }

    private void initDropDown() {
        technicians = new ArrayList<>();
        ListView cityListView = new ListView(getContext());
        cityListView.setDividerHeight(0);
        cityListView.setAdapter(cityAdapter = new BaseListAdapter<OpenCity>(getContext(), cities, R.layout.item_list_drop_down) {
            @Override
            public void bindItem(ListItemHolder holder, OpenCity city) {
                holder.setText(R.id.text, city.name);
                TextView textView = (TextView) holder.findView(R.id.text);
                // A row is drawn in the highlight colour only when its position equals the stored
                // selection, so notifyDataSetChanged after a click moves the highlight.
                if(holder.getPosition() == selectedCityIndex) {
                    textView.setTextColor(TechnicianFragment.this.getResources().getColor(R.color.colorPrimaryDark));
                } else {
                    textView.setTextColor(TechnicianFragment.this.getResources().getColor(R.color.colorAccent));
                }
            }
        });


        ListView sortListView = new ListView(getContext());
        sortListView.setDividerHeight(0);
        sortListView.setAdapter(sortAdapter = new BaseListAdapter<String>(getContext(), Arrays.asList(sortNames), R.layout.item_list_drop_down) {
            @Override
            public void bindItem(ListItemHolder holder, String sort) {
                TextView textView = (TextView) holder.findView(R.id.text);
                holder.setText(R.id.text, sort);
                if(holder.getPosition() == selectedSortIndex) {
                    textView.setTextColor(TechnicianFragment.this.getResources().getColor(R.color.colorPrimaryDark));
                } else {
                    textView.setTextColor(TechnicianFragment.this.getResources().getColor(R.color.colorAccent));
                }
            }
        });

        // Stores the picked region and updates the highlight, tab text and menu, then reloads with
        // no name filter, so any earlier search name is dropped.
        cityListView.setOnItemClickListener((p, v, i, id)-> {
            selectedCityIndex = i;
            cityCode = cities.get(i).code;
            cityName = cities.get(i).name;
            cityAdapter.notifyDataSetChanged();
            dropDownMenu.setTabText(cities.get(i).name);
            dropDownMenu.closeMenu();
            loadTechnicians(null);
        });


        // Sort picks change only the index; the region choice stays and is reused by the reload.
        sortListView.setOnItemClickListener((p, v, i, id)-> {
            selectedSortIndex = i;
            sortAdapter.notifyDataSetChanged();
            dropDownMenu.setTabText(sortNames[i]);
            dropDownMenu.closeMenu();
            loadTechnicians(null);
        });

        // DropDownMenu pairs these views with tabNames by position, so this order must match the
        // labels.
        dropDownViews.add(sortListView);
        dropDownViews.add(cityListView);
        // loadData sets its adapter and click listener on this view, so initDropDown must run
        // before loadData.
        technicianList = new ListView(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        technicianList.setPadding(0, DensityUtil.dp2px(getContext(), 10.0F), 0, 0);
        technicianList.setLayoutParams(params);
        dropDownMenu.setDropDownMenu(Arrays.asList(tabNames), dropDownViews, technicianList);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void loadData() {
        // Replaces the list from initDropDown; from here on, the event handler fills this list,
        // which the adapter is bound to.
        technicians = new ArrayList<>();
        technicianList.setAdapter(technicianAdapter = new BaseListAdapter<UserInfo>(getContext(), technicians, R.layout.item_main_waiter_list) {
            @Override
            public void bindItem(ListItemHolder holder, UserInfo userInfo) {
                StarBar starBar = (StarBar) holder.findView(R.id.starbar);
                starBar.setifCanMark(false);
                // When there is no service record, the row shows five stars, "1次", an empty title
                // and "-" as the description.
                if(userInfo.services != null) {
                    starBar.setStarMark(userInfo.services.averageScore);
                    holder.setText(R.id.title_dec, userInfo.services.title);
                    holder.setText(R.id.tv_sevicecount, userInfo.services.totalServiceCount + "次");
                    LogUtil.i("desc:" + userInfo.services.description);
                    if(TextUtils.isEmpty(userInfo.services.description)) {
                        holder.setText(R.id.describtion, "");
                    } else {
                        TextView textView = (TextView) holder.findView(R.id.describtion);
                        // The description is rendered as HTML markup, not plain text.
                        textView.setText(Html.fromHtml(userInfo.services.description));
                    }
                } else {
                    starBar.setStarMark(5.0F);
                    holder.setText(R.id.title_dec, "");
                    holder.setText(R.id.tv_sevicecount, "1次");
                    holder.setText(R.id.describtion, "-");
                }
                // Exactly one of the three status views is shown on each bind because rows are
                // recycled: ONLINE shows tv_sevice, SERVICE shows tv_sevicening, and any other
                // state shows tv_sevicenot.
                if(userInfo.lineState == BookingStatus.ONLINE.getCode()) {
                    holder.findView(R.id.tv_sevice).setVisibility(View.VISIBLE);
                    holder.findView(R.id.tv_sevicenot).setVisibility(View.GONE);
                    holder.findView(R.id.tv_sevicening).setVisibility(View.GONE);
                } else if(userInfo.lineState == BookingStatus.SERVICE.getCode()){
                    holder.findView(R.id.tv_sevicenot).setVisibility(View.GONE);
                    holder.findView(R.id.tv_sevice).setVisibility(View.GONE);
                    holder.findView(R.id.tv_sevicening).setVisibility(View.VISIBLE);
                } else {
                    holder.findView(R.id.tv_sevicenot).setVisibility(View.VISIBLE);
                    holder.findView(R.id.tv_sevice).setVisibility(View.GONE);
                    holder.findView(R.id.tv_sevicening).setVisibility(View.GONE);
                }
                holder.setText(R.id.name, userInfo.getRealName());
                if(userInfo.visible != null) {
                    // A value of 1 shows "女", and any other value shows "男"; without visible data
                    // the row shows "未知".
                    holder.setText(R.id.sex, userInfo.visible.sex == 1 ? "女": "男");
                } else {
                    holder.setText(R.id.sex, "未知");
                }
                if(userInfo.visible != null) {
                    ImageLoader.display((ImageView) holder.findView(R.id.logo), userInfo.visible.avator);
                }

                LabelsView tagLable = (LabelsView) holder.findView(R.id.labels);
                // Only the first four tags are shown. For example, six tags become subList(0, 4).
                // With null or no tags an empty list is set, which clears labels left on a
                // recycled row.
                if(userInfo.tags != null && userInfo.tags.size() > 0) {
                    if(userInfo.tags.size() > 4) {
                        tagLable.setLabels(userInfo.tags.subList(0, 4));
                    } else {
                        tagLable.setLabels(userInfo.tags);
                    }
                } else {
                    tagLable.setLabels(new ArrayList<String>());
                }
            }
        });

        technicianList.setOnItemClickListener((p,v,i,id)->{
            Bundle bundle = new Bundle();
            // The click position indexes the same list the adapter draws, so it selects the tapped
            // technician.
            bundle.putParcelable("userInfo", technicians.get(i));
            Navigator.startCommonActivityWithBundle(getContext(), TechnicianDetailFragment.class.getName(), bundle);
        });
    }

    @Subscribe
    public void onEvent(TechnicianListEvent event) {
        // EventBus delivers every TechnicianListEvent to each subscriber, so only responses from
        // this fragment's own presenter are handled.
        if (event.presenter != null && event.presenter == presenter) {
            hideLoading();
            switch (event.eventType){
                case 1000:

                    // Each response replaces the earlier results, so overlapping loads do not
                    // add up.
                    technicians.clear();
                    technicians.addAll(event.data.list);
                    technicianAdapter.notifyDataSetChanged();
                    break;

                case 1001:
                    showEventMessage(event);
                    break;
            }
        }
    }

    /**
     * Builds the request from the current state; sort is sent one-based, so index 0 ("好评最高")
     * becomes 1. Example: with regions [placeholder, "a1", "b2"] and no region chosen, the loop
     * builds "a1,b2," and the last comma is cut off to give "a1,b2".
     */
    private void loadTechnicians(String name) {
        showLoading();
        // The list is replaced only when the response arrives, where the adapter is notified.
        TechnicianListRequest request = new TechnicianListRequest();
        if(TextUtils.isEmpty(cityCode)) {
            StringBuffer stringBuffer = new StringBuffer();
            // A size above one means there is at least one real city besides the placeholder; with
            // the placeholder alone, cityCode is left unset.
            if(cities != null && cities.size() > 1) {
                for(int i = 0; i < cities.size(); i ++) {
                    OpenCity openCity = cities.get(i);
                    if(openCity.code != null) {
                        stringBuffer.append(openCity.code + ",");
                    }
                }
                request.cityCode = stringBuffer.toString().substring(0, stringBuffer.toString().length() - 1);
            }
        } else {
            request.cityCode = this.cityCode;
        }

        // 组装参数
        request.sort = selectedSortIndex + 1;

        // Dropdown reloads pass null, so a name is sent only for a search.
        if(!TextUtils.isEmpty(name)) {
            request.name = name;
        }
        presenter.loadCityTechnicians(request);
    }

    @Subscribe
    public void onEvent(GetCityListByCmEvent event) {
        // Matches on cityPresenter, not presenter, because the city list comes from the separate
        // UserPresenter.
        if (event.presenter != null && event.presenter == cityPresenter) {
            hideLoading();
            switch (event.eventType){
                case 1000:
                    // Clearing also removes the placeholder, so it is inserted again at index 0 to
                    // keep row positions in line with selectedCityIndex.
                    cities.clear();
                    cities.addAll(event.data);
                    OpenCity openCity = new OpenCity();
                    openCity.code = null;
                    openCity.name = "全部地区";
                    cities.add(0, openCity);
                    cityAdapter.notifyDataSetChanged();
                    this.loadTechnicians(null);
                    break;

                case 1001:
                    showEventMessage(event);
                    break;
            }
        }
    }

    @Subscribe
    public void onEvent(SearchResultEvent event) {
        LogUtil.i("搜索技师名称：" + event.name);
        // Searches with an empty name are ignored; otherwise the current region and sort are kept
        // and the name is added.
        if(!TextUtils.isEmpty(event.name)) {
            loadTechnicians(event.name);
        }
    }
}
