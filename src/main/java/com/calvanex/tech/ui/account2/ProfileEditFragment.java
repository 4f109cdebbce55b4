/*
 * Shows the logged-in user's profile (avatar, name, phone, creation date, city) and lets the user
 * replace and save the avatar. The partner argument chooses between a city list filled from
 * GetCityListByCmEvent and a hotel-manager entry, and it also chooses which list request loadData
 * sends. To replace the avatar, a photo menu leads to camera or gallery under request code 188;
 * the image is cropped to 300×300, the 9090 result uploads temp.jpg from the image directory, and
 * the upload event sets avatorUrl. Save sends avatorUrl and the user's city code through editUser.
 * Each presenter reply arrives as an EventBus event that is ignored unless it comes from this
 * fragment's presenter.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.isat.lib.util.ToastUtils;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.constant.StoragePaths;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.UserPresenter;
import com.calvanex.tech.util.DateFormatUtil;
import com.calvanex.tech.util.FileUtils;
import com.calvanex.tech.util.ImageCropper;
import com.calvanex.tech.util.ImageLoader;
import com.calvanex.tech.util.Navigator;
import com.calvanex.tech.model.entity.OpenCity;
import com.calvanex.tech.model.entity.user.Privacy;
import com.calvanex.tech.model.entity.user.UserInfo;
import com.calvanex.tech.model.event.EditUserEvent;
import com.calvanex.tech.model.event.GetCityListByCmEvent;
import com.calvanex.tech.model.event.GetOpenCityEvent;
import com.calvanex.tech.model.event.UploadFileEvent;
import com.calvanex.tech.model.request.EditUserRequest;
import com.calvanex.tech.ui.base.BaseFragment;
import com.calvanex.tech.ui.adapter.CityManagerAdapter;
import com.calvanex.tech.ui.hotel.HotelManagerFragment;
import com.calvanex.tech.ui.widget.ListDividerDecoration;
import com.calvanex.tech.ui.widget.PhotoMenuDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;

public class ProfileEditFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.rl_user_logo)
    RelativeLayout logoLayout;
    @ViewInject(R.id.img_user)
    ImageView avatarView;
    @ViewInject(R.id.tv_name)
    TextView nameView;
    @ViewInject(R.id.tv_phone)
    TextView phoneView;
    @ViewInject(R.id.tv_add_time)
    TextView addTimeView;

    @ViewInject(R.id.ll_city_manager)
    LinearLayout cityManagerLayout;
    @ViewInject(R.id.recycler_city)
    RecyclerView cityList;
    CityManagerAdapter cityAdapter;

    @ViewInject(R.id.ll_hotel_manager)
    LinearLayout hotelManagerLayout;
    @ViewInject(R.id.tv_city)
    TextView cityView;
    @ViewInject(R.id.rl_manager)
    RelativeLayout managerLayout;

    /**
     * Holds the stored avatar after refreshUserInfo and the new URL after an upload; this is the
     * value save sends. Because onResume calls refreshUserInfo, an uploaded URL that has not been
     * saved is replaced by the stored one the next time the fragment resumes.
     */
    String avatorUrl;
    /**
     * Stays false when there are no arguments, which shows the hotel-manager layout.
     */
    boolean isPartner;

    @Override
    public BasePresenter createPresenter() {
        return newUserPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isPartner = bundle.getBoolean("partner");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hmanager_edit;
    }

    @Override
    public String getTitle() {
        return "个人信息";
    }

    public UserPresenter newUserPresenter() {
        return new UserPresenter();
    }

    @Override
    public void setupViews() {
        // The title bar's right text acts as the save control, and onClick's tv_right case builds
        // the edit request.
        titleView.setRightText("保存");
        titleView.setRighTextShow(View.VISIBLE);
        titleView.setRightTextListener(this);
        logoLayout.setOnClickListener(this);
        managerLayout.setOnClickListener(this);
        cityList.setLayoutManager(new LinearLayoutManager(getContext()));
        cityList.addItemDecoration(new ListDividerDecoration(R.color.line,
             getContext(), R.dimen.divider, 0));
        cityAdapter = new CityManagerAdapter(R.layout.list_item_hotel_manager);
        cityList.setAdapter(cityAdapter);
        // The two layouts are exclusive: partners see the city list, and everyone else sees the
        // hotel-manager entry.
        cityManagerLayout.setVisibility(isPartner ? View.VISIBLE : View.GONE);
        hotelManagerLayout.setVisibility(isPartner ? View.GONE: View.VISIBLE);
        super.setupViews();
    }

    @Override
    public void loadData() {
        ((UserPresenter) presenter).loadOpenProvinces();
        if (isPartner) {
            ((UserPresenter) presenter).getCityPartnerList();
        } else {
            ((UserPresenter) presenter).getCityManagerList();
        }
    }

    public void refreshUserInfo() {
        UserInfo userInfo = ISATApplication.getUserInfo();
        // A null or empty avatar falls back to the default drawable.
        avatorUrl = userInfo.visible.avator;
        if (TextUtils.isEmpty(avatorUrl)) {
            avatarView.setImageResource(R.drawable.ic_default);
        } else {
            ImageLoader.display(avatarView, avatorUrl); // 加载头像
        }
        Privacy privacy = userInfo.privacy;
        // The name is only set when privacy data and a name are present; otherwise the view keeps
        // its layout text.
        if (privacy != null && privacy.name != null) {
            nameView.setText(userInfo.privacy.name);
        }
        phoneView.setText(userInfo.phone);
        // The creation timestamp cs is shown through formatDate.
        addTimeView.setText(DateFormatUtil.formatDate(userInfo.cs)); // CreateTime
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    /**
     * The camera and the gallery (with its own camera entry turned off) both allow a single
     * selection and return under code 188.
     */
    public void openImagePicker(boolean openCamera) {
        PictureSelector selector = PictureSelector.create(this);
        PictureSelectionModel model = openCamera
            ? selector.openCamera(PictureMimeType.ofImage()) // 拍照
            : selector.openGallery(PictureMimeType.ofImage()).isCamera(false); // 相册
        model.selectionMode(PictureConfig.SINGLE)
            .setOutputCameraPath(StoragePaths.cacheDir)
            .forResult(188);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The camera and gallery choices both end in the same 188 handling in
            // onActivityResult.
            case R.id.tv_menu1:
                openImagePicker(true);
                break;
            case R.id.tv_menu2:
                openImagePicker(false);
                break;
            case R.id.tv_menu3:
                // 查看大图
                if (ISATApplication.getUserInfo().visible.avator != null) {
                    String avatorPath = ISATApplication.getUserInfo().visible.avator;
                    List<LocalMedia> images = new ArrayList<>();
                    LocalMedia media = new LocalMedia();
                    media.setPath(avatorPath);  // 设置图片地址
                    images.add(media);
                    PictureSelector.create(this).externalPicturePreview(0, images);
                }
                break;
            case R.id.rl_user_logo:
                // This fragment is passed to the dialog, and the menu ids above are handled in
                // this same method.
                new PhotoMenuDialog(getContext(), this).showAtBottom();
                break;
            case R.id.rl_manager:
                Navigator.startCommonActivity(getContext(), HotelManagerFragment.class.getName());
                break;
            case R.id.tv_right:
                showLoading();
                EditUserRequest param = new EditUserRequest();
                // Sends whichever avatar is current, stored or newly uploaded; without an upload,
                // the old URL is sent again.
                param.avator = avatorUrl;
                // The city code is stored as text and must parse as an integer here; if it is
                // empty, the field is left unset.
                if (!TextUtils.isEmpty(ISATApplication.getUserInfo().cityCode)) {
                    param.cityCode = Integer.valueOf(ISATApplication.getUserInfo().cityCode);
                }
                ((UserPresenter) presenter).editUser(param);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("onActivityResult requestCode:" + requestCode + "  resultCode:" + resultCode);
        // Cancelled pickers or croppers end here without any change.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 188:
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                String picPath = null;
                if (selectList != null && selectList.size() > 0) {
                    // Only the first selection is used, and its original path is wrapped with
                    // FileUtils.getUriForFile before cropping to 300×300.
                    picPath = selectList.get(0).getPath();
                    ImageCropper.crop(this, FileUtils.getUriForFile(getContext(), new File(picPath)), 300, 300);
                }
                break;
            // The crop result is read from temp.jpg in the image directory; if that file is
            // missing, the crop-failure toast is shown.
            case 9090:
                String tempPath = StoragePaths.imageDir + "temp.jpg";
                File tempFile = new File(tempPath);
                if (tempFile.exists()) {
                    // Without an upload token, the user is told to retry and a token is requested;
                    // the picked image is not uploaded, so the user has to pick again.
                    if (ISATApplication.getInstance().getQiniuToken() == null) {
                        ToastUtils.show(getContext(), "文件上传失败！请稍后再试");
                        ((UserPresenter) presenter).getQiniuToken();
                        break;
                    }
                    showLoading();
                    ((UserPresenter) presenter).uploadFile(tempPath);
                } else {
                    ToastUtils.show(getContext(), "图片裁切失败");
                }
                break;
        }
    }

    @Subscribe
    public void onEvent(UploadFileEvent event) {
        if (event.presenter != presenter) return;
        hideLoading();
        switch (event.eventType) {
            case 1000:
                // The returned key is appended to fileServerUrl; for example, key "k.jpg" gives
                // fileServerUrl + "k.jpg". The profile on the server only changes when save sends
                // this URL.
                avatorUrl = ISATApplication.fileServerUrl + event.key; // 上传成功, 加载此图片
                ImageLoader.display(avatarView, avatorUrl);
                break;
            case 1001:
                showEventMessage(event);
                break;
        }
    }

    @Subscribe
    public void onEvent(GetOpenCityEvent event) {
        // No loading is hidden here, and only code 1000 is handled, so a failed city lookup leaves
        // cityView unchanged.
        if (event.presenter != presenter) return;
        switch (event.eventType) {
            case 1000:
                List<OpenCity> cities = event.data;
                UserInfo userInfo = ISATApplication.getUserInfo();
                if (cities != null && cities.size() > 0) {
                    for (OpenCity city : cities) {
                        // The first open city whose code equals the user's cityCode gives the
                        // displayed name; if none matches, the text stays as it was.
                        if (city.code.equals(userInfo.cityCode)) {
                            cityView.setText(city.name);
                            break;
                        }
                    }
                }
                break;
        }
    }

    @Subscribe
    public void onEvent(EditUserEvent event) {
        // Ends the loading started by save and reports the result.
        if (event.presenter != presenter) return;
        hideLoading();
        switch (event.eventType) {
            case 1000:
                ToastUtils.show(getContext(), "修改成功");
                break;
            case 1001:
                showEventMessage(event);
                break;
        }
    }

    @Subscribe
    public void onEvent(GetCityListByCmEvent event) {
        if (event.presenter != presenter) return;
        switch (event.eventType) {
            case 1000:
                // Replaces the whole city list with the event's data.
                cityAdapter.setNewData(event.data);
                break;
            case 1001:
                showEventMessage(event);
                break;
        }
    }

}
