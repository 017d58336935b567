/*
 * Represents an exam summary that Android can pass between components as a Parcelable, writing and
 * reading its seven fields in one fixed order.
 */
package cn.com.belterix.exam.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 测验
 */
public class ExamDTO implements Parcelable {

	private long id;
	/** 测验名称 */
	private String examName;
	/** 发布人 */
	private String name;
	/** 发布时间（秒） */
	private int dateline;
	/** 已完成人数 */
	private int complete;
	/** 学生总数 */
	private int stdCount;
	/** 状态 */
	private int status;

	public ExamDTO() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them (one long, two strings, four
	 * ints); adding or reordering a field in one method but not the other shifts every later
	 * value.
	 */
	protected ExamDTO(Parcel in) {
		id = in.readLong();
		examName = in.readString();
		name = in.readString();
		dateline = in.readInt();
		complete = in.readInt();
		stdCount = in.readInt();
		status = in.readInt();
	}

	/**
	 * Android looks up this static CREATOR to rebuild instances from a Parcel; newArray only
	 * allocates an empty array of the requested size.
	 */
	public static final Creator<ExamDTO> CREATOR = new Creator<ExamDTO>() {
		@Override
		public ExamDTO createFromParcel(Parcel in) {
			return new ExamDTO(in);
		}

		@Override
		public ExamDTO[] newArray(int size) {
			return new ExamDTO[size];
		}
	};

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(examName);
		dest.writeString(name);
		dest.writeInt(dateline);
		dest.writeInt(complete);
		dest.writeInt(stdCount);
		dest.writeInt(status);
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getExamName() {
		return examName;
	}

	public void setExamName(String examName) {
		this.examName = examName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDateline() {
		return dateline;
	}

	public int getComplete() {
		return complete;
	}

	public void setComplete(int complete) {
		this.complete = complete;
	}

	public int getStdCount() {
		return stdCount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
