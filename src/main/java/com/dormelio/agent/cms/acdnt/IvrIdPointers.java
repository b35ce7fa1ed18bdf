/*
 * Holds one shared counter for each kind of object, such as channel groups, channels, ACD groups,
 * hosts, users, boards, call serials, flows and logins, all starting at zero. Atomic types let
 * several threads read and advance the same counter without extra locking.
 */
package com.dormelio.agent.cms.acdnt;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Fields are public and final, so code can change a counter's value but cannot replace the counter
 * object.
 */
public class IvrIdPointers {
	public final AtomicInteger channelGrpIdPointer = new AtomicInteger(0); // Unique
																			// ID
																			// pointer
																			// for
																			// IVR
																			// object.
	public final AtomicInteger channelIdPointer = new AtomicInteger(0); // Unique
																		// ID
																		// pointer
																		// for
																		// IVR
																		// object.
	public final AtomicInteger acdGrpIdPointer = new AtomicInteger(0); // Unique
																		// ID
																		// pointer
																		// for
																		// IVR
																		// object.
	public final AtomicInteger ivrHostIdPointer = new AtomicInteger(0); // Unique
																		// ID
																		// pointer
																		// for
																		// IVR
																		// object.

	public final AtomicInteger arithmeticIdPointer = new AtomicInteger(0);

	public final AtomicInteger auserIdPointer = new AtomicInteger(0);

	public final AtomicInteger srhGrpIdPointer = new AtomicInteger(0);

	public final AtomicInteger boardIdPointer = new AtomicInteger(0);
	
	/**
	 * Kept as an AtomicLong, unlike the others. An AtomicInteger moved past 2147483647 by
	 * incrementAndGet wraps to -2147483648, while a long counter stays positive far longer.
	 */
	public final AtomicLong callSerialPointer = new AtomicLong(0);
	
	public final AtomicInteger exInMapIdPointer = new AtomicInteger(0);
	
	public final AtomicInteger diyFlowIdPointer = new AtomicInteger(0);
	
	public final AtomicInteger loginIdPointer = new AtomicInteger(0);
}
