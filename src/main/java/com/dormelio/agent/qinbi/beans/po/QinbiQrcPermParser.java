/*
 * Holds one record as a mutable bean with nine fields and no behaviour beyond storing them. The
 * no-argument and id-only constructors leave the other fields at Java defaults, while the full
 * constructor and the setters fill them in. toString, equals and hashCode each read the same nine
 * fields in declaration order. Because equals and hashCode both cover every field they agree with
 * each other, and any setter call can change both the equality and the hash of an instance.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * QinbiQrcPermParser entity.
 */

public class QinbiQrcPermParser implements Serializable {

    // Fields

    private int qinbiQrcPermParserId;
    /**
     * The id is not the only equality key: funcLabel and each field below it also feed equals and
     * hashCode, so two instances with the same id but different labels are unequal.
     */
    private String funcLabel;
    private String author;
    private String parserClass;
    private String paraJson;
    private Timestamp createTime;
    private Timestamp deadline;
    /**
     * A primitive, so it cannot be null and reads false until the full constructor or setValidFlag
     * sets it.
     */
    private boolean validFlag;
    private String note;

    // Constructors

    /**
     * default constructor
     */
    public QinbiQrcPermParser() {
    }

    /**
     * minimal constructor
     */
    public QinbiQrcPermParser(int qinbiQrcPermParserId) {
        // Only the id is set here; the Strings and Timestamps stay null and validFlag stays false,
        // and equals counts a null as equal to a null on the other side.
        this.qinbiQrcPermParserId = qinbiQrcPermParserId;
    }

    /**
     * full constructor
     */
    public QinbiQrcPermParser(int qinbiQrcPermParserId, String funcLabel,
            String author, String parserClass, String paraJson,
            Timestamp createTime, Timestamp deadline, boolean validFlag,
            String note) {
        this.qinbiQrcPermParserId = qinbiQrcPermParserId;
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

    public void setQinbiQrcPermParserId(int qinbiQrcPermParserId) {
        this.qinbiQrcPermParserId = qinbiQrcPermParserId;
    }

    public int getQinbiQrcPermParserId() {
        return this.qinbiQrcPermParserId;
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
     * Uses the default ToStringBuilder style: the class name, an identity hash code, then a
     * bracketed name=value list in which null fields print as <null>.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this)
            .append("qinbiQrcPermParserId", qinbiQrcPermParserId)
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
     * A null argument or an object of another class, including QinbiQrcTempParser with identical
     * values, fails the instanceof test and returns false before any field is read. An instance of
     * a subclass passes the test. Timestamps compare with Timestamp.equals, so two values that
     * differ only in nanoseconds are unequal.
     */
    @Override
    public boolean equals(Object other) {
        if ( !(other instanceof QinbiQrcPermParser) ) return false;
        QinbiQrcPermParser castOther = (QinbiQrcPermParser) other;
        return new EqualsBuilder()
            .append(this.qinbiQrcPermParserId, castOther.qinbiQrcPermParserId)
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
     * HashCodeBuilder starts at 17 and folds in each field as total * 37 + fieldHash, where a null
     * adds 0 and validFlag adds 0 for true and 1 for false. For example, id 1 gives 17 * 37 + 1 =
     * 630 after the first step. Leave an instance unchanged while it is a HashMap key or a HashSet
     * member, since any setter can move it to another hash.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
            .append(qinbiQrcPermParserId)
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
