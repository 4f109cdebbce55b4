/*
 * Shows and edits the signed-in technician's profile: avatar, work start year-month, certification
 * count and description, with name and phone read-only. Displayed values come from the cached
 * UserInfo in ISATApplication, which refreshInfo reads again on every resume. A new avatar is
 * picked or shot, cropped to 300x300 and uploaded through the UserPresenter, and the upload result
 * only updates avatarUrl. Save sends avatarUrl, the description and the years text together.
 * Server answers arrive as EventBus events and are matched to this fragment's own presenter.
 */
package com.calvanex.tech.ui.account2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.isat.lib.util.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.constant.StoragePaths;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.UserPresenter;
import com.calvanex.tech.ui.base.BaseFragment;
import com.calvanex.tech.ui.widget.PhotoMenuDialog;
import com.calvanex.tech.ui.widget.datepick.DatePickDialog;
import com.calvanex.tech.ui.widget.datepick.OnDateSelectListener;
import com.calvanex.tech.ui.widget.datepick.bean.DatePickType;
import com.calvanex.tech.util.DateFormatUtil;
import com.calvanex.tech.util.FileUtils;
import com.calvanex.tech.util.ImageCropper;
import com.calvanex.tech.util.ImageLoader;
import com.calvanex.tech.util.Navigator;
import com.calvanex.tech.model.entity.user.Privacy;
import com.calvanex.tech.model.entity.user.UserInfo;
import com.calvanex.tech.model.event.TechnicianUpdateEvent;
import com.calvanex.tech.model.event.UploadFileEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;

