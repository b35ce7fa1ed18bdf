package com.dormelio.pub.comm;

/**
 * 串口参数工具。
 */
public class SerialParameters {

	/**
	 * 校验方式的字母，用于 "9600,N,8,1" 这样的显示。parity 取 javax.comm.SerialPort 的 PARITY_ 值：
	 * 0 NONE、1 ODD、2 EVEN、3 MARK、4 SPACE；其它值为 '?'。
	 */
	public static char getParityChar(int parity) {
		return parity >= 0 && parity < 5 ? "NOEMS".charAt(parity) : '?';
	}
}
