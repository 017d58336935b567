package com.iflytek.eclass.widget.html;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import org.ccil.cowan.tagsoup.HTMLSchema;
import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.Attributes;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

public class HtmlSax {
	/**
	 * Lazy initialization holder for the HTML schema.
	 */
	private static class HtmlParser {
		private static final HTMLSchema schema = new HTMLSchema();
	}

	/**
	 * Callbacks the converter uses to turn images and tables into drawables and spans.
	 */
	public interface ImageGetter {
		public Drawable getDrawable(String source);
		public Drawable getTableDrawable(String source, String witdh, String height);
		public ImageSpanEx getImageSpan(SpannableStringBuilder sb, Attributes attributes);
		public ImageSpan tableToImageSpan(TableInfo tableInfo);
	}

	public interface TagHandler {
		/**
		 * This method will be called when the HTML parser encounters
		 * a tag that it does not know how to interpret.
		 */
		public void handleTag(boolean opening, String tag,
							  Editable output, XMLReader xmlReader);
	}

	/**
	 * Returns displayable styled text from the provided HTML string.
	 * Any <img> tags in the HTML will use the specified ImageGetter
	 * to request a representation of the image (use null if you
	 * don't want this) and the specified TagHandler to handle unknown
	 * tags (specify null if you don't want this).
	 *
	 * <p>This uses TagSoup to handle real HTML, including all of the brokenness found in the wild.</p>
	 */

	public static Spanned fromHtml(String source) {
		return fromHtml(source, null, null);
	}

	public static SpannableStringBuilder fromHtml(String source, ImageGetter imageGetter, TagHandler tagHandler) {
		// A new Parser per call, so calls from several threads share only the schema.
		Parser parser = new Parser();
		// Parser recognizes its own schemaProperty, so these checked exceptions are rethrown
		// unchecked rather than declared.
		try {
			parser.setProperty(Parser.schemaProperty, HtmlParser.schema);
		} catch (SAXNotRecognizedException e) {
			// Should not happen.
			throw new RuntimeException(e);
		} catch (SAXNotSupportedException e) {
			// Should not happen.
			throw new RuntimeException(e);
		}

		HtmlToSpannedConverter converter =
				new HtmlToSpannedConverter(source, imageGetter, tagHandler, parser);
		return converter.convert();
	}

	/**
	 * Static methods only.
	 */
	private HtmlSax() { }
}
