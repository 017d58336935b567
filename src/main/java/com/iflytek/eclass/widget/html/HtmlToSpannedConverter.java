/*
 * Acts as the SAX ContentHandler for a TagSoup parser: convert() feeds the source through the
 * parser, and each startElement, endElement and characters callback writes into mOut. Inline
 * styles are recorded as zero-length marker spans when a tag opens and swapped for real style
 * spans over the written text when it closes. Inside a table, mOut is redirected to a fresh buffer
 * per cell; closing cells, rows and the table fills a TableInfo, which the ImageGetter turns into
 * one image span in mResult.
 */
package com.iflytek.eclass.widget.html;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;

import com.iflytek.eclass.utilities.LogUtil;

import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;

import java.io.StringReader;

/**
 * 把 HTML（经 TagSoup 解析）转为带样式的文本：支持换行与段落、粗体、斜体、下划线、上下标、字体颜色，
 * 图片（交给 ImageGetter 生成图片 span），以及表格（单元格内容先各自转为文本，整张表交给
 * ImageGetter 绘制为一张图片）。其他标签交给 TagHandler。
 */
class HtmlToSpannedConverter implements ContentHandler {

	/** 图片、表格在文本中的占位字符 */
	private static final String OBJECT_CHAR = "\uFFFC";

	private final String mSource;
	private final HtmlSax.ImageGetter mImageGetter;
	private final HtmlSax.TagHandler mTagHandler;
	private final Parser mReader;
	private final SpannableStringBuilder mResult = new SpannableStringBuilder();

	/** 当前写入的文本：表格单元格内为单元格的文本，否则为 mResult */
	private SpannableStringBuilder mOut = mResult;

	/**
	 * Non-null only while inside a table, a row and a cell respectively; cell text is held per
	 * TdInfo and rows per TrInfo until the table closes.
	 */
	private TableInfo mTable;
	private TrInfo mTr;
	private TdInfo mTd;

	HtmlToSpannedConverter(String source, HtmlSax.ImageGetter imageGetter, HtmlSax.TagHandler tagHandler,
			Parser parser) {
		mSource = source;
		mImageGetter = imageGetter;
		mTagHandler = tagHandler;
		mReader = parser;
	}

	/**
	 * Parse errors are logged, not thrown, so the caller gets whatever text was built before the
	 * failure.
	 */
	public SpannableStringBuilder convert() {
		mReader.setContentHandler(this);
		try {
			mReader.parse(new InputSource(new StringReader(mSource == null ? "" : mSource)));
		} catch (Exception e) {
			LogUtil.error("HtmlToSpannedConverter", "convert: " + e.getMessage());
		}
		// 去掉末尾多余的换行
		int end = mResult.length();
		// Example: a result of ab followed by two line breaks ends at index 2 and is cut back to
		// ab; a result of only newlines becomes empty.
		while (end > 0 && mResult.charAt(end - 1) == '\n') {
			end--;
		}
		if (end < mResult.length()) {
			mResult.delete(end, mResult.length());
		}
		return mResult;
	}

	private void handleStartTag(String tag, Attributes attributes) {
		if (tag.equals("br")) {
			// 在结束标签时处理
		} else if (tag.equals("p") || tag.equals("div")) {
			// A block starts on a new line unless the output is empty or already ends with one, so
			// nested p and div tags do not stack blank lines.
			ensureNewLine(mOut);
		} else if (tag.equals("strong") || tag.equals("b")) {
			start(mOut, new Bold());
		} else if (tag.equals("em") || tag.equals("i") || tag.equals("cite") || tag.equals("dfn")) {
			start(mOut, new Italic());
		} else if (tag.equals("u")) {
			start(mOut, new Underline());
		} else if (tag.equals("sup")) {
			start(mOut, new Super());
		} else if (tag.equals("sub")) {
			start(mOut, new Sub());
		} else if (tag.equals("big")) {
			start(mOut, new Big());
		} else if (tag.equals("small")) {
			start(mOut, new Small());
		} else if (tag.equals("font")) {
			start(mOut, new Font(attributes.getValue("", "color")));
		} else if (tag.equals("img")) {
			handleImage(attributes);
		} else if (tag.equals("table")) {
			startTable(attributes);
		} else if (tag.equals("tr")) {
			// Rows outside a table are ignored; the row index is the number of rows already closed
			// in this table.
			if (mTable != null) {
				mTr = new TrInfo();
				mTr.setTrIndex(mTable.getTrs().size());
			}
		} else if (tag.equals("td") || tag.equals("th")) {
			startCell(attributes);
		} else if (mTagHandler != null) {
			// Other tags go to the TagHandler with the current buffer, so inside a cell they write
			// into that cell's text.
			mTagHandler.handleTag(true, tag, mOut, mReader);
		}
	}

