package com.dormelio.guix.console.ivr.include;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.text.JTextComponent;

/**
 * 表单字段检查：各检查返回 "NoError" 或错误说明，并记下错误；getCheckResult 提示记下的全部错误。
 */
public class CheckField {

	private final StringBuilder errors = new StringBuilder();

	/** checkType 为 "isEmptyOrNull"：字段不能为空 */
	public String checkJTextField(JTextComponent field, String checkType, String fieldName) {
		if ("isEmptyOrNull".equals(checkType) && field.getText().trim().isEmpty()) {
			return addError("【" + fieldName + "】不能为空。");
		}
		return "NoError";
	}

	/** 非空时须为整数 */
	public String checkJTextFieldForInt(JTextComponent field, String fieldName) {
		String s = field.getText().trim();
		try {
			if (!s.isEmpty()) {
				Integer.parseInt(s);
			}
			return "NoError";
		} catch (NumberFormatException ex) {
			return addError("【" + fieldName + "】须为整数：" + s);
		}
	}

	/** 非空时须为 yyyy-MM-dd HH:mm:ss 格式的时间 */
	public String checkJTextFieldForDate(JTextComponent field, String fieldName) {
		String s = field.getText().trim();
		try {
			if (!s.isEmpty()) {
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				f.setLenient(false);
				f.parse(s);
			}
			return "NoError";
		} catch (ParseException ex) {
			return addError("【" + fieldName + "】须为时间(yyyy-MM-dd HH:mm:ss)：" + s);
		}
	}

	/** 非空时须为 IPv4 地址 */
	public String checkJTextFieldForIP(JTextComponent field, String fieldName) {
		String s = field.getText().trim();
		if (s.isEmpty() || s.matches("((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)")) {
			return "NoError";
		}
		return addError("【" + fieldName + "】不是IP地址：" + s);
	}

	/** 没有错误时为 "NoError"；否则提示全部错误并返回它们 */
	public String getCheckResult() {
		if (errors.length() == 0) {
			return "NoError";
		}
		ToolClass.showMessage(null, errors.toString());
		return errors.toString();
	}

	private String addError(String error) {
		errors.append(error).append('\n');
		return error;
	}
}
