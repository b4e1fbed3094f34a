/*
 * Carries a text body and a list of photo strings, and packs them into a Parcel so they can pass
 * between Android components. writeToParcel writes content and then photos, and the Parcel
 * constructor reads them back in that same order, so the two must change together.
 */
package com.calbedor.hezhou_android.View;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BGANineBean implements Parcelable{

    public String content;
    public ArrayList<String> photos;


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeStringList(this.photos);
    }

    public BGANineBean() {
    }

    public BGANineBean(String content, ArrayList<String> photos) {
        this.content = content;
        this.photos = photos;
    }



    protected BGANineBean(Parcel in) {
        this.content = in.readString();
        this.photos = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances from a
     * Parcel.
     */
    public static final Creator<BGANineBean> CREATOR = new Creator<BGANineBean>() {
        @Override
        public BGANineBean createFromParcel(Parcel source) {
            return new BGANineBean(source);
        }

        @Override
        public BGANineBean[] newArray(int size) {
            return new BGANineBean[size];
        }
    };
}
