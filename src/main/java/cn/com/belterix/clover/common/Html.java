/*
 * Converts an HTML string into a SpannableStringBuilder by running it through a TagSoup parser
 * into a SAX ContentHandler. An opening style tag pushes a Mark holding its start offset and span.
 * The closing tag finds the most recent Mark of the same name and applies that span over the text
 * added since, so an unmatched tag or an empty range gets no span. Block tags add line breaks
 * through newLine, whitespace in text is collapsed, trailing newlines are trimmed at the end, and
 * the optional TagHandler sees every tag after the built-in handling.
 */
package cn.com.belterix.clover.common;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import org.ccil.cowan.tagsoup.HTMLSchema;
import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.XMLReader;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;

/**
 * HTML 文本转为带样式的 Spanned（用 TagSoup 解析）。
 * 支持 br、p、div、h1-h6、b/strong、i/em、u、s/del、sub、sup、font color、a href、img；
 * 每个标签处理后都交给 TagHandler（带上标签属性），img 先插入 ImageSpan 再回调。
 */
public class Html {

	/** 取 img 的图片 */
	public interface ImageGetter {
		Drawable getDrawable(String source);
	}

	/** 自定义标签处理，attributes 为开始标签的属性（结束标签时为 null） */
	public interface TagHandler {
		void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader, Attributes attributes);
	}

	/**
	 * Shared across calls; each fromHtml call builds its own Parser and Converter, so no per-parse
	 * state lives here.
	 */
	private static final HTMLSchema SCHEMA = new HTMLSchema();

	private Html() {
	}

	public static Spanned fromHtml(String source) {
		return fromHtml(source, null, null);
	}

	/**
	 * A null source is parsed as empty text and yields an empty result; setup or parse failures
	 * are rethrown as IllegalStateException.
	 */
	public static Spanned fromHtml(String source, ImageGetter imageGetter, TagHandler tagHandler) {
		Parser parser = new Parser();
		try {
			parser.setProperty(Parser.schemaProperty, SCHEMA);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		Converter converter = new Converter(parser, imageGetter, tagHandler);
		parser.setContentHandler(converter);
		try {
			parser.parse(new InputSource(new StringReader(source == null ? "" : source)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return converter.output;
	}

	/** 未闭合样式的起点 */
	private static class Mark {
		final String tag;
		final int start;
		final Object span;

		Mark(String tag, int start, Object span) {
			this.tag = tag;
			this.start = start;
			this.span = span;
		}
	}

	private static class Converter implements ContentHandler {

		private final XMLReader reader;
		private final ImageGetter imageGetter;
		private final TagHandler tagHandler;
		private final SpannableStringBuilder output = new SpannableStringBuilder();
		private final Deque<Mark> marks = new ArrayDeque<Mark>();

		Converter(XMLReader reader, ImageGetter imageGetter, TagHandler tagHandler) {
			this.reader = reader;
			this.imageGetter = imageGetter;
			this.tagHandler = tagHandler;
		}

		/**
		 * Makes the output end with at least count newlines, counting the existing trailing ones
		 * first. Empty output gets nothing, so a leading p or div adds no blank line.
		 */
		private void newLine(int count) {
			int len = output.length();
			if (len == 0) {
				return;
			}
			int existing = 0;
			for (int i = len - 1; i >= 0 && output.charAt(i) == '\n' && existing < count; i--) {
				existing++;
			}
			for (int i = existing; i < count; i++) {
				output.append('\n');
			}
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			String tag = localName.toLowerCase(Locale.US);
			int len = output.length();
			if ("br".equals(tag)) {
				output.append('\n');
			} else if ("p".equals(tag) || "div".equals(tag)) {
				newLine(1);
			} else if (tag.length() == 2 && tag.charAt(0) == 'h' && tag.charAt(1) >= '1' && tag.charAt(1) <= '6') {
				newLine(1);
				float[] sizes = { 1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1f };
				marks.push(new Mark(tag, output.length(), new Object[] { new RelativeSizeSpan(sizes[tag.charAt(1) - '1']),
						new StyleSpan(Typeface.BOLD) }));
			} else if ("b".equals(tag) || "strong".equals(tag)) {
				marks.push(new Mark(tag, len, new StyleSpan(Typeface.BOLD)));
			} else if ("i".equals(tag) || "em".equals(tag) || "cite".equals(tag) || "dfn".equals(tag)) {
				marks.push(new Mark(tag, len, new StyleSpan(Typeface.ITALIC)));
			} else if ("u".equals(tag)) {
				marks.push(new Mark(tag, len, new UnderlineSpan()));
			} else if ("s".equals(tag) || "strike".equals(tag) || "del".equals(tag)) {
				marks.push(new Mark(tag, len, new StrikethroughSpan()));
			} else if ("sub".equals(tag)) {
				marks.push(new Mark(tag, len, new SubscriptSpan()));
			} else if ("sup".equals(tag)) {
				marks.push(new Mark(tag, len, new SuperscriptSpan()));
			} else if ("font".equals(tag)) {
				// A missing or unparsable color still pushes a Mark with a null span, so the
				// closing font tag has a match but applies nothing; an a without href works the
				// same way.
				Object span = null;
				String color = attributes.getValue("", "color");
				if (color != null) {
					try {
						span = new ForegroundColorSpan(Color.parseColor(color.trim()));
					} catch (IllegalArgumentException e) {
						span = null;
					}
				}
				marks.push(new Mark(tag, len, span));
			} else if ("a".equals(tag)) {
				String href = attributes.getValue("", "href");
				marks.push(new Mark(tag, len, href == null ? null : new URLSpan(href)));
			} else if ("img".equals(tag)) {
				String src = attributes.getValue("", "src");
				Drawable drawable = imageGetter == null ? null : imageGetter.getDrawable(src);
				// The object replacement character always takes one position, keeping later
				// offsets correct; the ImageSpan is set only when a Drawable was returned.
				output.append('\uFFFC');
				if (drawable != null) {
					output.setSpan(new ImageSpan(drawable, src), len, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			// Runs for every start tag, known or not, after the built-in handling, so the handler
			// sees output that already includes any newline or image just added.
			if (tagHandler != null) {
				tagHandler.handleTag(true, tag, output, reader, attributes);
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			String tag = localName.toLowerCase(Locale.US);
			if ("p".equals(tag) || "div".equals(tag)) {
				newLine(1);
			}
			Mark mark = null;
			// ArrayDeque iterates from the head, where push adds, so this finds the innermost open
			// tag of that name even when tags close out of order.
			for (Mark m : marks) {
				if (m.tag.equals(tag)) {
					mark = m;
					break;
				}
			}
			if (mark != null) {
				marks.remove(mark);
				int end = output.length();
				// An empty range, such as <b></b>, or a null span sets nothing.
				if (end > mark.start && mark.span != null) {
					if (mark.span instanceof Object[]) {
						for (Object span : (Object[]) mark.span) {
							output.setSpan(span, mark.start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					} else {
						output.setSpan(mark.span, mark.start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				// Only h1 to h6 push Marks with a two-letter name starting with h, so only a
				// matched heading close adds this newline.
				if (tag.length() == 2 && tag.charAt(0) == 'h') {
					newLine(1);
				}
			}
			if (tagHandler != null) {
				tagHandler.handleTag(false, tag, output, reader, null);
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			// 连续空白合并为一个空格，换行只由标签产生
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < length; i++) {
				char c = ch[start + i];
				// Whitespace becomes one space unless the previous character, in this chunk or in
				// the output, is already a space or newline. At the very start it counts as
				// following a newline, so leading whitespace is dropped; for example, "  a \n b"
				// becomes "a b".
				if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
					char prev;
					if (sb.length() > 0) {
						prev = sb.charAt(sb.length() - 1);
					} else if (output.length() > 0) {
						prev = output.charAt(output.length() - 1);
					} else {
						prev = '\n';
					}
					if (prev != ' ' && prev != '\n') {
						sb.append(' ');
					}
				} else {
					sb.append(c);
				}
			}
			output.append(sb);
		}

		@Override
		public void ignorableWhitespace(char[] ch, int start, int length) {
		}

		@Override
		public void setDocumentLocator(Locator locator) {
		}

		@Override
		public void startDocument() {
		}

		@Override
		public void endDocument() {
			// 去掉末尾多余的换行
			int len = output.length();
			// Removes every trailing newline left by closing block tags, so text ending in </p>
			// has no final break.
			while (len > 0 && output.charAt(len - 1) == '\n') {
				output.delete(len - 1, len);
				len--;
			}
		}

		@Override
		public void startPrefixMapping(String prefix, String uri) {
		}

		@Override
		public void endPrefixMapping(String prefix) {
		}

		@Override
		public void processingInstruction(String target, String data) {
		}

		@Override
		public void skippedEntity(String name) {
		}
	}
}
