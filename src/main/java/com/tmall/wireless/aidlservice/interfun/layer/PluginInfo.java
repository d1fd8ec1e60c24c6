/*
 * Parcelable description of a plugin to show, identified by an index or a class name, with an
 * extra argument and a chain of follow-up plugins. writeToParcel and the Parcel constructor handle
 * the fields in the same order. next is written as a typed array and read back through CREATOR, so
 * the chain nests to any depth.
 */
package com.tmall.wireless.aidlservice.interfun.layer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个要显示的插件：内置插件的下标 pluginId（没有时为 -1）或类名，它的参数 extra，以及它结束后启动的 next。
 */
public class PluginInfo implements Parcelable {

    /**
     * Stays -1 when the class-name constructor is used.
     */
    public int pluginId = -1;
    public String clzName;
    public String extra;
    public PluginInfo[] next;

    public PluginInfo(int pluginId, String extra) {
        this.pluginId = pluginId;
        this.extra = extra;
    }

    public PluginInfo(String clzName, String extra) {
        this.clzName = clzName;
        this.extra = extra;
    }

    protected PluginInfo(Parcel in) {
        // Reads must follow writeToParcel's order exactly; a swap would misread every later field.
        pluginId = in.readInt();
        clzName = in.readString();
        extra = in.readString();
        // A null next array is written as a null marker and read back as null.
        next = in.createTypedArray(CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pluginId);
        dest.writeString(clzName);
        dest.writeString(extra);
        dest.writeTypedArray(next, flags);
    }

    public static final Creator<PluginInfo> CREATOR = new Creator<PluginInfo>() {
        @Override
        public PluginInfo createFromParcel(Parcel in) {
            return new PluginInfo(in);
        }

        @Override
        public PluginInfo[] newArray(int size) {
            return new PluginInfo[size];
        }
    };
}
