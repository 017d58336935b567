/*
 * Replaces emoticon tags in text with image names. Bracketed Chinese words, [NO] and [OK] are
 * looked up in the EmotionUtils tag table and swapped for the matching name, while unknown tags
 * and all other text are copied unchanged.
 */
package cn.com.belterix.clover.common;

import cn.com.belterix.clover.utils.EmotionUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionTagHelper {
	private static final String REGIX    = "\\[([\u4E00-\u9FA5]+)]|\\[NO]|\\[OK]";
	
	public static String replaceEmotionTag(String value) {
		Matcher matcher = Pattern.compile(REGIX).matcher(value);
		StringBuilder builder = new StringBuilder();
		int endstart = 0;
		int index    = 0;
		while (matcher.find()) { 
		    builder.append(value.substring(index,matcher.start()));
            index = matcher.end();
		    endstart = matcher.end();
		    String emotion = matcher.group(0);
		    if(emotion != null){
		        String resId   = findEmotionResId(emotion);
		        if (resId != null) {  
	        		builder.append(resId);
		        } else  {
		        	builder.append(emotion);
		        }
		    }
		}
		// Appends the text after the last match, so "hi[OK]!" becomes "hi", then the name for [OK]
		// or the tag itself, then "!". A result of one character or less returns the input
		// instead.
		if(value.length() > endstart){
			builder.append(value.substring(endstart));
		}
		return builder.length() > 1 ? builder.toString() : value;
	}
	
    /**
     * Does a linear search for the first equal tag. The index found is used in the names table, so
     * that table must stay parallel to the tags table.
     */
    private static  String findEmotionResId(String emotion) {
    	int position = -1;
    	for (int i = 0; i < EmotionUtils.EMOTION_QQ_IMAGE_TAGS.length; i++) {
			if (EmotionUtils.EMOTION_QQ_IMAGE_TAGS[i].equals(emotion)) {
				position = i;
				break;
			}
		}
    	return position != -1 ? EmotionUtils.EMOTION_QQ_IMAGE_NAMES[position] : null;
    }
}
