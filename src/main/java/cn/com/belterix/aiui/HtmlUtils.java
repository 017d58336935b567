/*
 * Turns HTML into plain text with three precompiled regular expressions applied in a fixed order.
 * Entities such as &amp; are not decoded.
 */
package cn.com.belterix.aiui;

import java.util.regex.Pattern;

/**
 * 去除文本中的 html 标签
 */
public class HtmlUtils {

    /**
     * The lazy quantifiers make each script block end at its own closing tag, so text between two
     * blocks is kept.
     */
    private static final Pattern SCRIPT = Pattern.compile("<script[^>]*?>[\\s\\S]*?</script>", Pattern.CASE_INSENSITIVE);
    private static final Pattern STYLE = Pattern.compile("<style[^>]*?>[\\s\\S]*?</style>", Pattern.CASE_INSENSITIVE);
    /**
     * A "<" that has no later ">" does not match and stays in the output.
     */
    private static final Pattern TAG = Pattern.compile("<[^>]+>");

    /**
     * 删除 script、style 块及所有标签，返回去掉首尾空白的文字
     */
    public static String delHtmlTag(String htmlStr) {
        if (htmlStr == null) {
            return null;
        }
        // Scripts and styles are removed before the generic tag pass. If TAG ran first, only their
        // tags would go and their code or CSS would stay as text. For example, "<p> Hi
        // <b>there</b></p>" gives "Hi there".
        String text = SCRIPT.matcher(htmlStr).replaceAll("");
        text = STYLE.matcher(text).replaceAll("");
        text = TAG.matcher(text).replaceAll("");
        return text.trim();
    }
}
