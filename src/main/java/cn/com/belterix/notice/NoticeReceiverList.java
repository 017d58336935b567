package cn.com.belterix.notice;

import cn.com.belterix.clover.model.TagItem;

import java.util.List;

/**
 * 通知接收人选择页（班级接收人、学校接收范围）。
 */
public interface NoticeReceiverList {

	/** 接收人数据加载完成，刷新列表 */
	void loadComplete();

	/** 可选的年级/班级（学校通知）或接收范围 */
	void setGradeList(List<TagItem> list);

	/** 选择完成的回调 */
	void setOnSelectedListener(OnSelectedListener listener);

	/** 选择完成的回调 */
	interface OnSelectedListener {

		/**
		 * @param selectedId 选中的 id
		 * @param selectedName 选中的名称
		 * @param isAll 是否全选
		 */
		void onFinishSelected(StringBuilder selectedId, String selectedName, boolean isAll);
	}
}
