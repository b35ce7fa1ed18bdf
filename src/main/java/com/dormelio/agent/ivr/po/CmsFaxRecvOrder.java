/*
 * Holds one received-fax record: serial, the two numbers, file name, title, business label, state
 * text, receive time, channel, signer text and fetch time. Constructors set nothing, only the
 * serial, or all eleven fields; setters overwrite one field with no checks. toString, equals and
 * hashCode run over the same eleven fields in the same order, so equal orders always share a hash.
 */
package com.dormelio.agent.ivr.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * <p>Title: CMS</p>
 * <p>Description: IVR收取传真业务信息表</p>
 */

public class CmsFaxRecvOrder implements Serializable {
    /**
     * Each class keeps its own serialVersionUID, so sharing this value with the other records here
     * causes no clash.
     */
    private static final long serialVersionUID = 20090527L;

    // 传真资源流水
    private int faxRecvSerial;
    // 接收传真号码
    private String called;
    // 发送传真号码
    private String calling;
    // 传真文件索引名
    private String faxFileName;
    // 传真主题
    private String title;
    // 业务标识,外接业务系统标识
    private String businessLabel;
    // 传真资源状态
    private String faxState;
    // 接收时间
    private Timestamp recvTime;
    // 接收传真IVR通道编号
    private String recvIvrChannel;
    // 接收签收信息
    private String fetcherSign;
    // 传真签收时间
    private Timestamp fetchTime;

    public CmsFaxRecvOrder() {
    }

    /**
     * The other ten fields stay null, so the order has no state, receive time or fetch data until
     * the setters fill them.
     */
    public CmsFaxRecvOrder(int faxRecvSerial) {
        this.faxRecvSerial = faxRecvSerial;
    }

    /**
     * The state, channel and signer Strings are taken as given, with no check against a fixed set
     * of values. Both Timestamps are stored by reference.
     */
    public CmsFaxRecvOrder(int faxRecvSerial, String called, String calling,
                           String faxFileName, String title,
                           String businessLabel, String faxState,
                           Timestamp recvTime, String recvIvrChannel,
                           String fetcherSign, Timestamp fetchTime) {
        this.faxRecvSerial = faxRecvSerial;
        this.called = called;
        this.calling = calling;
        this.faxFileName = faxFileName;
        this.title = title;
        this.businessLabel = businessLabel;
        this.faxState = faxState;
        this.recvTime = recvTime;
        this.recvIvrChannel = recvIvrChannel;
        this.fetcherSign = fetcherSign;
        this.fetchTime = fetchTime;
    }

    public void setFaxRecvSerial(int faxRecvSerial) {
        this.faxRecvSerial = faxRecvSerial;
    }

    public int getFaxRecvSerial() {
        return this.faxRecvSerial;
    }

    public void setCalled(String called) {
        this.called = called;
    }

    public String getCalled() {
        return this.called;
    }

    public void setCalling(String calling) {
        this.calling = calling;
    }

    public String getCalling() {
        return this.calling;
    }

    public void setFaxFileName(String faxFileName) {
        this.faxFileName = faxFileName;
    }

    public String getFaxFileName() {
        return this.faxFileName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setBusinessLabel(String businessLabel) {
        this.businessLabel = businessLabel;
    }

    public String getBusinessLabel() {
        return this.businessLabel;
    }

    /**
     * Any String is stored, including null or empty; equals compares it case-sensitively.
     */
    public void setFaxState(String faxState) {
        this.faxState = faxState;
    }

    public String getFaxState() {
        return this.faxState;
    }

    public void setRecvTime(Timestamp recvTime) {
        this.recvTime = recvTime;
    }

    public Timestamp getRecvTime() {
        return this.recvTime;
    }

    public void setRecvIvrChannel(String recvIvrChannel) {
        this.recvIvrChannel = recvIvrChannel;
    }

    public String getRecvIvrChannel() {
        return this.recvIvrChannel;
    }

    public void setFetcherSign(String fetcherSign) {
        this.fetcherSign = fetcherSign;
    }

    public String getFetcherSign() {
        return this.fetcherSign;
    }

    /**
     * Nothing ties this to recvTime: a fetch time earlier than the receive time, or one set while
     * fetcherSign stays null, is stored as is.
     */
    public void setFetchTime(Timestamp fetchTime) {
        this.fetchTime = fetchTime;
    }

    public Timestamp getFetchTime() {
        return this.fetchTime;
    }

    /**
     * Prints all eleven fields in declaration order, with Timestamps rendered through their own
     * toString.
     */
    public String toString() {
        return new ToStringBuilder(this)
            .append("faxRecvSerial", this.faxRecvSerial)
            .append("called", this.called)
            .append("calling", this.calling)
            .append("faxFileName", this.faxFileName)
            .append("title", this.title)
            .append("businessLabel", this.businessLabel)
            .append("faxState", this.faxState)
            .append("recvTime", this.recvTime)
            .append("recvIvrChannel", this.recvIvrChannel)
            .append("fetcherSign", this.fetcherSign)
            .append("fetchTime", this.fetchTime)
            .toString();
    }

    /**
     * Every field takes part, not just the serial. For example, two orders with the same serial
     * but different faxState values are unequal.
     */
    public boolean equals(Object other) {
        if (! (other instanceof CmsFaxRecvOrder)) {
            return false;
        }
        CmsFaxRecvOrder castOther = (CmsFaxRecvOrder) other;
        // Timestamps compare through Timestamp.equals, which also checks nanoseconds. Times that
        // differ only below a millisecond therefore make two orders unequal.
        return new EqualsBuilder()
            .append(this.faxRecvSerial, castOther.faxRecvSerial)
            .append(this.called, castOther.called)
            .append(this.calling, castOther.calling)
            .append(this.faxFileName, castOther.faxFileName)
            .append(this.title, castOther.title)
            .append(this.businessLabel, castOther.businessLabel)
            .append(this.faxState, castOther.faxState)
            .append(this.recvTime, castOther.recvTime)
            .append(this.recvIvrChannel, castOther.recvIvrChannel)
            .append(this.fetcherSign, castOther.fetcherSign)
            .append(this.fetchTime, castOther.fetchTime)
            .isEquals();
    }

    /**
     * Built from the same eleven fields as equals. Updating faxState or fetchTime on an order held
     * in a HashSet makes a later contains call miss it.
     */
    public int hashCode() {
        return new HashCodeBuilder()
            .append(this.faxRecvSerial)
            .append(this.called)
            .append(this.calling)
            .append(this.faxFileName)
            .append(this.title)
            .append(this.businessLabel)
            .append(this.faxState)
            .append(this.recvTime)
            .append(this.recvIvrChannel)
            .append(this.fetcherSign)
            .append(this.fetchTime)
            .toHashCode();
    }
}