	private void handleEndTag(String tag) {
		if (tag.equals("br")) {
			mOut.append('\n');
		} else if (tag.equals("p") || tag.equals("div")) {
			ensureNewLine(mOut);
		} else if (tag.equals("strong") || tag.equals("b")) {
			end(mOut, Bold.class, new StyleSpan(Typeface.BOLD));
		} else if (tag.equals("em") || tag.equals("i") || tag.equals("cite") || tag.equals("dfn")) {
			end(mOut, Italic.class, new StyleSpan(Typeface.ITALIC));
		} else if (tag.equals("u")) {
			end(mOut, Underline.class, new UnderlineSpan());
		} else if (tag.equals("sup")) {
			end(mOut, Super.class, new SuperscriptSpan());
		} else if (tag.equals("sub")) {
			end(mOut, Sub.class, new SubscriptSpan());
		} else if (tag.equals("big")) {
			end(mOut, Big.class, new RelativeSizeSpan(1.25f));
		} else if (tag.equals("small")) {
			end(mOut, Small.class, new RelativeSizeSpan(0.8f));
		} else if (tag.equals("font")) {
			endFont(mOut);
		} else if (tag.equals("td") || tag.equals("th")) {
			endCell();
		} else if (tag.equals("tr")) {
			if (mTable != null && mTr != null) {
				mTable.getTrs().add(mTr);
				mTr = null;
			}
		} else if (tag.equals("table")) {
			endTable();
		} else if (!tag.equals("img") && mTagHandler != null) {
			mTagHandler.handleTag(false, tag, mOut, mReader);
		}
	}

	private void handleImage(Attributes attributes) {
		if (mImageGetter == null) {
			return;
		}
		// Inside a cell the raw src, width and height strings go to getTableDrawable and src is
		// kept on the ImageSpan; outside, getImageSpan gets the current buffer and the whole
		// attribute set.
		if (mTd != null) {
			// 表格内的图片按给定宽高绘制
			Drawable drawable = mImageGetter.getTableDrawable(attributes.getValue("", "src"),
					attributes.getValue("", "width"), attributes.getValue("", "height"));
			if (drawable != null) {
				appendObject(mOut, new ImageSpan(drawable, attributes.getValue("", "src")));
			}
			return;
		}
		ImageSpanEx span = mImageGetter.getImageSpan(mOut, attributes);
		if (span != null) {
			appendObject(mOut, span);
		}
	}

	private void startTable(Attributes attributes) {
		mTable = new TableInfo();
		mTable.setWidth(parseFloat(attributes.getValue("", "width")));
	}

	private void startCell(Attributes attributes) {
		// A td or th outside a row of a table is ignored, and its text goes to whatever mOut
		// currently is.
		if (mTable == null || mTr == null) {
			return;
		}
		mTd = new TdInfo();
		mTd.setTrIndex(mTr.getTrIndex());
		// The cell index is the count of cells already closed in this row.
		mTd.setTdIndex(mTr.getTds().size());
		mTd.setWidth(parseFloat(attributes.getValue("", "width")));
		mTd.setRowspan(parseSpan(attributes.getValue("", "rowspan")));
		mTd.setColspan(parseSpan(attributes.getValue("", "colspan")));
		// From here on text and styles go to the cell buffer until endCell switches back.
		mOut = new SpannableStringBuilder();
	}

	private void endCell() {
		if (mTd == null) {
			return;
		}
		// Trailing newlines left by block tags inside the cell are dropped before the text is
		// stored.
		int end = mOut.length();
		while (end > 0 && mOut.charAt(end - 1) == '\n') {
			end--;
		}
		mTd.setHtml(new SpannableStringBuilder(mOut, 0, end));
		mTr.getTds().add(mTd);
		mTd = null;
		// Output returns to mResult, not to any enclosing buffer.
		mOut = mResult;
	}

	private void endTable() {
		// State is cleared before the image is built, so later text goes to mResult even when no
		// image results.
		TableInfo table = mTable;
		mTable = null;
		mTr = null;
		mTd = null;
		mOut = mResult;
		// With no rows or no ImageGetter, nothing from the table reaches the result, since cell
		// text was stored only in the TableInfo.
		if (table == null || table.getTrs().isEmpty() || mImageGetter == null) {
			return;
		}
		ImageSpan span = mImageGetter.tableToImageSpan(table);
		if (span != null) {
			// The table image sits alone on its line: a newline is added before it if needed and
			// always after it.
			ensureNewLine(mResult);
			appendObject(mResult, span);
			mResult.append('\n');
		}
	}

