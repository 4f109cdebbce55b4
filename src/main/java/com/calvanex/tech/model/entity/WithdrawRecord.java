/*
 * Holds one withdrawal record, gives a list widget a group header tag through SuspensionItem, and
 * can be parcelled, with its six fields written and read in the same order.
 */
package com.calvanex.tech.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvanex.tech.ui.widget.SuspensionItem;
import com.calvanex.tech.util.DateFormatUtil;

import java.util.Calendar;

public class WithdrawRecord implements Parcelable, SuspensionItem {

     public long id;
     public float outCash;
     public int paymentMode;
     public long creationTime;

     public int withdrawState;
     public String desp;

     /**
      * Returns true for every record, so none is left without a header.
      */
     @Override
     public boolean isShowSuspension() {
         return true;
     }

     /**
      * creationTime is read as epoch milliseconds. A record from the current year and month gets
      * the fixed tag "本月" (this month), and any other gets DateFormatUtil.formatDate of its time.
      * Both calendars use the default time zone.
      */
     @Override
     public String getSuspensionTag() {
         Calendar date = Calendar.getInstance();
         date.setTimeInMillis(creationTime);

         Calendar now = Calendar.getInstance();

         if (now.get(Calendar.YEAR) == date.get(Calendar.YEAR) && now.get(Calendar.MONTH) == date.get(Calendar.MONTH)) {
             return "本月";
         }
         return DateFormatUtil.formatDate(creationTime);
     }

     public WithdrawRecord() {
     }

     @Override
     public int describeContents() {
          return 0;
     }

     @Override
     public void writeToParcel(Parcel dest, int flags) {
          // This order must match the Parcel constructor; desp may be null, the primitive fields
          // cannot be.
          dest.writeLong(this.id);
          dest.writeFloat(this.outCash);
          dest.writeInt(this.paymentMode);
          dest.writeLong(this.creationTime);
          dest.writeInt(this.withdrawState);
          dest.writeString(this.desp);
     }

     protected WithdrawRecord(Parcel in) {
          this.id = in.readLong();
          this.outCash = in.readFloat();
          this.paymentMode = in.readInt();
          this.creationTime = in.readLong();
          this.withdrawState = in.readInt();
          this.desp = in.readString();
     }

     public static final Parcelable.Creator<WithdrawRecord> CREATOR = new Parcelable.Creator<WithdrawRecord>() {
          @Override
          public WithdrawRecord createFromParcel(Parcel source) {
               return new WithdrawRecord(source);
          }

          @Override
          public WithdrawRecord[] newArray(int size) {
               return new WithdrawRecord[size];
          }
     };
}
