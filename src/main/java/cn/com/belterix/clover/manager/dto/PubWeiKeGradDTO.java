/*
 * Carries a level name and level id and makes them Parcelable so they can pass between Android
 * components; it has no logic beyond storing the two strings.
 */
package cn.com.belterix.clover.manager.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class PubWeiKeGradDTO implements Parcelable {

	private String levelGradeName;
	private String levelId;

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


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// createFromParcel reads in this same order, name then id; the two must change together or
		// the values come back swapped.
		dest.writeString(levelGradeName);
		dest.writeString(levelId);
	}

	public static final Parcelable.Creator<PubWeiKeGradDTO> CREATOR = new Parcelable.Creator<PubWeiKeGradDTO>() {
		public PubWeiKeGradDTO[] newArray(int size) {
			return new PubWeiKeGradDTO[size];
		}

		public PubWeiKeGradDTO createFromParcel(Parcel source) {
			PubWeiKeGradDTO dto = new PubWeiKeGradDTO();
			dto.levelGradeName = source.readString();
			dto.levelId = source.readString();
			return dto;
		}
	};
}
