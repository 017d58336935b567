/*
 * Exposes the full and initial-letter pinyin of a name, plus the separator between syllables.
 */
package cn.com.belterix.search.bean;

public interface Word {
	/** 全拼 */
	String getFullPinYin();

	/** 首拼 */
	String getHeaderPinYin();

	/** 拼音间分隔符 */
	String getSplitLin();
}
