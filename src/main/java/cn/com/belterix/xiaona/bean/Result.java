package cn.com.belterix.xiaona.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音评测结果
 */
public class Result {

	/** 总分 */
	public float total_score;
	/** 句子 */
	public List<Sentence> sentences = new ArrayList<>();
}
