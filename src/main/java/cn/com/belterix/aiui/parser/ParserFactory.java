/*
 * Maps an intent name to its parser: class-table and send-message intents get the two-slot parser,
 * and call gets the one-slot parser.
 */
package cn.com.belterix.aiui.parser;

public class ParserFactory {
    public static final String CLASS_TABLE = "BELTERIX.classtable"; //查询班级课表，班级课表对象
    public static final String CALL = "BELTERIX.call"; //拨打电话
    public static final String QUERY_MESSAGE = "BELTERIX.send_message"; //发送消息，查询班级消息

    public static AiUiJsonParser create(String intent){
        AiUiJsonParser parser = null;
        // A null intent, like any unlisted one, returns null, so callers must check the result.
        if (intent==null) return parser;
        switch (intent){
            case CLASS_TABLE:
            case QUERY_MESSAGE:
                parser = new Param2Parser(intent);
                break;
            case CALL:
                parser = new Param1Parser(intent);
                break;
        }

        return parser;
    }
}
