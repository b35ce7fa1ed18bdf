/*
 * Maps a peer status string onto AstrConst.PeerStatus by exact constant name; a null or unmatched
 * string is logged and yields UNKNOWN.
 */
package com.dormelio.agent.ivr.dev.astr;

import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

public class Astrtool
{
	static Log log = LogFactory.getLog();

	public static AstrConst.PeerStatus parsePeerStatus(String status)
	{
		try
		{
			return AstrConst.PeerStatus.valueOf(status);
		}
		catch (Exception ex)
		{
			log.error("parsePeerStatuserr:" + status, ex);
			return AstrConst.PeerStatus.UNKNOWN;
		}
	}
}
