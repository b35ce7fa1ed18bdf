package com.dormelio.agent.cmall.act.regclient;

import java.util.Arrays;

/**
 * 一个数据包的缓存。包为5字节包头(正文长度int、标志字节)加正文；收到的字节不足一包时留待下次补齐，
 * 多于一包时多出的部分由 getUnUseData 分出。
 */
public class CacheData {
    private byte[] data;

    public CacheData(byte[] data) {
        this.data = data;
    }

    public void addData(byte[] more) {
        byte[] all = Arrays.copyOf(data, data.length + more.length);
        System.arraycopy(more, 0, all, data.length, more.length);
        data = all;
    }

    /** 本包的字节数；包头未收全时为 -1 */
    private int packLength() {
        if (data.length < 5) return -1;
        return 5 + (((data[0] & 0xff) << 24) | ((data[1] & 0xff) << 16) | ((data[2] & 0xff) << 8) | (data[3] & 0xff));
    }

    /** 分出并返回本包之后的字节；没有时返回 null */
    public byte[] getUnUseData() {
        int len = packLength();
        if (len < 0 || data.length <= len) return null;
        byte[] rest = Arrays.copyOfRange(data, len, data.length);
        data = Arrays.copyOf(data, len);
        return rest;
    }

    /** 本包是否已收全 */
    public boolean isAvailable() {
        return packLength() == data.length;
    }

    public byte[] getData() {
        return data;
    }
}
