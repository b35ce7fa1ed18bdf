/*
 * Holds one row of figures as a mutable, serializable bean: five int dim* fields, one String
 * timeDesc and thirty-two further int values, 38 fields in all. Values enter through the
 * no-argument, five-value or all-values constructor or through the setters, and leave through the
 * matching getters; the class never computes, adds to or checks any of them. toString, equals and
 * hashCode each walk all 38 fields in declaration order through the Commons Lang builders, so two
 * instances count as the same only when every field matches, not just the dim* fields.
 */
package com.dormelio.agent.ivr.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The fields are protected, not private, so subclasses and other classes in this package can read
 * and assign them directly without the setters. Because equals tests with instanceof, an instance
 * of a subclass can also compare equal to a plain TfGeneralFact when all 38 fields match.
 */
public class TfGeneralFact implements Serializable{
    /**
     * Java serialization checks this fixed value instead of a hash computed from the class shape.
     * Adding a field therefore keeps earlier streams readable, and the new field reads back as 0
     * or null.
     */
    private static final long serialVersionUID = 20090527L;
    /**
     * The dim* values are plain ints with no range checks. Any int, zero or negative included, is
     * stored as given.
     */
    protected int    dimYyyy;
    protected int    dimMm;
    protected int    dimDd;
    protected int    dimHh;
    protected int    dimTelType;
    /**
     * timeDesc is the only reference field and may be null. The builders accept null: toString
     * prints it as <null>, equals treats two nulls as equal, and hashCode folds a null in as 0.
     */
    protected String timeDesc;
    /**
     * Every value from here down is an int stored exactly as passed. Nothing here sums or
     * validates them, so any overflow or negative value comes from whoever sets it.
     */
    protected int    icalls;
    protected int    iivrCalls;
    protected int    iivrLen;
    protected int    iacdCalls;
    protected int    iqueueCalls;
    protected int    iqueueOvflowTimes;
    protected int    iqueueAbortCalls;
    protected int    iqueueAbortLen;
    protected int    iqueueLen;
    protected int    iacdRingedCalls;
    protected int    irefuseTimes;
    protected int    iringTimeoutTimes;
    protected int    iacdTalkedCalls;
    protected int    iacdTalkLen;
    protected int    italkedCalls;
    protected int    iacdRingLen;
    protected int    italkLen;
    protected int    ifwdCalls;
    protected int    ocalls;
    protected int    otrunkWaitLen;
    protected int    ocallActLen;
    protected int    ocallSuccessTimes;
    protected int    oanswaitLen;
    protected int    otalkedCalls;
    protected int    otalkLen;
    protected int    opcallTimes;
    protected int    opcallSuccTimes;
    protected int    opcallIvrLen;
    protected int    opcallAgAnswaitLen;
    protected int    opcallOverflowTimes;
    protected int    opcallOverflowLen;
    protected int    iringAbortTimes;

    /**
     * Leaves every int at 0 and timeDesc null. Two instances built this way are equal and share a
     * hash code until a setter changes one of them.
     */
    public TfGeneralFact() {
    }

    /**
     * Sets only the five dim* values; the other 33 fields stay 0 or null. For example, new
     * TfGeneralFact(1, 2, 3, 4, 5) equals an all-values instance built with the same five numbers,
     * a null timeDesc and zeros everywhere else.
     */
    public TfGeneralFact(
        int dimYyyy,
        int dimMm,
        int dimDd,
        int dimHh,
        int dimTelType
    ) {
        this.dimYyyy = dimYyyy;
        this.dimMm = dimMm;
        this.dimDd = dimDd;
        this.dimHh = dimHh;
        this.dimTelType = dimTelType;
    }

