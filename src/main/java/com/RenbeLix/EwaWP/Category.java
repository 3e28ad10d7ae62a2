/*
 * Parcelable holder for a category name and its item count, so it can be passed between Android
 * components. writeToParcel and the private Parcel constructor must keep the same field order.
 */
package com.RenbeLix.EwaWP;

import android.os.Parcel;
import android.os.Parcelable;

class Category implements Parcelable {

    private String name;
    int itemCount;


    Category() {
    }

    /**
     * Fields are read in the order writeToParcel writes them: name, then itemCount.
     */
    private Category(Parcel in) {
        this.name = in.readString();
        this.itemCount = in.readInt();
    }


    void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.name);
        out.writeInt(this.itemCount);

    }

    /**
     * Required by Parcelable; rebuilds a Category through the private constructor.
     */
    public static final Parcelable.Creator<Category> CREATOR
            = new Parcelable.Creator<Category>() {
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
