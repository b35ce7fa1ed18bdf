/*
 * Holds one file node's addressing record: an int id, a LAN group of ip, rmi and url strings, a
 * WAN group that adds an int port, a default-node flag and a note. Every accessor stores or
 * returns its value unchanged with no format or range check, so wanPort accepts any int, including
 * 0 or a negative number. toString, equals and hashCode span all ten fields in declaration order.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class QinbiFileNodeReg implements Serializable {
	private int fileNodeId;
	private String lanIp;
	private String lanRmi;
	private String lanUrl;
	private String wanIp;
	private int wanPort;
	private String wanRmi;
	private String wanUrl;
	/**
	 * The field name itself starts with "is", so its accessors are setIsDefaultNode and
	 * isIsDefaultNode. JavaBeans introspection reads these as a property named isDefaultNode, and
	 * that is the name property mappers will use.
	 */
	private boolean isDefaultNode;
	private String note;
	
    public QinbiFileNodeReg() {
    }

    public QinbiFileNodeReg(
          int fileNodeId
    ) {
        this.fileNodeId = fileNodeId;
    }

    /**
     * Takes every field in declaration order. Seven of the ten parameters are Strings, several of
     * them adjacent, so a swapped ip, rmi or url argument compiles and is stored in the wrong
     * field.
     */
    public QinbiFileNodeReg(
          int fileNodeId
        , String lanIp
        , String lanRmi
        , String lanUrl
        , String wanIp
        , int wanPort
        , String wanRmi
        , String wanUrl
        , boolean isDefaultNode
        , String note
    ) {
        this.fileNodeId = fileNodeId;
        this.lanIp = lanIp;
        this.lanRmi = lanRmi;
        this.lanUrl = lanUrl;
        this.wanIp = wanIp;
        this.wanPort = wanPort;
        this.wanRmi = wanRmi;
        this.wanUrl = wanUrl;
        this.isDefaultNode = isDefaultNode;
        this.note = note;
    }

    public void setFileNodeId(int fileNodeId){ 
        this.fileNodeId = fileNodeId;
    }

    public int getFileNodeId(){ 
        return this.fileNodeId;
    }

    public void setLanIp(String lanIp){ 
        this.lanIp = lanIp;
    }

    public String getLanIp(){ 
        return this.lanIp;
    }

    public void setLanRmi(String lanRmi){ 
        this.lanRmi = lanRmi;
    }

    public String getLanRmi(){ 
        return this.lanRmi;
    }

    public void setLanUrl(String lanUrl){ 
        this.lanUrl = lanUrl;
    }

    public String getLanUrl(){ 
        return this.lanUrl;
    }

    public void setWanIp(String wanIp){ 
        this.wanIp = wanIp;
    }

    public String getWanIp(){ 
        return this.wanIp;
    }

    public void setWanPort(int wanPort){ 
        this.wanPort = wanPort;
    }

    public int getWanPort(){ 
        return this.wanPort;
    }

    public void setWanRmi(String wanRmi){ 
        this.wanRmi = wanRmi;
    }

    public String getWanRmi(){ 
        return this.wanRmi;
    }

    public void setWanUrl(String wanUrl){ 
        this.wanUrl = wanUrl;
    }

    public String getWanUrl(){ 
        return this.wanUrl;
    }

    public void setIsDefaultNode(boolean isDefaultNode){ 
        this.isDefaultNode = isDefaultNode;
    }

    public boolean isIsDefaultNode(){ 
        return this.isDefaultNode;
    }

    public void setNote(String note){ 
        this.note = note;
    }

    public String getNote(){ 
        return this.note;
    }

    public String toString() {
        return new ToStringBuilder(this)
            .append("fileNodeId", this.fileNodeId)
            .append("lanIp", this.lanIp)
            .append("lanRmi", this.lanRmi)
            .append("lanUrl", this.lanUrl)
            .append("wanIp", this.wanIp)
            .append("wanPort", this.wanPort)
            .append("wanRmi", this.wanRmi)
            .append("wanUrl", this.wanUrl)
            .append("isDefaultNode", this.isDefaultNode)
            .append("note", this.note)
            .toString();
    }

    /**
     * Null or any other type gives false. All ten fields must match, so two registrations for the
     * same fileNodeId that differ only in note are unequal.
     */
    public boolean equals(Object object) {
        if(!(object instanceof QinbiFileNodeReg)) {
            return false;
        }
        QinbiFileNodeReg rhs = (QinbiFileNodeReg) object;
        return new EqualsBuilder()
                .append(this.fileNodeId, rhs.fileNodeId)
                .append(this.lanIp, rhs.lanIp)
                .append(this.lanRmi, rhs.lanRmi)
                .append(this.lanUrl, rhs.lanUrl)
                .append(this.wanIp, rhs.wanIp)
                .append(this.wanPort, rhs.wanPort)
                .append(this.wanRmi, rhs.wanRmi)
                .append(this.wanUrl, rhs.wanUrl)
                .append(this.isDefaultNode, rhs.isDefaultNode)
                .append(this.note, rhs.note)
                .isEquals();
    }

    /**
     * Uses the same fields and order as equals. Changing a field after the bean is inserted into a
     * hash-based collection changes its hash, and lookups then miss it.
     */
    public int hashCode() {
        return new HashCodeBuilder()
                .append(this.fileNodeId)
                .append(this.lanIp)
                .append(this.lanRmi)
                .append(this.lanUrl)
                .append(this.wanIp)
                .append(this.wanPort)
                .append(this.wanRmi)
                .append(this.wanUrl)
                .append(this.isDefaultNode)
                .append(this.note)
                .toHashCode();
    }
}