    /**
     * Parameters follow the field declaration order exactly. All but timeDesc are int, so two
     * swapped neighbouring arguments still compile and land in the wrong fields without any error.
     */
    public TfGeneralFact(
        int dimYyyy,
        int dimMm,
        int dimDd,
        int dimHh,
        int dimTelType,
        String timeDesc,
        int icalls,
        int iivrCalls,
        int iivrLen,
        int iacdCalls,
        int iqueueCalls,
        int iqueueOvflowTimes,
        int iqueueAbortCalls,
        int iqueueAbortLen,
        int iqueueLen,
        int iacdRingedCalls,
        int irefuseTimes,
        int iringTimeoutTimes,
        int iacdTalkedCalls,
        int iacdTalkLen,
        int italkedCalls,
        int iacdRingLen,
        int italkLen,
        int ifwdCalls,
        int ocalls,
        int otrunkWaitLen,
        int ocallActLen,
        int ocallSuccessTimes,
        int oanswaitLen,
        int otalkedCalls,
        int otalkLen,
        int opcallTimes,
        int opcallSuccTimes,
        int opcallIvrLen,
        int opcallAgAnswaitLen,
        int opcallOverflowTimes,
        int opcallOverflowLen,
        int iringAbortTimes
    ) {
        this.dimYyyy = dimYyyy;
        this.dimMm = dimMm;
        this.dimDd = dimDd;
        this.dimHh = dimHh;
        this.dimTelType = dimTelType;
        this.timeDesc = timeDesc;
        this.icalls = icalls;
        this.iivrCalls = iivrCalls;
        this.iivrLen = iivrLen;
        this.iacdCalls = iacdCalls;
        this.iqueueCalls = iqueueCalls;
        this.iqueueOvflowTimes = iqueueOvflowTimes;
        this.iqueueAbortCalls = iqueueAbortCalls;
        this.iqueueAbortLen = iqueueAbortLen;
        this.iqueueLen = iqueueLen;
        this.iacdRingedCalls = iacdRingedCalls;
        this.irefuseTimes = irefuseTimes;
        this.iringTimeoutTimes = iringTimeoutTimes;
        this.iacdTalkedCalls = iacdTalkedCalls;
        this.iacdTalkLen = iacdTalkLen;
        this.italkedCalls = italkedCalls;
        this.iacdRingLen = iacdRingLen;
        this.italkLen = italkLen;
        this.ifwdCalls = ifwdCalls;
        this.ocalls = ocalls;
        this.otrunkWaitLen = otrunkWaitLen;
        this.ocallActLen = ocallActLen;
        this.ocallSuccessTimes = ocallSuccessTimes;
        this.oanswaitLen = oanswaitLen;
        this.otalkedCalls = otalkedCalls;
        this.otalkLen = otalkLen;
        this.opcallTimes = opcallTimes;
        this.opcallSuccTimes = opcallSuccTimes;
        this.opcallIvrLen = opcallIvrLen;
        this.opcallAgAnswaitLen = opcallAgAnswaitLen;
        this.opcallOverflowTimes = opcallOverflowTimes;
        this.opcallOverflowLen = opcallOverflowLen;
        this.iringAbortTimes = iringAbortTimes;
    }

    /**
     * Every setter below stores its argument unchanged and every getter returns the field. Because
     * hashCode covers all fields, calling any setter on an instance already held as a HashMap key
     * or HashSet element changes its hash, and a lookup can then fail to find it.
     */
    public void setDimYyyy(int dimYyyy) {
        this.dimYyyy = dimYyyy;
    }

    public int getDimYyyy() {
        return dimYyyy;
    }

    public void setDimMm(int dimMm) {
        this.dimMm = dimMm;
    }

    public int getDimMm() {
        return dimMm;
    }

    public void setDimDd(int dimDd) {
        this.dimDd = dimDd;
    }

    public int getDimDd() {
        return dimDd;
    }

    public void setDimHh(int dimHh) {
        this.dimHh = dimHh;
    }

    public int getDimHh() {
        return dimHh;
    }

    public void setDimTelType(int dimTelType) {
        this.dimTelType = dimTelType;
    }

    public int getDimTelType() {
        return dimTelType;
    }

    public void setTimeDesc(String timeDesc) {
        this.timeDesc = timeDesc;
    }

    public String getTimeDesc() {
        return timeDesc;
    }

    public void setIcalls(int icalls) {
        this.icalls = icalls;
    }

    public int getIcalls() {
        return icalls;
    }

    public void setIivrCalls(int iivrCalls) {
        this.iivrCalls = iivrCalls;
    }

    public int getIivrCalls() {
        return iivrCalls;
    }

    public void setIivrLen(int iivrLen) {
        this.iivrLen = iivrLen;
    }

    public int getIivrLen() {
        return iivrLen;
    }

    public void setIacdCalls(int iacdCalls) {
        this.iacdCalls = iacdCalls;
    }

    public int getIacdCalls() {
        return iacdCalls;
    }

