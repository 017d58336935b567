/*
 * Subject id and name that can travel in a Bundle or Intent as a Parcelable. writeToParcel writes
 * the two strings, and the Parcel constructor reads them back in the same order.
 */
package cn.com.belterix.clover.manager.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 学科：{subjectId, subjectName}，可放入 Bundle 传递
 */
public class SubjectDTO implements Parcelable {

	private String subjectId;
	private String subjectName;

	public SubjectDTO() {
	}

	/**
	 * Reads must follow the order that writeToParcel uses, id then name; swapping either side
	 * exchanges the two values.
	 */
	protected SubjectDTO(Parcel in) {
		subjectId = in.readString();
		subjectName = in.readString();
	}

	/**
	 * Android looks up this CREATOR field by name to rebuild instances, so it must stay public
	 * static final.
	 */
	public static final Creator<SubjectDTO> CREATOR = new Creator<SubjectDTO>() {
		@Override
		public SubjectDTO createFromParcel(Parcel in) {
			return new SubjectDTO(in);
		}

		@Override
		public SubjectDTO[] newArray(int size) {
			return new SubjectDTO[size];
		}
	};

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	@Override
	public int describeContents() {
		// Zero, because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(subjectId);
		dest.writeString(subjectName);
	}
}