	/**
	 * Missing, non-numeric or below-1 values give 1; for example "3" gives 3 and "0" gives 1.
	 */
	private static int parseSpan(String value) {
		try {
			return value == null ? 1 : Math.max(1, Integer.parseInt(value.trim()));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	/**
	 * Strips px and % before parsing, so "120px" and "120%" both give 120; missing or unparsable
	 * values give 0.
	 */
	private static float parseFloat(String value) {
		if (value == null) {
			return 0f;
		}
		try {
			return Float.parseFloat(value.trim().replace("px", "").replace("%", ""));
		} catch (NumberFormatException e) {
			return 0f;
		}
	}

	/**
	 * Each image or table takes one placeholder character carrying the span, exclusive at both
	 * ends so text added next to it does not join the span.
	 */
	private static void appendObject(SpannableStringBuilder text, Object span) {
		int start = text.length();
		text.append(OBJECT_CHAR);
		text.setSpan(span, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * Adds nothing to empty text, so a leading block tag gives no blank first line.
	 */
	private static void ensureNewLine(SpannableStringBuilder text) {
		int len = text.length();
		if (len > 0 && text.charAt(len - 1) != '\n') {
			text.append('\n');
		}
	}

	/**
	 * A zero-length SPAN_MARK_MARK marker stays at the position where the tag opened while text is
	 * appended after it.
	 */
	private static void start(SpannableStringBuilder text, Object mark) {
		int len = text.length();
		text.setSpan(mark, len, len, Spanned.SPAN_MARK_MARK);
	}

	/**
	 * Takes the last span getSpans returns for the type; end and endFont use it to pair a closing
	 * tag with an open marker.
	 */
	private static <T> T getLast(Spanned text, Class<T> kind) {
		T[] marks = text.getSpans(0, text.length(), kind);
		return marks.length == 0 ? null : marks[marks.length - 1];
	}

	/**
	 * A close with no open marker does nothing. Otherwise the marker is always removed, and the
	 * replacement style is applied only if text was written since the tag opened, so an empty pair
	 * adds no span.
	 */
	private static void end(SpannableStringBuilder text, Class<?> kind, Object replacement) {
		Object mark = getLast(text, kind);
		if (mark == null) {
			return;
		}
		int where = text.getSpanStart(mark);
		text.removeSpan(mark);
		int len = text.length();
		if (where != len) {
			text.setSpan(replacement, where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	private static void endFont(SpannableStringBuilder text) {
		Font font = getLast(text, Font.class);
		if (font == null) {
			return;
		}
		int where = text.getSpanStart(font);
		text.removeSpan(font);
		int len = text.length();
		// No color attribute or no covered text means no colour span.
		if (where == len || font.color == null) {
			return;
		}
		// Color.parseColor throws IllegalArgumentException on names or formats it does not know;
		// then only the colour is dropped, with a debug log, and the text keeps its other styles.
		try {
			text.setSpan(new ForegroundColorSpan(Color.parseColor(font.color.trim())), where, len,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (IllegalArgumentException e) {
			LogUtil.debug("HtmlToSpannedConverter", "unknown color: " + font.color);
		}
	}

	@Override
	public void setDocumentLocator(Locator locator) {
	}

	@Override
	public void startDocument() {
	}

	@Override
	public void endDocument() {
	}

	@Override
	public void startPrefixMapping(String prefix, String uri) {
	}

	@Override
	public void endPrefixMapping(String prefix) {
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Tag names are lower-cased so the matching in handleStartTag and handleEndTag ignores
		// case.
		handleStartTag(localName.toLowerCase(), attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		handleEndTag(localName.toLowerCase());
	}

	/**
	 * 文本按 HTML 规则处理空白：换行、制表符视为空格，连续空白只保留一个，行首空白去掉。
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
		// Whitespace folding looks back across chunks: when sb is empty the last character of mOut
		// decides, and empty output counts as a newline, so leading whitespace is dropped.
		// Example: with mOut ending in a, a chunk of two spaces, b, newline, space, c appends a
		// space, b, a space and c, giving a b c.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			char c = ch[start + i];
			if (c == ' ' || c == '\n' || c == '\t' || c == '\r') {
				char prev;
				int len = sb.length();
				if (len == 0) {
					len = mOut.length();
					prev = len == 0 ? '\n' : mOut.charAt(len - 1);
				} else {
					prev = sb.charAt(len - 1);
				}
				if (prev != ' ' && prev != '\n') {
					sb.append(' ');
				}
			} else {
				sb.append(c);
			}
		}
		mOut.append(sb);
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length) {
	}

	@Override
	public void processingInstruction(String target, String data) {
	}

	@Override
	public void skippedEntity(String name) {
	}

	/**
	 * Marker classes carry no data; only their type is used to find the open marker for a closing
	 * tag.
	 */
	private static class Bold {
	}

	private static class Italic {
	}

	private static class Underline {
	}

	private static class Super {
	}

	private static class Sub {
	}

	private static class Big {
	}

	private static class Small {
	}

	/**
	 * Holds the raw color attribute, which is null when the font tag has none.
	 */
	private static class Font {
		final String color;

		Font(String color) {
			this.color = color;
		}
	}
}
