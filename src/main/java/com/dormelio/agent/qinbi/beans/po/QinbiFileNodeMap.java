/*
 * Pairs a String key, openidKeyLetter, with an int fileNodeId in a mutable bean whose accessors
 * store and return values unchanged. toString, equals and hashCode all cover both fields, so one
 * bean equals another only when both values match.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class QinbiFileNodeMap implements Serializable  {
	private String openidKeyLetter;
	private int fileNodeId;
	
    public QinbiFileNodeMap() {
    }

    public QinbiFileNodeMap(
          String openidKeyLetter
    ) {
        this.openidKeyLetter = openidKeyLetter;
    }

    public QinbiFileNodeMap(
          String openidKeyLetter
        , int fileNodeId
    ) {
        this.openidKeyLetter = openidKeyLetter;
        this.fileNodeId = fileNodeId;
    }

    public void setOpenidKeyLetter(String openidKeyLetter){ 
        this.openidKeyLetter = openidKeyLetter;
    }

    public String getOpenidKeyLetter(){ 
        return this.openidKeyLetter;
    }

    public void setFileNodeId(int fileNodeId){ 
        this.fileNodeId = fileNodeId;
    }

    public int getFileNodeId(){ 
        return this.fileNodeId;
    }

    public String toString() {
        return new ToStringBuilder(this)
            .append("openidKeyLetter", this.openidKeyLetter)
            .append("fileNodeId", this.fileNodeId)
            .toString();
    }

    public boolean equals(Object object) {
        if(!(object instanceof QinbiFileNodeMap)) {
            return false;
        }
        QinbiFileNodeMap rhs = (QinbiFileNodeMap) object;
        return new EqualsBuilder()
                .append(this.openidKeyLetter, rhs.openidKeyLetter)
                .append(this.fileNodeId, rhs.fileNodeId)
                .isEquals();
    }

    /**
     * Worked case: with openidKeyLetter null and fileNodeId 5, the total starts at 17, becomes 17
     * × 37 = 629 for the null, then 629 × 37 + 5 = 23278. Equal beans therefore hash alike.
     */
    public int hashCode() {
        return new HashCodeBuilder()
                .append(this.openidKeyLetter)
                .append(this.fileNodeId)
                .toHashCode();
    }
}
