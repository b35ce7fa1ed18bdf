/*
 * Links two member ids with an optional time as a mutable bean that has no single id field. Both
 * constructors that take arguments require the two ids, and toString, equals and hashCode cover
 * all three fields.
 */
package com.dormelio.agent.qinbi.beans.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * QinbiSubscribe entity.
 */

public class QinbiSubscribe implements Serializable {

    // Fields

    private int artistMemberId;
    private int fansMemberId;
    /**
     * Stays null after the two-id constructor, and that null still takes part in equals and
     * hashCode.
     */
    private Timestamp subscribeTime;

    // Constructors

    /**
     * default constructor
     */
    public QinbiSubscribe() {
    }

    /**
     * minimal constructor
     */
    public QinbiSubscribe(int artistMemberId, int fansMemberId) {
        this.artistMemberId = artistMemberId;
        this.fansMemberId = fansMemberId;
    }

    /**
     * full constructor
     */
    public QinbiSubscribe(int artistMemberId, int fansMemberId,
            Timestamp subscribeTime) {
        this.artistMemberId = artistMemberId;
        this.fansMemberId = fansMemberId;
        this.subscribeTime = subscribeTime;
    }

    // Property accessors

    public void setArtistMemberId(int artistMemberId) {
        this.artistMemberId = artistMemberId;
    }

    public int getArtistMemberId() {
        return this.artistMemberId;
    }

    public void setFansMemberId(int fansMemberId) {
        this.fansMemberId = fansMemberId;
    }

    public int getFansMemberId() {
        return this.fansMemberId;
    }

    public void setSubscribeTime(Timestamp subscribeTime) {
        this.subscribeTime = subscribeTime;
    }

    public Timestamp getSubscribeTime() {
        return this.subscribeTime;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
            .append("artistMemberId", artistMemberId)
            .append("fansMemberId", fansMemberId)
            .append("subscribeTime", subscribeTime)
            .toString();
    }

    /**
     * Returns false for null or a non-instance. Otherwise both ids and subscribeTime must match,
     * so the same pair of members with different times is unequal.
     */
    @Override
    public boolean equals(Object other) {
        if ( !(other instanceof QinbiSubscribe) ) return false;
        QinbiSubscribe castOther = (QinbiSubscribe) other;
        return new EqualsBuilder()
            .append(this.artistMemberId, castOther.artistMemberId)
            .append(this.fansMemberId, castOther.fansMemberId)
            .append(this.subscribeTime, castOther.subscribeTime)
            .isEquals();
    }

    /**
     * With artist 1, fans 2 and a null time, the steps are 17 * 37 + 1 = 630, then 630 * 37 + 2 =
     * 23312, and finally 23312 * 37 + 0 = 862544.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
            .append(artistMemberId)
            .append(fansMemberId)
            .append(subscribeTime)
            .toHashCode();
    }

}
