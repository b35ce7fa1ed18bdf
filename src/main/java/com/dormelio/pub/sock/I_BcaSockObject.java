package com.dormelio.pub.sock;

import java.io.Serializable;

/**
 * Socket 链路上传递的对象，由 BcaSockPackage 携带。
 */
public interface I_BcaSockObject extends Serializable {
}
