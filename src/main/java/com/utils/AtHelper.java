/*
 * Lets the user mention group members in an EditText. Typing "@" or "＠" opens the GroupView picker
 * for result, passing the ids of members whose name spans are still in the text. The caller must
 * route that result to doCallback. doCallback records id to "@name" pairs, inserts the names at
 * the cursor, removes the typed "@" and rebuilds the text so that every accumulated name is drawn
 * as a coloured bitmap span. idNameMap and nameStr persist across picks, so earlier mentions keep
 * their spans each time the text is rebuilt.
 */
package com.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.widget.EditText;

import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.contact.group.GroupView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在群@成员的封装类
 */
public class AtHelper {

    private Activity context;
    private EditText mEditText;
    /**
     * Picked ids joined across calls; each pick's string is appended as received.
     */
    private String selectedIds;
    /**
     * All inserted name strings across picks; setAtImageSpan splits it on spaces to know which
     * words to turn into spans.
     */
    private String nameStr;
    private String lastName;
    private Paint paint;
    private Rect tempRect;

    /**
     * Maps a contact id to the exact token stored in nameArr, so goAt can match it against span
     * texts.
     */
    private Map<String, String> idNameMap = new HashMap<String, String>();

    private static final int AT_COLOR = Color.parseColor("#1abc9c");
    /**
     * Extra height in pixels added above the text in each name bitmap.
     */
    private static final int OFFSET = UIhelper.dpToPx(5);

