/*
 * Parcelable creator that rebuilds a UserInfo by passing the Parcel to UserInfo's Parcel
 * constructor, and allocates UserInfo arrays of the requested size for unmarshalling.
 */
package com.qihoo.srouter.model;

import android.os.Parcel;
import android.os.Parcelable;

final class UserInfoCreator implements Parcelable.Creator {
	UserInfoCreator() {
	}

	@Override
	public UserInfo createFromParcel(Parcel parcel) {
		return readUserInfo(parcel);
	}

	@Override
	public UserInfo[] newArray(int size) {
		return newUserInfoArray(size);
	}

	public UserInfo[] newUserInfoArray(int size) {
		return new UserInfo[size];
	}

	public UserInfo readUserInfo(Parcel parcel) {
		return new UserInfo(parcel);
	}
}
