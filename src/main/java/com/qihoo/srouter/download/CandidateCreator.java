/*
 * Rebuilds DownloadCandidate objects from a Parcel and allocates arrays of them; the untyped
 * Parcelable.Creator methods delegate to the two typed helpers below.
 */
package com.qihoo.srouter.download;

import android.os.Parcel;
import android.os.Parcelable;

final class CandidateCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return fromParcel(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newCandidateArray(size);
	}

	public DownloadCandidate fromParcel(Parcel source) {
		return new DownloadCandidate(source);
	}

	public DownloadCandidate[] newCandidateArray(int len) {
		return new DownloadCandidate[len];
	}

}
