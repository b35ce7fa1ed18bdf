/*
 * Describes one QR-code parser entry as a mutable bean. It holds a type string and an int code id,
 * a function label and author, a parser class name with a JSON parameter string, creation and
 * deadline timestamps, a validity flag, a URL and a note. Every accessor stores or returns its
 * value unchanged. Nothing here loads parserClass, parses paraJson, or compares deadline with
 * createTime or the current time. toString, equals and hashCode cover all eleven fields.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class QinbiQrcParser implements Serializable {
    
	private String qrcTypePT;
    private int qrcCodeId;
    private String funcLabel;
    private String author;
    private String parserClass;
    private String paraJson;
    /**
     * createTime and deadline are kept by reference: the caller's Timestamp objects are stored and
     * returned as they are, so mutating one outside this bean changes the bean's equals and
     * hashCode.
     */
    private Timestamp createTime;
    private Timestamp deadline;
    private boolean validFlag;
    private String qrcUrl;
    private String note;

    public QinbiQrcParser() {
    }

    /**
     * Sets only qrcTypePT and qrcCodeId; the remaining nine fields keep their defaults, with
     * validFlag false and both timestamps null.
     */
    public QinbiQrcParser(
          String qrcTypePT
        , int qrcCodeId
    ) {
        this.qrcTypePT = qrcTypePT;
        this.qrcCodeId = qrcCodeId;
    }

    /**
     * Parameters follow field declaration order. createTime and deadline are adjacent Timestamps
     * and several Strings sit side by side, so swapped arguments compile without error.
     */
    public QinbiQrcParser(
          String qrcTypePT
        , int qrcCodeId
        , String funcLabel
        , String author
        , String parserClass
        , String paraJson
        , Timestamp createTime
        , Timestamp deadline
        , boolean validFlag
        , String qrcUrl
        , String note
    ) {
        this.qrcTypePT = qrcTypePT;
        this.qrcCodeId = qrcCodeId;
        this.funcLabel = funcLabel;
        this.author = author;
        this.parserClass = parserClass;
        this.paraJson = paraJson;
        this.createTime = createTime;
        this.deadline = deadline;
        this.validFlag = validFlag;
        this.qrcUrl = qrcUrl;
        this.note = note;
    }

    public void setQrcTypePT(String qrcTypePT){ 
        this.qrcTypePT = qrcTypePT;
    }

    public String getQrcTypePT(){ 
        return this.qrcTypePT;
    }

    public void setQrcCodeId(int qrcCodeId){ 
        this.qrcCodeId = qrcCodeId;
    }

    public int getQrcCodeId(){ 
        return this.qrcCodeId;
    }

    public void setFuncLabel(String funcLabel){ 
        this.funcLabel = funcLabel;
    }

    public String getFuncLabel(){ 
        return this.funcLabel;
    }

    public void setAuthor(String author){ 
        this.author = author;
    }

    public String getAuthor(){ 
        return this.author;
    }

    public void setParserClass(String parserClass){ 
        this.parserClass = parserClass;
    }

    public String getParserClass(){ 
        return this.parserClass;
    }

    public void setParaJson(String paraJson){ 
        this.paraJson = paraJson;
    }

    public String getParaJson(){ 
        return this.paraJson;
    }

    public void setCreateTime(Timestamp createTime){ 
        this.createTime = createTime;
    }

    public Timestamp getCreateTime(){ 
        return this.createTime;
    }

    public void setDeadline(Timestamp deadline){ 
        this.deadline = deadline;
    }

    public Timestamp getDeadline(){ 
        return this.deadline;
    }

    public void setValidFlag(boolean validFlag){ 
        this.validFlag = validFlag;
    }

    /**
     * Reports the stored flag only. It is not derived from deadline, so an entry whose deadline
     * has passed still returns whatever was last set.
     */
    public boolean isValidFlag(){ 
        return this.validFlag;
    }

    public void setQrcUrl(String qrcUrl){ 
        this.qrcUrl = qrcUrl;
    }

    public String getQrcUrl(){ 
        return this.qrcUrl;
    }

    public void setNote(String note){ 
        this.note = note;
    }

    public String getNote(){ 
        return this.note;
    }

    public String toString() {
        return new ToStringBuilder(this)
            .append("qrcTypePT", this.qrcTypePT)
            .append("qrcCodeId", this.qrcCodeId)
            .append("funcLabel", this.funcLabel)
            .append("author", this.author)
            .append("parserClass", this.parserClass)
            .append("paraJson", this.paraJson)
            .append("createTime", this.createTime)
            .append("deadline", this.deadline)
            .append("validFlag", this.validFlag)
            .append("qrcUrl", this.qrcUrl)
            .append("note", this.note)
            .toString();
    }

    /**
     * Null and other types give false. Timestamps are compared with Timestamp.equals, which also
     * checks nanoseconds, so two times that match to the millisecond but differ in nanos make the
     * beans unequal.
     */
    public boolean equals(Object object) {
        if(!(object instanceof QinbiQrcParser)) {
            return false;
        }
        QinbiQrcParser rhs = (QinbiQrcParser) object;
        return new EqualsBuilder()
                .append(this.qrcTypePT, rhs.qrcTypePT)
                .append(this.qrcCodeId, rhs.qrcCodeId)
                .append(this.funcLabel, rhs.funcLabel)
                .append(this.author, rhs.author)
                .append(this.parserClass, rhs.parserClass)
                .append(this.paraJson, rhs.paraJson)
                .append(this.createTime, rhs.createTime)
                .append(this.deadline, rhs.deadline)
                .append(this.validFlag, rhs.validFlag)
                .append(this.qrcUrl, rhs.qrcUrl)
                .append(this.note, rhs.note)
                .isEquals();
    }

    /**
     * Mirrors the fields and order of equals, which keeps equal beans on equal hash codes.
     */
    public int hashCode() {
        return new HashCodeBuilder()
                .append(this.qrcTypePT)
                .append(this.qrcCodeId)
                .append(this.funcLabel)
                .append(this.author)
                .append(this.parserClass)
                .append(this.paraJson)
                .append(this.createTime)
                .append(this.deadline)
                .append(this.validFlag)
                .append(this.qrcUrl)
                .append(this.note)
                .toHashCode();
    }
}
