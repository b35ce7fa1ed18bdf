/*
 * Holds one lazily created shared instance, returned by the synchronized getInst.
 */
package com.dormelio.agent.ivr.dev.keygoe;

public class KeygoeSipRegThread {
	private static KeygoeSipRegThread inst = null;

	public static synchronized KeygoeSipRegThread getInst() {
		if (inst == null)
			inst = new KeygoeSipRegThread();
		return inst;
	}
}
