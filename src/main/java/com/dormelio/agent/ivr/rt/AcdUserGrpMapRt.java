/*
 * Wraps a persisted user-to-group mapping bean and adds runtime links to a user and a group, which
 * callers attach with the setters after construction. Ordering goes by the linked user, and the
 * text form shows the group key, the user key and the user's idle start time.
 */
package com.dormelio.agent.ivr.rt;

import com.dormelio.agent.ivr.po.AcdUserGrpMap;
import com.dormelio.pub.I_HasPojo;

import java.io.Serializable;

public class AcdUserGrpMapRt implements Serializable, I_HasPojo<AcdUserGrpMap>, Comparable{
	private static final long serialVersionUID=20090527L;
	final AcdUserGrpMap bean;
	/**
	 * Transient, so the user and group links are null after deserialization until they are set
	 * again.
	 */
	private transient AcdAuserRt user;
	private transient AcdGroupRt grp;
	public AcdUserGrpMapRt(AcdUserGrpMap bean){
		this.bean=bean;
	}
	public AcdUserGrpMap getPojo() {
		return bean;
	}
	public AcdAuserRt getUser() {
		return user;
	}
	public void setUser(AcdAuserRt user) {
		this.user = user;
	}
	public AcdGroupRt getGrp() {
		return grp;
	}
	public void setGrp(AcdGroupRt grp) {
		this.grp = grp;
	}
	public int compareTo(Object o) {
		AcdUserGrpMapRt other=(AcdUserGrpMapRt)o;
		// Gives 0 when this mapping has no user; otherwise it passes the other mapping's user,
		// which may be null, to the user's compareTo.
		return user==null?0:user.compareTo(other.user);
	}
	public String toString(){
		return String.format("%s,%s,%d",grp==null?"":grp.getK2(),user==null?"":user.getK2(),
				user==null?0:user.getIdleStartTime());
	}
}
