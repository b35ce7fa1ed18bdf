package com.dormelio.guix.console.ivr.include;

/**
 * 下拉框的一项：显示 itemName，取值 itemValue。
 */
public class ComboBoxListValue {

	private final String itemName;
	private final String itemValue;

	public ComboBoxListValue(String itemName, String itemValue) {
		this.itemName = itemName;
		this.itemValue = itemValue;
	}

	@Override
	public String toString() {
		return itemName;
	}
}
