/*
 * Stateless string helpers: emptiness and blank tests, format checks with regex patterns compiled
 * once as static fields, version comparison, time and letter formatting, comma-separated id lists,
 * simple HTML tag stripping, and Base64 round-tripping of a string list through Java
 * serialization. Many methods map null to a neutral result; compareVersion and the two
 * serialization methods throw on null.
 */
package cn.com.belterix.util;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * Accepts a local part of word chars, dots, plus and minus signs, then a domain with at least
	 * one dot-separated label after the first.
	 */
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/**
	 * Exactly 11 digits, the first of them 1.
	 */
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
	private static final Pattern URL = Pattern.compile("^(https?|ftp)://[^\\s]+$", Pattern.CASE_INSENSITIVE);
	/**
	 * Optional sign, digits, then an optional fraction: "3" and "-2.5" pass, while "1." and ".5"
	 * fail.
	 */
	private static final Pattern FLOAT = Pattern.compile("^[-+]?\\d+(\\.\\d+)?$");
	/**
	 * Matches opening or closing p tags with optional attributes after a space. "<pre>" does not
	 * match because the char after p must be a space or >.
	 */
	private static final Pattern P_TAG = Pattern.compile("</?[pP]( [^>]*)?>");

	/** null 或长度为 0 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 对象为空：null、空字符序列、空集合或空 Map，其他对象按 toString() 判断
	 */
	public static boolean isEmpty(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof CharSequence) {
			return ((CharSequence) obj).length() == 0;
		}
		if (obj instanceof Collection) {
			return ((Collection<?>) obj).isEmpty();
		}
		if (obj instanceof Map) {
			return ((Map<?, ?>) obj).isEmpty();
		}
		// Arrays get no special case: an empty array's toString is not empty, so the array counts
		// as not empty.
		return obj.toString().length() == 0;
	}

	public static boolean isNotEmpty(CharSequence str) {
		return !isEmpty(str);
	}

	public static boolean isNotEmpty(Object obj) {
		return !isEmpty(obj);
	}

	/** null、空串或只有空白字符 */
	public static boolean isBlank(CharSequence str) {
		if (str == null) {
			return true;
		}
		// Character.isWhitespace does not count the no-break space U+00A0, so a string made only
		// of those is not blank.
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isWhitespace(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static boolean isNotBlank(CharSequence str) {
		return !isBlank(str);
	}

	/** 是否为 JSON 对象或 JSON 数组文本 */
	public static boolean isJson(String str) {
		if (isBlank(str)) {
			return false;
		}
		try {
			// nextValue reads only the first value, so "{}x" still passes; a lone string or number
			// returns false.
			Object value = new JSONTokener(str.trim()).nextValue();
			return value instanceof JSONObject || value instanceof JSONArray;
		} catch (JSONException e) {
			return false;
		}
	}

	/** 随机 UUID（不含 "-"） */
	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** 输入是否有内容（去掉首尾空白后非空） */
	public static boolean isValidInput(String str) {
		// trim removes only chars at or below U+0020, so other Unicode spaces count as content
		// here.
		return str != null && str.trim().length() > 0;
	}

	/** 按 "." 分段比较版本号，数字段按数值比（"1.10" 大于 "1.9"），缺的段当 0；返回负数、0 或正数 */
	public static int compareVersion(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		// For "1.10" against "1.9", the second segment compares 10 with 9 numerically and gives a
		// positive result. For "1.0" against "1", the missing segment becomes "0" and the result
		// is 0.
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String s = i < x.length ? x[i] : "0";
			String t = i < y.length ? y[i] : "0";
			int c = s.matches("\\d+") && t.matches("\\d+")
					? new BigInteger(s).compareTo(new BigInteger(t)) : s.compareTo(t);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/** 秒数转成 "mm:ss"，超过一小时为 "h:mm:ss" */
	public static String secondsToString(int seconds) {
		// Negative input is clamped, so -5 formats as "00:00".
		if (seconds < 0) {
			seconds = 0;
		}
		// 3725 gives h 1, m 2, s 5, formatted "1:02:05"; 125 gives "02:05".
		int h = seconds / 3600;
		int m = (seconds % 3600) / 60;
		int s = seconds % 60;
		if (h > 0) {
			return String.format("%d:%02d:%02d", h, m, s);
		}
		return String.format("%02d:%02d", m, s);
	}

	/** UTF-8 URL 编码，null 返回 "" */
	public static String encodeURL(String str) {
		if (str == null) {
			return "";
		}
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this fallback is not reached
			// in practice.
			return str;
		}
	}

	/** 超过 length 个字符时截断并加 "..." */
	public static String cutString(String str, int length) {
		// The result can be length + 3 chars long; a negative length makes substring throw.
		if (str == null || str.length() <= length) {
			return str;
		}
		return str.substring(0, length) + "...";
	}

	public static boolean isUrl(String str) {
		return str != null && URL.matcher(str.trim()).matches();
	}

	/** 有效的学校 id：非空，且不是 "0"、"-1"、"null" */
	public static boolean verfySchoolId(String schoolId) {
		// Only exact "0" and "-1" are refused, so " 0" with a space passes; "null" is refused in
		// any letter case.
		return isNotBlank(schoolId) && !"0".equals(schoolId) && !"-1".equals(schoolId)
				&& !"null".equalsIgnoreCase(schoolId);
	}

	/** 依次拼接，null 记为空串 */
	public static String concat(String... strs) {
		StringBuilder sb = new StringBuilder();
		if (strs != null) {
			for (String s : strs) {
				if (s != null) {
					sb.append(s);
				}
			}
		}
		return sb.toString();
	}

	/** 选项序号转字母：0 -> "A"，1 -> "B" ... */
	public static String Number2Alphabet(int number) {
		if (number < 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		int n = number;
		do {
			// Bijective base 26: 0 gives "A", 25 gives "Z", 26 gives "AA", 27 gives "AB".
			sb.insert(0, (char) ('A' + n % 26));
			// Subtracting 1 after the division makes "Z" be followed by "AA" rather than "BA". For
			// 26: 26 % 26 gives 'A', then 26 / 26 - 1 = 0 gives another 'A'.
			n = n / 26 - 1;
		} while (n >= 0);
		return sb.toString();
	}

	public static boolean isPhone(String str) {
		return str != null && PHONE.matcher(str.trim()).matches();
	}

	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str.trim()).matches();
	}

	/** 是否全部由英文字母组成（用于按拼音/字母搜索） */
	public static boolean isCharacter(String str) {
		if (isEmpty(str)) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))) {
				return false;
			}
		}
		return true;
	}

	/** 是否全部为 ASCII 字符（英文、数字、符号） */
	public static boolean isEnglish(String str) {
		if (isEmpty(str)) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			// Any char above 0x7F fails, so a single accented letter makes the whole string
			// non-English.
			if (str.charAt(i) > 0x7F) {
				return false;
			}
		}
		return true;
	}

	/** 是否为汉字 */
	public static boolean isHanzi(char c) {
		// Only the range 0x4E00 to 0x9FA5 counts; PinYinUtils passes chars outside it through
		// unchanged apart from lowercasing.
		return c >= 0x4E00 && c <= 0x9FA5;
	}

	/** 去掉 &lt;p&gt; 标签 */
	public static String replacePTag(String str) {
		if (str == null) {
			return null;
		}
		return P_TAG.matcher(str).replaceAll("");
	}

	/** 去掉 &lt;img&gt; 表情图片标签 */
	public static String replaceFaceImage(String str) {
		if (str == null) {
			return null;
		}
		// Strips every img tag, whatever its source.
		return str.replaceAll("<img[^>]*>", "");
	}

	/** 是否含有 emoji 等补充平面字符 */
	public static boolean containsEmoji(String str) {
		if (str == null) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Any surrogate char counts, which covers everything outside the Basic Multilingual
			// Plane, as do chars from 0x2600 to 0x27BF.
			if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isFloat(String str) {
		return str != null && FLOAT.matcher(str.trim()).matches();
	}

	/** 转成 long，null 或不是整数时为 0 */
	public static long parseLong(String str) {
		if (str == null) {
			return 0;
		}
		try {
			// The text is trimmed first, so " 42 " gives 42. Decimals like "4.2" and values beyond
			// the long range give 0.
			return Long.parseLong(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static String join(String[] array, String separator) {
		if (array == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < array.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			// A null element is appended as "null", and so is a null separator.
			sb.append(array[i]);
		}
		return sb.toString();
	}

	/** 逗号分隔的 id 列表（如 "3,7,"）是否含有整个 id：id 为 7 时不算 "17," */
	public static boolean containsId(String ids, String id) {
		// Wrapping both sides in commas bounds every id: "3,7," becomes ",3,7,," where ",7," is
		// found, while id 1 is not found in "17,".
		return !isEmpty(ids) && ("," + ids + ",").contains("," + id + ",");
	}

	/** 从逗号分隔的 id 列表中去掉整个 id 及其逗号："3,7," 去掉 3 得 "7," */
	public static String removeId(String ids, String id) {
		// ",3,7," with id 3 becomes ",7," after the replace, then "7," after substring(1). An id
		// that ends the list with no trailing comma, such as 7 in "3,7", matches nothing and
		// leaves the text unchanged.
		return ("," + ids).replace("," + id + ",", ",").substring(1);
	}

	/** 列表序列化为 Base64 字符串（用于保存搜索历史） */
	public static String SceneList2String(List<String> list) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		// Copying into a new ArrayList means an ArrayList is written whatever list type was
		// passed, so reading it back gives an ArrayList. A null list throws here.
		oos.writeObject(new ArrayList<String>(list));
		oos.close();
		// Base64.DEFAULT inserts line breaks; String2SceneList decodes with the same flag, so the
		// two flags must stay matched.
		return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
	}

	/** {@link #SceneList2String} 的逆过程 */
	@SuppressWarnings("unchecked")
	public static List<String> String2SceneList(String str) throws IOException, ClassNotFoundException {
		byte[] bytes = Base64.decode(str.getBytes(), Base64.DEFAULT);
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
		try {
			// A stored object that is not a List fails here with ClassCastException. A List
			// holding non-String elements fails only later, when an element is used as a String.
			return (List<String>) ois.readObject();
		} finally {
			ois.close();
		}
	}
}
