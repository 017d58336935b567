/*
 * Shows message text with clickable links. setLinkText escapes the raw string into markup and
 * turns it into styled text, adding emoticon images when an ImageSpanUtils is given. parseLinkText
 * then swaps each URLSpan for a MyURLSpan. Only mailto:, tel: and URLs accepted by FleafLinkify
 * stay clickable; other link spans are removed and their text stays plain. A click goes first to
 * the optional OnLinkClickListener, and the view handles the link itself only when no listener is
 * set or the listener returns false.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.EmotionTagHelper;
import cn.com.belterix.clover.common.FleafLinkify;
import cn.com.belterix.clover.common.Html;
import cn.com.belterix.clover.common.LinkHelper;
import cn.com.belterix.util.StringUtils;

import com.tools.ImageSpanUtils;

/**
 * 带链接功能的textview
 * <br/>
 */
public class LinkTextView extends TextView {


	public LinkTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public LinkTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public LinkTextView(Context context) {
		super(context);
	}
	
	private OnLinkClickListener mLinkClickListener;
	
	/**
	 * 设置有链接文本
	 */
	public void setLinkText(ImageSpanUtils imageSpanUtils, String msg){
		if(StringUtils.isEmpty(msg)){
			setText("");
			return;
		}
		String str = msg;
			// & is escaped first so the entities added afterwards are not escaped again. \n
			// becomes <br/> before \s turns the remaining whitespace into &nbsp;, because \s also
			// matches newlines. For example, "a<b\nc" becomes "a&lt;b<br/>c".
			str = str.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\n", "<br/>").replaceAll("\\s", "&nbsp;");
		if(imageSpanUtils != null){
			setText(imageSpanUtils.getImageSpan(EmotionTagHelper.replaceEmotionTag(str)));
		}else{
			setText(Html.fromHtml(str));
		}
		// Rewrites whatever URLSpans the conversion left in the text just set.
		parseLinkText();
	}
	
	/**
	 * 解析链接
	 */
	public void parseLinkText(){
		
		CharSequence text = this.getText();
		if(text instanceof Spannable){
			int end = text.length(); 
			Spannable sp = (Spannable)this.getText();
			URLSpan[] urlspans = sp.getSpans(0, end, URLSpan.class);
			// With no URLSpans, the text and the movement method are left unchanged.
			if(urlspans.length == 0)
				return ;

			// Span bounds are read from sp, the current text. The copy keeps the same offsets, so
			// those bounds apply to spannableString.
			SpannableString spannableString = new SpannableString(text);
			for (URLSpan urlspan : urlspans) {
				spannableString.removeSpan(urlspan);
				if(urlspan.getURL().startsWith("mailto:")||urlspan.getURL().startsWith("tel:")||FleafLinkify.isNormalUrl(urlspan.getURL())){
					spannableString.setSpan(new MyURLSpan(urlspan.getURL()), sp.getSpanStart(urlspan), sp.getSpanEnd(urlspan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}

			// Clearing the text and then appending installs the rebuilt spannable as the whole
			// content.
			this.setText("");
			this.append(spannableString);
			// LinkMovementMethod routes taps on ClickableSpans to their onClick.
			LinkMovementMethod m = (LinkMovementMethod) LinkMovementMethod.getInstance();
			this.setMovementMethod(m);
		}
	}
	
	/**
	 * Draws links without underline, in the link_color resource.
	 */
	public class MyURLSpan extends ClickableSpan{  
        private String mUrl;  
        public MyURLSpan(String url) { mUrl = url; }  
        @Override  
        public void updateDrawState(TextPaint ds) { 
            ds.setUnderlineText(false);
            ds.setColor(getResources().getColor(R.color.link_color));
        }  
        @Override  
        public void onClick(View widget) {  
			// A listener that returns true claims the click. Otherwise isUrl is tested before the
			// mailto: and tel: prefixes, and a value matching none of them does nothing.
			if(mLinkClickListener == null || !mLinkClickListener.onLinkClick(mUrl)){
				if(StringUtils.isUrl(mUrl)){
					UIhelper.loadDateWithUrl(getContext(), mUrl,mUrl);
				}else if(mUrl.startsWith("mailto:")){
					LinkHelper helper = new LinkHelper(getContext());
					helper.sendEmail(mUrl);
				}
				else if(mUrl.startsWith("tel:")){
					LinkHelper helper = new LinkHelper(getContext());
					helper.showTelDialog(mUrl);
				}
			}
        }  
	}
	
	/**
	 * Draws text in a fixed colour with no underline; clicking does nothing.
	 */
	public class NoLinkSpan extends ClickableSpan{  
        private String text;  
        public NoLinkSpan(String str) { text = str;}  
        @Override  
        public void updateDrawState(TextPaint ds) {  
        	ds.setColor(Color.rgb(0, 0x60 , 0x30));  
            ds.setUnderlineText(false);
        }  
        @Override  
        public void onClick(View widget) {  
		}  
	}
	
	public void setLinkClickListener(OnLinkClickListener linklistener){
		mLinkClickListener = linklistener;
	}

	public interface OnLinkClickListener {
		public boolean onLinkClick(String url);
	}
}
