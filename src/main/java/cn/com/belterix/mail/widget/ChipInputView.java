/*
 * Recipient field laid out as a flow of chip TextViews followed by one AutoCompleteTextView that
 * stays the last child. Typed text becomes a chip when a separator is typed or the editor action
 * fires; backspace on empty input and a tap on a chip both remove chips. The chips list and the
 * child views are kept in step: each chip keeps its own view, inserted just before the input.
 * onMeasure and onLayout use the same wrapping rule, so the measured height matches where children
 * are placed.
 */
package cn.com.belterix.mail.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收件人输入框：已选收件人显示为标签（chip），后面跟一个输入框。
 * 输入内容后以逗号、分号、空格或回车结束即生成一个标签；输入框为空时按删除键删掉最后一个标签，点击标签也可删除。
 * 标签按行自动换行排列。
 */
public class ChipInputView extends ViewGroup {
	/**
	 * Background of chips that passed validation or were not validated.
	 */
	private static final int CHIP_COLOR = 0xffe3f2fd;
	/**
	 * Background of chips rejected by the ChipValidator.
	 */
	private static final int ERROR_CHIP_COLOR = 0xffffcdd2;

	private AutoCompleteTextView editText;
	/**
	 * Same order as the chip views among the children; the last element is the one backspace
	 * removes.
	 */
	private List<Chip> chips = new ArrayList<>();
	private ChipValidator chipValidator;
	private ChipsListener chipsListener;
	/**
	 * 4dp in pixels, used as the gap between children and between lines, and as the unit of chip
	 * padding.
	 */
	private int spacing;

	public ChipInputView(Context context) {
		super(context);
		init(context);
	}

