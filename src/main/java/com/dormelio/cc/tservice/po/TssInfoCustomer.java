/*
 * Holds one customer record as a mutable, serializable bean of String, Timestamp and int fields,
 * each read and written through a plain getter and setter pair that does no checking or
 * conversion. Instances start empty, with only customerId, or with every field through the
 * positional full constructor, and are then filled or changed through setters in any order.
 * equals, hashCode and toString each walk every instance field in declaration order through the
 * commons-lang builders. So two instances are equal only when all fields match, and the hash moves
 * whenever any field changes. No state is shared between instances.
 */
package com.dormelio.cc.tservice.po;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Every instance field is a String, a java.sql.Timestamp or an int, all of which serialize, so
 * default Java serialization writes the whole record with no custom readObject or writeObject.
 */
public class TssInfoCustomer implements Serializable {

    /**
     * Fixed by hand so that adding or removing fields does not change the stream identifier on its
     * own; editing this number makes instances serialized under the old value fail to read back
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 20090527L;

    /**
     * The only field the minimal constructor sets, but equality does not rest on it alone: two
     * objects with the same customerId and any other differing field are unequal and usually hash
     * differently.
     */
    private String customerId;

    private String customerName;

    private String phaseCode;

    private String genderCode;

    /**
     * Compared in equals through Timestamp.equals, which also checks the nanosecond part, so two
     * values in the same millisecond but with different nanos make the whole records unequal.
     */
    private java.sql.Timestamp birthday;

    private String originCode;

    private String idcardCode;

    private String idcardNo;

    private String idcardDate;

    private String email;

    private String marriageCode;

    private String dutyCode;

    private String gradeCode;

    private String companyTel;

    private String companyName;

    private String companyAddr;

    private String companyPost;

    private String companyFax;

    private String linkAddr;

    private String linkPost;

    private String mobile;

    private String homeAddr;

    private String homePost;

    private String homeTel;

    private String telOther;

    private String industryCode;

    private String workCode;

    private String degreeCode;

    private String countryCode;

    private String provinceCode;

    private String cityCode;

    private String areaCode;

    private String postAddr;

    private String postZipcode;

    private String isUsed;

    /**
     * Like every Timestamp field here, held by reference: the object passed to the setter or
     * constructor is the one stored, and the getter hands that same object back.
     */
    private java.sql.Timestamp createTime;

    private String userId;

    private String contactStatus;

    private String principalManType;

    private String principalMan;

    private String importId;

    /**
     * Kept as a free String rather than a boolean; any value, including null or an empty string,
     * is stored as given and compared with String.equals, so case and spacing count.
     */
    private String isLock;

    private java.sql.Timestamp lockTime;

    private java.sql.Timestamp unlockTime;
    
	private String modifyMan; 
	
	private java.sql.Timestamp modifyTime;

	private String curveCode;
	/**
	 * A primitive, so it cannot be null: it reads 0 until set, and a record built by either short
	 * constructor cannot tell "never set" from a real 0. talkNum, assignCount, orderNum and
	 * takeSort behave the same way.
	 */
	private int caseId;
	private java.lang.String statureValue;

	private java.lang.String avoirdupoisValue;
	
	private java.lang.String remarks;

	private java.lang.String firstRecordsId;

	private java.lang.String lastRecordsId;

	private int talkNum;

	private java.lang.String industryType;

	private java.sql.Timestamp lastAssignTime;

	private int assignCount;

	private java.sql.Timestamp firstRecordsTime;

	private int orderNum;

	private int takeSort;

	private java.lang.String lastOrderId;

	private java.sql.Timestamp lastAcceptTime;

	private String orderType;

	private String autoTake;

	private String lastResultCode;

	/**
	 * Last field; a new field must also be added to the full constructor, toString, equals and
	 * hashCode, or equality and the hash silently ignore it and toString leaves it out.
	 */
	private String ltypeCode;

    /** default constructor */
    public TssInfoCustomer() {
    }

    /** minimal constructor */
    public TssInfoCustomer(String customerId) {
        // Every other field keeps its Java default, null for String and Timestamp fields and 0 for
        // int fields, so callers needing more must use the setters afterwards.
        this.customerId = customerId;
    }

