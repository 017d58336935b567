/*
 * Holds a grade entry made of a level name, a level id and a grade, and makes it Parcelable so it
 * can pass between Android components; toString prints all three fields in brackets.
 */
package cn.com.belterix.clover.manager.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class GradeDTO implements Parcelable {
	private String levelGradeName;
	private String levelId;
	private String grade;

	public String getLevelGradeName() {
		return levelGradeName;
	}

	public void setLevelGradeName(String levelGradeName) {
		this.levelGradeName = levelGradeName;
	}

	public String getLevelId() {
		return levelId;
	}

	public void setLevelId(String levelId) {
		this.levelId = levelId;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in this order and createFromParcel reads them back in the same order;
		// a new field must be added in both places, or later reads get the wrong values.
		dest.writeString(levelGradeName);
		dest.writeString(levelId);
		dest.writeString(grade);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<GradeDTO> CREATOR = new Parcelable.Creator<GradeDTO>() {
		public GradeDTO createFromParcel(Parcel in) {
			GradeDTO dto = new GradeDTO();
			dto.levelGradeName = in.readString();
			dto.levelId = in.readString();
			dto.grade = in.readString();
			return dto;
		}

		public GradeDTO[] newArray(int size) {
			return new GradeDTO[size];
		}
	};
	@Override
	public String toString() {
		return "GradeDTO [levelGradeName=" + levelGradeName + ", levelId="
				+ levelId + ", grade=" + grade + "]";
	}
	
}
