/*
 * Shows a full-screen popup where the user types sticker text and picks its color, then hands the
 * result to an OnTextEnterListener. A color pick from the horizontal list updates both the preview
 * stroke in mPaintModeView and the edit field's text color, and that preview color is what gets
 * submitted. Before submitting, text without line breaks is wrapped at 16 characters, stretching a
 * line by up to 8 characters so an English word stays whole. setEditText preloads the field from
 * an existing sticker area or resets it to the default red.
 */
package cn.com.belterix.editimage;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.com.belterix.clover.R;
import cn.com.belterix.editimage.adapter.ColorListAdapter;
import cn.com.belterix.editimage.view.PaintModeView;
import cn.com.belterix.editimage.view.TextStickerView;
import cn.com.belterix.util.StringUtils;

/**
 * Text Sticker Popupwindow
 */
class TextStickerWindow extends PopupWindow {

    /**
     * Enforced by the LengthFilter on the edit field, so submitted text never exceeds 100
     * characters before wrapping adds newlines.
     */
    private static final int MAX_WORD = 100;
    /**
     * Target characters per line when the finish handler wraps text that has no line breaks of its
     * own; one line can reach 24 characters when extended for an English word.
     */
    private static final int MAX_WORD_IN_LINE = 16;

    private EditImageActivity context;
    private EditText editText;
    private PaintModeView mPaintModeView;
    private RecyclerView mColorListView;

    /**
     * Opaque red in ARGB, used for both the text and the preview stroke when the window is built
     * or setEditText gets null.
     */
    private int defaultColor = 0xFFFF0000;

    /**
     * Receives the final, possibly wrapped text together with the preview's stroke color.
     */
    interface OnTextEnterListener {
        void onTextSubmit(String str, int color);
    }

    private OnTextEnterListener listener;

    TextStickerWindow(Context context) {
        super(context);
        init(context);
    }

    void setOnTextEnterListener(OnTextEnterListener listener) {
        this.listener = listener;
    }

    private void init(Context context) {
        // The cast requires the context to be an EditImageActivity, since its defaultPainSize and
        // mPaintColors are read later; any other context throws ClassCastException here.
        this.context = (EditImageActivity) context;
        setFocusable(true);
        // A ColorDrawable created without a color is transparent, so only the inflated layout is
        // visible over the screen.
        ColorDrawable dw = new ColorDrawable();
        setBackgroundDrawable(dw);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        View view;
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.text_sticker_window, null);

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, finish does nothing and the typed text stays in the field.
                if (listener != null) {
                    String s = editText.getText().toString();

                    // Text with any newline is treated as already laid out by the user and
                    // submitted unchanged.
                    if (s.contains("\n")) {
                        listener.onTextSubmit(s, mPaintModeView.getStokenColor());
                    }else{
                        StringBuilder sb = new StringBuilder();

                        // Each pass cuts 16 characters off the front of s. Example, if
                        // StringUtils.isEnglish accepts every letter: "abcdefghijklmnopqrst" gives
                        // firstSub "abcdefghijklmnop" and s "qrst"; "q" is appended, the inner
                        // loop appends "rst", s becomes empty and the result is one 20-character
                        // line.
                        while (s.length() > MAX_WORD_IN_LINE) {
                            String firstSub = s.substring(0, MAX_WORD_IN_LINE);
                            s = s.substring(MAX_WORD_IN_LINE);

                            // The character right after the cut decides whether the line may break
                            // here or must be extended to avoid splitting a word.
                            String first = s.substring(0, 1);
                            if(!StringUtils.isEnglish(first)){
                                sb.append(firstSub).append("\n");
                            }else{
                                sb.append(firstSub).append(first);
                                int index = 1;//from next index
                                boolean wrapped = false;
                                // extend the line by up to 8 characters to keep an English word whole
                                while (index < s.length() && index < 8) {
                                    // Index runs from 1 to at most 7, so together with first at
                                    // most 8 extra characters are appended.
                                    String nxt = s.substring(index, index + 1);
                                    if (!StringUtils.isEnglish(nxt)) {
                                        sb.append("\n");
                                        // The non-English character stays at the head of s, so it
                                        // starts the next line instead of being dropped.
                                        s = s.substring(index);
                                        wrapped = true;
                                        break;
                                    } else {
                                        sb.append(nxt);
                                    }
                                    index += 1;
                                }
                                // Reached when s ran out or 8 extra characters were appended with
                                // no non-English one found; the newline is only added if text is
                                // left.
                                if (!wrapped) {
                                    // drop the characters already appended
                                    s = s.substring(index);
                                    if (s.length() > 0) {
                                        sb.append("\n");
                                    }
                                }
                            }
                        }
                        // The remainder, shorter than or equal to 16 characters, becomes the last
                        // line.
                        sb.append(s);
                        listener.onTextSubmit(sb.toString(), mPaintModeView.getStokenColor());
                    }

                    // The field is cleared only after a submit; cancel leaves the text in place.
                    editText.setText("");
                }
            }
        });

        editText = (EditText) view.findViewById(R.id.edit);
        editText.setTextColor(defaultColor);
        InputFilter.LengthFilter filter = new InputFilter.LengthFilter(MAX_WORD);
        editText.setFilters(new InputFilter[]{filter});

        mPaintModeView = (PaintModeView) view.findViewById(R.id.paint_thumb);
        // The preview stroke and the text start with the same color so the submitted color matches
        // what the user sees.
        mPaintModeView.setPaintStrokeColor(defaultColor);
        mPaintModeView.setPaintStrokeWidth(this.context.defaultPainSize);
        mColorListView = (RecyclerView) view.findViewById(R.id.paint_color_list);
        initColorListView();

        setContentView(view);

    }

    /**
     * A null area resets to empty red text; an active area loads its content and color with the
     * cursor at the end; a non-null inactive area leaves the fields unchanged.
     */
    public void setEditText(TextStickerView.Area area) {
        if (area == null) {
            editText.setText("");
            editText.setTextColor(defaultColor);
            mPaintModeView.setPaintStrokeColor(defaultColor);
        } else if (area.isActive()) {
            editText.setText(area.getContent());
            editText.setTextColor(area.getColor());
            mPaintModeView.setPaintStrokeColor(area.getColor());
            editText.setSelection(editText.getText().length());
        }

    }

    private void initColorListView() {

        mColorListView.setHasFixedSize(false);
        LinearLayoutManager ms = new LinearLayoutManager(context);
        ms.setOrientation(LinearLayoutManager.HORIZONTAL);
        mColorListView.setLayoutManager(ms);

        // Colors come from the activity's mPaintColors, so the list shows whatever palette the
        // activity holds.
        ColorListAdapter adapter =
                new ColorListAdapter(context, context.mPaintColors, new ColorListAdapter.IColorListAction() {
                    @Override
                    public void onColorSelected(int pos, int colorCode) {
                        // Both must change together because submit reads the color from
                        // mPaintModeView, not from the edit field.
                        mPaintModeView.setPaintStrokeColor(colorCode);
                        editText.setTextColor(colorCode);
                    }
                });
        mColorListView.setAdapter(adapter);
    }

    @Override
    public void setWidth(int width) {
        super.setWidth(width);
    }

    @Override
    public void setHeight(int height) {
        super.setHeight(height);
    }
}