    public void setIqueueCalls(int iqueueCalls) {
        this.iqueueCalls = iqueueCalls;
    }

    public int getIqueueCalls() {
        return iqueueCalls;
    }

    public void setIqueueOvflowTimes(int iqueueOvflowTimes) {
        this.iqueueOvflowTimes = iqueueOvflowTimes;
    }

    public int getIqueueOvflowTimes() {
        return iqueueOvflowTimes;
    }

    public void setIqueueAbortCalls(int iqueueAbortCalls) {
        this.iqueueAbortCalls = iqueueAbortCalls;
    }

    public int getIqueueAbortCalls() {
        return iqueueAbortCalls;
    }

    public void setIqueueAbortLen(int iqueueAbortLen) {
        this.iqueueAbortLen = iqueueAbortLen;
    }

    public int getIqueueAbortLen() {
        return iqueueAbortLen;
    }

    public void setIqueueLen(int iqueueLen) {
        this.iqueueLen = iqueueLen;
    }

    public int getIqueueLen() {
        return iqueueLen;
    }

    public void setIacdRingedCalls(int iacdRingedCalls) {
        this.iacdRingedCalls = iacdRingedCalls;
    }

    public int getIacdRingedCalls() {
        return iacdRingedCalls;
    }

    public void setIrefuseTimes(int irefuseTimes) {
        this.irefuseTimes = irefuseTimes;
    }

    public int getIrefuseTimes() {
        return irefuseTimes;
    }

    public void setIringTimeoutTimes(int iringTimeoutTimes) {
        this.iringTimeoutTimes = iringTimeoutTimes;
    }

    public int getIringTimeoutTimes() {
        return iringTimeoutTimes;
    }

    public void setIacdTalkedCalls(int iacdTalkedCalls) {
        this.iacdTalkedCalls = iacdTalkedCalls;
    }

    public int getIacdTalkedCalls() {
        return iacdTalkedCalls;
    }

    public void setIacdTalkLen(int iacdTalkLen) {
        this.iacdTalkLen = iacdTalkLen;
    }

    public int getIacdTalkLen() {
        return iacdTalkLen;
    }

    public void setItalkedCalls(int italkedCalls) {
        this.italkedCalls = italkedCalls;
    }

    public int getItalkedCalls() {
        return italkedCalls;
    }

    public void setIacdRingLen(int iacdRingLen) {
        this.iacdRingLen = iacdRingLen;
    }

    public int getIacdRingLen() {
        return iacdRingLen;
    }

    public void setItalkLen(int italkLen) {
        this.italkLen = italkLen;
    }

    public int getItalkLen() {
        return italkLen;
    }

    public void setIfwdCalls(int ifwdCalls) {
        this.ifwdCalls = ifwdCalls;
    }

    public int getIfwdCalls() {
        return ifwdCalls;
    }

    public void setOcalls(int ocalls) {
        this.ocalls = ocalls;
    }

    public int getOcalls() {
        return ocalls;
    }

    public void setOtrunkWaitLen(int otrunkWaitLen) {
        this.otrunkWaitLen = otrunkWaitLen;
    }

    public int getOtrunkWaitLen() {
        return otrunkWaitLen;
    }

    public void setOcallActLen(int ocallActLen) {
        this.ocallActLen = ocallActLen;
    }

    public int getOcallActLen() {
        return ocallActLen;
    }

    public void setOcallSuccessTimes(int ocallSuccessTimes) {
        this.ocallSuccessTimes = ocallSuccessTimes;
    }

    public int getOcallSuccessTimes() {
        return ocallSuccessTimes;
    }

    public void setOanswaitLen(int oanswaitLen) {
        this.oanswaitLen = oanswaitLen;
    }

    public int getOanswaitLen() {
        return oanswaitLen;
    }

    public void setOtalkedCalls(int otalkedCalls) {
        this.otalkedCalls = otalkedCalls;
    }

    public int getOtalkedCalls() {
        return otalkedCalls;
    }

    public void setOtalkLen(int otalkLen) {
        this.otalkLen = otalkLen;
    }

    public int getOtalkLen() {
        return otalkLen;
    }

    public void setOpcallTimes(int opcallTimes) {
        this.opcallTimes = opcallTimes;
    }

    public int getOpcallTimes() {
        return opcallTimes;
    }

