/*
 * Static helpers that inspect chat message bodies for embedded text markers and strip them. A
 * group message holds its data between the "[$#" prefix and the "#$]true" suffix, with the group
 * id and name separated by the "[#$#]" tag. getGroupId and getGroupName parse that span, and
 * screning cuts a body down to the text before a group marker or a "[&" marker. Every SING_
 * constant starts with SING_GROUP.
 */
package cn.com.belterix.clover.service.xmpp.filter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageFilter {
	public static final String SING_GROUP = "*+-@=-*";
	public static final String SING_GROUP_CREATE = SING_GROUP+"c*r*e*a*t*e";
	public static final String SING_UPDATE_CREATE = SING_GROUP+"u*p*d*a*t*e";
	public static final String SING_GROUP_REFRESH = SING_GROUP+"j*o*i*n";
	public static final String SING_GROUP_LEAVE = SING_GROUP+"l*e*a*v*e";
	public static final String SING_GROUP_KICK = SING_GROUP+"k*i*c*k";
	public static final String SING_GROUP_DIMISS = SING_GROUP+"d*e*l*e*t*e";
	public static final String SING_GRANT = SING_GROUP+"g*r*a*n*t";
	public static final String SING_UNGRANT = SING_GROUP+"u*n*g*r*a*n*t";
	
	private static final String SIGN_GROUP_MSG_PREFIX = "[$#";
	private static final String SIGN_GROUP_SPLIT = "\\[\\$\\#";
	private static final String SIGN_GROUP_MSG_SUFFIX = "#$]true";
	private static final String SING_GROUP_ID_TAG = "\\[\\#\\$\\#\\]";
	public static final String SING_FASLE_ID_TAG = "[&shake&]false";
	private static final String SIGN_SHAKE = "[&";
	private static final String SIGN_SPLIT_SHAKE = "\\[\\&";
	public static final String SIGN_JIET = "getfile.do?path=";
	
	public static boolean isGroupMessage(String msg){
		// The prefix and suffix must lie on one line, because "." does not match line breaks; a
		// null msg throws NullPointerException.
		Pattern pattern = Pattern.compile("\\[\\$#(.*)#\\$\\]true");
		Matcher matcher = pattern.matcher(msg);
		return matcher.find();
	}
	
	public static boolean isGroupRefresh(String body){
		return body.contains(SING_GROUP_REFRESH) || body.contains(SING_GROUP_CREATE);
	}
	
	
	public static String getGroupId(String msg){
		String gId = "";
		int start = msg.indexOf(SIGN_GROUP_MSG_PREFIX);
		int end = msg.indexOf(SIGN_GROUP_MSG_SUFFIX);
		// Example: "hi[$#12[#$#]Team#$]true" gives start 2; the substring from 5 to the suffix is
		// "12[#$#]Team", which splits into "12". Returns "" if a marker is missing or the suffix
		// comes first.
		if(-1!=start && -1!=end && end>start){
			gId = msg.substring(start+3, end).split(SING_GROUP_ID_TAG)[0];
		}
		return gId;
	}
	
	public static String getGroupName(String msg){
		String gName = "";
		int start = msg.indexOf(SIGN_GROUP_MSG_PREFIX);
		int end = msg.indexOf(SIGN_GROUP_MSG_SUFFIX);
		if(-1!=start && -1!=end && end>start){
			String[] parts = msg.substring(start+3, end).split(SING_GROUP_ID_TAG);
			// Without the separator tag the split has one part, and the name stays "".
			if(parts.length > 1){
				gName = parts[1];
			}
		}
		return gName;
	}
	
    public static String screning(String msg){
    	// Bodies containing SING_GROUP are returned unchanged. Otherwise the group prefix is
    	// checked before "[&": "hello[&x" gives "hello", and a body that begins with a marker
    	// gives "".
    	if(!msg.contains(SING_GROUP)){
    		if(msg.contains(SIGN_GROUP_MSG_PREFIX)){
    			String[] tmpArray = msg.split(SIGN_GROUP_SPLIT);
    			msg = tmpArray[0];
    		}else{
    			if(msg.contains(SIGN_SHAKE)){
    				String[] tmpArray = msg.split(SIGN_SPLIT_SHAKE);
    				msg = tmpArray[0];
    			}
    		}
    	}
    	return msg;
    }
}
