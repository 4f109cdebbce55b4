/*
 * Shows one report passed in under the "against" argument: the reported person, reason, order
 * number, service item, attached images and any existing feedback. bindData fills everything from
 * the passed copy first. An InfoAgainDetailEvent then replaces the report, stores the contact
 * phone and runs bindData again. The reply button sends a ReplyQuestionRequest through
 * replyInformAgainst, and a ReplyAgainstEvent with type 1000 closes the screen. Both handlers
 * ignore events from presenters other than this fragment's own.
 */
package com.calvanex.tech.ui.account;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.isat.lib.util.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.InformAgainstEntity;
import com.calvanex.tech.model.event.InfoAgainDetailEvent;
import com.calvanex.tech.model.event.ReplyAgainstEvent;
import com.calvanex.tech.model.request.ReplyQuestionRequest;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.UserPresenter;
import com.calvanex.tech.ui.adapter.ImageGridAdapter;
import com.calvanex.tech.ui.base.BaseFragment;
import com.calvanex.tech.ui.widget.MyGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;

public class ReportDetailFragment extends BaseFragment {

    @ViewInject(R.id.tv_tuser_name)
    TextView tvUserName;
    @ViewInject(R.id.tv_tuser_desc)
    TextView tvUserDesc;
    @ViewInject(R.id.tv_order_num)
    TextView tvOrderNum;
    @ViewInject(R.id.tv_service_product)
    TextView tvProductName;
    @ViewInject(R.id.et_replay_content)
    EditText replyEdit;
    @ViewInject(R.id.tv_contact)
    TextView tvContact;
    @ViewInject(R.id.btn_replay)
    Button replyButton;

    /**
     * Replaced by the loaded detail; reply requests use its id at click time.
     */
    InformAgainstEntity against;

    @ViewInject(R.id.gv_image)
    MyGridView imageGrid;
    /**
     * Rebuilt on each bindData call; the item click listener reads whichever adapter is current.
     */
    ImageGridAdapter imageAdapter;
    @Override
    public BasePresenter createPresenter() {
        return createUserPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cm_against_detail;
    }

    @Override
    public String getTitle() {
        return "举报详情";
    }

    public UserPresenter createUserPresenter() {

        return new UserPresenter();
    }

    @Override
    public void setupViews() {
        // Needs a parcelable under "against"; the detail request sends the id as a string.
        against = getArguments().getParcelable("against");
        ((UserPresenter)presenter).loadInformAgainstDetail(String.valueOf(against.id));
        super.setupViews();
        // Fills the views from the argument copy right away; the detail event calls bindData again
        // with fresh data.
        bindData();

        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reply =  replyEdit.getText().toString();
                // Only whitespace is rejected; the untrimmed text is what gets sent.
                if(TextUtils.isEmpty(reply.trim())){
                    ToastUtils.show(getContext(), "回复内容不能为空");
                }else{
                    showLoading();
                    ReplyQuestionRequest request = new ReplyQuestionRequest();
                    request.id = against.id;
                    request.questionContent = reply;
                    ((UserPresenter)presenter).replyInformAgainst(request);
                }
            }
        });

    }

    private void bindData(){
        tvUserName.setText("被举报人："+against.technicianName);
        tvUserDesc.setText("举报原因："+against.content);
        // Pre-fills the earlier feedback so it can be edited.
        replyEdit.setText(against.feedback);
        tvOrderNum.setText("订单编号："+against.orderNumber);
        tvProductName.setText("服务项目："+against.productName);
        tvContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // contactPhone is read when the user taps, so the number comes from the latest
                // detail event; before that event it is "".
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+contactPhone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        List<String> imagesList = new ArrayList<>();
        // Images come as one comma-separated string, e.g. "a.jpg,b.jpg" gives two grid items.
        if(!TextUtils.isEmpty(against.images)){
            imagesList.addAll(Arrays.asList(against.images.split(",")));
            imageAdapter = new ImageGridAdapter(ISATApplication.getInstance(), imagesList);
            imageGrid.setVisibility(View.VISIBLE);
        }else{
            imageGrid.setVisibility(View.GONE);
            // An empty adapter is still made, so the grid always has an adapter even when it is
            // hidden.
            imageAdapter = new ImageGridAdapter(ISATApplication.getInstance(), imagesList);
        }

        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only the tapped image is previewed, as a one-item list opened at index 0.
                List<LocalMedia> selectList = new ArrayList<>();
                LocalMedia item = new LocalMedia();
                item.setPath(imageAdapter.getItem(position));
                selectList.add(item);
                PictureSelector.create(ReportDetailFragment.this.getActivity()).externalPicturePreview(0, selectList);
            }
        });
    }

    /**
     * Filled only by InfoAgainDetailEvent.
     */
    String contactPhone = "";

    @Subscribe
    public void onEvent(ReplyAgainstEvent event){
        if(event.presenter == null || event.presenter != presenter){
            return;
        }
        hideLoading();
        switch (event.eventType){
            case 1000:
                ToastUtils.show(getContext(), "回复成功");
                onBack();
                break;
            case 1001:
                showEventMessage(event);
                break;
        }
    }

    @Subscribe
    public void onEvent(InfoAgainDetailEvent event){
        if(event.presenter == null || event.presenter != presenter){
            return;
        }
        hideLoading();
        switch (event.eventType){
            case 1000:
                // Stores the new report before rebinding so labels, images and listeners reflect
                // it.
                against = event.data;
                contactPhone = event.phone;
                bindData();
                break;
            case 1001:
                showEventMessage(event);
                break;
        }
    }
}