    public void setOpcallSuccTimes(int opcallSuccTimes) {
        this.opcallSuccTimes = opcallSuccTimes;
    }

    public int getOpcallSuccTimes() {
        return opcallSuccTimes;
    }

    public void setOpcallIvrLen(int opcallIvrLen) {
        this.opcallIvrLen = opcallIvrLen;
    }

    public int getOpcallIvrLen() {
        return opcallIvrLen;
    }

    public void setOpcallAgAnswaitLen(int opcallAgAnswaitLen) {
        this.opcallAgAnswaitLen = opcallAgAnswaitLen;
    }

    public int getOpcallAgAnswaitLen() {
        return opcallAgAnswaitLen;
    }

    public void setOpcallOverflowTimes(int opcallOverflowTimes) {
        this.opcallOverflowTimes = opcallOverflowTimes;
    }

    public int getOpcallOverflowTimes() {
        return opcallOverflowTimes;
    }

    public void setOpcallOverflowLen(int opcallOverflowLen) {
        this.opcallOverflowLen = opcallOverflowLen;
    }

    public int getOpcallOverflowLen() {
        return opcallOverflowLen;
    }

    public void setIringAbortTimes(int iringAbortTimes) {
        this.iringAbortTimes = iringAbortTimes;
    }

    public int getIringAbortTimes() {
        return iringAbortTimes;
    }

    /**
     * Uses ToStringBuilder's default style. The output is the fully qualified class name, then @
     * and the identity hash in hex, then [name=value,...] for all 38 fields in declaration order.
     * A freshly built instance shows dimYyyy=0 and timeDesc=<null>.
     */
    public String toString() {
        return new ToStringBuilder(this)
            .append("dimYyyy", dimYyyy)
            .append("dimMm", dimMm)
            .append("dimDd", dimDd)
            .append("dimHh", dimHh)
            .append("dimTelType", dimTelType)
            .append("timeDesc", timeDesc)
            .append("icalls", icalls)
            .append("iivrCalls", iivrCalls)
            .append("iivrLen", iivrLen)
            .append("iacdCalls", iacdCalls)
            .append("iqueueCalls", iqueueCalls)
            .append("iqueueOvflowTimes", iqueueOvflowTimes)
            .append("iqueueAbortCalls", iqueueAbortCalls)
            .append("iqueueAbortLen", iqueueAbortLen)
            .append("iqueueLen", iqueueLen)
            .append("iacdRingedCalls", iacdRingedCalls)
            .append("irefuseTimes", irefuseTimes)
            .append("iringTimeoutTimes", iringTimeoutTimes)
            .append("iacdTalkedCalls", iacdTalkedCalls)
            .append("iacdTalkLen", iacdTalkLen)
            .append("italkedCalls", italkedCalls)
            .append("iacdRingLen", iacdRingLen)
            .append("italkLen", italkLen)
            .append("ifwdCalls", ifwdCalls)
            .append("ocalls", ocalls)
            .append("otrunkWaitLen", otrunkWaitLen)
            .append("ocallActLen", ocallActLen)
            .append("ocallSuccessTimes", ocallSuccessTimes)
            .append("oanswaitLen", oanswaitLen)
            .append("otalkedCalls", otalkedCalls)
            .append("otalkLen", otalkLen)
            .append("opcallTimes", opcallTimes)
            .append("opcallSuccTimes", opcallSuccTimes)
            .append("opcallIvrLen", opcallIvrLen)
            .append("opcallAgAnswaitLen", opcallAgAnswaitLen)
            .append("opcallOverflowTimes", opcallOverflowTimes)
            .append("opcallOverflowLen", opcallOverflowLen)
            .append("iringAbortTimes", iringAbortTimes)
            .toString();
    }

