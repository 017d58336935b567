/*
 * Builds an alert dialog from the dialog_share_main layout, holding a message, a tip line, a text
 * field and two buttons. The views are looked up once in the constructor and kept in fields, so
 * every setter works on that same inflated layout. Callers fill the texts and attach listeners
 * before showing the dialog, then read back what was typed with getEditTextValue.
 */
package cn.com.belterix.clover.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.belterix.clover.R;

public class ShareDialog extends AlertDialog{
		
	private TextView dialog_content;
	private EditText dialog_et;
	private Button dialog_button_positive;
	private Button dialog_button_negative;
    private TextView dialog_tip;

    public ShareDialog(Context context) {
        super(context);
        View view = View.inflate(context, R.layout.dialog_share_main, null);
        dialog_content = (TextView) view.findViewById(R.id.dialog_content);
        dialog_tip = (TextView) view.findViewById(R.id.dialog_tip);
        dialog_et = (EditText) view.findViewById(R.id.dialog_et);
        dialog_button_positive = (Button) view.findViewById(R.id.dialog_button_positive);
        dialog_button_negative = (Button) view.findViewById(R.id.dialog_button_negative);
        setView(view);
    }
			
	/**
	 * A null listener is ignored, so any listener set earlier stays in place. The method returns
	 * this so that calls can be chained.
	 */
	public ShareDialog setOnNegativeButtonClickListener(View.OnClickListener l){
        if(l != null){
            dialog_button_negative.setOnClickListener(l);
        }
        return this;
	}
	public ShareDialog setOnPositiveButtonClickListener(View.OnClickListener l){
        if(l != null){
            dialog_button_positive.setOnClickListener(l);
        }
        return this;
	}
	
	
	/**
	 * Watchers are added, not replaced, so calling this twice leaves both watchers reacting to
	 * every edit. A null watcher is skipped, and the method returns this for chaining.
	 */
	public ShareDialog setETTextWatcher(final TextWatcher textWatcher){
		if(textWatcher != null)
		dialog_et.addTextChangedListener(textWatcher);
		return this;
	}
	
	public void setETHint(String hint){
		dialog_et.setHint(hint);
	}


	public void setContent(String content){
        dialog_content.setText(content);
    }

    public void setNegativeButtonText(String text){
        dialog_button_negative.setText(text);
    }
    public void setPositiveButtonText(String text){
        dialog_button_positive.setText(text);
    }

    /**
     * Makes the tip visible before setting its text; no method in this class hides it again.
     */
    public void setTipText(String s){
        this.dialog_tip.setVisibility(View.VISIBLE);
        this.dialog_tip.setText(s);
    }

    public void setTipColor(int color){
        this.dialog_tip.setTextColor(color);
    }
	
	/**
	 * Returns the field's current text, which is an empty string when nothing has been typed.
	 */
	public String getEditTextValue(){
		return dialog_et.getText().toString();
	}
	
}
