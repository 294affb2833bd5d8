/*
 * Rebuilds an App from a Parcel for Android's Parcelable machinery: createFromParcel reads every
 * field in one fixed sequence, and newArray makes typed App arrays.
 */
package com.qihoo.srouter.download2;

import android.os.Parcel;
import android.os.Parcelable;

final class AppCreator implements Parcelable.Creator {
    AppCreator() {
    }

    @Override
    public Object createFromParcel(Parcel in) {
        // Delegates to readApp so that callers holding this creator can also get a typed App
        // directly.
        return readApp(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newAppArray(size);
    }

    /**
     * A Parcel stores values without names, so this read order must mirror the order in which the
     * App was written. One field out of place shifts every later read onto the wrong value and
     * type.
     */
    public App readApp(Parcel in) {
        App app = new App();
        app.name = in.readString();
        app.appId = in.readString();
        app.packageName = in.readString();
        app.brief = in.readString();
        app.rating = in.readInt();
        app.tag = in.readString();
        app.url = in.readString();
        app.fileMd5 = in.readString();
        app.versionName = in.readString();
        app.summary = in.readString();
        app.typeName = in.readString();
        app.versionCode = in.readInt();
        app.category = in.readInt();
        app.sourceType = in.readInt();
        app.size = in.readLong();
        app.md5 = in.readString();
        app.signature = in.readString();
        app.channel = in.readString();
        app.publisher = in.readString();
        app.downloadCount = in.readInt();
        app.updateTime = in.readLong();
        app.releaseDate = in.readString();
        app.apkMd5 = in.readString();
        app.savedDir = in.readString();
        app.sdkVersion = in.readString();
        app.language = in.readString();
        app.badge = in.readInt();
        app.position = in.readInt();
        app.statTag = in.readString();
        app.title = in.readString();
        app.extraUrl = in.readString();
        app.extraSize = in.readLong();
        app.extraMd5 = in.readString();
        app.version = in.readString();
        app.icon = in.readString();
        app.iconUrl = in.readString();
        // A leading int marks the optional detail. A nonzero value means an AppDetail follows and
        // is read by its CREATOR. Zero means nothing follows, and detail stays as the new App left
        // it.
        if (in.readInt() != 0) {
            app.detail = (App.AppDetail) App.AppDetail.CREATOR.createFromParcel(in);
        }
        return app;
    }

    public App[] newAppArray(int size) {
        return new App[size];
    }
}
