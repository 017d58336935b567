/*
 * Serializable bean for one group in the receiver selection list: id, name, member list, a checked
 * flag and a count of checked members. All members are plain getters and setters; checkedCount is
 * set by callers and is not derived from the list.
 */
package cn.com.belterix.notice.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 通知接收人选择列表中的一组（如一个班级），记录组内已选人数。
 */
public class ClassNoticeGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private List<ClassNoticeReceiver> list;
	private boolean checked;
	/**
	 * Number of checked members; kept only as set through setCheckedCount.
	 */
	private int checkedCount;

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

	public List<ClassNoticeReceiver> getList() {
		return list;
	}

	public void setList(List<ClassNoticeReceiver> list) {
		this.list = list;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getCheckedCount() {
		return checkedCount;
	}

	public void setCheckedCount(int checkedCount) {
		this.checkedCount = checkedCount;
	}
}
