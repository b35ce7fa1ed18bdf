/*
 * Stores one record as a plain mutable bean with nine fields, the same shape as the Perm parser
 * bean but as a separate type. Constructors and setters only assign fields and validate nothing.
 * toString, equals and hashCode each walk all nine fields in declaration order, so equality
 * depends on the full content and not just the id.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * QinbiQrcTempParser entity.
 */

public class QinbiQrcTempParser implements Serializable {

    // Fields

    private int qinbiQrcTempParserId;
    private String funcLabel;
    private String author;
    private String parserClass;
    private String paraJson;
    private Timestamp createTime;
    private Timestamp deadline;
    /**
     * Being a primitive boolean, it defaults to false on the no-argument and id-only paths and
     * never holds null.
     */
    private boolean validFlag;
    private String note;

    // Constructors

    /**
     * default constructor
     */
    public QinbiQrcTempParser() {
    }

    /**
     * minimal constructor
     */
    public QinbiQrcTempParser(int qinbiQrcTempParserId) {
        // The other fields keep their defaults: null for each String and Timestamp, false for
        // validFlag.
        this.qinbiQrcTempParserId = qinbiQrcTempParserId;
    }

    /**
     * full constructor
     */
    public QinbiQrcTempParser(int qinbiQrcTempParserId, String funcLabel,
            String author, String parserClass, String paraJson,
            Timestamp createTime, Timestamp deadline, boolean validFlag,
            String note) {
        // Each argument is stored as passed. A null or empty paraJson or parserClass is accepted,
        // and no order between createTime and deadline is checked.
        this.qinbiQrcTempParserId = qinbiQrcTempParserId;
        this.funcLabel = funcLabel;
        this.author = author;
        this.parserClass = parserClass;
        this.paraJson = paraJson;
        this.createTime = createTime;
        this.deadline = deadline;
        this.validFlag = validFlag;
        this.note = note;
    }

    // Property accessors

    public void setQinbiQrcTempParserId(int qinbiQrcTempParserId) {
        this.qinbiQrcTempParserId = qinbiQrcTempParserId;
    }

    public int getQinbiQrcTempParserId() {
        return this.qinbiQrcTempParserId;
    }

    public void setFuncLabel(String funcLabel) {
        this.funcLabel = funcLabel;
    }

    public String getFuncLabel() {
        return this.funcLabel;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setParserClass(String parserClass) {
        this.parserClass = parserClass;
    }

    public String getParserClass() {
        return this.parserClass;
    }

    public void setParaJson(String paraJson) {
        this.paraJson = paraJson;
    }

    public String getParaJson() {
        return this.paraJson;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }

    public Timestamp getCreateTime() {
        return this.createTime;
    }

    public void setDeadline(Timestamp deadline) {
        this.deadline = deadline;
    }

    public Timestamp getDeadline() {
        return this.deadline;
    }

    public void setValidFlag(boolean validFlag) {
        this.validFlag = validFlag;
    }

    public boolean isValidFlag() {
        return this.validFlag;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return this.note;
    }

    /**
     * Prints every field through the default ToStringBuilder style, so paraJson and note appear in
     * full inside the brackets.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this)
            .append("qinbiQrcTempParserId", qinbiQrcTempParserId)
            .append("funcLabel", funcLabel)
            .append("author", author)
            .append("parserClass", parserClass)
            .append("paraJson", paraJson)
            .append("createTime", createTime)
            .append("deadline", deadline)
            .append("validFlag", validFlag)
            .append("note", note)
            .toString();
    }

    /**
     * Returns false for null and for any non-instance, so a QinbiQrcPermParser with the same
     * values never equals this type. Otherwise all nine fields must match: Strings by
     * String.equals, Timestamps by Timestamp.equals including nanoseconds, and primitives by
     * value.
     */
    @Override
    public boolean equals(Object other) {
        if ( !(other instanceof QinbiQrcTempParser) ) return false;
        QinbiQrcTempParser castOther = (QinbiQrcTempParser) other;
        return new EqualsBuilder()
            .append(this.qinbiQrcTempParserId, castOther.qinbiQrcTempParserId)
            .append(this.funcLabel, castOther.funcLabel)
            .append(this.author, castOther.author)
            .append(this.parserClass, castOther.parserClass)
            .append(this.paraJson, castOther.paraJson)
            .append(this.createTime, castOther.createTime)
            .append(this.deadline, castOther.deadline)
            .append(this.validFlag, castOther.validFlag)
            .append(this.note, castOther.note)
            .isEquals();
    }

    /**
     * Uses the same fields as equals, which keeps equal instances at equal hashes. Each step is
     * total * 37 + fieldHash from a start of 17; for id 2 the first step gives 17 * 37 + 2 = 631.
     * A null field contributes 0, and a false validFlag contributes 1.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
            .append(qinbiQrcTempParserId)
            .append(funcLabel)
            .append(author)
            .append(parserClass)
            .append(paraJson)
            .append(createTime)
            .append(deadline)
            .append(validFlag)
            .append(note)
            .toHashCode();
    }

}
