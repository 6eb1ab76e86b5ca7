/*
 * Parcelable pair of a string id and an int num, so it can be passed between Android components
 * through a Parcel. writeToParcel and CREATOR must write and read the two fields in the same
 * order.
 */
package com.ly.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderCk implements Parcelable {

    private String id;
    private int num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public OrderCk(String id, int num) {
        this.id = id;
        this.num = num;
    }

    public OrderCk() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id goes first and num second, and createFromParcel reads them back in this order.
        // Reordering only one side makes the read mismatch the written data.
        dest.writeString(id);
        dest.writeInt(num);
    }

    public static final Creator<OrderCk> CREATOR = new Creator<OrderCk>() {

        @Override
        public OrderCk createFromParcel(Parcel source) {
            OrderCk reply = new OrderCk();
            reply.id = source.readString();
            reply.num = source.readInt();
            return reply;
        }

        @Override
        public OrderCk[] newArray(int size) {
            return new OrderCk[size];
        }
    };

}
