package com.dormelio.pub;

/**
 * 串口参数：波特率、数据位、停止位、校验，取值同 javax.comm.SerialPort 的常量。由 Wftool.parseComSettingBean 从 "9600,N,8,1" 得出。
 */
public class ComSettingBean {
	private int baudRate = 9600;
	private int dataBits = 8;
	private int stopBits = 1;
	private int parity = 0;

	public int getBaudRate() {
		return baudRate;
	}

	public void setBaudRate(int baudRate) {
		this.baudRate = baudRate;
	}

	public int getDataBits() {
		return dataBits;
	}

	public void setDataBits(int dataBits) {
		this.dataBits = dataBits;
	}

	public int getStopBits() {
		return stopBits;
	}

	public void setStopBits(int stopBits) {
		this.stopBits = stopBits;
	}

	public int getParity() {
		return parity;
	}

	public void setParity(int parity) {
		this.parity = parity;
	}
}
