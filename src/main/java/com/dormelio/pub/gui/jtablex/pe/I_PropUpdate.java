package com.dormelio.pub.gui.jtablex.pe;

import com.dormelio.api.pub.Ret;

/**
 * PropertyEditForm 中的参数被修改或删除时调用，负责保存。
 */
public interface I_PropUpdate {

	Ret saveProp(String key, String val);

	Ret deleteProp(String key);
}