	public ChipInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ChipInputView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		editText = new AutoCompleteTextView(context);
		editText.setBackgroundColor(Color.TRANSPARENT);
		editText.setSingleLine(true);
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// With this minimum the input wraps to a new line when less than 80dp is left on the
		// current one.
		editText.setMinWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics()));
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int len = s.length();
				if (len > 0) {
					char last = s.charAt(len - 1);
					// Only the last character is checked. commitInput's setText("") fires this
					// watcher again with empty text, where the length check stops it.
					if (last == ',' || last == ';' || last == '，' || last == '；' || last == ' ') {
						commitInput();
					}
				}
			}
		});
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any editor action commits, whatever its actionId, and the event is consumed.
				commitInput();
				return true;
			}
		});
		editText.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on ACTION_DOWN removes one chip per key press instead of one for the
				// down event and one for the up event.
				if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
						&& editText.getText().length() == 0 && !chips.isEmpty()) {
					removeChip(chips.get(chips.size() - 1), true);
					return true;
				}
				return false;
			}
		});
		// The input is added first; chips are inserted before it later, so it stays the last
		// child.
		addView(editText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.requestFocus();
			}
		});
	}

	/**
	 * 把输入框中的文字作为邮件地址生成标签
	 */
	private void commitInput() {
		String text = editText.getText().toString().replaceAll("[,;，；\\s]", "");
		editText.setText("");
		if (TextUtils.isEmpty(text)) {
			return;
		}
		List<Contact> list = new ArrayList<>(1);
		// Typed text serves as both display name and address, with a null id.
		list.add(new Contact(text, null, text));
		addChips(list, true, true);
	}

	public EditText getEditText() {
		return editText;
	}

	public void setChipsValidator(ChipValidator chipValidator) {
		this.chipValidator = chipValidator;
	}

	public void setChipsListener(ChipsListener chipsListener) {
		this.chipsListener = chipsListener;
	}

	/**
	 * 添加标签
	 * @param contacts 联系人
	 * @param notify 是否回调ChipsListener.onChipAdded
	 * @param validate 是否用ChipValidator校验，校验不通过的标签标记为错误
	 */
	public void addChips(List<Contact> contacts, boolean notify, boolean validate) {
		if (contacts == null) {
			return;
		}
		for (Contact contact : contacts) {
			// A chip is marked as an error only when validation is asked for, a validator is set
			// and it rejects the contact; with no validator every chip passes.
			boolean error = validate && chipValidator != null && !chipValidator.isValid(contact);
			final Chip chip = new Chip(contact, error);
			TextView view = new TextView(getContext());
			view.setText(contact.getDisplayName());
			view.setSingleLine(true);
			view.setEllipsize(TextUtils.TruncateAt.END);
			view.setPadding(spacing * 2, spacing, spacing * 2, spacing);
			view.setBackgroundColor(error ? ERROR_CHIP_COLOR : CHIP_COLOR);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					removeChip(chip, true);
				}
			});
			chip.view = view;
			chips.add(chip);
			// getChildCount() - 1 is the input's index, so each new chip goes right before the
			// input and after earlier chips.
			addView(view, getChildCount() - 1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			if (notify && chipsListener != null) {
				chipsListener.onChipAdded(chip);
			}
		}
	}

	private void removeChip(Chip chip, boolean notify) {
		chips.remove(chip);
		removeView(chip.view);
		if (notify && chipsListener != null) {
			chipsListener.onChipDeleted(chip);
		}
	}

	/**
	 * 清除所有标签和输入内容，不回调ChipsListener
	 */
	public void clearAllChips() {
		// Views are removed without listener callbacks; clearing the text also fires the watcher,
		// which does nothing on empty text.
		for (Chip chip : chips) {
			removeView(chip.view);
		}
		chips.clear();
		editText.setText("");
	}

	/**
	 * 是否有校验不通过的标签
	 */
	public boolean hasErrorChip() {
		for (Chip chip : chips) {
			if (chip.isError()) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an UNSPECIFIED width there is no limit, so every child stays on one line.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int lineHeight = 0;
		int height = 0;
		int usedWidth = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Each child is capped at the content width with AT_MOST, so a long chip is ellipsized
			// rather than wider than the view.
			child.measure(MeasureSpec.makeMeasureSpec(maxWidth == Integer.MAX_VALUE ? 0 : maxWidth,
					maxWidth == Integer.MAX_VALUE ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			// Wraps only when the line already holds something, so a child wider than maxWidth
			// still gets a line of its own. Example with maxWidth 300 and spacing 10: chips of 120
			// and 150 fit (x becomes 130, then 290), and an 80 wide input wraps because 290 + 80 >
			// 300.
			if (x > 0 && x + cw > maxWidth) {
				height += lineHeight + spacing;
				x = 0;
				lineHeight = 0;
			}
			// x includes the spacing after each child, so usedWidth counts one trailing gap on the
			// widest line.
			x += cw + spacing;
			usedWidth = Math.max(usedWidth, x);
			lineHeight = Math.max(lineHeight, ch);
		}
		// The last line's height is added after the loop, with no spacing below it.
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		// EXACTLY keeps the given width, AT_MOST uses the content width capped at the given size,
		// and UNSPECIFIED uses the content width.
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize
				: Math.min(usedWidth + getPaddingLeft() + getPaddingRight(), widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// l and r are in parent coordinates, so r - l is this view's width; the limit is that
		// width minus the right padding.
		int maxWidth = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			// Same wrap rule as onMeasure, offset by the left padding, so children land on the
			// lines that were measured.
			if (x > getPaddingLeft() && x + cw > maxWidth) {
				y += lineHeight + spacing;
				x = getPaddingLeft();
				lineHeight = 0;
			}
			child.layout(x, y, x + cw, y + ch);
			x += cw + spacing;
			lineHeight = Math.max(lineHeight, ch);
		}
	}

	/**
	 * 联系人：显示名称、平台用户ID（选自通讯录时）、邮件地址（手工输入时）
	 */
	public static class Contact {
		private String displayName;
		private String id;
		private String emailAddress;

		public Contact(String displayName, String id, String emailAddress) {
			this.displayName = displayName;
			this.id = id;
			this.emailAddress = emailAddress;
		}

		public String getDisplayName() {
			return displayName;
		}

		public String getId() {
			return id;
		}

		public String getEmailAddress() {
			return emailAddress;
		}
	}

	/**
	 * 一个收件人标签
	 */
	public static class Chip {
		private Contact contact;
		private boolean error;
		/**
		 * Set by addChips right after construction and used to remove this chip's view.
		 */
		private View view;

		Chip(Contact contact, boolean error) {
			this.contact = contact;
			this.error = error;
		}

		public Contact getContact() {
			return contact;
		}

		public boolean isError() {
			return error;
		}
	}

	/**
	 * 标签校验
	 */
	public interface ChipValidator {
		/**
		 * Consulted only when addChips is called with validate true.
		 */
		boolean isValid(Contact contact);
	}

	/**
	 * 标签增删回调
	 */
	public interface ChipsListener {
		void onChipAdded(Chip chip);

		void onChipDeleted(Chip chip);
	}
}
