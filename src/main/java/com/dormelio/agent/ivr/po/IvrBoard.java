package com.dormelio.agent.ivr.po;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * IVR_BOARD：一块语音板卡。cardClass 为板卡驱动类（AbstractIvrBoard 的子类），devClass 为其通道设备类。
 */
public class IvrBoard implements java.io.Serializable {

	private static final long serialVersionUID = 20090527L;

	private int boardId;
	private String boardName;
	private String devType;
	private String cardType;
	private String cardClass;
	private String devClass;
	private boolean enabled;

	public IvrBoard() {
	}

	public IvrBoard(int boardId, String boardName, String devType, String cardType, String cardClass,
			String devClass, boolean enabled) {
		this.boardId = boardId;
		this.boardName = boardName;
		this.devType = devType;
		this.cardType = cardType;
		this.cardClass = cardClass;
		this.devClass = devClass;
		this.enabled = enabled;
	}

	public int getBoardId() {
		return this.boardId;
	}

	public void setBoardId(int boardId) {
		this.boardId = boardId;
	}

	public String getBoardName() {
		return this.boardName;
	}

	public void setBoardName(String boardName) {
		this.boardName = boardName;
	}

	public String getDevType() {
		return this.devType;
	}

	public void setDevType(String devType) {
		this.devType = devType;
	}

	public String getCardType() {
		return this.cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getCardClass() {
		return this.cardClass;
	}

	public void setCardClass(String cardClass) {
		this.cardClass = cardClass;
	}

	public String getDevClass() {
		return this.devClass;
	}

	public void setDevClass(String devClass) {
		this.devClass = devClass;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String toString() {
		return new ToStringBuilder(this).append("boardId", boardId).append("boardName", boardName)
				.append("devType", devType).append("cardType", cardType).append("cardClass", cardClass)
				.append("devClass", devClass).append("enabled", enabled).toString();
	}
}
