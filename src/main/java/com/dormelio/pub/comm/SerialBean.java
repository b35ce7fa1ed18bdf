package com.dormelio.pub.comm;

/**
 * 串口收发的标记类：调用者只用它的类名标记串口日志。
 */
public class SerialBean {
}
