/*
 * Serializable value object for one work order: its id, type, text, creator, urgency and status
 * codes, responsible party, customer, dictionary-coded classifications, a contact history id and
 * three timestamps. Data enters through the all-fields constructor or the setters and leaves
 * through the getters. The class holds no logic beyond toString, equals and hashCode, which all
 * walk the same 26 fields in declaration order with commons-lang builders. Equality therefore
 * means every field matches, free text and timestamps included.
 */
package com.dormelio.cc.tservice.po;

import java.io.Serializable;
import java.sql.Timestamp;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 *工单信息
 */
public class InbInfoWorkorder implements Serializable {
	/* Identification number */
	private static final long serialVersionUID = 20090527L;

	/**
	 * The one-argument constructor fills only this field, yet equals and hashCode do not key on it
	 * alone: two records with the same id but any other differing field compare unequal.
	 */
	private String workorderId;//工单ID
    private String workorderType;//工单类型
    private String workorderDesc;//工单描述
    private String workorderScheme;//工单处理方案
    private String remark;
    private String createMan;//创建人
    /**
     * The constructor and setters store the caller's Timestamp object by plain assignment, so
     * mutating that object afterwards changes this record, its equality and its hash; the same
     * holds for orderingTime and anserTime.
     */
    private Timestamp createTime;//创建时间
    /**
     * Codes are held as raw Strings and compared with String.equals, so "1" and "01" count as
     * different; nothing here checks them against the dictionary.
     */
    private String urgentCode;//紧急程度,字典(1-紧急,0-不紧急)
    /**
     * Nothing in this class keeps woStatus, isSubmit and proStatusCode consistent with one
     * another; each setter writes only its own field, so callers must update related fields
     * together.
     */
    private String woStatus;//工单状态，字典(0-查询中,1-创建中,2:已提交,3:已转发,4:已归档,5:已回复)
    private String customerId;//客户ID
    private String principalManType;//责任人类型
    private String principalMan;//责任人
    private String isSubmit;//是否提交，字典（0-未提交，1-已提交）
    private Timestamp orderingTime;//预约回复时间
    /**
     * saleNotStanderDesc is not required when isSaleStander is set, nor cleared otherwise, and
     * chtypeOtherdesc is likewise independent of chtypeCode; no rule here links these pairs.
     */
    private String isSaleStander;//销售过程中是否违规，字典（0-否，1-是）
    private String saleNotStanderDesc;//不合规描述
    private String isQuestion;//是否是问题，字典（0-否，1-是）
    private String businessCode;//业务类别,字典
    private String complaintCode;//投诉种类，字典
    private String proStatusCode;//工单处理状态，字典（未提交，查询中，已提交，已转发，处理完毕）

    private String nstranderCode;//不合规类别,字典
    private String chtypeCode;//渠道来源,字典
    private String chtypeOtherdesc;//其他
    /**
     * This is a primitive int, so an instance built with the no-arg or id-only constructor carries
     * 0 here rather than null, and equals and hashCode treat that 0 as an ordinary value.
     */
    private int recordsId;//记录ID(客户联系历史ID)
    private Timestamp anserTime;//回复时间
    private String isSign;//是否签收状态，字典（0-未签收，1-已签收）

    /**
     * Leaves every reference field null and recordsId at 0 until setters fill them.
     */
    public InbInfoWorkorder() {
    }

    /**
     * Sets only workorderId and leaves the rest null or 0, so such an instance equals another only
     * if that one has the same id and is otherwise empty too.
     */
    public InbInfoWorkorder(String workorderId) {
        this.workorderId = workorderId;
    }

    /**
     * Parameters follow the field declaration order one for one; since many neighbours are
     * Strings, swapping two of them, for example principalManType and principalMan, still compiles
     * and silently stores each value in the other field.
     */
    public InbInfoWorkorder(String workorderId, String workorderType, String workorderDesc, String workorderScheme, String remark, String createMan, Timestamp createTime, String urgentCode, String woStatus, String customerId, String principalManType, String principalMan, String isSubmit, Timestamp orderingTime, String isSaleStander, String saleNotStanderDesc, String isQuestion, String businessCode, String complaintCode, String proStatusCode, String nstranderCode, String chtypeCode, String chtypeOtherdesc, int recordsId, Timestamp anserTime, String isSign) {
        this.workorderId = workorderId;
        this.workorderType = workorderType;
        this.workorderDesc = workorderDesc;
        this.workorderScheme = workorderScheme;
        this.remark = remark;
        this.createMan = createMan;
        this.createTime = createTime;
        this.urgentCode = urgentCode;
        this.woStatus = woStatus;
        this.customerId = customerId;
        this.principalManType = principalManType;
        this.principalMan = principalMan;
        this.isSubmit = isSubmit;
        this.orderingTime = orderingTime;
        this.isSaleStander = isSaleStander;
        this.saleNotStanderDesc = saleNotStanderDesc;
        this.isQuestion = isQuestion;
        this.businessCode = businessCode;
        this.complaintCode = complaintCode;
        this.proStatusCode = proStatusCode;
        this.nstranderCode = nstranderCode;
        this.chtypeCode = chtypeCode;
        this.chtypeOtherdesc = chtypeOtherdesc;
        this.recordsId = recordsId;
        this.anserTime = anserTime;
        this.isSign = isSign;
    }

