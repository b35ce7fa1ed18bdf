/*
 * Carries one file's name, text/binary flag, raw bytes and charset. The fields are final, but the
 * byte array is kept and handed out without copying.
 */
package com.dormelio.agent.weixin.model.beans;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HtmlFileBean implements Serializable {

    private static final long serialVersionUID = 20090527L;
    private final String fileName;
    private final char t_b;
    private final byte[] data;
    private final String charsetName;

    public HtmlFileBean(String fn, char tb, byte[] cnt, String charset) {
        fileName = fn;
        t_b = tb;
        data = cnt;
        charsetName = charset;
    }

    public String getFileName() {
        return fileName;
    }

    public char getT_b() {
        return t_b;
    }

    public byte[] getData() {
        return data;
    }
    
    /**
     * Decodes the bytes with the stored charset; if the charset is unsupported, the exception is
     * logged at SEVERE and "" is returned.
     */
    public String getText(){
        try {
            return new String(data, charsetName);
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(HtmlFileBean.class.getName()).log(Level.SEVERE, null, ex);
        }
        return "";
    }
}
