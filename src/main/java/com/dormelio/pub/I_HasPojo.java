package com.dormelio.pub;

import java.io.Serializable;

/**
 * 运行期对象，背后有一个持久化的 PO（保存时交出的就是它）；可经 RMI 传递。
 */
public interface I_HasPojo<T> extends Serializable {

	T getPojo();
}
