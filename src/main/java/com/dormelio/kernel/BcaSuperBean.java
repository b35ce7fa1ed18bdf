package com.dormelio.kernel;

import java.io.Serializable;

/**
 * 流程节点和主体运行对象的共同父类，属性编辑器按它接收所编辑的节点或主体。
 */
public abstract class BcaSuperBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
