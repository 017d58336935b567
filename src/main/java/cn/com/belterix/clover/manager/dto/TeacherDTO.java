/*
 * Holds a teacher's author name and id and makes them Parcelable for passing between Android
 * components; toString prints both fields in brackets.
 */
package cn.com.belterix.clover.manager.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class TeacherDTO implements Parcelable {
	private String authorName;
	private String teacherId;

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// createFromParcel reads the strings back in this same order, so both sides must change
		// together or the name and id are read into each other's fields.
		dest.writeString(authorName);
		dest.writeString(teacherId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<TeacherDTO> CREATOR = new Parcelable.Creator<TeacherDTO>() {
		public TeacherDTO createFromParcel(Parcel in) {
			TeacherDTO dto = new TeacherDTO();
			dto.authorName = in.readString();
			dto.teacherId = in.readString();
			return dto;
		}

		public TeacherDTO[] newArray(int size) {
			return new TeacherDTO[size];
		}
	};
	@Override
	public String toString() {
		return "TeacherDTO [authorName=" + authorName + ", teacherId="
				+ teacherId + "]";
	}
}
