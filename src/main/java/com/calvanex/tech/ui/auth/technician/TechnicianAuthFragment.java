/*
 * Shows a technician identity-verification form, pre-filled from the logged-in user, and submits
 * it through TechAuthPresenter. loadData requests the upload token, open cities and the skill
 * dictionary. Those results come back as EventBus events, which fill the city and skill labels
 * once they match the stored codes. The certification state (-1 not submitted, 0 under review, 1
 * approved, 2 rejected) decides which tip shows, whether fields can be edited, whether the status
 * overlay appears and what Back does. The avatar goes through a gallery pick, then a crop, then a
 * reload from a fixed file; the ID-card photo is used as picked.
 */
package com.calvanex.tech.ui.auth.technician;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import com.calvanex.tech.image.ImageLoaderProvider;
import com.calvanex.tech.presenter.TechAuthPresenter;
import com.calvanex.tech.presenter.UserPresenter;
import com.calvanex.tech.ui.base.BaseFragment;
import com.calvanex.tech.ui.widget.AppRemindDialog;
import com.calvanex.tech.ui.widget.MultiChoseDialog;
import com.calvanex.tech.ui.widget.SingleChoseDialog;
import com.calvanex.tech.ui.widget.datepick.DatePickDialog;
import com.calvanex.tech.ui.widget.datepick.OnDateSelectListener;
import com.calvanex.tech.ui.widget.datepick.bean.DatePickType;
import com.calvanex.tech.util.DateFormatUtil;
import com.calvanex.tech.util.FileUtils;
import com.calvanex.tech.util.ImageCropper;
import com.calvanex.tech.util.ImageLoader;
import com.calvanex.tech.util.Navigator;
import com.calvanex.tech.util.PrefsUtil;
import com.calvanex.tech.model.entity.DictInfo;
import com.calvanex.tech.model.entity.OpenCity;
import com.calvanex.tech.model.entity.user.UserInfo;
import com.calvanex.tech.model.entity.user.Visible;
import com.calvanex.tech.model.event.DictListEvent;
import com.calvanex.tech.model.event.GetOpenCityEvent;
import com.calvanex.tech.model.event.QiNiuTokenEvent;
import com.calvanex.tech.model.event.TechAuthEvent;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;

/**
 * Each event handler first checks that the event's presenter is this fragment's own, so results
 * requested by other screens are ignored.
 */
public class TechnicianAuthFragment extends BaseFragment<TechAuthPresenter> implements View.OnClickListener {

  @ViewInject(R.id.re_dialog)
  RelativeLayout dialogLayout;
  @ViewInject(R.id.tv_auth_tip)
  TextView       authTipText;
  @ViewInject(R.id.tv_auth)
  TextView       authButton;
  @ViewInject(R.id.iv_status)
  ImageView      statusIcon;

  @Override
  public TechAuthPresenter createPresenter() {
    return new TechAuthPresenter();
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_technician_auth;
  }

  @Override
  public String getTitle() {
    return "身份认证";
  }


  /**
   * A missing visible block or missing isCertified counts as -1 (not submitted). For 0 or 2 the
   * screen is popped and login is opened, while approved users (1) simply go back.
   */
  @Override
  public void onBack() {
    UserInfo userInfo = ISATApplication.getUserInfo();

    if (userInfo == null) {
      super.onBack();
      Navigator.openLogin(getContext());
    } else {
      int certified;
      if (userInfo.visible != null && userInfo.visible.isCertified != null) {
        certified = userInfo.visible.isCertified;
      } else {
        certified = -1;
      }
      switch (certified) {
        case -1:
          // Leaving before submitting needs confirmation; the dialog's confirm button does the
          // actual exit.
          showExitDialog("请问是否确定退出认证", "您还未提交技师认证，不是星帆家政的技师，请问是否确定退出认证？");
          break;
        case 1:
          super.onBack();
          break;
        default:
          super.onBack();
          Navigator.openLogin(getContext());
          break;
      }
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public void setupViews() {
    cityLayout.setOnClickListener(this);
    birthLayout.setOnClickListener(this);
    yearsLayout.setOnClickListener(this);
    skillLayout.setOnClickListener(this);
    avatarView.setOnClickListener(this);
    idcardPhotoView.setOnClickListener(this);
    commitButton.setOnClickListener(this);
    authButton.setOnClickListener(this);

    // The handler consumes every touch, so while the status overlay is visible the form fields
    // beneath it cannot be tapped.
    dialogLayout.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    });//阻止透传
    // Approved users cannot resubmit, so the commit button is removed entirely rather than just
    // disabled.
    if (!canClick()) {
      commitButton.setVisibility(View.GONE);
    }

    super.setupViews();
  }

