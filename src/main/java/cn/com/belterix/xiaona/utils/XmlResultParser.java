/*
 * Turns a speech-assessment XML string into a Result by walking pull-parser events once. Start
 * tags are acted on only inside rec_paper: the first child tag there supplies the overall score,
 * sentence tags open a new Sentence, and word tags become Words attached to the open sentence.
 * Matching end tags close the sentence or leave the paper. readFloat backs every score read,
 * turning missing or bad numbers into 0.
 */
package cn.com.belterix.xiaona.utils;

import android.text.TextUtils;
import android.util.Xml;

import cn.com.belterix.xiaona.bean.Result;
import cn.com.belterix.xiaona.bean.Sentence;
import cn.com.belterix.xiaona.bean.Word;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * 解析语音评测返回的 xml 结果：
 * rec_paper 下的篇章/句子/单词节点给出总分，sentence 节点为句子，word 节点为单词（content、global_index、total_score）
 */
public class XmlResultParser {

	private static final String TAG_REC_PAPER = "rec_paper";
	private static final String TAG_SENTENCE = "sentence";
	private static final String TAG_WORD = "word";
	private static final String ATTR_TOTAL_SCORE = "total_score";

	/**
	 * 解析失败时返回已解析出的部分（可能为空结果），不返回 null
	 */
	public Result parse(String xml) {
		Result result = new Result();
		// Null or empty input yields an empty Result with score 0 and no sentences.
		if (TextUtils.isEmpty(xml)) {
			return result;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			boolean inPaper = false;
			boolean scoreRead = false;
			Sentence sentence = null;
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					String name = parser.getName();
					// Example: rec_paper, then read_chapter with total_score 85.5, then a sentence
					// holding one word, gives a total of 85.5 and one sentence with one word; the
					// rec_paper tag itself never takes the score branch because of the else.
					if (TAG_REC_PAPER.equals(name)) {
						inPaper = true;
					} else if (inPaper && !scoreRead) {
						// rec_paper 的第一个子节点（read_chapter / read_sentence / read_word）带总分
						result.total_score = readFloat(parser, ATTR_TOTAL_SCORE);
						scoreRead = true;
					}
					if (inPaper && TAG_SENTENCE.equals(name)) {
						sentence = new Sentence();
						result.sentences.add(sentence);
					} else if (inPaper && TAG_WORD.equals(name)) {
						Word word = new Word();
						word.content = parser.getAttributeValue(null, "content");
						word.total_score = readFloat(parser, ATTR_TOTAL_SCORE);
						String index = parser.getAttributeValue(null, "global_index");
						if (!TextUtils.isEmpty(index)) {
							// A non-numeric global_index throws here; the catch below ends parsing
							// and returns what was built so far.
							word.global_index = Integer.parseInt(index);
						}
						// A word outside any sentence gets a new Sentence, and following loose
						// words join it until a sentence end tag clears it.
						if (sentence == null) {
							sentence = new Sentence();
							result.sentences.add(sentence);
						}
						sentence.words.add(word);
					}
				} else if (event == XmlPullParser.END_TAG) {
					String name = parser.getName();
					if (TAG_SENTENCE.equals(name)) {
						sentence = null;
					} else if (TAG_REC_PAPER.equals(name)) {
						inPaper = false;
					}
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private float readFloat(XmlPullParser parser, String attr) {
		String value = parser.getAttributeValue(null, attr);
		if (TextUtils.isEmpty(value)) {
			return 0;
		}
		try {
			return Float.parseFloat(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
