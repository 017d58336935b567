package cn.com.belterix.xiaona.bean;

/**
 * 评测结果中的一个单词
 */
public class Word {

	/** 单词内容 */
	public String content;
	/** 在全篇中的序号，无序号（如静音）时为 -1 */
	public int global_index = -1;
	/** 单词得分 */
	public float total_score;
}
