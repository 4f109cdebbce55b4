/*
 * Carries four account amounts as floats and passes them between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the same four fields in the same
 * order, and each field carries a column annotation giving its storage name.
 */
package com.calvanex.tech.model.entity.user;

import android.os.Parcel;
import android.os.Parcelable;

import org.xutils.db.annotation.Column;

public class Money implements Parcelable {

    @Column(name = "c_account_amount")
    public float cAccountAmount;

    // 提现
    @Column(name = "t_withdraw_amount")
    public float tWithdrawAmount;
    // 收益
    @Column(name = "t_income_amount")
    public float tIncomeAmount;
    // 总收入
    @Column(name = "t_income_history_amount")
    public float tIncomeHistoryAmount;


    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.cAccountAmount);
        dest.writeFloat(this.tWithdrawAmount);
        dest.writeFloat(this.tIncomeAmount);
        dest.writeFloat(this.tIncomeHistoryAmount);
    }

    public Money() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote, because a Parcel is positional; swapping two
     * lines would silently swap two amounts of the same float type.
     */
    protected Money(Parcel in) {
        this.cAccountAmount = in.readFloat();
        this.tWithdrawAmount = in.readFloat();
        this.tIncomeAmount = in.readFloat();
        this.tIncomeHistoryAmount = in.readFloat();
    }

    public static final Parcelable.Creator<Money> CREATOR = new Parcelable.Creator<Money>() {
        @Override public Money createFromParcel(Parcel source) {
            return new Money(source);
        }

        @Override public Money[] newArray(int size) {
            return new Money[size];
        }
    };
}
