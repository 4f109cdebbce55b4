/*
 * Holds a user's displayable profile and certification details and carries them through a Parcel.
 * writeToParcel and the protected constructor process all seventeen fields in declaration order,
 * so the reader finds each value at the position where it was written. The three Integer fields go
 * through writeValue and readValue, so an unset sex, certification flag or qualification type
 * stays null instead of becoming 0.
 */
package com.calvanex.tech.model.entity.user;

import android.os.Parcel;
import android.os.Parcelable;

import org.xutils.db.annotation.Column;

public class Visible implements Parcelable {

  // 昵称
  @Column(name = "nick_name")
  public String nickName;
  // 用户照片
  @Column(name = "avator")
  public String avator;
  // 地址
  @Column(name = "address")
  public String address;
  // 备注
  @Column(name = "remark")
  public String remark;
  // 出生日期
  @Column(name = "birthday")
  public String birthday;
  // 性别
  @Column(name = "sex")
  public Integer sex;
  @Column(name = "surname")
  public String surname;

  // 员工编号
  @Column(name = "employee_id")
  public String employeeId;
  // 身份证号
  @Column(name = "idcard")
  public String idcard;
  // 是否认证
  @Column(name = "is_certified")
  public Integer isCertified;
  @Column(name = "photo_url_thumbnail")
  public String photoUrlThumbnail;
  // 身份证上传图片
  @Column(name = "idcard_photo_url")
  public String idcardPhotoUrl;
  @Column(name = "certifications")
  public String certifications;
  // 资质证书名称
  @Column(name = "certificationTitles")
  public String certificationTitles;
  // 从业资格
  @Column(name = "qualification_type")
  public Integer qualificationType;
  // 开始从业时间
  @Column(name = "startWorkYear")
  public String startWorkYear;
  /** 审核未通过原因 */
  @Column(name = "certifiedDenialReason")
  public String certifiedDenialReason;


  @Override public int describeContents() {
    return 0;
  }

  /**
   * A new field must be added at the same position here and in the Parcel constructor; adding it
   * in only one place shifts every later field.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.nickName);
    dest.writeString(this.avator);
    dest.writeString(this.address);
    dest.writeString(this.remark);
    dest.writeString(this.birthday);
    dest.writeValue(this.sex);
    dest.writeString(this.surname);
    dest.writeString(this.employeeId);
    dest.writeString(this.idcard);
    dest.writeValue(this.isCertified);
    dest.writeString(this.photoUrlThumbnail);
    dest.writeString(this.idcardPhotoUrl);
    dest.writeString(this.certifications);
    dest.writeString(this.certificationTitles);
    dest.writeValue(this.qualificationType);
    dest.writeString(this.startWorkYear);
    dest.writeString(this.certifiedDenialReason);
  }

  public Visible() {
  }

  /**
   * Each cast after readValue succeeds for a null or for the Integer that writeValue recorded; a
   * different type at that position would throw ClassCastException.
   */
  protected Visible(Parcel in) {
    this.nickName = in.readString();
    this.avator = in.readString();
    this.address = in.readString();
    this.remark = in.readString();
    this.birthday = in.readString();
    this.sex = (Integer) in.readValue(Integer.class.getClassLoader());
    this.surname = in.readString();
    this.employeeId = in.readString();
    this.idcard = in.readString();
    this.isCertified = (Integer) in.readValue(Integer.class.getClassLoader());
    this.photoUrlThumbnail = in.readString();
    this.idcardPhotoUrl = in.readString();
    this.certifications = in.readString();
    this.certificationTitles = in.readString();
    this.qualificationType = (Integer) in.readValue(Integer.class.getClassLoader());
    this.startWorkYear = in.readString();
    this.certifiedDenialReason = in.readString();
  }

  /**
   * CREATOR is the static field the Parcel machinery looks up to rebuild instances, as when
   * UserInfo reads its visible object with readParcelable.
   */
  public static final Parcelable.Creator<Visible> CREATOR = new Parcelable.Creator<Visible>() {
    @Override public Visible createFromParcel(Parcel source) {
      return new Visible(source);
    }

    @Override public Visible[] newArray(int size) {
      return new Visible[size];
    }
  };
}
