package com.dormelio.pub.blog.po;

import java.io.Serializable;

/**
 * 业务日志：节点的一个输出绑定值。
 */
public class WflogNodeBindO implements Serializable {
	private static final long serialVersionUID = 1L;
}
