package com.dormelio.pub;

/**
 * 平台登记类 PO 的标记接口。
 */
public interface I_WfPojo {
}
