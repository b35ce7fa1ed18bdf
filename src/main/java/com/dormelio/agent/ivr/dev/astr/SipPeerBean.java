/*
 * Holds one SIP peer's settings and reported state, filled through setters and read directly as
 * fields by same-package code such as AstrPhysicReader. Registration and blocking are both decided
 * from status alone and are exact opposites of each other.
 */
package com.dormelio.agent.ivr.dev.astr;

import java.io.Serializable;

/**
 * 包含对端参数和状态。
 */
public class SipPeerBean implements Serializable
{
	/**
	 * A fixed value keeps the serialized form's identity stable across recompiles of the class.
	 */
	private static final long serialVersionUID = 20090527L;

	String name = "";
	String userName = "";
	String nowHost = "";
	int port = 0;
	String dyn = "";
	String nat = "";
	String acl = "";
	/**
	 * Starts as UNKNOWN, which both status checks below treat as unregistered and blocked.
	 */
	AstrConst.PeerStatus status = AstrConst.PeerStatus.UNKNOWN;
	/**
	 * Starts at -1 until a delay is set.
	 */
	int respDelay_ms = -1;

	@Override
	public String toString()
	{
		return "SipPeerBean{" + "name=" + name + ", userName=" + userName
			+ ", nowHost=" + nowHost + ", port=" + port + ", dyn=" + dyn
			+ ", nat=" + nat + ", acl=" + acl + ", status=" + status + ", respDelay_ms=" + respDelay_ms + '}';
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getNowHost()
	{
		return nowHost;
	}

	public void setNowHost(String nowHost)
	{
		this.nowHost = nowHost;
	}

	public int getPort()
	{
		return port;
	}

	public void setPort(int port)
	{
		this.port = port;
	}

	public String getDyn()
	{
		return dyn;
	}

	public void setDyn(String dyn)
	{
		this.dyn = dyn;
	}

	public String getNat()
	{
		return nat;
	}

	public void setNat(String nat)
	{
		this.nat = nat;
	}

	public String getAcl()
	{
		return acl;
	}

	public void setAcl(String acl)
	{
		this.acl = acl;
	}

	public AstrConst.PeerStatus getStatus()
	{
		return status;
	}

	public void setStatus(AstrConst.PeerStatus status)
	{
		this.status = status;
	}

	public int getRespDelay_ms()
	{
		return respDelay_ms;
	}

	public void setRespDelay_ms(int respDelay_ms)
	{
		this.respDelay_ms = respDelay_ms;
	}

	/**
	 * Only OK, Registered and Reachable count as registered; every other status, including the
	 * UNKNOWN default, returns false.
	 */
	public boolean isRegistered()
	{
		switch(status)
		{
			case OK:
			case Registered:
			case Reachable:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Exact negation of isRegistered over the same three statuses, so a peer is blocked whenever
	 * it is not registered.
	 */
	public boolean isChannelBlocked()
	{
		switch(status)
		{
			case OK:
			case Registered:
			case Reachable:
				return false;
			default:
				return true;
		}
	}
}
