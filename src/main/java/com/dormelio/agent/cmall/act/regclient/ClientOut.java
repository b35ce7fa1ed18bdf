package com.dormelio.agent.cmall.act.regclient;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 组装要发送的字节。
 */
public class ClientOut {
    private ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private DataOutputStream out = new DataOutputStream(bytes);

    public DataOutputStream IO() {
        return out;
    }

    public byte[] getBytes() {
        return bytes.toByteArray();
    }

    public void reSet() {
        bytes.reset();
    }
}
