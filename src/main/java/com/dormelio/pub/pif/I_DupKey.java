package com.dormelio.pub.pif;

/**
 * 双键对象：同一对象可按 K1 或 K2 查找，存放在 I_DupKeyMap 中。
 */
public interface I_DupKey<K1, K2> {

	K1 getK1();

	K2 getK2();
}
