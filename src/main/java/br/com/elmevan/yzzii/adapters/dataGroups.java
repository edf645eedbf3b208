package br.com.elmevan.yzzii.adapters;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the group feed ("my_feed_002"). Gson stores it under these field names.
 */
public class dataGroups implements Parcelable {

    public String group_last_msg;
    public String group_img;
    public String group_name;
    public String group_time;
    public String timestamp;
    public int group_id;
    public int group_notifi;
    public int group_members;

    public dataGroups() {
    }

    /** Reads the fields back in writeToParcel's order; an empty parcel leaves them unset. */
    public dataGroups(Parcel in) {
        if (in.dataAvail() > 0) {
            group_last_msg = in.readString();
            group_img = in.readString();
            group_name = in.readString();
            group_time = in.readString();
            timestamp = in.readString();
            group_id = in.readInt();
            group_notifi = in.readInt();
            group_members = in.readInt();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(group_last_msg);
        dest.writeString(group_img);
        dest.writeString(group_name);
        dest.writeString(group_time);
        dest.writeString(timestamp);
        dest.writeInt(group_id);
        dest.writeInt(group_notifi);
        dest.writeInt(group_members);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<dataGroups> CREATOR = new Creator<dataGroups>() {
        @Override
        public dataGroups createFromParcel(Parcel in) {
            return new dataGroups(in);
        }

        @Override
        public dataGroups[] newArray(int size) {
            return new dataGroups[size];
        }
    };

    public int getGroup_id() {
        return group_id;
    }
}
