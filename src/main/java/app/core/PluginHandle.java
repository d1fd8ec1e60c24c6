/*
 * A parcelable pair of layer name and plugin class name, returned by the layer service's show
 * calls.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 插件层服务返回的句柄：插件所在的层和插件的类名。
 */
public class PluginHandle implements Parcelable {

    public String layerName;
    public String clzName;

    public PluginHandle(String layerName, String clzName) {
        this.layerName = layerName;
        this.clzName = clzName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel: layer name first, then
        // class name.
        dest.writeString(layerName);
        dest.writeString(clzName);
    }

    public static final Creator<PluginHandle> CREATOR = new Creator<PluginHandle>() {
        @Override
        public PluginHandle createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first string read becomes layerName,
            // matching writeToParcel.
            return new PluginHandle(in.readString(), in.readString());
        }

        @Override
        public PluginHandle[] newArray(int size) {
            return new PluginHandle[size];
        }
    };
}