    /** full constructor */
    public TssInfoCustomer(String customerId, String customerName, String phaseCode, String genderCode, java.sql.Timestamp birthday, String originCode, String idcardCode, String idcardNo, String idcardDate, String email, String marriageCode, String dutyCode, String gradeCode, String companyTel, String companyName, String companyAddr, String companyPost, String companyFax, String linkAddr, String linkPost, String mobile, String homeAddr, String homePost, String homeTel, String telOther, String industryCode, String workCode, String degreeCode, String countryCode, String provinceCode, String cityCode, String areaCode, String postAddr, String postZipcode, String isUsed, java.sql.Timestamp createTime, String userId, String contactStatus, String principalManType, String principalMan, String importId, String isLock, java.sql.Timestamp lockTime, java.sql.Timestamp unlockTime, String modifyMan, java.sql.Timestamp modifyTime, String curveCode, int caseId, java.lang.String statureValue, java.lang.String avoirdupoisValue, java.lang.String remarks, java.lang.String firstRecordsId, java.lang.String lastRecordsId, int talkNum, java.lang.String industryType, java.sql.Timestamp lastAssignTime, int assignCount, java.sql.Timestamp firstRecordsTime, int orderNum, int takeSort, java.lang.String lastOrderId, java.sql.Timestamp lastAcceptTime, String orderType, String autoTake, String lastResultCode, String ltypeCode) {
        // Assigns each argument to the field of the same name in declaration order; since many
        // adjacent parameters share the type String, passing two of them in swapped order compiles
        // without error and stores each value in the other's field.
        this.customerId = customerId;
        this.customerName = customerName;
        this.phaseCode = phaseCode;
        this.genderCode = genderCode;
        this.birthday = birthday;
        this.originCode = originCode;
        this.idcardCode = idcardCode;
        this.idcardNo = idcardNo;
        this.idcardDate = idcardDate;
        this.email = email;
        this.marriageCode = marriageCode;
        this.dutyCode = dutyCode;
        this.gradeCode = gradeCode;
        this.companyTel = companyTel;
        this.companyName = companyName;
        this.companyAddr = companyAddr;
        this.companyPost = companyPost;
        this.companyFax = companyFax;
        this.linkAddr = linkAddr;
        this.linkPost = linkPost;
        this.mobile = mobile;
        this.homeAddr = homeAddr;
        this.homePost = homePost;
        this.homeTel = homeTel;
        this.telOther = telOther;
        this.industryCode = industryCode;
        this.workCode = workCode;
        this.degreeCode = degreeCode;
        this.countryCode = countryCode;
        this.provinceCode = provinceCode;
        this.cityCode = cityCode;
        this.areaCode = areaCode;
        this.postAddr = postAddr;
        this.postZipcode = postZipcode;
        this.isUsed = isUsed;
        this.createTime = createTime;
        this.userId = userId;
        this.contactStatus = contactStatus;
        this.principalManType = principalManType;
        this.principalMan = principalMan;
        this.importId = importId;
        this.isLock = isLock;
        this.lockTime = lockTime;
        this.unlockTime = unlockTime;
        this.modifyMan = modifyMan;
        this.modifyTime = modifyTime;
        this.curveCode = curveCode;
        // The int parameters are copied by value, so unlike the Timestamp arguments, later changes
        // by the caller do not reach this instance.
        this.caseId=caseId;
        this.statureValue = statureValue;
		this.avoirdupoisValue = avoirdupoisValue;
		this.remarks = remarks;
		this.firstRecordsId = firstRecordsId;
		this.lastRecordsId = lastRecordsId;
		this.talkNum = talkNum;
		this.industryType = industryType;
		this.lastAssignTime = lastAssignTime;
		this.assignCount = assignCount;
		this.firstRecordsTime = firstRecordsTime;
		this.orderNum = orderNum;
		this.takeSort = takeSort;
		this.lastOrderId = lastOrderId;
		this.lastAcceptTime = lastAcceptTime;
		this.orderType = orderType;
		this.autoTake = autoTake;
		this.lastResultCode = lastResultCode;
		// No field is derived or checked here; null arguments are stored as null, and equals and
		// hashCode accept them.
		this.ltypeCode = ltypeCode;
    }

