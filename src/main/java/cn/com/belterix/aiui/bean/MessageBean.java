/*
 * Plain holder for a parsed intent and its two slot values. The fields are public and mutable,
 * with no checks.
 */
package cn.com.belterix.aiui.bean;

/**
 * 语义解析结果：意图类别及两个槽位值（如 拨打电话的号码/姓名，发送消息的内容与接收人，课表的班级）
 */
public class MessageBean {
    /** 意图，见 ParserFactory */
    public String category;
    /** 第一个槽位值 */
    public String name;
    /** 第二个槽位值，可为 null */
    public String message;

    /**
     * Stores the three values as given, so any of them may be null.
     */
    public MessageBean(String category, String name, String message) {
        this.category = category;
        this.name = name;
        this.message = message;
    }
}
