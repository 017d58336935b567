/*
 * Lists the eleven message kinds as enum constants, ranging from sent and received text to notices
 * and class tables.
 */
package cn.com.belterix.aiui;

public enum AiUiMsgType {
    SEND,
    RECEIVER,
    SYSTEM,
    CALL,
    REPLY,
    CLASS_TABLE,
    PIC,
    NOTICE,
    NOTICE_LIST,
    PER_CLASS_TABLE,
    TEA_CLASS_TABLE;
}
