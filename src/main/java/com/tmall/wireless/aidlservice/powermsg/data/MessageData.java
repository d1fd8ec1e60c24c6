/*
 * Parcelable message with an int type and a byte array. The no-argument constructor leaves type at
 * 0 and data null, and parceling writes and reads the two fields in the same order.
 */
package com.tmall.wireless.aidlservice.powermsg.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条推送消息：类型 type 和内容 data。
 */
public class MessageData implements Parcelable {

    public int type;
    public byte[] data;

    public MessageData() {
    }

    protected MessageData(Parcel in) {
        type = in.readInt();
        // createByteArray returns null when a null array was written, so null data survives the
        // round trip.
        data = in.createByteArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeByteArray(data);
    }

    public static final Creator<MessageData> CREATOR = new Creator<MessageData>() {
        @Override
        public MessageData createFromParcel(Parcel in) {
            return new MessageData(in);
        }

        @Override
        public MessageData[] newArray(int size) {
            return new MessageData[size];
        }
    };
}
