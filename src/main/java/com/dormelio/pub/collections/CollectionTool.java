package com.dormelio.pub.collections;

/**
 * 集合工具，按元素类型参数化。调用者目前只创建它，不调用任何成员。
 */
public class CollectionTool<T> {
}
