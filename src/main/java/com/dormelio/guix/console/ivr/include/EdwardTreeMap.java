/*
 * Sorted map whose string form is its first key alone.
 */
package com.dormelio.guix.console.ivr.include;

import java.util.TreeMap;

public class EdwardTreeMap extends TreeMap {
	
	@Override
	public String toString(){
		return (String) super.firstEntry().getKey();
	}

}