public class TechnicianInfoFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.rl_user_logo)
    RelativeLayout logoLayout;

    @ViewInject(R.id.img_user)
    ImageView avatarView;

    @ViewInject(R.id.tv_name)
    TextView nameView;

    @ViewInject(R.id.tv_phone)
    TextView phoneView;

    @ViewInject(R.id.rl_years)
    RelativeLayout yearsLayout;

    @ViewInject(R.id.tv_years)
    TextView yearsView;

    @ViewInject(R.id.rl_qualifications)
    RelativeLayout qualificationsLayout;

    @ViewInject(R.id.tv_qualifications)
    TextView qualificationsView;

    @ViewInject(R.id.et_desc)
    EditText descEdit;

    /**
     * Avatar URL sent on save. refreshInfo loads it once from cached user info, and a finished
     * upload replaces it, so a new avatar reaches the server only when the user taps save.
     */
    String avatarUrl;

    /**
     * Set once refreshInfo has shown the cached avatar, years and description, so later resumes
     * keep the user's unsaved edits.
     */
    boolean infoShown;

    /**
     * Must return a UserPresenter, because onClick and onActivityResult cast presenter to it.
     */
    @Override
    public BasePresenter createPresenter() {
        return createTechnicianPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_technician_info;
    }

    @Override
    public String getTitle() {
        return "个人信息";
    }

    public UserPresenter createTechnicianPresenter() {
        return new UserPresenter();

    }

    @Override
    public void setupViews() {
        // The title's right text works as the save button, and its click reaches onClick because
        // this fragment is the listener.
        titleView.setRightText("保存");
        titleView.setRighTextShow(View.VISIBLE);
        titleView.setRightTextListener(this);
        logoLayout.setOnClickListener(this);
        yearsLayout.setOnClickListener(this);
        qualificationsLayout.setOnClickListener(this);
        super.setupViews();
    }

    /**
     * Runs on every onResume, including the return from the picker, crop and certification
     * screens. Avatar, years and description are taken from the cached values on the first run
     * only; name, phone and the certificate count are refreshed each time.
     */
    public void refreshInfo() {
        UserInfo userInfo = ISATApplication.getUserInfo();
        if (!infoShown) avatarUrl = userInfo.visible.avator;
        // A null or empty avatarUrl shows the default drawable instead of loading an image.
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarView.setImageResource(R.drawable.ic_default);
        } else {
            ImageLoader.display(avatarView, avatarUrl);
        }

        Privacy privacy = userInfo.privacy;
        // The name keeps the layout's text when privacy or its name is null; the phone is written
        // without any check.
        if (privacy != null && privacy.name != null) {
            nameView.setText(userInfo.privacy.name);
        }
        phoneView.setText(userInfo.phone);

        if (!infoShown && userInfo.visible.startWorkYear != null) {
            yearsView.setText(userInfo.visible.startWorkYear);
        }
        if (!infoShown && userInfo.services.description != null) {
            // The stored description is parsed as HTML, so the text sent on save is the plain text
            // left after that parsing.
            descEdit.setText(Html.fromHtml(userInfo.services.description));
        }
        infoShown = true;

        // Counts comma-separated entries: "a,b,c" gives 3 and shows 3项认证, and because split drops
        // trailing empties, "a,b," gives 2. Null or empty shows 暂无认证.
        if (!TextUtils.isEmpty(userInfo.visible.certifications)) {
            String[] certifications = userInfo.visible.certifications.split(",");
            qualificationsView.setText(certifications.length + "项认证");
        } else {
            qualificationsView.setText("暂无认证");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume updates the certification count, for example after returning from
        // CertificationFragment; only the first call fills the editable fields.
        refreshInfo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_user_logo:
                // The dialog gets this fragment as its click listener, and the tv_menu cases below
                // handle its items: 1 opens the camera, 2 the gallery, 3 previews the avatar.
                PhotoMenuDialog dialog = new PhotoMenuDialog(getContext(), this);
                dialog.showAtBottom();
                break;
            case R.id.tv_menu1:
                openPictureSelector(true);
                break;
            case R.id.tv_menu2:
                openPictureSelector(false);
                break;
            case R.id.tv_menu3:
                // The preview uses the avatar in cached user info, not avatarUrl, and does nothing
                // when that is null.
                if (ISATApplication.getUserInfo().visible.avator != null) {
                    String avatar = ISATApplication.getUserInfo().visible.avator;
                    List<LocalMedia> selectList = new ArrayList<>();
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(avatar);
                    selectList.add(localMedia);
                    PictureSelector.create(this).externalPicturePreview(0, selectList);
                }
                break;
            case R.id.tv_right:
                // Loading stays on until a TechnicianUpdateEvent from this presenter arrives. The
                // years value is whatever yearsView shows, from the picker or from the cache.
                showLoading();
                ((UserPresenter) presenter).updateTechnicianProfile(avatarUrl, descEdit.getText().toString(), yearsView.getText().toString());
                break;
            case R.id.rl_years:
                // The picked date is only displayed here; it is sent with the other fields on
                // save.
                showDatePicker(new OnDateSelectListener() {
                    @Override
                    public void onDateSelect(Date date) {
                        yearsView.setText(DateFormatUtil.formatYearMonth(date.getTime()));
                    }
                }, DatePickType.TYPE_YM);
                break;
            case R.id.rl_qualifications:
                // Passes the cached comma-separated certification strings unchanged as Bundle
                // strings.
                Bundle bundle = new Bundle();
                UserInfo userInfo = ISATApplication.getUserInfo();
                bundle.putString("certifications",userInfo.visible.certifications);
                bundle.putString("certificationTitles",userInfo.visible.certificationTitles);
                Navigator.startCommonActivityWithBundle(getContext(), CertificationFragment.class.getName(), bundle);
                break;
        }
    }

    public void showDatePicker(OnDateSelectListener onDateSelectListener, DatePickType datePickType) {
        // Year-month picker with a 100-year limit. No change listener is set, so the caller hears
        // only the final selection.
        DatePickDialog datePickDialog = new DatePickDialog(getContext());
        //设置标题
        datePickDialog.setTitle("选择月年");
        //设置上下年分限制
        datePickDialog.setYearLimit(100);
        //设置类型
        datePickDialog.setType(datePickType);
        //设置消息体的显示格式，日期格式
        datePickDialog.setMessageFormat("yyyy-MM-dd");
        //设置选择回调
        datePickDialog.setOnChangeListener(null);
        datePickDialog.setOnDateSelectListener(onDateSelectListener);
        //显示
        datePickDialog.show();
    }

    public void openPictureSelector(boolean camera) {
        // Opens the camera or the gallery for one image under request code 188, which
        // onActivityResult matches to start the crop. Camera shots go under StoragePaths.cacheDir,
        // and the gallery hides its own camera button.
        PictureSelector selector = PictureSelector.create(this);

        (camera ? selector.openCamera(PictureMimeType.ofImage()) : selector.openGallery(PictureMimeType.ofImage()).isCamera(false))// 是否显示拍照按钮?true:false
                .selectionMode(PictureConfig.SINGLE)
                .setOutputCameraPath(StoragePaths.cacheDir)
                .forResult(188);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("onActivityResult requestCode:" + requestCode + "  resultCode:" + resultCode);

        // Cancelled results are ignored, so the current avatar stays as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Only the first selected item is used. Its path is turned into a Uri through
                    // FileUtils and cropped to 300 by 300.
                    if (selectList != null && selectList.size() > 0) {
                        String path = selectList.get(0).getPath();
                            ImageCropper.crop(this, FileUtils.getUriForFile(getContext(), new File(path)), 300, 300);
                    }
                    break;
                case 9090:
                    // The 9090 result is read from the fixed file temp.jpg in imageDir, not from
                    // the Intent; a missing file is reported as a failed crop.
                    String file = StoragePaths.imageDir + "temp.jpg";
                    if (new File(file).exists()) {
                        // Without an upload token no upload is tried: the user sees an error
                        // toast, a token is requested, and the crop must be redone.
                        if (ISATApplication.getInstance().getQiniuToken() == null) {
                            ToastUtils.show(getContext(), "文件上传失败！请稍后再试");
                            ((UserPresenter) presenter).getQiniuToken();
                        } else {
                            // The answer comes back as an UploadFileEvent, which hides the loading
                            // view.
                            showLoading();
                            ((UserPresenter) presenter).uploadFile(file);
                        }
                    } else {
                        ToastUtils.show(getContext(), "图片裁切失败");
                    }

                    break;
            }
        }

    }

    @Subscribe
    public void onEvent(UploadFileEvent event) {
        // Events carry the presenter that posted them, so the identity check ignores events posted
        // by any other presenter.
        if (event.presenter == presenter) {
            hideLoading();
            switch (event.eventType) {
                // The new URL is fileServerUrl followed by the returned key.
                case 1000:
                    //头像上传成功
                    avatarUrl = ISATApplication.fileServerUrl + event.key;
                    ImageLoader.display(avatarView, avatarUrl);
                    break;
                case 1001:
                    showEventMessage(event);
                    break;
            }
        }
    }

    @Subscribe
    public void onEvent(TechnicianUpdateEvent event) {
        if (event.presenter == presenter) {
            hideLoading();
            switch (event.eventType) {
                case 1000:
                    // A successful save shows the server's message and leaves the screen; the
                    // cached UserInfo is not changed here.
                    ToastUtils.show(getContext(), event.msg);
                    onBack();
                    break;
                case 1001:
                    showEventMessage(event);
                    break;
            }
        }
    }
}
