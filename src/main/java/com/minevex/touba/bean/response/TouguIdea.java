/*
 * Carries one idea post between Android components through a Parcel. writeToParcel writes twelve
 * Strings and then a long. The Parcel constructor reads them back in the same sequence, which
 * differs from the order the fields are declared. CREATOR is how the platform rebuilds instances.
 */
package com.minevex.touba.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

public class TouguIdea implements Parcelable
{
    /**
     * The platform finds CREATOR by name when it unparcels, so the field must stay public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator<TouguIdea> CREATOR = new Parcelable.Creator<TouguIdea>()
    {
        public TouguIdea[] newArray(int size)
        {
            return new TouguIdea[size];
        }
        
        public TouguIdea createFromParcel(Parcel in)
        {
            return new TouguIdea(in);
        }
    };

    public String avatar;
    public String position;
    public String workUnit;
    public String content;
    public String title;
    public String userName;
    public String code;
    public String reportedTimeStr;
    public String id;
    public String sid;
    public String uid;
    public String market;
    /**
     * reportedTime is the only non-String field, and it is written and read last as a long.
     */
    public long reportedTime;

    public @Override
    int describeContents()
    {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    public @Override
    void writeToParcel(Parcel out, int flags)
    {
        // The write order starts with avatar, userName, workUnit and position, then ends with id
        // and reportedTime. It follows this sequence, not declaration order, and must match the
        // constructor step for step. Swapping two writeString calls would silently swap those two
        // values on read.
        out.writeString(avatar);
        out.writeString(userName);
        out.writeString(workUnit);
        out.writeString(position);
        out.writeString(reportedTimeStr);
        out.writeString(market);
        out.writeString(code);
        out.writeString(title);
        out.writeString(content);
        out.writeString(uid);
        out.writeString(sid);
        out.writeString(id);
        out.writeLong(reportedTime);
    }

    /**
     * This is the only constructor, so every instance comes from a Parcel. Each read here mirrors
     * one write above at the same position.
     */
    public TouguIdea(Parcel in)
    {
        avatar = in.readString();
        userName = in.readString();
        workUnit = in.readString();
        position = in.readString();
        reportedTimeStr = in.readString();
        market = in.readString();
        code = in.readString();
        title = in.readString();
        content = in.readString();
        uid = in.readString();
        sid = in.readString();
        id = in.readString();
        reportedTime = in.readLong();
    }
}