    /**
     * Compares all 38 fields, so instances that differ only in iringAbortTimes, say 0 and 1, are
     * not equal. A null argument fails the instanceof test and returns false rather than throwing.
     */
    public boolean equals(Object other) {
        if (!(other instanceof TfGeneralFact) ) return false;
        // The cast cannot fail after the instanceof check. The protected fields of the other
        // object are then read directly.
        TfGeneralFact castOther = (TfGeneralFact) other; 
        // EqualsBuilder compares the int fields with == and timeDesc with String.equals, treating
        // two nulls as a match. After the first mismatch the remaining appends are skipped, and
        // isEquals returns false.
        return new EqualsBuilder()
            .append(dimYyyy, castOther.dimYyyy)
            .append(dimMm, castOther.dimMm)
            .append(dimDd, castOther.dimDd)
            .append(dimHh, castOther.dimHh)
            .append(dimTelType, castOther.dimTelType)
            .append(timeDesc, castOther.timeDesc)
            .append(icalls, castOther.icalls)
            .append(iivrCalls, castOther.iivrCalls)
            .append(iivrLen, castOther.iivrLen)
            .append(iacdCalls, castOther.iacdCalls)
            .append(iqueueCalls, castOther.iqueueCalls)
            .append(iqueueOvflowTimes, castOther.iqueueOvflowTimes)
            .append(iqueueAbortCalls, castOther.iqueueAbortCalls)
            .append(iqueueAbortLen, castOther.iqueueAbortLen)
            .append(iqueueLen, castOther.iqueueLen)
            .append(iacdRingedCalls, castOther.iacdRingedCalls)
            .append(irefuseTimes, castOther.irefuseTimes)
            .append(iringTimeoutTimes, castOther.iringTimeoutTimes)
            .append(iacdTalkedCalls, castOther.iacdTalkedCalls)
            .append(iacdTalkLen, castOther.iacdTalkLen)
            .append(italkedCalls, castOther.italkedCalls)
            .append(iacdRingLen, castOther.iacdRingLen)
            .append(italkLen, castOther.italkLen)
            .append(ifwdCalls, castOther.ifwdCalls)
            .append(ocalls, castOther.ocalls)
            .append(otrunkWaitLen, castOther.otrunkWaitLen)
            .append(ocallActLen, castOther.ocallActLen)
            .append(ocallSuccessTimes, castOther.ocallSuccessTimes)
            .append(oanswaitLen, castOther.oanswaitLen)
            .append(otalkedCalls, castOther.otalkedCalls)
            .append(otalkLen, castOther.otalkLen)
            .append(opcallTimes, castOther.opcallTimes)
            .append(opcallSuccTimes, castOther.opcallSuccTimes)
            .append(opcallIvrLen, castOther.opcallIvrLen)
            .append(opcallAgAnswaitLen, castOther.opcallAgAnswaitLen)
            .append(opcallOverflowTimes, castOther.opcallOverflowTimes)
            .append(opcallOverflowLen, castOther.opcallOverflowLen)
            .append(iringAbortTimes, castOther.iringAbortTimes)
            .isEquals();
    }

    /**
     * Appends the same 38 fields as equals, which keeps equal objects on equal hash codes. A field
     * added to equals must also be added here.
     */
    public int hashCode() {
        // HashCodeBuilder starts at 17 and, for each append, multiplies the running total by 37
        // and adds the int value, or adds nothing for a null timeDesc. With dimYyyy=2 and dimMm=3,
        // the steps are 17*37+2=631, then 631*37+3=23350. Overflow wraps in int arithmetic, which
        // is harmless for a hash.
        return new HashCodeBuilder()
            .append(dimYyyy)
            .append(dimMm)
            .append(dimDd)
            .append(dimHh)
            .append(dimTelType)
            .append(timeDesc)
            .append(icalls)
            .append(iivrCalls)
            .append(iivrLen)
            .append(iacdCalls)
            .append(iqueueCalls)
            .append(iqueueOvflowTimes)
            .append(iqueueAbortCalls)
            .append(iqueueAbortLen)
            .append(iqueueLen)
            .append(iacdRingedCalls)
            .append(irefuseTimes)
            .append(iringTimeoutTimes)
            .append(iacdTalkedCalls)
            .append(iacdTalkLen)
            .append(italkedCalls)
            .append(iacdRingLen)
            .append(italkLen)
            .append(ifwdCalls)
            .append(ocalls)
            .append(otrunkWaitLen)
            .append(ocallActLen)
            .append(ocallSuccessTimes)
            .append(oanswaitLen)
            .append(otalkedCalls)
            .append(otalkLen)
            .append(opcallTimes)
            .append(opcallSuccTimes)
            .append(opcallIvrLen)
            .append(opcallAgAnswaitLen)
            .append(opcallOverflowTimes)
            .append(opcallOverflowLen)
            .append(iringAbortTimes)
            .toHashCode();
    }
}