  public void showExitDialog(String title, String content) {
    AppRemindDialog dialog = new AppRemindDialog(getContext());
    dialog.setTitle(title)
        .setContent(content)
        .setCancelListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.dismiss();
          }
        }).setConfirmListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        Navigator.openLogin(getContext());
        // Calls the base class's onBack directly, because this class's override would show the
        // confirmation dialog again for an uncertified user.
        TechnicianAuthFragment.super.onBack();
      }
    }).show();
  }

  @Override
  public void loadData() {

    // The token result arrives as a QiNiuTokenEvent, handled at the bottom of this class; that
    // event is not filtered by presenter.
    new UserPresenter().getQiniuToken();
    loadCities();
    loadSkills();

    UserInfo userInfo = ISATApplication.getUserInfo();

    // Only this screen is popped here: this class's onBack would open login a second time.
    if (userInfo == null) { //未登录跳转Login页面
      Navigator.openLogin(getContext());
      super.onBack();
    } else {
      int     certified;
      Visible visibleDto = userInfo.visible;
      if (visibleDto != null && visibleDto.isCertified != null) {
        certified = visibleDto.isCertified;
      } else {
        certified = -1;
      }

      // When certified is not -1, visibleDto is known to be non-null, so the field reads below can
      // dereference it directly.
      if (certified == -1) {//未认证
        tipText.setText("请如实填写信息，以便审核！");
      } else {
        // cityCode and skillCodes are set here so that the city and dictionary events can later
        // turn them into display labels.
        cityCode = userInfo.cityCode;
        if (userInfo.privacy != null && userInfo.privacy.name != null) {
          nameEdit.setText(userInfo.privacy.name);
        }
        if (visibleDto.idcard != null) {
          idcardEdit.setText(visibleDto.idcard);
        }
        if (visibleDto.birthday != null) {
          birthText.setText(visibleDto.birthday);
        }
        if (visibleDto.sex != null) {
          // sex 1 means female and anything else means male, which matches the 0/1 values sent on
          // submit.
          if (visibleDto.sex == 1) {
            femaleRadio.setChecked(true);
          } else {
            maleRadio.setChecked(true);
          }
        }
        if (visibleDto.startWorkYear != null) {
          yearsText.setText(visibleDto.startWorkYear);
        }
        if (userInfo.services != null) {
          skillCodes = userInfo.services.skills;
        }

        avatarPath = visibleDto.avator;
        if (avatarPath != null) {
          ImageLoader.display(avatarView, avatarPath);
        }
        idcardPhotoPath = visibleDto.idcardPhotoUrl;
        if (idcardPhotoPath != null) {
          ImageLoader.display(idcardPhotoView, idcardPhotoPath);
        }

        // States 0 and 2 show the overlay. State 1 only locks name, ID number and sex here; the
        // other pickers are blocked through canClick.
        showAuthState(certified, visibleDto.certifiedDenialReason);

        if (certified == 1) {
          tipText.setText("您的身份认证审核通过");
          lockEditText(nameEdit);
          lockEditText(idcardEdit);
          maleRadio.setEnabled(false);
          femaleRadio.setEnabled(false);
        } else {
          tipText.setText("您的身份认证提交成功，正在审核......");
        }

      }
    }

  }

  /**
   * Clearing the key listener stops text input even if the field is later re-enabled.
   */
  public void lockEditText(EditText editText) {
    editText.setFocusable(false);
    editText.setFocusableInTouchMode(false);
    editText.setEnabled(false);
    editText.setKeyListener(null);
  }

  /**
   * Returns true only for a logged-in user whose isCertified is missing or not 1. Every picker,
   * photo and submit action is gated on it.
   */
  public boolean canClick() {
    UserInfo userInfo = ISATApplication.getUserInfo();
    return userInfo != null && (userInfo.visible == null || userInfo.visible.isCertified == null || userInfo.visible.isCertified != 1);
  }

  /**
   * @param state 状态 -1 初次提交 0审核中，2审核失败，1审核通过，1不允许编辑
   */
  private void showAuthState(int state, String failReason) {
    // State 2 re-enables the button as "resubmit". Pressing it calls this method with -1, which
    // hides the overlay so the form can be edited again.
    if (state == 2) {
      dialogLayout.setVisibility(View.VISIBLE);
      // failReason is concatenated as-is, so a null reason appears as the text "null".
      authTipText.setText("您的身份认证审核失败，失败原因：" + failReason + "，如有疑问请电话联系客服！");
      authButton.setEnabled(true);
      authButton.setText("重新提交");
      statusIcon.setImageResource(R.drawable.ic_auth_fail);
    } else if (state == 0) {
      dialogLayout.setVisibility(View.VISIBLE);
      authTipText.setText("您的身份认证提交成功，正在审核，预计3个工作日内完成审核，请随时关注本页面！");
      authButton.setText("正在审核中");
      authButton.setEnabled(false);
      statusIcon.setImageResource(R.drawable.ic_auth_ing);
    } else {
      dialogLayout.setVisibility(View.GONE);
    }
  }

  private void loadSkills() {
    presenter.loadDictList();
  }

  private void loadCities() {
    presenter.loadOpenProvinces();
  }

  List<OpenCity> openCities;
  String         cityCode;

  /**
   * 开通城市加载回调
   */
  @Subscribe
  public void onEvent(GetOpenCityEvent event) {
    // Case 1000 carries the city list and 1001 a failure message; other event types are ignored.
    if (event.presenter != presenter) {
      return;
    }
    switch (event.eventType) {
      case 1000:
        openCities = event.data;
        // The label is filled only if cityCode was already set by loadData when the list arrives;
        // otherwise the city text stays as it was.
        if (openCities != null && cityCode != null) {
          for (OpenCity city : openCities) {
            if (city.code.equals(cityCode)) {
              cityText.setText(city.name);
              break;
            }
          }
        }

        break;
      case 1001:
        showEventMessage(event);
        break;
    }
  }

  List<DictInfo> skillDicts;
  String         skillCodes;

  /**
   * 字典列表加载
   */
  @Subscribe
  public void onEvent(DictListEvent event) {
    if (event.presenter != presenter) {
      return;
    }
    switch (event.eventType) {
      case 1000:
        skillDicts = event.data;
        // Maps the comma-separated codes to dictionary labels in code order, skipping unknown
        // codes. For example, codes "a,c" with a=Clean and c=Cook give "Clean,Cook,", and the
        // trailing comma is trimmed.
        if (skillDicts != null && this.skillCodes != null) {
          String[] skillCodes = this.skillCodes.split(",");
          StringBuilder skillTexts = new StringBuilder();
          for (String skill : skillCodes) {
            for (DictInfo dictInfo : skillDicts) {
              if (dictInfo.value.equals(skill)) {
                skillTexts.append(dictInfo.label + ",");
                break;
              }
            }
          }

          // When no code matched, the builder is empty and the length guard yields an empty string
          // instead of a negative index.
          skillText.setText(skillTexts.subSequence(0, skillTexts.length() > 0 ? skillTexts.length() - 1 : 0).toString());
        }
        break;
    }
  }

  @ViewInject(R.id.iv_photo1)
  ImageView avatarView;
  @ViewInject(R.id.iv_photo2)
  ImageView idcardPhotoView;

  /**
   * Remote URLs taken from the user's profile; the local paths below take priority on submit when
   * set.
   */
  String avatarPath;
  String idcardPhotoPath;

  String localAvatarPath;//本地裁切后的头像
  String localIdcardPhotoPath;//本地手持身份证照

  @ViewInject(R.id.tv_tip_text)
  TextView tipText;
  @ViewInject(R.id.et_name)
  EditText nameEdit;
  @ViewInject(R.id.et_iccard)
  EditText idcardEdit;
  @ViewInject(R.id.ll_bir)
  LinearLayout birthLayout;
  @ViewInject(R.id.tv_bir)
  TextView birthText;
  //性别
  @ViewInject(R.id.rb_male)
  RadioButton maleRadio;
  @ViewInject(R.id.rb_female)
  RadioButton femaleRadio;

  //城市
  @ViewInject(R.id.ll_city)
  LinearLayout cityLayout;
  @ViewInject(R.id.tv_city)
  TextView cityText;
  //技能
  @ViewInject(R.id.ll_skill)
  LinearLayout skillLayout;
  @ViewInject(R.id.tv_skill)
  TextView skillText;
  //从业年份
  @ViewInject(R.id.ll_years)
  LinearLayout yearsLayout;
  @ViewInject(R.id.tv_years)
  TextView yearsText;

  @ViewInject(R.id.tv_commit)
  TextView commitButton;

  @Override
  public void onClick(View v) {

    switch (v.getId()) {
      case R.id.ll_bir:
        if (canClick()) {
          showDatePicker(new OnDateSelectListener() {
            @Override
            public void onDateSelect(Date date) {
              birthText.setText(DateFormatUtil.formatDate(date.getTime()));
            }
          }, DatePickType.TYPE_YMD);
        }
        break;
      case R.id.ll_city:
        if (canClick()) {
          // If the list has not arrived yet, the request is sent again and the user is asked to
          // retry; the dialog is not opened.
          if (openCities == null) {
            loadCities();
            ToastUtils.show(getContext(), "获取开通城市中，请稍后再试");
            return;
          }
          new SingleChoseDialog(getContext(), cityText.getText().toString(), presenter.toDictInfos(openCities), new SingleChoseDialog.OnItemSelectedListener() {
            @Override
            public void onSelected(DictInfo dictInfo, int position) {
              cityText.setText(dictInfo.label);
              cityCode = dictInfo.value;
            }
          }).showAtBottom();
        }
        break;
      case R.id.ll_skill:
        if (canClick()) {
          if (skillDicts == null) {
            loadSkills();
            ToastUtils.show(getContext(), "获取技能中，请稍后再试");
            return;
          }
          new MultiChoseDialog(getContext(), skillDicts, new MultiChoseDialog.OnChoseListener() {
            @Override
            public void onChose(List<DictInfo> list) {
              List<String> skillLabels = presenter.toJoinedStrings(list);
              // Element 0 is kept as the codes to submit and element 1 is shown as text. With
              // fewer than two elements, the previous selection is kept.
              if (skillLabels.size() > 1) {
                skillCodes = skillLabels.get(0);
                skillText.setText(skillLabels.get(1));
              }
            }
          }).showAtBottom();
        }
        break;

      case R.id.ll_years:
        if (canClick()) {
          showDatePicker(new OnDateSelectListener() {
            @Override
            public void onDateSelect(Date date) {
              yearsText.setText(DateFormatUtil.formatYearMonth(date.getTime()));
            }
          }, DatePickType.TYPE_YM);
        }
        break;
      case R.id.iv_photo1:
        if (canClick()) {
          // Request code 188 marks the avatar and 909 the ID-card photo; onActivityResult branches
          // on these values.
          openPicker(188);
        }
        break;
      case R.id.iv_photo2:
        if (canClick()) {
          openPicker(909);
        }
        break;
      case R.id.tv_commit:
        if (canClick()) {
          //提交
          //check
          String name = nameEdit.getText().toString();
          if (TextUtils.isEmpty(name)) {
            ToastUtils.show(getContext(), "请输入真实姓名");
            return;
          }
          String idCard = idcardEdit.getText().toString();
          if (TextUtils.isEmpty(idCard)) {
            ToastUtils.show(getContext(), "请输入身份证号码");
            return;
          }
          String birth = birthText.getText().toString();
          if (TextUtils.isEmpty(birth)) {
            ToastUtils.show(getContext(), "请选择出生年月");
            return;
          }
          // -1 means neither radio button is checked, which blocks submission.
          int sex = -1;
          if (maleRadio.isChecked()) {
            sex = 0;
          } else if (femaleRadio.isChecked()) {
            sex = 1;
          }
          if (sex == -1) {
            ToastUtils.show(getContext(), "请选择性别");
            return;
          }
          if (TextUtils.isEmpty(cityCode)) {
            ToastUtils.show(getContext(), "请选择所在城市");
            return;
          }
          if (TextUtils.isEmpty(skillCodes)) {
            ToastUtils.show(getContext(), "请选择专业技能");
            return;
          }
          String years = yearsText.getText().toString();
          if (TextUtils.isEmpty(years)) {
            ToastUtils.show(getContext(), "请选择从业年份");
            return;
          }
          // A photo passes validation if either a newly picked local file or an existing remote
          // URL is present.
          if (TextUtils.isEmpty(localAvatarPath) && TextUtils.isEmpty(avatarPath)) {
            ToastUtils.show(getContext(), "请上传真实头像");
            return;
          }
          if (TextUtils.isEmpty(localIdcardPhotoPath) && TextUtils.isEmpty(idcardPhotoPath)) {
            ToastUtils.show(getContext(), "请上传手持身份证照片");
            return;
          }
          // The loading indicator is hidden in the TechAuthEvent handler, whichever result type
          // arrives.
          showLoading();
          presenter.submitTechAuth(TextUtils.isEmpty(localAvatarPath) ? avatarPath : localAvatarPath,//头像
                  birth, idCard, cityCode,
                  TextUtils.isEmpty(localIdcardPhotoPath) ? idcardPhotoPath : localIdcardPhotoPath,
                  name, sex, skillCodes, years);
        }
        break;
      case R.id.tv_auth:
        if (canClick()) {
          showAuthState(-1, null);
        }
        break;
    }
  }


  @Subscribe
  public void onEvent(TechAuthEvent event) {
    if (event.presenter != presenter) {
      return;
    }
    // hideLoading runs before the type check, so the indicator is cleared on success, failure or
    // any other type.
    hideLoading();
    switch (event.eventType) {
      case 1000:
        // After a successful submit, the in-review overlay is shown, which also blocks further
        // edits through the touch interceptor.
        showAuthState(0, null);
        break;
      case 1001:
        showEventMessage(event);
        break;
    }
  }

  public void openPicker(int requestCode) {
    PictureSelectionModel pictureSelectionModel = PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage());
    // With compression turned off, the selected media may have no compress path, and
    // onActivityResult then falls back to the original path.
    pictureSelectionModel.compress(false);
    pictureSelectionModel.selectionMode(PictureConfig.SINGLE)
            .setOutputCameraPath(StoragePaths.cacheDir)
            .forResult(requestCode);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled or failed results are ignored, leaving the previous photo and paths unchanged.
    if (resultCode == Activity.RESULT_OK) {
      // 9090 is handled as the crop result. The cropped avatar is read from the fixed temp.jpg
      // path under the image directory, not from the intent.
      if (requestCode == 9090) {
        // The path is recorded before the existence check, so a failed crop still leaves
        // localAvatarPath set to the missing file.
        localAvatarPath = StoragePaths.imageDir + "temp.jpg";

        File file = new File(localAvatarPath);
        if (file.exists()) {
          ImageLoaderProvider.getInstance().load(getContext(),
                  avatarView,
                  Uri.fromFile(file),
                  true, false,
                  R.color.common_bg,
                  R.color.common_bg);
        } else {
          ToastUtils.show(getContext(), "图片裁切失败");
        }
      } else {
        List<LocalMedia> localMedies = PictureSelector.obtainMultipleResult(data);
        if (localMedies == null || localMedies.size() < 1) {
          return;
        }
        LocalMedia localMedia = localMedies.get(0);
        String imagePath = localMedia.getCompressPath();
        if (imagePath == null) {
          imagePath = localMedia.getPath();
        }


        // The avatar is not stored directly; it is sent for a 300 by 300 crop, and the image
        // returns through the 9090 branch.
        if (requestCode == 188) {
          Uri            imageUri = FileUtils.getUriForFile(getContext(), new File(imagePath));
          ImageCropper.crop(this, imageUri, 300, 300);
        } else if (requestCode == 909) {
          localIdcardPhotoPath = imagePath;//本地

          ImageLoaderProvider.getInstance().load(getContext(),
                  idcardPhotoView,
                  Uri.fromFile(new File(imagePath)),
                  true, false,
                  R.color.common_bg,
                  R.color.common_bg);
        }
      }
    }
  }

  public void showDatePicker(OnDateSelectListener listener, DatePickType datePickType) {
    DatePickDialog pickDialog = new DatePickDialog(getContext());
    pickDialog.setTitle("选择月年");
    // The title and message format are the same for both the year-month-day and year-month
    // pickers; only the type changes the columns shown.
    pickDialog.setYearLimit(100);
    pickDialog.setType(datePickType);
    pickDialog.setMessageFormat("yyyy-MM-dd");
    pickDialog.setOnChangeListener(null);
    pickDialog.setOnDateSelectListener(listener);
    pickDialog.show();
  }

  @Subscribe
  public void onEvent(QiNiuTokenEvent event) {
    // On success, the file server URL is stored both in the application's global field and in
    // preferences under "qiniuUrl", and the token is handed to the application instance.
    if (event.eventType == 1000 && event.data != null) {
      ISATApplication.fileServerUrl = event.data.url;
      ISATApplication.getInstance().setQiniuToken(event.data.qiniuToken);
      PrefsUtil.putString(ISATApplication.getInstance(), "qiniuUrl", event.data.url);
    }
  }
}
