/*
 * Filters a password field as the user types. afterTextChanged runs the whole text through filter
 * and, when something was dropped or cut, writes the result back and moves the cursor back by the
 * number of removed characters.
 */
package com.lanmenix.coreBusi.contact;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 密码输入框的输入限制：只允许字母、数字和英文符号（不含空格），最长 MAX_LEN 位。
 * 不允许的字符在输入时被去掉，超长的部分被截掉。最短长度由各个页面在提交时检查。
 */
public class PWDTextWatcher implements TextWatcher {

	/** 密码的最大长度 */
	public static final int MAX_LEN = 16;

	private EditText editText;

	public PWDTextWatcher(EditText editText) {
		this.editText = editText;
	}

	/**
	 * 是否是密码允许的字符：可见的 ASCII 字符，空格除外
	 */
	public static boolean isAllowedChar(char ch) {
		// Keeps only 0x21 to 0x7E, so space, tab, newline and every non-ASCII character are
		// dropped.
		return ch > ' ' && ch <= '~';
	}

	/**
	 * 去掉不允许的字符，并截到最大长度
	 */
	public static String filter(CharSequence s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length() && sb.length() < MAX_LEN; i++) {
			char ch = s.charAt(i);
			if (isAllowedChar(ch)) {
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		String valid = filter(text);
		if (!valid.equals(text)) {
			// Replacing fires this watcher again, but the filtered text passes unchanged, so it
			// stops there.
			int selection = editText.getSelectionStart() - (text.length() - valid.length());
			s.replace(0, s.length(), valid);
			// The shift assumes the removed characters were before the cursor, and clamping keeps
			// it within 0 and the new length; e.g. pasting 20 letters into an empty field leaves
			// 16 and moves the cursor from 20 to 16.
			if (selection < 0) {
				selection = 0;
			}
			if (selection > valid.length()) {
				selection = valid.length();
			}
			editText.setSelection(selection);
		}
	}
}
