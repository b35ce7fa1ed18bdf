package com.dormelio.pub.wfconst;

/**
 * 平台公共常量。
 */
public class Const {

	/** 对话框的结束按钮 */
	public enum DialogButton {
		Ok, Cancel
	}

	/** 图标类别，对应图标目录下的子目录 */
	public enum WfIconType {
		Util
	}

	/** 奇偶选择：时隙奇偶，以及路由内线路的选择方式 */
	public enum Parity {
		Unknown, Even, Odd
	}

	/** 按名称（不分大小写）解析；null 或不认识的名称为 Unknown */
	public static Parity parseParity(String s) {
		for (Parity p : Parity.values()) {
			if (p.name().equalsIgnoreCase(s)) {
				return p;
			}
		}
		return Parity.Unknown;
	}
}
