package com.dormelio.pub;

/**
 * 运行期对象，背后有一个持久化的 PO（保存时交出的就是它）。
 */
public interface I_HasPojo<T> {

	T getPojo();
}
