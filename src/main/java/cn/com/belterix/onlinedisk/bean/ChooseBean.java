package cn.com.belterix.onlinedisk.bean;

/**
 * 全选/撤销操作后的选择状态：按钮文字、已选数量、总数
 */
public class ChooseBean {
	public String status; //按钮文字："全选"或"撤销"
	public int count; //已选数量
	public int totalCount; //总数
}