    /**
     * From here on each field has a plain setter and getter, in declaration order; none validates
     * or rejects null. Because every field feeds hashCode, changing any of them while the object
     * sits in a HashSet or serves as a HashMap key leaves it under its old hash, where lookups no
     * longer find it.
     */
    public void setWorkorderId(String workorderId) {
        this.workorderId = workorderId;
    }

    public String getWorkorderId() {
        return this.workorderId;
    }

    public void setWorkorderType(String workorderType) {
        this.workorderType = workorderType;
    }

    public String getWorkorderType() {
        return this.workorderType;
    }

    public void setWorkorderDesc(String workorderDesc) {
        this.workorderDesc = workorderDesc;
    }

    public String getWorkorderDesc() {
        return this.workorderDesc;
    }

    public void setWorkorderScheme(String workorderScheme) {
        this.workorderScheme = workorderScheme;
    }

    public String getWorkorderScheme() {
        return this.workorderScheme;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setCreateMan(String createMan) {
        this.createMan = createMan;
    }

    public String getCreateMan() {
        return this.createMan;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }

    public Timestamp getCreateTime() {
        return this.createTime;
    }

    public void setUrgentCode(String urgentCode) {
        this.urgentCode = urgentCode;
    }

    public String getUrgentCode() {
        return this.urgentCode;
    }

    public void setWoStatus(String woStatus) {
        this.woStatus = woStatus;
    }

    public String getWoStatus() {
        return this.woStatus;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerId() {
        return this.customerId;
    }

    public void setPrincipalManType(String principalManType) {
        this.principalManType = principalManType;
    }

    public String getPrincipalManType() {
        return this.principalManType;
    }

    public void setPrincipalMan(String principalMan) {
        this.principalMan = principalMan;
    }

    public String getPrincipalMan() {
        return this.principalMan;
    }

    public void setIsSubmit(String isSubmit) {
        this.isSubmit = isSubmit;
    }

    public String getIsSubmit() {
        return this.isSubmit;
    }

    public void setOrderingTime(Timestamp orderingTime) {
        this.orderingTime = orderingTime;
    }

    public Timestamp getOrderingTime() {
        return this.orderingTime;
    }

    public void setIsSaleStander(String isSaleStander) {
        this.isSaleStander = isSaleStander;
    }

    public String getIsSaleStander() {
        return this.isSaleStander;
    }

    public void setSaleNotStanderDesc(String saleNotStanderDesc) {
        this.saleNotStanderDesc = saleNotStanderDesc;
    }

    public String getSaleNotStanderDesc() {
        return this.saleNotStanderDesc;
    }

    public void setIsQuestion(String isQuestion) {
        this.isQuestion = isQuestion;
    }

    public String getIsQuestion() {
        return this.isQuestion;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public String getBusinessCode() {
        return this.businessCode;
    }

    public void setComplaintCode(String complaintCode) {
        this.complaintCode = complaintCode;
    }

    public String getComplaintCode() {
        return this.complaintCode;
    }

    public void setProStatusCode(String proStatusCode) {
        this.proStatusCode = proStatusCode;
    }

    public String getProStatusCode() {
        return this.proStatusCode;
    }

    public void setNstranderCode(String nstranderCode) {
        this.nstranderCode = nstranderCode;
    }

    public String getNstranderCode() {
        return this.nstranderCode;
    }

    public void setChtypeCode(String chtypeCode) {
        this.chtypeCode = chtypeCode;
    }

    public String getChtypeCode() {
        return this.chtypeCode;
    }

    public void setChtypeOtherdesc(String chtypeOtherdesc) {
        this.chtypeOtherdesc = chtypeOtherdesc;
    }

    public String getChtypeOtherdesc() {
        return this.chtypeOtherdesc;
    }

    public void setRecordsId(int recordsId) {
        this.recordsId = recordsId;
    }

    public int getRecordsId() {
        return this.recordsId;
    }

    public void setAnserTime(Timestamp anserTime) {
        this.anserTime = anserTime;
    }

    public Timestamp getAnserTime() {
        return this.anserTime;
    }

    public void setIsSign(String isSign) {
        this.isSign = isSign;
    }

    public String getIsSign() {
        return this.isSign;
    }

    /**
     * ToStringBuilder's default style prints the class name and identity hash, then bracketed
     * name=value pairs for all fields, with null fields shown as <null>; the free-text
     * descriptions appear in full.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this)
            .append("workorderId", this.workorderId)
            .append("workorderType", this.workorderType)
            .append("workorderDesc", this.workorderDesc)
            .append("workorderScheme", this.workorderScheme)
            .append("remark", this.remark)
            .append("createMan", this.createMan)
            .append("createTime", this.createTime)
            .append("urgentCode", this.urgentCode)
            .append("woStatus", this.woStatus)
            .append("customerId", this.customerId)
            .append("principalManType", this.principalManType)
            .append("principalMan", this.principalMan)
            .append("isSubmit", this.isSubmit)
            .append("orderingTime", this.orderingTime)
            .append("isSaleStander", this.isSaleStander)
            .append("saleNotStanderDesc", this.saleNotStanderDesc)
            .append("isQuestion", this.isQuestion)
            .append("businessCode", this.businessCode)
            .append("complaintCode", this.complaintCode)
            .append("proStatusCode", this.proStatusCode)
            .append("nstranderCode", this.nstranderCode)
            .append("chtypeCode", this.chtypeCode)
            .append("chtypeOtherdesc", this.chtypeOtherdesc)
            .append("recordsId", this.recordsId)
            .append("anserTime", this.anserTime)
            .append("isSign", this.isSign)
            .toString();
    }

    @Override
    public boolean equals(Object other) {
        // instanceof is false for null, so equals(null) returns false without a separate check; it
        // also accepts subclass instances.
        if (!(other instanceof InbInfoWorkorder)) {
            return false;
        }

        InbInfoWorkorder castOther = (InbInfoWorkorder) other;

        // EqualsBuilder stops comparing after the first mismatch, treats two null fields as equal
        // and a single null as unequal, and uses Object.equals for the String and Timestamp fields
        // and the int overload for recordsId.
        return new EqualsBuilder()
            .append(this.workorderId, castOther.workorderId)
            .append(this.workorderType, castOther.workorderType)
            .append(this.workorderDesc, castOther.workorderDesc)
            .append(this.workorderScheme, castOther.workorderScheme)
            .append(this.remark, castOther.remark)
            .append(this.createMan, castOther.createMan)
            .append(this.createTime, castOther.createTime)
            .append(this.urgentCode, castOther.urgentCode)
            .append(this.woStatus, castOther.woStatus)
            .append(this.customerId, castOther.customerId)
            .append(this.principalManType, castOther.principalManType)
            .append(this.principalMan, castOther.principalMan)
            .append(this.isSubmit, castOther.isSubmit)
            .append(this.orderingTime, castOther.orderingTime)
            .append(this.isSaleStander, castOther.isSaleStander)
            .append(this.saleNotStanderDesc, castOther.saleNotStanderDesc)
            .append(this.isQuestion, castOther.isQuestion)
            .append(this.businessCode, castOther.businessCode)
            .append(this.complaintCode, castOther.complaintCode)
            .append(this.proStatusCode, castOther.proStatusCode)
            .append(this.nstranderCode, castOther.nstranderCode)
            .append(this.chtypeCode, castOther.chtypeCode)
            .append(this.chtypeOtherdesc, castOther.chtypeOtherdesc)
            .append(this.recordsId, castOther.recordsId)
            .append(this.anserTime, castOther.anserTime)
            .append(this.isSign, castOther.isSign)
            .isEquals();
    }

    @Override
    public int hashCode() {
        // Uses HashCodeBuilder's default seeds 17 and 37 over the same fields in the same order as
        // equals, so equal objects hash alike. Each step computes total*37 plus the field's hash,
        // and a null field or a 0 recordsId adds nothing. For a no-arg instance the result is
        // therefore 17 times 37 to the 26th power, wrapped to int.
        return new HashCodeBuilder()
            .append(this.workorderId)
            .append(this.workorderType)
            .append(this.workorderDesc)
            .append(this.workorderScheme)
            .append(this.remark)
            .append(this.createMan)
            .append(this.createTime)
            .append(this.urgentCode)
            .append(this.woStatus)
            .append(this.customerId)
            .append(this.principalManType)
            .append(this.principalMan)
            .append(this.isSubmit)
            .append(this.orderingTime)
            .append(this.isSaleStander)
            .append(this.saleNotStanderDesc)
            .append(this.isQuestion)
            .append(this.businessCode)
            .append(this.complaintCode)
            .append(this.proStatusCode)
            .append(this.nstranderCode)
            .append(this.chtypeCode)
            .append(this.chtypeOtherdesc)
            .append(this.recordsId)
            .append(this.anserTime)
            .append(this.isSign)
            .toHashCode();
    }


}
