/*
 * Carries one pushed message's fields, all kept as strings, and lets it be passed as a Parcelable.
 * Gson fills the fields from JSON keys matching their names, except click_disappear, which reads
 * the key click_disapper. The parcel constructor and writeToParcel must list the eighteen fields
 * in the same order.
 */
package com.sollevia.daclouddual.main.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MsgItemBean implements Parcelable {

    public String id;
    public String push_by;
    public String msg_type;
    public String start_date;
    public String end_date;
    public String show_attr;
    public String click_trigger;
    public String click_trig_url;
    @SerializedName(value = "click_disapper")
    public String click_disappear;
    public String is_repeat;
    public String title;
    public String content;
    public String carrier;
    public String phone_model;
    public String apk_version;
    public String regid;
    public String create_time;
    public String update_time;

    /**
     * The no-argument constructor leaves every field null.
     */
    public MsgItemBean() {

    }

    /**
     * Reads the eighteen strings by position; adding a field here without the matching write in
     * writeToParcel misaligns every field after it.
     */
    protected MsgItemBean(Parcel in) {
        id = in.readString();
        push_by = in.readString();
        msg_type = in.readString();
        start_date = in.readString();
        end_date = in.readString();
        show_attr = in.readString();
        click_trigger = in.readString();
        click_trig_url = in.readString();
        click_disappear = in.readString();
        is_repeat = in.readString();
        title = in.readString();
        content = in.readString();
        carrier = in.readString();
        phone_model = in.readString();
        apk_version = in.readString();
        regid = in.readString();
        create_time = in.readString();
        update_time = in.readString();
    }


    /**
     * Writes fields in declaration order; a null string is written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel map, int flags) {
        map.writeString(id);
        map.writeString(push_by);
        map.writeString(msg_type);
        map.writeString(start_date);
        map.writeString(end_date);
        map.writeString(show_attr);
        map.writeString(click_trigger);
        map.writeString(click_trig_url);
        map.writeString(click_disappear);
        map.writeString(is_repeat);
        map.writeString(title);
        map.writeString(content);
        map.writeString(carrier);
        map.writeString(phone_model);
        map.writeString(apk_version);
        map.writeString(regid);
        map.writeString(create_time);
        map.writeString(update_time);
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this creator so the system can rebuild single instances and arrays from
     * a parcel.
     */
    public static final Creator<MsgItemBean> CREATOR = new Creator<MsgItemBean>() {
        @Override
        public MsgItemBean createFromParcel(Parcel in) {
            return new MsgItemBean(in);
        }

        @Override
        public MsgItemBean[] newArray(int size) {
            return new MsgItemBean[size];
        }
    };
}
