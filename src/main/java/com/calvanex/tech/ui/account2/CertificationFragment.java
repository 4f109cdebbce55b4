/*
 * Lets the user build a list of certificates, each pairing a typed name with one image from the
 * gallery, and upload the list. Existing entries arrive as two comma-separated argument strings:
 * onCreate reads them and loadData pairs them by position. Tapping the add area requires a name
 * and then opens a single-image picker with request code 188. onActivityResult appends the picked
 * image under the current name and clears the field. Commit sends the shared certifications list
 * through the presenter, and the matching TechnicianUpdateEvent ends loading and either closes the
 * screen or shows the message.
 */
package com.calvanex.tech.ui.account2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.isat.lib.util.ToastUtils;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.calvanex.tech.R;
import com.calvanex.tech.constant.StoragePaths;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.UserPresenter;
import com.calvanex.tech.model.entity.Certification;
import com.calvanex.tech.model.event.TechnicianUpdateEvent;
import com.calvanex.tech.ui.base.BaseFragment;
import com.calvanex.tech.ui.adapter.CertificationAdapter;
import com.calvanex.tech.ui.widget.ListDividerDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;

public class CertificationFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.recycler)
    RecyclerView certList;
    @ViewInject(R.id.fl_add)
    FrameLayout addLayout;
    @ViewInject(R.id.tv_commit)
    TextView commitButton;
    @ViewInject(R.id.et_name)
    EditText certName;

    CertificationAdapter adapter;
    String certUrls;
    String certTitles;

    /**
     * This list is handed to the adapter in setupViews, and the commit size check and upload both
     * read it.
     */
    List<Certification> certifications = new ArrayList<>();

    @Override
    public BasePresenter createPresenter() {
        return newCertPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            certUrls = bundle.getString("certifications");
            certTitles = bundle.getString("certificationTitles");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_certification;
    }

    @Override
    public String getTitle() {
        return "资质认证";
    }

    public UserPresenter newCertPresenter() {
        return new UserPresenter();
    }

    @Override
    public void setupViews() {
        addLayout.setOnClickListener(this);
        // The adapter is built on the certifications list, so the grid and the upload work from
        // one list object.
        adapter = new CertificationAdapter(R.layout.list_item_certification, certifications);
        certList.setLayoutManager(new LinearLayoutManager(getContext()));
        certList.addItemDecoration(new ListDividerDecoration(
            R.color.common_bg,
             getContext(), R.dimen.general_layout_margin_smaller, 0));
        certList.setAdapter(adapter);
        commitButton.setOnClickListener(this);
        super.setupViews();
    }

    @Override
    public void loadData() {
        // Empty strings mean no certificates; split would give one blank entry.
        if (!TextUtils.isEmpty(certTitles) && !TextUtils.isEmpty(certUrls)) {
            // Both strings are split on commas and paired by position: urls "a.jpg,b.jpg" with
            // titles "A,B" gives A→a.jpg and B→b.jpg.
            String[] titles = certTitles.split(",");
            String[] urls = certUrls.split(",");
            List<Certification> certs = new ArrayList<>();
            // The url count drives the loop, and each url takes the title at the same index.
            for (int i = 0; i < urls.length; i++) {
                Certification certification = new Certification();
                certification.url = urls[i];
                certification.name = titles[i];
                certs.add(certification);
            }
            adapter.addData(certs);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_add:
                // A name is required before picking because onActivityResult reads the text field
                // when the image comes back.
                if (TextUtils.isEmpty(certName.getText().toString())) {
                    ToastUtils.show(getContext(), "请输入证书名称");
                    break;
                }
                openPicker();
                break;
            case R.id.tv_commit:
                // An empty list blocks the upload; entries only come from loadData or from picks.
                if (certifications.size() == 0) {
                    ToastUtils.show(getContext(), "请先提交资质证书");
                    break;
                }
                // Loading stays visible until onEvent receives the presenter's reply.
                showLoading();
                ((UserPresenter) presenter).uploadCertifications(certifications);
                break;
        }

    }

    public void openPicker() {
        // Gallery only, limited to images.
        PictureSelectionModel model = PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage()); // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
        model.compress(true);
        // The single-selection result returns under code 188, which onActivityResult checks for.
        model.selectionMode(PictureConfig.SINGLE)
            .setOutputCameraPath(StoragePaths.cacheDir)
            .forResult(188);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Results for any other request code are ignored here.
        if (requestCode == 188) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            String picPath;
            if (selectList != null && selectList.size() > 0) {
                LocalMedia media = selectList.get(0);
                // The compressed file is preferred; if there is none, the original path is used.
                picPath = media.getCompressPath();
                if (picPath == null) {
                    picPath = media.getPath();
                }
                // 相册
                Certification certification = new Certification();
                // The name is taken at result time, so text edited while the picker was open is
                // what gets stored.
                certification.name = certName.getText().toString();
                certification.url = picPath;
                adapter.addData(certification);
                // Clearing the field means the next add needs a fresh name.
                certName.setText("");
            }
        }
    }

    @Subscribe
    public void onEvent(TechnicianUpdateEvent event) {
        // Events raised by other presenters are ignored, so only this screen's upload ends its
        // loading state.
        if (event.presenter != presenter) return;
        hideLoading();
        switch (event.eventType) {
            // Code 1000 shows the success toast and leaves the screen; 1001 shows the event's
            // message and stays.
            case 1000:
                ToastUtils.show(getContext(), "上传成功");
                onBack();
                break;
            case 1001:
                showEventMessage(event);
                break;
        }
    }

}