    /**
     * Changing the id, like changing any field, changes equals and hashCode; don't change fields
     * of an instance while it sits in a HashSet or is a HashMap key, or lookups stop finding it.
     */
    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerId() {
        return this.customerId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerName() {
        return this.customerName;
    }

    public void setPhaseCode(String phaseCode) {
        this.phaseCode = phaseCode;
    }

    public String getPhaseCode() {
        return this.phaseCode;
    }

    public void setGenderCode(String genderCode) {
        this.genderCode = genderCode;
    }

    public String getGenderCode() {
        return this.genderCode;
    }

    /**
     * Stores the caller's Timestamp object itself, so a later setTime or setNanos on that object
     * through the caller's reference changes this record, its hash and its equality.
     */
    public void setBirthday(java.sql.Timestamp birthday) {
        this.birthday = birthday;
    }

    /**
     * Returns the stored object rather than a copy; modifying it through the returned reference
     * modifies this record.
     */
    public java.sql.Timestamp getBirthday() {
        return this.birthday;
    }

    public void setOriginCode(String originCode) {
        this.originCode = originCode;
    }

    public String getOriginCode() {
        return this.originCode;
    }

    public void setIdcardCode(String idcardCode) {
        this.idcardCode = idcardCode;
    }

    public String getIdcardCode() {
        return this.idcardCode;
    }

    public void setIdcardNo(String idcardNo) {
        this.idcardNo = idcardNo;
    }

    public String getIdcardNo() {
        return this.idcardNo;
    }

    public void setIdcardDate(String idcardDate) {
        this.idcardDate = idcardDate;
    }

    public String getIdcardDate() {
        return this.idcardDate;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return this.email;
    }

    public void setMarriageCode(String marriageCode) {
        this.marriageCode = marriageCode;
    }

    public String getMarriageCode() {
        return this.marriageCode;
    }

    public void setDutyCode(String dutyCode) {
        this.dutyCode = dutyCode;
    }

    public String getDutyCode() {
        return this.dutyCode;
    }

    public void setGradeCode(String gradeCode) {
        this.gradeCode = gradeCode;
    }

    public String getGradeCode() {
        return this.gradeCode;
    }

    public void setCompanyTel(String companyTel) {
        this.companyTel = companyTel;
    }

    public String getCompanyTel() {
        return this.companyTel;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyName() {
        return this.companyName;
    }

    public void setCompanyAddr(String companyAddr) {
        this.companyAddr = companyAddr;
    }

    public String getCompanyAddr() {
        return this.companyAddr;
    }

    public void setCompanyPost(String companyPost) {
        this.companyPost = companyPost;
    }

    public String getCompanyPost() {
        return this.companyPost;
    }

    public void setCompanyFax(String companyFax) {
        this.companyFax = companyFax;
    }

    public String getCompanyFax() {
        return this.companyFax;
    }

    public void setLinkAddr(String linkAddr) {
        this.linkAddr = linkAddr;
    }

    public String getLinkAddr() {
        return this.linkAddr;
    }

    public void setLinkPost(String linkPost) {
        this.linkPost = linkPost;
    }

    public String getLinkPost() {
        return this.linkPost;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setHomeAddr(String homeAddr) {
        this.homeAddr = homeAddr;
    }

    public String getHomeAddr() {
        return this.homeAddr;
    }

    public void setHomePost(String homePost) {
        this.homePost = homePost;
    }

    public String getHomePost() {
        return this.homePost;
    }

    public void setHomeTel(String homeTel) {
        this.homeTel = homeTel;
    }

    public String getHomeTel() {
        return this.homeTel;
    }

    public void setTelOther(String telOther) {
        this.telOther = telOther;
    }

    public String getTelOther() {
        return this.telOther;
    }

    public void setIndustryCode(String industryCode) {
        this.industryCode = industryCode;
    }

    public String getIndustryCode() {
        return this.industryCode;
    }

    public void setWorkCode(String workCode) {
        this.workCode = workCode;
    }

    public String getWorkCode() {
        return this.workCode;
    }

    public void setDegreeCode(String degreeCode) {
        this.degreeCode = degreeCode;
    }

    public String getDegreeCode() {
        return this.degreeCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceCode() {
        return this.provinceCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityCode() {
        return this.cityCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaCode() {
        return this.areaCode;
    }

    public void setPostAddr(String postAddr) {
        this.postAddr = postAddr;
    }

    public String getPostAddr() {
        return this.postAddr;
    }

    public void setPostZipcode(String postZipcode) {
        this.postZipcode = postZipcode;
    }

    public String getPostZipcode() {
        return this.postZipcode;
    }

    /**
     * Accepts any String as is; nothing here limits it to a fixed set of flag values.
     */
    public void setIsUsed(String isUsed) {
        this.isUsed = isUsed;
    }

    public String getIsUsed() {
        return this.isUsed;
    }

    public void setCreateTime(java.sql.Timestamp createTime) {
        this.createTime = createTime;
    }

    public java.sql.Timestamp getCreateTime() {
        return this.createTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setContactStatus(String contactStatus) {
        this.contactStatus = contactStatus;
    }

    public String getContactStatus() {
        return this.contactStatus;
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

    public void setImportId(String importId) {
        this.importId = importId;
    }

    public String getImportId() {
        return this.importId;
    }

    public void setIsLock(String isLock) {
        this.isLock = isLock;
    }

    public String getIsLock() {
        return this.isLock;
    }

    public void setLockTime(java.sql.Timestamp lockTime) {
        this.lockTime = lockTime;
    }

    public java.sql.Timestamp getLockTime() {
        return this.lockTime;
    }

    public void setUnlockTime(java.sql.Timestamp unlockTime) {
        this.unlockTime = unlockTime;
    }

    public java.sql.Timestamp getUnlockTime() {
        return this.unlockTime;
    }
    /**
     * Plain assignment with no side effects, like the other setters; it does not touch modifyTime,
     * so callers set both when both should change.
     */
    public void setModifyMan(String modifyMan) { 

		this.modifyMan = modifyMan; 

	} 

	 

	public String getModifyMan() { 

		return this.modifyMan; 

	} 

	

	/**
	 * Stored by reference, as with the other Timestamp setters.
	 */
	public void setModifyTime(java.sql.Timestamp modifyTime) { 

		this.modifyTime = modifyTime; 

	} 

	 

	public java.sql.Timestamp getModifyTime() { 

		return this.modifyTime; 

	} 

	/**
	 * No check against any list of codes; any String or null is kept.
	 */
	public void setCurveCode(String curveCode) {
        this.curveCode = curveCode;
    }

    public String getCurveCode() {
        return this.curveCode;
    }
	/**
	 * @return Returns the caseId.
	 */
	public int getCaseId() {
		// Returns 0 when the value was never set.
		return caseId;
	}
	/**
	 * @param caseId The caseId to set.
	 */
	public void setCaseId(int caseId) {
		// Any int is accepted, including 0 and negative values; nothing here checks the range.
		this.caseId = caseId;
	}
	public java.lang.String getStatureValue() {
		return statureValue;
	}

	public void setStatureValue(java.lang.String statureValue) {
		this.statureValue = statureValue;
	}

	public java.lang.String getAvoirdupoisValue() {
		return avoirdupoisValue;
	}

	public void setAvoirdupoisValue(java.lang.String avoirdupoisValue) {
		this.avoirdupoisValue = avoirdupoisValue;
	}

	public java.lang.String getRemarks() {
		return remarks;
	}

	public void setRemarks(java.lang.String remarks) {
		this.remarks = remarks;
	}

	public java.lang.String getFirstRecordsId() {
		return firstRecordsId;
	}

	public void setFirstRecordsId(java.lang.String firstRecordsId) {
		this.firstRecordsId = firstRecordsId;
	}

	public java.lang.String getLastRecordsId() {
		return lastRecordsId;
	}

	public void setLastRecordsId(java.lang.String lastRecordsId) {
		this.lastRecordsId = lastRecordsId;
	}

	public int getTalkNum() {
		return talkNum;
	}

	/**
	 * Only overwrites; no method here increments it.
	 */
	public void setTalkNum(int talkNum) {
		this.talkNum = talkNum;
	}

	public java.lang.String getIndustryType() {
		return industryType;
	}

	public void setIndustryType(java.lang.String industryType) {
		this.industryType = industryType;
	}

	public java.sql.Timestamp getLastAssignTime() {
		return lastAssignTime;
	}

	public void setLastAssignTime(java.sql.Timestamp lastAssignTime) {
		this.lastAssignTime = lastAssignTime;
	}

	public int getAssignCount() {
		return assignCount;
	}

	/**
	 * Plain overwrite: to add to the count a caller must get, add and set, and nothing here locks
	 * the instance, so two threads doing this on the same object at once can lose an update.
	 */
	public void setAssignCount(int assignCount) {
		this.assignCount = assignCount;
	}

	public java.sql.Timestamp getFirstRecordsTime() {
		return firstRecordsTime;
	}

	public void setFirstRecordsTime(java.sql.Timestamp firstRecordsTime) {
		this.firstRecordsTime = firstRecordsTime;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public int getTakeSort() {
		return takeSort;
	}

	/**
	 * Stores the int unchanged; any value, negative included, is allowed.
	 */
	public void setTakeSort(int takeSort) {
		this.takeSort = takeSort;
	}

	public java.lang.String getLastOrderId() {
		return lastOrderId;
	}

	public void setLastOrderId(java.lang.String lastOrderId) {
		this.lastOrderId = lastOrderId;
	}

	public java.sql.Timestamp getLastAcceptTime() {
		return lastAcceptTime;
	}

	public void setLastAcceptTime(java.sql.Timestamp lastAcceptTime) {
		this.lastAcceptTime = lastAcceptTime;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getAutoTake() {
		return autoTake;
	}

	public void setAutoTake(String autoTake) {
		this.autoTake = autoTake;
	}

	public String getLastResultCode() {
		return lastResultCode;
	}

	public void setLastResultCode(String lastResultCode) {
		this.lastResultCode = lastResultCode;
	}

	public String getLtypeCode() {
		return ltypeCode;
	}

	/**
	 * Final setter; like all others it returns nothing and changes only its own field.
	 */
	public void setLtypeCode(String ltypeCode) {
		this.ltypeCode = ltypeCode;
	}
	/**
     * Generate a String representation of this TssInfoCustomer instance.
     * 
     * @return String The String representation of this instance.
     */
    @Override
    public String toString() {
        // Uses the default ToStringBuilder style, giving the class name, an @ and the identity
        // hash code in hex, then every field as name=value in declaration order inside square
        // brackets, with <null> for null fields and the Timestamps' own toString. For example a
        // record built with only customerId "C1" starts with customerId=C1,customerName=<null>.
        // The output carries every field, including idcardNo, mobile and the addresses, into
        // whatever logs it.
        return new ToStringBuilder(this)
            .append("customerId", this.customerId)
            .append("customerName", this.customerName)
            .append("phaseCode", this.phaseCode)
            .append("genderCode", this.genderCode)
            .append("birthday", this.birthday)
            .append("originCode", this.originCode)
            .append("idcardCode", this.idcardCode)
            .append("idcardNo", this.idcardNo)
            .append("idcardDate", this.idcardDate)
            .append("email", this.email)
            .append("marriageCode", this.marriageCode)
            .append("dutyCode", this.dutyCode)
            .append("gradeCode", this.gradeCode)
            .append("companyTel", this.companyTel)
            .append("companyName", this.companyName)
            .append("companyAddr", this.companyAddr)
            .append("companyPost", this.companyPost)
            .append("companyFax", this.companyFax)
            .append("linkAddr", this.linkAddr)
            .append("linkPost", this.linkPost)
            .append("mobile", this.mobile)
            .append("homeAddr", this.homeAddr)
            .append("homePost", this.homePost)
            .append("homeTel", this.homeTel)
            .append("telOther", this.telOther)
            .append("industryCode", this.industryCode)
            .append("workCode", this.workCode)
            .append("degreeCode", this.degreeCode)
            .append("countryCode", this.countryCode)
            .append("provinceCode", this.provinceCode)
            .append("cityCode", this.cityCode)
            .append("areaCode", this.areaCode)
            .append("postAddr", this.postAddr)
            .append("postZipcode", this.postZipcode)
            .append("isUsed", this.isUsed)
            .append("createTime", this.createTime)
            .append("userId", this.userId)
            .append("contactStatus", this.contactStatus)
            .append("principalManType", this.principalManType)
            .append("principalMan", this.principalMan)
            .append("importId", this.importId)
            .append("isLock", this.isLock)
            .append("lockTime", this.lockTime)
            .append("unlockTime", this.unlockTime)
            .append("modifyMan", this.modifyMan)
            .append("modifyTime", this.modifyTime)
            .append("curveCode", this.curveCode)
            .append("caseId", this.caseId)
            .append("statureValue", this.statureValue)
            .append("avoirdupoisValue", this.avoirdupoisValue)
            .append("remarks", this.remarks)
            .append("firstRecordsId", this.firstRecordsId)
            .append("lastRecordsId", this.lastRecordsId)
            .append("talkNum", this.talkNum)
            .append("industryType", this.industryType)
            .append("lastAssignTime", this.lastAssignTime)
            .append("assignCount", this.assignCount)
            .append("firstRecordsTime", this.firstRecordsTime)
            .append("orderNum", this.orderNum)
            .append("takeSort", this.takeSort)
            .append("lastOrderId", this.lastOrderId)
            .append("lastAcceptTime", this.lastAcceptTime)
            .append("orderType", this.orderType)
            .append("autoTake", this.autoTake)
            .append("lastResultCode", this.lastResultCode)
            .append("ltypeCode", this.ltypeCode)
            .toString();
    }

    /**
     * Compares all fields of this instance with another TssInfoCustomer instance.
     * 
     * @param other The object to compare with.
     * @return boolean true if other is a TssInfoCustomer with equal fields.
     */
    @Override
    public boolean equals(Object other) {
        // instanceof is false for null, so equals(null) returns false here without a
        // NullPointerException; instances of subclasses also pass this test and are then compared
        // by these fields alone.
        if ( !(other instanceof TssInfoCustomer) ) return false;
        // The cast cannot fail because the instanceof check above has just passed.
        TssInfoCustomer castOther = (TssInfoCustomer) other;
        // Each append compares one pair and, once a pair differs, the builder skips the remaining
        // comparisons. Object pairs are equal when both are null or when lhs.equals(rhs) is true;
        // one null and one non-null is unequal. Int pairs use ==. Example: two objects built with
        // new TssInfoCustomer("C1") are equal, because every other field is null or 0 on both;
        // after setCustomerName("x") on one of them, they are unequal.
        return new EqualsBuilder()
            .append(this.customerId, castOther.customerId)
            .append(this.customerName, castOther.customerName)
            .append(this.phaseCode, castOther.phaseCode)
            .append(this.genderCode, castOther.genderCode)
            .append(this.birthday, castOther.birthday)
            .append(this.originCode, castOther.originCode)
            .append(this.idcardCode, castOther.idcardCode)
            .append(this.idcardNo, castOther.idcardNo)
            .append(this.idcardDate, castOther.idcardDate)
            .append(this.email, castOther.email)
            .append(this.marriageCode, castOther.marriageCode)
            .append(this.dutyCode, castOther.dutyCode)
            .append(this.gradeCode, castOther.gradeCode)
            .append(this.companyTel, castOther.companyTel)
            .append(this.companyName, castOther.companyName)
            .append(this.companyAddr, castOther.companyAddr)
            .append(this.companyPost, castOther.companyPost)
            .append(this.companyFax, castOther.companyFax)
            .append(this.linkAddr, castOther.linkAddr)
            .append(this.linkPost, castOther.linkPost)
            .append(this.mobile, castOther.mobile)
            .append(this.homeAddr, castOther.homeAddr)
            .append(this.homePost, castOther.homePost)
            .append(this.homeTel, castOther.homeTel)
            .append(this.telOther, castOther.telOther)
            .append(this.industryCode, castOther.industryCode)
            .append(this.workCode, castOther.workCode)
            .append(this.degreeCode, castOther.degreeCode)
            .append(this.countryCode, castOther.countryCode)
            .append(this.provinceCode, castOther.provinceCode)
            .append(this.cityCode, castOther.cityCode)
            .append(this.areaCode, castOther.areaCode)
            .append(this.postAddr, castOther.postAddr)
            .append(this.postZipcode, castOther.postZipcode)
            .append(this.isUsed, castOther.isUsed)
            .append(this.createTime, castOther.createTime)
            .append(this.userId, castOther.userId)
            .append(this.contactStatus, castOther.contactStatus)
            .append(this.principalManType, castOther.principalManType)
            .append(this.principalMan, castOther.principalMan)
            .append(this.importId, castOther.importId)
            .append(this.isLock, castOther.isLock)
            .append(this.lockTime, castOther.lockTime)
            .append(this.unlockTime, castOther.unlockTime)
            .append(this.modifyMan, castOther.modifyMan)
            .append(this.modifyTime, castOther.modifyTime)
            .append(this.curveCode, castOther.curveCode)
            .append(this.caseId, castOther.caseId)
            .append(this.statureValue, castOther.statureValue)
            .append(this.avoirdupoisValue, castOther.avoirdupoisValue)
            .append(this.remarks, castOther.remarks)
            .append(this.firstRecordsId, castOther.firstRecordsId)
            .append(this.lastRecordsId, castOther.lastRecordsId)
            .append(this.talkNum, castOther.talkNum)
            .append(this.industryType, castOther.industryType)
            .append(this.lastAssignTime, castOther.lastAssignTime)
            .append(this.assignCount, castOther.assignCount)
            .append(this.firstRecordsTime, castOther.firstRecordsTime)
            .append(this.orderNum, castOther.orderNum)
            .append(this.takeSort, castOther.takeSort)
            .append(this.lastOrderId, castOther.lastOrderId)
            .append(this.lastAcceptTime, castOther.lastAcceptTime)
            .append(this.orderType, castOther.orderType)
            .append(this.autoTake, castOther.autoTake)
            .append(this.lastResultCode, castOther.lastResultCode)
            .append(this.ltypeCode, castOther.ltypeCode)
            .isEquals();
    }

    /**
     * Generate a HashCode instance.
     * 
     * @return int The hashcode instance.
     */
    @Override
    public int hashCode() {
        // HashCodeBuilder starts at 17 and, for each appended value in order, multiplies the total
        // by 37 and adds the value's hashCode, adding nothing for null and the value itself for an
        // int. Example: a null customerId gives 17 × 37 = 629, then customerName "a" (hash 97)
        // gives 629 × 37 + 97 = 23370, and so on, with int overflow wrapping silently. Because the
        // same fields are used as in equals, equal instances always get equal hashes.
        return new HashCodeBuilder()
            .append(this.customerId)
            .append(this.customerName)
            .append(this.phaseCode)
            .append(this.genderCode)
            .append(this.birthday)
            .append(this.originCode)
            .append(this.idcardCode)
            .append(this.idcardNo)
            .append(this.idcardDate)
            .append(this.email)
            .append(this.marriageCode)
            .append(this.dutyCode)
            .append(this.gradeCode)
            .append(this.companyTel)
            .append(this.companyName)
            .append(this.companyAddr)
            .append(this.companyPost)
            .append(this.companyFax)
            .append(this.linkAddr)
            .append(this.linkPost)
            .append(this.mobile)
            .append(this.homeAddr)
            .append(this.homePost)
            .append(this.homeTel)
            .append(this.telOther)
            .append(this.industryCode)
            .append(this.workCode)
            .append(this.degreeCode)
            .append(this.countryCode)
            .append(this.provinceCode)
            .append(this.cityCode)
            .append(this.areaCode)
            .append(this.postAddr)
            .append(this.postZipcode)
            .append(this.isUsed)
            .append(this.createTime)
            .append(this.userId)
            .append(this.contactStatus)
            .append(this.principalManType)
            .append(this.principalMan)
            .append(this.importId)
            .append(this.isLock)
            .append(this.lockTime)
            .append(this.unlockTime)
            .append(this.modifyMan)
            .append(this.modifyTime)
            .append(this.curveCode)
            .append(this.caseId)
            .append(this.statureValue)
            .append(this.avoirdupoisValue)
            .append(this.remarks)
            .append(this.firstRecordsId)
            .append(this.lastRecordsId)
            .append(this.talkNum)
            .append(this.industryType)
            .append(this.lastAssignTime)
            .append(this.assignCount)
            .append(this.firstRecordsTime)
            .append(this.orderNum)
            .append(this.takeSort)
            .append(this.lastOrderId)
            .append(this.lastAcceptTime)
            .append(this.orderType)
            .append(this.autoTake)
            .append(this.lastResultCode)
            .append(this.ltypeCode)
            .toHashCode();
    }

}
