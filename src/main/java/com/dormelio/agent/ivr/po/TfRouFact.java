/*
 * A serializable value object holding load figures for one route, keyed by four integer time parts
 * (dimYyyy, dimMm, dimDd, dimHh) plus routeId. It carries idle, queued, seized and blocked counts
 * against totalTrunks, plus a sample count and two descriptive strings. One constructor sets only
 * the key and the other sets every field. equals and hashCode use all thirteen fields through the
 * commons-lang builders, so two objects with the same key but different counts are not equal.
 */
package com.dormelio.agent.ivr.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
<p><b>Purpose: </b>PO: TfRouFact</p>
<p><b>Description: </b></p>
<p>路由负荷数据。</p>
<p>空闲线路数;</p>
<p>队列内呼叫数;</p>
<p>占用线路数;</p>
<p>阻塞线路数;</p>
 **/
public class TfRouFact implements Serializable{

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable; changing it makes
     * those streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 20090527L;

    /**
     * The dim fields and routeId are the fields the key constructor sets; no range check is made,
     * so values such as month 13 or hour 25 are stored as given.
     */
    private int dimYyyy;
    private int dimMm;
    private int dimDd;
    private int dimHh;
    private int routeId;
    /**
     * Both strings may be null; toString, equals and hashCode accept null for them.
     */
    private String timeDesc;
    private String routeName;
    /**
     * The class does not require idleTrunks, seizedTrunks and blockedTrunks to add up to
     * totalTrunks, and it does not check that any count is non-negative.
     */
    private int totalTrunks;
    private int samples;
    private int idleTrunks;
    private int callQueue;
    private int seizedTrunks;
    private int blockedTrunks;

    //default constructor
    public TfRouFact() {
    }

    //constructor with the key fields
    public TfRouFact(int dimYyyy, int dimMm, int dimDd, int dimHh, int routeId) {
        // The other fields keep their defaults, with strings null and counts 0, so this object
        // equals a fully loaded one with the same key only if that one also has all counts 0 and
        // null strings.
        super();
        this.dimYyyy = dimYyyy;
        this.dimMm = dimMm;
        this.dimDd = dimDd;
        this.dimHh = dimHh;
        this.routeId = routeId;
    }

    //constructor with all the fields
    public TfRouFact(int dimYyyy, int dimMm, int dimDd, int dimHh, int routeId, String timeDesc, String routeName, int totalTrunks, int samples, int idleTrunks, int callQueue, int seizedTrunks, int blockedTrunks) {
        // Values are assigned directly with no validation.
        super();
        this.dimYyyy = dimYyyy;
        this.dimMm = dimMm;
        this.dimDd = dimDd;
        this.dimHh = dimHh;
        this.routeId = routeId;
        this.timeDesc = timeDesc;
        this.routeName = routeName;
        this.totalTrunks = totalTrunks;
        this.samples = samples;
        this.idleTrunks = idleTrunks;
        this.callQueue = callQueue;
        this.seizedTrunks = seizedTrunks;
        this.blockedTrunks = blockedTrunks;
    }


    /**
     * Every setter changes a field that feeds hashCode, so an instance changed while used as a
     * HashMap key or HashSet member can no longer be found there.
     */
    public void setDimYyyy(int value) {
        this.dimYyyy = value;
    }

    public int getDimYyyy() {
        return this.dimYyyy;
    }

    public void setDimMm(int value) {
        this.dimMm = value;
    }

    public int getDimMm() {
        return this.dimMm;
    }

    public void setDimDd(int value) {
        this.dimDd = value;
    }

    public int getDimDd() {
        return this.dimDd;
    }

    public void setDimHh(int value) {
        this.dimHh = value;
    }

    public int getDimHh() {
        return this.dimHh;
    }

    public void setRouteId(int value) {
        this.routeId = value;
    }

    public int getRouteId() {
        return this.routeId;
    }

    public void setTimeDesc(String value) {
        this.timeDesc = value;
    }

    public String getTimeDesc() {
        return this.timeDesc;
    }

    public void setRouteName(String value) {
        this.routeName = value;
    }

    public String getRouteName() {
        return this.routeName;
    }

    public void setTotalTrunks(int value) {
        this.totalTrunks = value;
    }

    public int getTotalTrunks() {
        return this.totalTrunks;
    }

    public void setSamples(int value) {
        this.samples = value;
    }

    public int getSamples() {
        return this.samples;
    }

    public void setIdleTrunks(int value) {
        this.idleTrunks = value;
    }

    public int getIdleTrunks() {
        return this.idleTrunks;
    }

    public void setCallQueue(int value) {
        this.callQueue = value;
    }

    public int getCallQueue() {
        return this.callQueue;
    }

    public void setSeizedTrunks(int value) {
        this.seizedTrunks = value;
    }

    public int getSeizedTrunks() {
        return this.seizedTrunks;
    }

    public void setBlockedTrunks(int value) {
        this.blockedTrunks = value;
    }

    public int getBlockedTrunks() {
        return this.blockedTrunks;
    }


    /**
     * ToStringBuilder output has the class name and identity hash followed by name=value pairs in
     * field order, and shows null strings as <null>.
     */
    public String toString() {
        return new ToStringBuilder(this)
            .append("dimYyyy", this.dimYyyy)
            .append("dimMm", this.dimMm)
            .append("dimDd", this.dimDd)
            .append("dimHh", this.dimHh)
            .append("routeId", this.routeId)
            .append("timeDesc", this.timeDesc)
            .append("routeName", this.routeName)
            .append("totalTrunks", this.totalTrunks)
            .append("samples", this.samples)
            .append("idleTrunks", this.idleTrunks)
            .append("callQueue", this.callQueue)
            .append("seizedTrunks", this.seizedTrunks)
            .append("blockedTrunks", this.blockedTrunks)
            .toString();
    }

    /**
     * instanceof is false for null, so equals(null) returns false, while subclass instances pass
     * the check; ints are compared with == and Strings with equals, null-aware.
     */
    public boolean equals(Object other) {
        if ( !(other instanceof TfRouFact) ) return false;
        TfRouFact castOther = (TfRouFact) other;
        return new EqualsBuilder()
            .append(this.dimYyyy, castOther.dimYyyy)
            .append(this.dimMm, castOther.dimMm)
            .append(this.dimDd, castOther.dimDd)
            .append(this.dimHh, castOther.dimHh)
            .append(this.routeId, castOther.routeId)
            .append(this.timeDesc, castOther.timeDesc)
            .append(this.routeName, castOther.routeName)
            .append(this.totalTrunks, castOther.totalTrunks)
            .append(this.samples, castOther.samples)
            .append(this.idleTrunks, castOther.idleTrunks)
            .append(this.callQueue, castOther.callQueue)
            .append(this.seizedTrunks, castOther.seizedTrunks)
            .append(this.blockedTrunks, castOther.blockedTrunks)
            .isEquals();
    }

    /**
     * HashCodeBuilder starts at 17 and for each value computes total*37+value, with null strings
     * adding 0; for example a first append of dimYyyy=1 gives 17*37+1=630. The fields go in the
     * same order as equals so equal objects hash alike.
     */
    public int hashCode() {
        return new HashCodeBuilder()
            .append(this.dimYyyy)
            .append(this.dimMm)
            .append(this.dimDd)
            .append(this.dimHh)
            .append(this.routeId)
            .append(this.timeDesc)
            .append(this.routeName)
            .append(this.totalTrunks)
            .append(this.samples)
            .append(this.idleTrunks)
            .append(this.callQueue)
            .append(this.seizedTrunks)
            .append(this.blockedTrunks)
            .toHashCode();
    }

}
