/*
 * Stand-in for IdentityResult (the iFlytek speech cloud SDK, not served by any registry): the JSON result text of an identity-verifier operation.
 * Plain stand-in (the verifier stand-in never produces one, as no service is present).
 */
package com.iflytek.cloud;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 身份验证结果。
 */
public class IdentityResult implements Parcelable {

	private final String resultString;

	IdentityResult(String resultString) {
		this.resultString = resultString;
	}

	/** JSON 格式的结果。 */
	public String getResultString() {
		return resultString;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(resultString);
	}
}
