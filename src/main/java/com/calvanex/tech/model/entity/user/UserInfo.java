/*
 * Models a logged-in user's account record: scalar login and session fields map to columns of the
 * USER table, while the nested Privacy, Visible, Money and Services objects, the service-time
 * list, distance and tags are plain fields with no column annotation. The object, nested parts
 * included, travels between Android components as a Parcelable, with writeToParcel and the
 * protected Parcel constructor walking the fields in one shared order. getName, getRealName and
 * getPrivacyPhone derive display strings from these fields and fall back to an empty string when
 * nothing usable is set.
 */
package com.calvanex.tech.model.entity.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calvanex.tech.model.entity.ServiceTime;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "USER")
public class UserInfo implements Parcelable {

  @Column(name = "id", isId = true, autoGen = false)
  public String id;
  @Column(name = "phone")
  public String phone;
  @Column(name = "imSig")
  public String imSig;
  @Column(name = "secret")
  public String secret;
  @Column(name = "sessionId")
  public String sessionId;
  @Column(name = "isSetWithdrawPwd")
  public String isSetWithdrawPwd;
  @Column(name = "pwd")
  public String pwd;
  /** 用户的登录类型 */
  @Column(name = "loginType")
  public int loginType;
  @Column(name = "zone")
  public String zone;
  @Column(name = "cardNo")
  public String cardNo;
  @Column(name = "ucode")
  public String ucode;

  @Column(name = "userType")
  public int userType;

  /**
   * 最后登录时间
   */
  @Column(name = "lastLoginTime")
  public long lastLoginTime;
  @Column(name = "state")
  public int state;
  /** 性别 */
  @Column(name = "gender")
  public int gender;

  public Privacy privacy;
  public Visible visible;
  public Money money;
  public Services services;

  /** 城市编码 */
  @Column(name = "city_code")
  public String cityCode;
  @Column(name = "email")
  public String email;

  public long cs;
  public List<ServiceTime> userServiceTimes;

  public Double distance;

  /**
   * 用户标签
   */
  public List<String> tags;


  public UserInfo() {
  }

  @Override public String toString() {
    return "UserInfo{" + "id='" + id + '\'' + ", phone='" + phone + '\'' + ", imSig='" + imSig
        + '\'' + ", secret='" + secret + '\'' + ", sessionId='" + sessionId + '\''
        + ", isSetWithdrawPwd='" + isSetWithdrawPwd + '\'' + ", pwd='" + pwd + '\''
        + ", loginType=" + loginType + ", zone='" + zone + '\'' + ", cardNo='" + cardNo + '\''
        + ", ucode='" + ucode + '\'' + ", userType=" + userType + ", lastLoginTime="
        + lastLoginTime + ", state=" + state + ", gender=" + gender + ", privacy=" + privacy
        + ", visible=" + visible + ", money=" + money + ", services=" + services + ", cityCode='"
        + cityCode + '\'' + ", email='" + email + '\'' + ", cs=" + cs + ", userServiceTimes="
        + userServiceTimes + ", distance=" + distance + ", tags=" + tags + '}';
  }

  /**
   * Returns the first non-empty value of the visible nickname and the phone; a null visible object
   * counts as an empty nickname, and an empty string is returned when both are absent.
   */
  public String getName() {
    if (visible != null && !TextUtils.isEmpty(visible.nickName)) {
      return visible.nickName;
    } else if (!TextUtils.isEmpty(phone)) {
      return phone;
    } else {
      return "";
    }
  }

  /**
   * Same chain as getName with the private name tried first: privacy name, then visible nickname,
   * then phone, then an empty string.
   */
  public String getRealName() {
    if (privacy != null && !TextUtils.isEmpty(privacy.name)) {
      return privacy.name;
    } else if (visible != null && !TextUtils.isEmpty(visible.nickName)) {
      return visible.nickName;
    } else if (!TextUtils.isEmpty(phone)) {
      return phone;
    } else {
      return "";
    }
  }

  /** 手机号中间四位打码 */
  public String getPrivacyPhone() {
    if (phone == null) {
      return "";
    }
    // Keeps the first three characters and everything from index 7, masking indices 3 to 6; an
    // 11-character value such as abcdefghijk becomes abc****hijk, and a 9-character value keeps
    // only two tail characters. Values of 8 characters or fewer yield an empty string rather than
    // a masked one.
    if (phone.length() > 8) {
      String head = phone.substring(0, 3);
      String tail = phone.substring(7, phone.length());
      return head + "****" + tail;
    }
    return "";
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.id);
    dest.writeString(this.phone);
    dest.writeString(this.imSig);
    dest.writeString(this.secret);
    dest.writeString(this.sessionId);
    dest.writeString(this.isSetWithdrawPwd);
    dest.writeString(this.pwd);
    dest.writeInt(this.loginType);
    dest.writeString(this.zone);
    dest.writeString(this.cardNo);
    dest.writeString(this.ucode);
    dest.writeInt(this.userType);
    dest.writeLong(this.lastLoginTime);
    dest.writeInt(this.state);
    dest.writeInt(this.gender);
    // writeParcelable stores each nested object's class name with its data, and a null nested
    // object is written as null and read back as null; the reader passes each type's class loader
    // so that name can be resolved.
    dest.writeParcelable(this.privacy, flags);
    dest.writeParcelable(this.visible, flags);
    dest.writeParcelable(this.money, flags);
    dest.writeParcelable(this.services, flags);
    dest.writeString(this.cityCode);
    dest.writeString(this.email);
    dest.writeLong(this.cs);
    // The typed list is read back with ServiceTime.CREATOR, and writeValue keeps a null distance
    // null on the reading side rather than turning it into 0.
    dest.writeTypedList(this.userServiceTimes);
    dest.writeValue(this.distance);
    dest.writeStringList(this.tags);
  }

  protected UserInfo(Parcel in) {
    this.id = in.readString();
    this.phone = in.readString();
    this.imSig = in.readString();
    this.secret = in.readString();
    this.sessionId = in.readString();
    this.isSetWithdrawPwd = in.readString();
    this.pwd = in.readString();
    this.loginType = in.readInt();
    this.zone = in.readString();
    this.cardNo = in.readString();
    this.ucode = in.readString();
    this.userType = in.readInt();
    this.lastLoginTime = in.readLong();
    this.state = in.readInt();
    this.gender = in.readInt();
    this.privacy = in.readParcelable(Privacy.class.getClassLoader());
    this.visible = in.readParcelable(Visible.class.getClassLoader());
    this.money = in.readParcelable(Money.class.getClassLoader());
    this.services = in.readParcelable(Services.class.getClassLoader());
    this.cityCode = in.readString();
    this.email = in.readString();
    this.cs = in.readLong();
    this.userServiceTimes = in.createTypedArrayList(ServiceTime.CREATOR);
    this.distance = (Double) in.readValue(Double.class.getClassLoader());
    this.tags = in.createStringArrayList();
  }

  public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
    @Override public UserInfo createFromParcel(Parcel source) {
      return new UserInfo(source);
    }

    @Override public UserInfo[] newArray(int size) {
      return new UserInfo[size];
    }
  };

  public int lineState;
}
