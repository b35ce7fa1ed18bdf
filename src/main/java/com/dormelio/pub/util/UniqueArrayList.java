package com.dormelio.pub.util;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 不含重复元素的ArrayList：已有(equals)的元素不再加入，保持加入顺序。
 */
public class UniqueArrayList<E> extends ArrayList<E> {
	private static final long serialVersionUID = 1L;

	@Override
	public boolean add(E e) {
		return !contains(e) && super.add(e);
	}

	@Override
	public boolean addAll(Collection<? extends E> c) {
		boolean changed = false;
		for (E e : c) {
			changed |= add(e);
		}
		return changed;
	}
}
