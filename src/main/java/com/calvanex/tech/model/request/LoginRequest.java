/*
 * Login payload for either password login or code login, each constructor filling appVer from
 * DensityUtil and pushId from the JPush registration id of the application instance. Device fields
 * devCode, osVer and devName come from field initializers, which Java runs before each constructor
 * body. The class is Parcelable, so an instance can be flattened into a Parcel by writeToParcel
 * and rebuilt through CREATOR, which calls the Parcel constructor.
 */
package com.calvanex.tech.model.request;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import cn.jpush.android.api.JPushInterface;

import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.util.DensityUtil;

/**
 * 登陆请求bean
 **/
public class LoginRequest implements Parcelable{

    /**
     * Password login: acode stays null and zone keeps "0086".
     */
    public LoginRequest(String phone, String pwd) {
        this.phone = phone;
        this.pwd = pwd;
        appVer = DensityUtil.getVersionName(ISATApplication.getInstance());
        pushId = JPushInterface.getRegistrationID(ISATApplication.getInstance());
    }

    /**
     * Code login: phone, acode and zone are set, and pwd stays null.
     */
    public LoginRequest(String phone,String acode,String zone){
        this.phone = phone;
        this.acode = acode;
        this.zone = zone;
        appVer = DensityUtil.getVersionName(ISATApplication.getInstance());
        pushId = JPushInterface.getRegistrationID(ISATApplication.getInstance());
    }

    public String acode;
    /**
     * 手机号
     */
    private String phone;
    /**
     * 密码
     */
    private String pwd;
    /**
     * 区号
     */
    public String zone = "0086";
    /**
     * 客户端唯一标识
     */
    public int endpointType = 2;
    /**
     * 应用版本
     */
    public String appVer;
    /**
     * 设备编码
     */
    public String devCode = DensityUtil.getDevCode(ISATApplication.getInstance());
    /**
     * 操作系统
     */
    public long os = 104003L;
    /**
     * 操作系统版本
     */
    public String osVer = Build.VERSION.SDK_INT+","+Build.VERSION.RELEASE;
    /**
     * 设备名称
     */
    public String devName = Build.BRAND+" "+Build.MODEL;
    /**
     * 极光推送的id
     */
    public String pushId;


    /**
     * Fields are read in exactly the order writeToParcel writes them, so any change must be made
     * in both.
     */
    protected LoginRequest(Parcel in) {
        phone = in.readString();
        pwd = in.readString();
        endpointType = in.readInt();
        appVer = in.readString();
        devCode = in.readString();
        os = in.readLong();
        osVer = in.readString();
        devName = in.readString();
        pushId = in.readString();
        acode = in.readString();
        // Read values replace the initializer defaults, so a null zone written to the Parcel comes
        // back null rather than "0086".
        zone = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild instances; newArray only allocates an
     * empty typed array.
     */
    public static final Creator<LoginRequest> CREATOR = new Creator<LoginRequest>() {
        @Override
        public LoginRequest createFromParcel(Parcel in) {
            return new LoginRequest(in);
        }

        @Override
        public LoginRequest[] newArray(int size) {
            return new LoginRequest[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no field is a file descriptor or other special object.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phone);
        dest.writeString(pwd);
        dest.writeInt(endpointType);
        dest.writeString(appVer);
        dest.writeString(devCode);
        dest.writeLong(os);
        dest.writeString(osVer);
        dest.writeString(devName);
        dest.writeString(pushId);
        dest.writeString(acode);
        dest.writeString(zone);
    }
}
