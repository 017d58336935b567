/*
 * Wraps one teacher's uid and name as a Parcelable so it can be put in a Bundle or Intent. The
 * Parcel constructor and writeToParcel must keep the same field order: uid, then name.
 */
package cn.com.belterix.homework.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 按布置老师筛选作业时的老师。
 */
public class HWTeacherSiftDTO implements Parcelable {

	private String uid;
	private String name;

	public HWTeacherSiftDTO() {
	}

	/**
	 * Reads uid, then name, the order writeToParcel writes them. Reordering either side swaps the
	 * two values when the object is unparcelled.
	 */
	protected HWTeacherSiftDTO(Parcel in) {
		uid = in.readString();
		name = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uid);
		dest.writeString(name);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<HWTeacherSiftDTO> CREATOR = new Creator<HWTeacherSiftDTO>() {
		@Override
		public HWTeacherSiftDTO createFromParcel(Parcel in) {
			return new HWTeacherSiftDTO(in);
		}

		@Override
		public HWTeacherSiftDTO[] newArray(int size) {
			return new HWTeacherSiftDTO[size];
		}
	};

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
