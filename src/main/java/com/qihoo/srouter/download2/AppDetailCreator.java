/*
 * Rebuilds an App.AppDetail from a Parcel by reading its 25 fields in one fixed order, and
 * newArray makes typed arrays.
 */
package com.qihoo.srouter.download2;

import android.os.Parcel;
import android.os.Parcelable;

final class AppDetailCreator implements Parcelable.Creator {
    AppDetailCreator() {
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return readApp(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newAppArray(size);
    }

    /**
     * The read order must match how the detail was written, since a Parcel holds only values.
     * commentCount and score are read as ints; all the other fields are read as strings.
     */
    public App.AppDetail readApp(Parcel in) {
        App.AppDetail detail = new App.AppDetail();
        detail.description = in.readString();
        detail.author = in.readString();
        detail.changelog = in.readString();
        detail.screenshots = in.readString();
        detail.tags = in.readString();
        detail.categoryName = in.readString();
        detail.commentCount = in.readInt();
        detail.score = in.readInt();
        detail.sizeText = in.readString();
        detail.publishDate = in.readString();
        detail.versionText = in.readString();
        detail.permissions = in.readString();
        detail.safetyInfo = in.readString();
        detail.adInfo = in.readString();
        detail.feeInfo = in.readString();
        detail.officialInfo = in.readString();
        detail.developer = in.readString();
        detail.website = in.readString();
        detail.contact = in.readString();
        detail.languageText = in.readString();
        detail.platform = in.readString();
        detail.videoUrl = in.readString();
        detail.videoCover = in.readString();
        detail.award = in.readString();
        detail.remark = in.readString();
        return detail;
    }

    public App.AppDetail[] newAppArray(int size) {
        return new App.AppDetail[size];
    }
}
