/*
 * Parcelable bean for a class offered when assigning homework, carrying its id, name and a
 * selected flag between Android components.
 */
package cn.com.belterix.homework.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 布置作业时可选的班级。
 */
public class HWClassesDTO implements Parcelable {

	private String id;
	private String name;
	private boolean selected;

	public HWClassesDTO() {
	}

	/**
	 * Reads id, name and selected in the same order that writeToParcel writes them.
	 */
	protected HWClassesDTO(Parcel in) {
		id = in.readString();
		name = in.readString();
		// selected travels as one byte: writeToParcel writes 1 or 0, and any nonzero byte reads
		// back as true.
		selected = in.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeByte((byte) (selected ? 1 : 0));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<HWClassesDTO> CREATOR = new Creator<HWClassesDTO>() {
		@Override
		public HWClassesDTO createFromParcel(Parcel in) {
			return new HWClassesDTO(in);
		}

		@Override
		public HWClassesDTO[] newArray(int size) {
			return new HWClassesDTO[size];
		}
	};

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
