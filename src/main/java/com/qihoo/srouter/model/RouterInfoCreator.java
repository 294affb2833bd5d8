/*
 * Parcelable creator that rebuilds a RouterInfo by handing the Parcel to RouterInfo's Parcel
 * constructor. It also allocates RouterInfo arrays of the requested size when arrays are
 * unmarshalled.
 */
package com.qihoo.srouter.model;

import android.os.Parcel;
import android.os.Parcelable;

final class RouterInfoCreator implements Parcelable.Creator {
	RouterInfoCreator() {
	}

	@Override
	public RouterInfo createFromParcel(Parcel parcel) {
		return readRouterInfo(parcel);
	}

	@Override
	public RouterInfo[] newArray(int size) {
		return newRouterInfoArray(size);
	}

	public RouterInfo[] newRouterInfoArray(int size) {
		return new RouterInfo[size];
	}

	public RouterInfo readRouterInfo(Parcel parcel) {
		return new RouterInfo(parcel);
	}
}
