/*
 * Defines brace-delimited placeholder keys and two HTML templates, one for forwarded mail and one
 * for quoted replies. The templates embed those keys verbatim as markers inside the markup.
 */
package cn.com.belterix.mail.utils;

public class SendMailReplaceKey {
    /**
     * Each key is the literal text including its braces, and the templates contain it unchanged,
     * so a replacement must match the full braced string.
     */
    public static final String senderName = "{senderName}";
    public static final String sendDate = "{sendDate}";
    public static final String message = "{message}";
    /**
     * The forward template uses all six keys; the reply template uses only sendDate, senderName
     * and message.
     */
    public static final String Forward_receiverNames = "{receiverNames}";
    public static final String Forward_CopyNames = "{CopyNames}";
    public static final String Forward_subject = "{subject}";
    /** 转发邮件的web消息 */
    public static String Forward_WebMessage = "<br><br><br><br><div id=\"divNeteaseMailCard\"></div><br>"
            + "<div id=\"isForwardContent\">"
            + "<div style=\"font-size: 16px;color:#000;\">" + "-------- "
            + "\u8f6c\u53d1\u90ae\u4ef6\u4fe1\u606f" + " --------</div>"
            + "<div style=\"font-size:16px;\"><br>" + "\u53d1\u4ef6\u4eba\uff1a" + senderName
            + "<br>" + "\u53d1\u9001\u65e5\u671f\uff1a" + sendDate + "<br>" + "\u6536\u4ef6\u4eba\uff1a"
            + Forward_receiverNames + Forward_CopyNames + "<br>" + "\u4e3b\u9898\uff1a"
            + Forward_subject + "<br>" + "</div>"
            + "<div style=\"margin-top:5px\">" + message + "</div>"
            + "<br><br>" + "</div>";
    /** 回复邮件的web消息 */
    public static String Reply_WebMessage = "<br><br>\u5728 " + sendDate + "\uff0c"
            + senderName + "\u5199\u9053\uff1a" + "<br>"
            + "<blockquote id=\"isReplyContent\" style=\"padding-left: 1ex; margin: 0px 0px 0px 0.8ex; border-left-color: rgb(204, 204, 204); border-left-width: 1px; border-left-style: solid;\">"
            + message + "</blockquote>" + "<br><br>";
}
