/*
 * Parcelable settings for an upload notification. The public constructor fixes every field except
 * the click Intent, which is set afterwards. writeToParcel and the private Parcel constructor must
 * handle the same fields in the same order: icon, title, the three texts, the auto-clear flag,
 * then the Intent.
 */
package com.iflytek.eclass.api.asyncupload;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 后台上传通知的设置：图标、标题、进行中/完成/失败时的文字、完成后是否自动清除，以及点击通知时的 Intent。
 * 随上传 Intent 传给 AsyncUploadService。
 */
public class UploadNotificationConfig implements Parcelable {

	private final int iconResourceID;
	private final String title;
	private final String ongoingText;
	private final String completedText;
	private final String errorText;
	private final boolean autoClear;
	/**
	 * The only mutable field. It stays null until setClickIntent is called, and a null is written
	 * and read back as null.
	 */
	private Intent clickIntent;

	public UploadNotificationConfig(int iconResourceID, String title, String ongoingText, String completedText,
			String errorText, boolean autoClear) {
		this.iconResourceID = iconResourceID;
		this.title = title;
		this.ongoingText = ongoingText;
		this.completedText = completedText;
		this.errorText = errorText;
		this.autoClear = autoClear;
	}

	private UploadNotificationConfig(Parcel in) {
		iconResourceID = in.readInt();
		title = in.readString();
		ongoingText = in.readString();
		completedText = in.readString();
		errorText = in.readString();
		// The boolean travels as one byte, with 1 meaning true, matching writeToParcel.
		autoClear = in.readByte() == 1;
		// Passing Intent's class loader lets readParcelable find the Intent class when rebuilding
		// it.
		clickIntent = in.readParcelable(Intent.class.getClassLoader());
	}

	/**
	 * CREATOR is the static field the platform looks up to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<UploadNotificationConfig> CREATOR = new Parcelable.Creator<UploadNotificationConfig>() {
		@Override
		public UploadNotificationConfig createFromParcel(Parcel in) {
			return new UploadNotificationConfig(in);
		}

		@Override
		public UploadNotificationConfig[] newArray(int size) {
			return new UploadNotificationConfig[size];
		}
	};

	public int getIconResourceID() {
		return iconResourceID;
	}

	public void setClickIntent(Intent clickIntent) {
		this.clickIntent = clickIntent;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(iconResourceID);
		parcel.writeString(title);
		parcel.writeString(ongoingText);
		parcel.writeString(completedText);
		parcel.writeString(errorText);
		parcel.writeByte((byte) (autoClear ? 1 : 0));
		parcel.writeParcelable(clickIntent, 0);
	}
}
