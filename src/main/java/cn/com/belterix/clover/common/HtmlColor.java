package cn.com.belterix.clover.common;

import android.graphics.Color;

public class HtmlColor {

	/**
	 * Returns the colour as a string. "rgb(r, g, b)" becomes a packed ARGB int in decimal, and
	 * "#..." becomes the text from the first '#' onward. Anything else, or a malformed rgb(),
	 * returns "0". Example: "rgb(255, 0, 0)" gives 0xFFFF0000, which is returned as "-65536".
	 */
	public static String getHtmlColor(String color) {
		String colorStr = "0";
		if (color.contains("rgb(")) {
			try {
				int begin = color.indexOf("rgb(") + "rgb(".length();
				int end = color.indexOf(")", begin);
				String colorNumberStr = color.substring(begin, end);
				String[] colorNumberArr = colorNumberStr.split(",");
				int r = Integer.parseInt(colorNumberArr[0].trim());
				int g = Integer.parseInt(colorNumberArr[1].trim());
				int b = Integer.parseInt(colorNumberArr[2].trim());
				// Color.rgb sets alpha to 0xFF, so every parsed result is negative.
				int colorRGB = Color.rgb(r, g, b);
				colorStr = String.valueOf(colorRGB);
			} catch (Exception e) {
				// malformed rgb() value, fall back to "0"
			}
		} else if (color.contains("#")) {
			int begin = color.indexOf("#");
			colorStr = color.substring(begin);
		}
		return colorStr;
	}
	
	/**
	 * A fancy way to convert a CharSequence into an int. We're lenient here
	 * because it's just a string and has to happen fast.
	 */
	public static final int convertValueToInt(CharSequence charSeq, int defValue) {
		if (null == charSeq)
			return defValue;

		String nm = charSeq.toString();

		int sign = 1;
		int radix = 10;
		int index = 0;
		int result;

		if ('-' == nm.charAt(index)) {
			sign = -1;
			index++;
		}

		if ('0' == nm.charAt(index)) {
			// Quick check for a zero by itself
			if (index == (nm.length() - 1))
				return 0;

			char c = nm.charAt(index + 1);

			if ('x' == c || 'X' == c) {
				index += 2;
				radix = 16;
			} else {
				index++;
				radix = 8;
			}
		} else if ('#' == nm.charAt(index)) {
			index++;
			// This allows things like #FFF and #AARRGGBB. Even though this
			// causes
			// some ambiguity in that some values may represent different colors
			// depending on how many digits there are.
			radix = 16;
			// A nine-character value is '#' plus eight digits. The first two digits are skipped,
			// so "#80FF0000" parses only "FF0000".
			if (nm.length() == 9) {
				index += 2;
			}
		}

		try {
			result = Integer.parseInt(nm.substring(index), radix);
		} catch (NumberFormatException e) {
			// This returns an (0xAARRGGBB) hex value for black.
			return 0xff000000;
		}
		return result * sign;
	}

}
