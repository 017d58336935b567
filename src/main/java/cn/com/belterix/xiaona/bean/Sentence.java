package cn.com.belterix.xiaona.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 评测结果中的一个句子
 */
public class Sentence {

	/** 句中的单词 */
	public List<Word> words = new ArrayList<>();
}
