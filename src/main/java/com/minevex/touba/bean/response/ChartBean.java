/*
 * Carries one chart entry between Android components through a Parcel. writeToParcel writes seven
 * values and the Parcel constructor reads them back in the same order. CREATOR is how the platform
 * rebuilds instances and arrays.
 */
package com.minevex.touba.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

public class ChartBean implements Parcelable
{
    /**
     * Android looks up this static CREATOR field by name when it unparcels a ChartBean, so it must
     * stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<ChartBean> CREATOR = new Parcelable.Creator<ChartBean>()
    {
        public ChartBean[] newArray(int size)
        {
            return new ChartBean[size];
        }
        
        public ChartBean createFromParcel(Parcel in)
        {
            return new ChartBean(in);
        }
    };

    public String keyName;
    public float amount;
    public float totalVal;
    public float val;
    public String keyType;
    public String strBigVal;

    public @Override
    int describeContents()
    {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * type is declared after the other fields but is still written and read last, after strBigVal.
     */
    public String type;

    public @Override
    void writeToParcel(Parcel out, int flags)
    {
        // Write order is keyName, amount, totalVal, val, keyType, strBigVal, type, and the
        // constructor must read in exactly this order. Adding a field means appending it in both
        // places, or later reads pick up the wrong values.
        out.writeString(keyName);
        out.writeFloat(amount);
        out.writeFloat(totalVal);
        out.writeFloat(val);
        out.writeString(keyType);
        out.writeString(strBigVal);
        out.writeString(type);
    }

    /**
     * This is the only constructor, so every instance is built from a Parcel.
     */
    public ChartBean(Parcel in)
    {
        keyName = in.readString();
        amount = in.readFloat();
        totalVal = in.readFloat();
        val = in.readFloat();
        keyType = in.readString();
        strBigVal=in.readString();
        type=in.readString();
    }
}