    public AtHelper(Activity context, EditText editText) {
        this.mEditText = editText;
        this.context = context;
        // setFilters replaces any filters already on the EditText, so only this one runs.
        // Returning source keeps the typed "@" in the text; doCallback removes it later.
        this.mEditText.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        if(source.toString().equalsIgnoreCase("@") || source.toString().equalsIgnoreCase("＠")){
                            goAt();
                        }
                        return source;
                    }
                }
        });
    }

    /**
     * Same as the first constructor, but the picker opens only when Constants.isXFNormal() is
     * true. It also opens for any input ending in "@", such as pasted text. The caller's filter
     * runs after this one.
     */
    public AtHelper(Activity context, EditText editText, InputFilter filter) {
        this.mEditText = editText;
        this.context = context;
        this.mEditText.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        if(Constants.isXFNormal()) {
                            if (source.toString().equalsIgnoreCase("@") || source.toString().equalsIgnoreCase("＠")||source.toString().endsWith("@")) {
                                goAt();
                            }
                        }
                        return source;
                    }
                },
                filter
        });
    }

    public void goAt() {
        StringBuilder builder = new StringBuilder();
        CharSequence sp = mEditText.getText();
        List<String> currentTextAtNames = new ArrayList<String>();
        if (!TextUtils.isEmpty(sp)) {
            // An EditText's text is Editable, which implements Spannable, so the cast holds.
            Spannable spanned = (Spannable) sp;
            TextDrawable[] drawables = spanned.getSpans(0, sp.length(), TextDrawable.class);
            if (drawables != null) {
                for (TextDrawable drawable : drawables) {
                    currentTextAtNames.add(drawable.text);
                }
            }
        }
        for (Map.Entry<String, String> entry : idNameMap.entrySet()) {
            if (currentTextAtNames.contains(entry.getValue())) {
                builder.append(entry.getKey());
                builder.append(" ");
            }
        }
        Intent intent = new Intent(context, GroupView.class);
        intent.putExtra("selected", builder.toString());
        // Request code 2; the activity's onActivityResult must pass the returned Intent to
        // doCallback.
        context.startActivityForResult(intent, 2);
    }

    /**
     * Ids and names arrive as parallel space-separated lists, and an empty id list means nothing
     * was picked.
     */
    public void doCallback(Intent data) {
        String ids = data.getStringExtra("key_contact_id");
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        String names = data.getStringExtra("key_contact_name");
        // The "@" is prepended once to the whole string, and the trailing space separates the
        // insertion from the following text. Example: "Ann" becomes "@Ann ", which splits into
        // ["@Ann"].
        names = "@" + names + " ";
        String[] idArr = ids.split(" ");
        String[] nameArr = names.split(" ");
        if(idArr.length > 0) {
            for (int i = 0; i < idArr.length; i++) {
                // Pairs are matched by position; an id with no name at its index is not mapped.
                if(nameArr.length > i) {
                    idNameMap.put(idArr[i], nameArr[i]);
                }

            }
        }
        if (selectedIds == null) {
            selectedIds = ids;
        } else {
            selectedIds += ids;
        }
        if (nameStr == null) {
            nameStr = names;
        } else {
            nameStr += names;
        }
        lastName = names;
        // Cursor position; the names go there and the check below looks one character before it.
        int index = mEditText.getSelectionStart();
        mEditText.getText().insert(index, lastName);
        boolean isAtAction = data.getBooleanExtra("isAtAction", false);
        // Only a typed "@" before the cursor is taken out; a picker opened by a button leaves
        // the text before it alone.
        if (index > 0 && !isAtAction && (mEditText.getText().charAt(index - 1) == '@'
                || mEditText.getText().charAt(index - 1) == '＠')) {
            // Deleting the character before index is safe because the names were inserted at
            // index, after it.
            mEditText.getText().replace(index - 1, index, "");
        }
        setAtImageSpan(nameStr);
    }


    /**
     * Rebuilds the whole text as a fresh SpannableString, so any older spans are dropped and
     * recreated from nameStr. setTextKeepState keeps the cursor and selection.
     */
    private void setAtImageSpan(String nameStr) {
        String str = String.valueOf(mEditText.getText());
        if (str.endsWith("@")||str.endsWith("＠")) {
            str = str.substring(0, str.length() - 1);
        }
        SpannableString sp = new SpannableString(str);
        if (nameStr != null) {
            String[] nameArr = nameStr.split(" ");
            if(nameArr.length > 0) {
                for (String name : nameArr) {
                    if (name != null && name.trim().length() > 0) {
                        Bitmap bitmap = getNameBitmap(name);
                        // indexOf finds only the first occurrence, so each name gets at most one
                        // span, placed on its first appearance in the text.
                        if (str.contains(name) && (str.indexOf(name) + name.length()) <= str.length()) {
                            sp.setSpan(new TextDrawable(bitmap, name), str.indexOf(name), str.indexOf(name) + name.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        }
        mEditText.setTextKeepState(sp);
    }

    /**
     * Draws a name's bitmap in place of its characters. It keeps the name text so that goAt can
     * read back which mentions remain. ALIGN_BASELINE puts the image bottom on the text baseline.
     */
    private class TextDrawable extends DynamicDrawableSpan {
        Bitmap bitmap;
        String text;

        private TextDrawable(Bitmap bitmap, String text) {
            super(DynamicDrawableSpan.ALIGN_BASELINE);
            this.bitmap = bitmap;
            this.text = text;
        }

        @Override
        public Drawable getDrawable() {
            BitmapDrawable bd = new BitmapDrawable(context.getResources(), bitmap);
            bd.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            return bd;
        }

    }

    /**
     * Renders the name into an ARGB bitmap as wide as the measured text and OFFSET taller than its
     * bounds. The Paint is created once, with the EditText's text size at the first call, and then
     * reused.
     */
    private Bitmap getNameBitmap(String strs) {
        String str = "" + strs;
        if (paint == null) {
            paint = new Paint();
            if (Constants.isXFNormal()) {
                paint.setColor(Color.parseColor("#1abc9c"));
            }else {
                paint.setColor(AT_COLOR);
            }
            paint.setAntiAlias(true);
            paint.setTextSize(mEditText.getTextSize());
            tempRect = new Rect();
        }
        paint.getTextBounds(str, 0, str.length(), tempRect);
        float tw = paint.measureText(str);
        int width = (int) (tw);
        int height = tempRect.height() + OFFSET;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Centres the glyphs vertically in the bounds height. Example: height 30, ascent -28,
        // descent 7 gives 15 - (-21)/2 = 25.5, which is truncated to 25.
        int baseline = (int) ((tempRect.height() / 2) - (paint.descent() + paint.ascent()) / 2);
        // Shifts drawing down by OFFSET so the extra height sits above the text.
        canvas.translate(0, OFFSET);
        canvas.drawText(str, tempRect.left, baseline, paint);
        return bitmap;
    }
}
