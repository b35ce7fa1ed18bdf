/*
 * Holds one parameter row, an int board id with a name and a value string, as a Serializable bean.
 * The two-argument constructor leaves paraValue null. equals, hashCode and toString run the Apache
 * Commons Lang builders over all three fields, so a matching id and name alone do not make two
 * instances equal.
 */
package com.dormelio.agent.ivr.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * IVR_BOARD_PARA class
 */
public class IvrBoardPara implements Serializable {

	/**
	 * Only needs to stay stable for streams of this class; changing it makes earlier serialized
	 * instances unreadable.
	 */
	private final static long serialVersionUID = 20090527;
	
	private int boardId;		 // 数据库字段BOARD_ID的映射变量	
	private String paraName;	 // 数据库字段PARA_NAME的映射变量	
	private String paraValue;	 // 数据库字段PARA_VALUE的映射变量	

	/**
	 * 构造函数
	 */
    public IvrBoardPara() {
    }

	/**
	 * 主键字段的构造函数
	 */
    public IvrBoardPara( 
			int boardId, 
			String paraName ) {
    			this.boardId = boardId;
    			// paraValue is null until setParaValue or the full constructor supplies it.
    			this.paraName = paraName;
    }

	/**
	 * 全字段的构造函数
	 */
    public IvrBoardPara( 
			int boardId, 
			String paraName, 
			String paraValue ) {
    			this.boardId = boardId;
    			this.paraName = paraName;
    			this.paraValue = paraValue;
    }

    public void setBoardId(int boardId) {
    	this.boardId = boardId;
    }

    public int getBoardId() {
        return this.boardId;
    }

    public void setParaName(String paraName) {
    	this.paraName = paraName;
    }

    public String getParaName() {
        return this.paraName;
    }

    public void setParaValue(String paraValue) {
    	this.paraValue = paraValue;
    }

    public String getParaValue() {
        return this.paraValue;
    }

    public String toString() {
        return new ToStringBuilder( this )
            .append( "boardId",boardId )
            .append( "paraName",paraName )
            .append( "paraValue",paraValue )
            .toString();
        }
        
	/**
	 * 重写了equals方法
	 */
    public boolean equals( Object other ) {
        // Returns false for null and for other types, so the cast below cannot throw.
        if ( !( other instanceof IvrBoardPara ) ) {
			return false;
		}
		IvrBoardPara castOther = (IvrBoardPara) other;
        return new EqualsBuilder()
            .append( this.boardId, castOther.boardId )
            .append( this.paraName, castOther.paraName )
            .append( this.paraValue, castOther.paraValue )
            .isEquals();
        }
        
	/**
	 * 重写了hashCode方法
	 */
    public int hashCode() {
        // Built from the fields equals compares; board 2 with null strings gives 17*37+2=631,
        // 631*37=23347, 23347*37=863839.
        return new HashCodeBuilder()
            .append( this.boardId )
            .append( this.paraName )
            .append( this.paraValue )
            .toHashCode();
        }
        
	}
