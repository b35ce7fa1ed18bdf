/*
 * Mutable serializable record for one file node: an integer id, LAN and WAN IP strings, a WAN
 * port, RMI and web URL strings, and a free-text note. It can be built empty, from the id alone,
 * or from all seven values, and then changed through setters. toString, equals and hashCode all
 * use the same seven fields through commons-lang builders, so two objects are equal only when
 * every field matches.
 */
package com.beltetix.cardmall.beans.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class QinbiFileNodeList implements Serializable {

    /**
     * Stays 0 when the no-argument constructor is used; 0 is compared like any other id in equals.
     */
    private int fileNodeId;
    private String lanIp;
    private String rmiUrl;
    private String wanIp;
    /**
     * Kept as a primitive int, so an unset port reads as 0 rather than null.
     */
    private int wanPort;
    private String webUrl;
    private String note;

    public QinbiFileNodeList() {
    }

    /**
     * Leaves every string field null and wanPort 0; two objects built this way with the same id
     * are equal, because EqualsBuilder treats two nulls as equal.
     */
    public QinbiFileNodeList(int fileNodeId) {
        this.fileNodeId = fileNodeId;
    }

    public QinbiFileNodeList(int fileNodeId, String lanIp, String rmiUrl, String wanIp, int wanPort, String webUrl, String note) {
        this.fileNodeId = fileNodeId;
        this.lanIp = lanIp;
        this.rmiUrl = rmiUrl;
        this.wanIp = wanIp;
        this.wanPort = wanPort;
        this.webUrl = webUrl;
        this.note = note;
    }

    public void setFileNodeId(int fileNodeId) {
        this.fileNodeId = fileNodeId;
    }

    public int getFileNodeId() {
        return this.fileNodeId;
    }

    public void setLanIp(String lanIp) {
        this.lanIp = lanIp;
    }

    public String getLanIp() {
        return this.lanIp;
    }

    public void setRmiUrl(String rmiUrl) {
        this.rmiUrl = rmiUrl;
    }

    public String getRmiUrl() {
        return this.rmiUrl;
    }

    public void setWanIp(String wanIp) {
        this.wanIp = wanIp;
    }

    public String getWanIp() {
        return this.wanIp;
    }

    public void setWanPort(int wanPort) {
        this.wanPort = wanPort;
    }

    public int getWanPort() {
        return this.wanPort;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getWebUrl() {
        return this.webUrl;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return this.note;
    }

    /**
     * The default ToStringBuilder style prints each value under its field name and shows null
     * strings as <null>.
     */
    public String toString() {
        return new ToStringBuilder(this)
                .append("fileNodeId", this.fileNodeId)
                .append("lanIp", this.lanIp)
                .append("rmiUrl", this.rmiUrl)
                .append("wanIp", this.wanIp)
                .append("wanPort", this.wanPort)
                .append("webUrl", this.webUrl)
                .append("note", this.note)
                .toString();
    }

    public boolean equals(Object other) {
        // instanceof is false for null, so equals(null) returns false without a cast; subclasses
        // of this class pass the check.
        if (!(other instanceof QinbiFileNodeList)) return false;
        QinbiFileNodeList castOther = (QinbiFileNodeList) other;
        // Fields are compared in the listed order; after the first mismatch EqualsBuilder skips
        // the rest, so two nodes with id 3 but different notes are unequal.
        return new EqualsBuilder()
                .append(this.fileNodeId, castOther.fileNodeId)
                .append(this.lanIp, castOther.lanIp)
                .append(this.rmiUrl, castOther.rmiUrl)
                .append(this.wanIp, castOther.wanIp)
                .append(this.wanPort, castOther.wanPort)
                .append(this.webUrl, castOther.webUrl)
                .append(this.note, castOther.note)
                .isEquals();
    }

    /**
     * Uses the same seven fields as equals, so equal objects get equal hashes; a setter call after
     * the object is put in a HashSet or used as a HashMap key changes its hash.
     */
    public int hashCode() {
        return new HashCodeBuilder()
                .append(this.fileNodeId)
                .append(this.lanIp)
                .append(this.rmiUrl)
                .append(this.wanIp)
                .append(this.wanPort)
                .append(this.webUrl)
                .append(this.note)
                .toHashCode();
    }
}
