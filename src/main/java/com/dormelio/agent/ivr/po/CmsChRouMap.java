/*
 * Holds one row that maps a route id to a channel id, with a scan order and a float weight, as a
 * serializable value object. The two-argument constructor leaves scanOrder at 0 and skillWeight at
 * 0.0f. toString, equals and hashCode cover all four fields in the same order.
 */
package com.dormelio.agent.ivr.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * <p>Title: CMS</p>
 * <p>Description: 路由与中继映射</p>
 */

public class CmsChRouMap implements Serializable {
    private static final long serialVersionUID = 20090527L;

    // 路由ID
    private int routeId;
    // 中继通道号
    private int ivrChannelId;
    // 扫描次序
    private int scanOrder;
    // 技能分配权重
    private float skillWeight;

    public CmsChRouMap() {
    }

    /**
     * scanOrder and skillWeight stay 0, so this row equals a fully built one only if that one also
     * has both at zero.
     */
    public CmsChRouMap(int routeId, int ivrChannelId) {
        this.routeId = routeId;
        this.ivrChannelId = ivrChannelId;
    }

    public CmsChRouMap(int routeId, int ivrChannelId, int scanOrder,
                       float skillWeight) {
        this.routeId = routeId;
        this.ivrChannelId = ivrChannelId;
        this.scanOrder = scanOrder;
        this.skillWeight = skillWeight;
    }

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    public int getRouteId() {
        return this.routeId;
    }

    public void setIvrChannelId(int ivrChannelId) {
        this.ivrChannelId = ivrChannelId;
    }

    public int getIvrChannelId() {
        return this.ivrChannelId;
    }

    public void setScanOrder(int scanOrder) {
        this.scanOrder = scanOrder;
    }

    public int getScanOrder() {
        return this.scanOrder;
    }

    public void setSkillWeight(float skillWeight) {
        this.skillWeight = skillWeight;
    }

    public float getSkillWeight() {
        return this.skillWeight;
    }

    public String toString() {
        return new ToStringBuilder(this)
            .append("routeId", this.routeId)
            .append("ivrChannelId", this.ivrChannelId)
            .append("scanOrder", this.scanOrder)
            .append("skillWeight", this.skillWeight)
            .toString();
    }

    /**
     * EqualsBuilder compares the weight by its float bit pattern, so NaN equals NaN and 0.0f
     * differs from -0.0f. A weight recomputed with a tiny rounding difference makes two rows
     * unequal.
     */
    public boolean equals(Object other) {
        if (! (other instanceof CmsChRouMap)) {
            return false;
        }
        CmsChRouMap castOther = (CmsChRouMap) other;
        return new EqualsBuilder()
            .append(this.routeId, castOther.routeId)
            .append(this.ivrChannelId, castOther.ivrChannelId)
            .append(this.scanOrder, castOther.scanOrder)
            .append(this.skillWeight, castOther.skillWeight)
            .isEquals();
    }

    /**
     * The weight is hashed through the same bit pattern, which keeps the hash consistent with
     * equals in the NaN and signed-zero cases.
     */
    public int hashCode() {
        return new HashCodeBuilder()
            .append(this.routeId)
            .append(this.ivrChannelId)
            .append(this.scanOrder)
            .append(this.skillWeight)
            .toHashCode();
    }
}
