package com.dormelio.pub.pif;

/**
 * 密码工厂：把配置中的加密文本还原为原文。
 */
public interface I_BcaPassCoder {

	String getOrigText(String codedText) throws Exception;
}
