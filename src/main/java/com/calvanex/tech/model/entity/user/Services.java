/*
 * Describes a user's service offering, with title, percentages, score, order count and text, and
 * carries it through a Parcel with writeToParcel and the matching protected constructor reached
 * through CREATOR.
 */
package com.calvanex.tech.model.entity.user;

import android.os.Parcel;
import android.os.Parcelable;

import org.xutils.db.annotation.Column;

public class Services implements Parcelable {

    @Column(name = "title")
    public String title;
    @Column(name = "add_clock_percent")
    public Float addClockPercent;
    @Column(name = "reward_percent")
    public Float rewardPercent;
    // 平均分数
    @Column(name = "average_score")
    public float averageScore = 5;
    // 总服务单数
    @Column(name = "total_service_count")
    public int totalServiceCount;

    @Column(name = "skills")
    public String skills;
    @Column(name = "description")
    public String description;

    @Column(name = "cityPartnerUserId")
    private String cityPartnerUserId;


    @Override public int describeContents() {
        return 0;
    }

    /**
     * The two percentages are boxed Floats written with writeValue, which records a type tag, so a
     * null survives the round trip instead of becoming 0.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeValue(this.addClockPercent);
        dest.writeValue(this.rewardPercent);
        dest.writeFloat(this.averageScore);
        dest.writeInt(this.totalServiceCount);
        dest.writeString(this.skills);
        dest.writeString(this.description);
    }

    public Services() {
    }

    /**
     * Field initializers run before this body, so averageScore starts at 5 and is then overwritten
     * by the parceled value; objects made with the no-arg constructor keep 5 until it is set.
     */
    protected Services(Parcel in) {
        this.title = in.readString();
        this.addClockPercent = (Float) in.readValue(Float.class.getClassLoader());
        this.rewardPercent = (Float) in.readValue(Float.class.getClassLoader());
        this.averageScore = in.readFloat();
        this.totalServiceCount = in.readInt();
        this.skills = in.readString();
        this.description = in.readString();
    }

    public static final Parcelable.Creator<Services> CREATOR = new Parcelable.Creator<Services>() {
        @Override public Services createFromParcel(Parcel source) {
            return new Services(source);
        }

        @Override public Services[] newArray(int size) {
            return new Services[size];
        }
    };
}
