package com.dormelio.agent.cmall.act.regclient;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * 从一段收到的字节读取数据。
 */
public class ClientIn {
    private byte[] data;
    private DataInputStream in;

    public ClientIn(byte[] data) {
        setData(data);
    }

    public void setData(byte[] data) {
        this.data = data;
        in = new DataInputStream(new ByteArrayInputStream(data));
    }

    public DataInputStream IO() {
        return in;
    }

    public byte[] getBytes() {
        return data;
    }

    public void clear() {
        setData(new byte[0]);
    }
}
