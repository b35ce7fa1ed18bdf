package com.dormelio.templ.po;

import java.io.Serializable;

/**
 * 代码模板的参数登记，作为文本生成节点模型（TextCreator2_Model.args）的元素。
 */
public class TlArgsReg implements Serializable {
	private static final long serialVersionUID = 1L;
}
