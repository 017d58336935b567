/*
 * Holds one book unit's state for display, selection, playback and download: names and codes,
 * child units in courses, lists of mp3 and txt download paths, a progress value, and a
 * downloadStatus built from bit flags. Most members are plain getters and setters. setCode,
 * setName and setCourses store nothing, so those fields change only through other means, such as
 * the list reference that getCourses returns. It implements Serializable, so its field values can
 * be written out and read back as a whole.
 */
package cn.com.belterix.homework.bean;

import cn.com.belterix.clover.bean.UnitDirectory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookUnitBean implements Serializable{

	/**
	 * Starts empty, and the constructor assigns a fresh empty list again, so getCourses on a newly
	 * built bean returns a non-null list.
	 */
	private List<BookUnitBean> courses = new ArrayList<>();
	private String name,code,id;
	/**
	 * Combines the flags below. Each flag is its own bit, so states can be joined with | and
	 * tested with &. For example, text downloaded plus voice failed is 1 | 8 = 9, and 9 &
	 * VOICE_DOWNLOADED is 0.
	 */
	public int downloadStatus;
	/**
	 * The values are 1, 2, 4 and 8, each a left shift of TXT_DOWNLOADED.
	 */
	public static final int TXT_DOWNLOADED = 1,TXT_DOWNLOAD_FAILED = TXT_DOWNLOADED<<1,
			
			VOICE_DOWNLOADED = TXT_DOWNLOADED<<2,VOICE_DOWNLOAD_FAILED = TXT_DOWNLOADED<<3;
	private int progress;

	
	/**
	 * Both path lists start empty rather than null, but their setters can replace them with any
	 * list, including null.
	 */
	private List<String> mp3DownPath = new ArrayList<>();
	private List<String> txtDownPath = new ArrayList<>();
	private UnitDirectory ud;
	private String filePath;//文件路径
	private boolean isSelected;	//选中
	private String fileMp3Name;	//mp3文件存放目录名
	private String fileTxtName;	//txt文件存放目录名
	private boolean isPlaying;	//是否正在播放
	private String fullName;//全名
	private ArrayList<String> unitCodes;	//单元练习code
	private String unit1Title;
	private boolean hasListened;
	
	public BookUnitBean() {
		courses = new ArrayList<>();
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public int getProgress() {
		return progress;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}
	public String getCode() {
		return code;
	}

	// 不修改字段
	public void setCode(String code) {
	}

	public String getName() {
		return name;
	}
	// 不修改字段
	public void setName(String name) {
	}
	
	public List<String> getMp3DownPath() {
		return mp3DownPath;
	}

	public void setMp3DownPath(List<String> mp3DownPath) {
		this.mp3DownPath = mp3DownPath;
	}

	public List<String> getTxtDownPath() {
		return txtDownPath;
	}

	public void setTxtDownPath(List<String> txtDownPath) {
		this.txtDownPath = txtDownPath;
	}
	
	public List<BookUnitBean> getCourses() {
		return courses;
	}

	// 不修改字段
	public void setCourses(List<BookUnitBean> courses) {
	}

	public UnitDirectory getUd() {
		return ud;
	}
	public void setUd(UnitDirectory ud) {
		this.ud = ud;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getFileMp3Name() {
		return fileMp3Name;
	}

	public void setFileMp3Name(String fileMp3Name) {
		this.fileMp3Name = fileMp3Name;
	}

	public String getFileTxtName() {
		return fileTxtName;
	}

	public void setFileTxtName(String fileTxtName) {
		this.fileTxtName = fileTxtName;
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	/**
	 * Returns null until setUnitCode is called, since unitCodes has no initial value.
	 */
	public ArrayList<String> getUnitCode() {
		return unitCodes;
	}

	public void setUnitCode(ArrayList<String> unitCodes) {
		this.unitCodes = unitCodes;
	}

	public String getUnit1Title() {
		return unit1Title;
	}

	public void setUnit1Title(String unit1Title) {
		this.unit1Title = unit1Title;
	}

	public boolean isHasListened() {
		return hasListened;
	}

	public void setHasListened(boolean hasListened) {
		this.hasListened = hasListened;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	
}
