/*
 * Colors @-mentions: each run of an @ followed by non-whitespace characters gets a
 * ForegroundColorSpan in one fixed color.
 */
package cn.com.belterix.clover.common;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AtTagHelper {
	private static final String REGULAR = "@\\S+";
	private static int atColor = Color.parseColor("#333333");
	/**
	 * Spans are set directly on chars when it is already Spannable. Null or empty input returns at
	 * once.
	 */
	public static void gatherAtTags(CharSequence chars){
		if(TextUtils.isEmpty(chars)){
			return;
		}
		Matcher matcher = Pattern.compile(REGULAR).matcher(chars);
		Spannable builder = chars instanceof Spannable ? (Spannable) chars : null;
		while(matcher.find()){
			String group = matcher.group(0);
			if(group != null){
				if(builder == null){
					builder = new SpannableStringBuilder(chars);
				}
				int start = matcher.start();
				int end = group.length() + start;
				if(start != -1){
					builder.setSpan(new ForegroundColorSpan(atColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
	}
	
	/**
	 * Offsets come from chars but spans go on builder, so builder must hold chars at the same
	 * positions, for example a builder created from it.
	 */
	public static void gatherAtTags(CharSequence chars,SpannableStringBuilder builder){
		if(TextUtils.isEmpty(chars)){
			return;
		}
		Matcher matcher = Pattern.compile(REGULAR).matcher(chars);
		while(matcher.find()){
			String group = matcher.group(0);
			if(group != null){
				if(builder == null){
					builder = new SpannableStringBuilder(chars);
				}
				int start = matcher.start();
				int end = matcher.end();
				if(start != -1){
					builder.setSpan(new ForegroundColorSpan(atColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
	}

}
