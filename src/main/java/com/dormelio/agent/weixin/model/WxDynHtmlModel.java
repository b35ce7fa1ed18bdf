/*
 * Holds the files of a generated page keyed by file name, one of them named as the main HTML file.
 * Text files are encoded to bytes with a given charset and tagged 't'; binary files are tagged 'b'
 * with an empty charset. Storing a name that is already present replaces that file. keyWaiter is
 * transient, so it is not serialized with the rest.
 */
package com.dormelio.agent.weixin.model;

import com.dormelio.agent.weixin.act.I_DynHtmlKeyWaiter;
import com.dormelio.agent.weixin.model.beans.HtmlFileBean;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class WxDynHtmlModel implements Serializable {
    
    private static final long serialVersionUID = 20090527L;
    private String mainHtmlFileName = "";
    private final Map<String, HtmlFileBean> fileBeans = new HashMap<String,HtmlFileBean>();
    
    /**
     * 取走一个文件。
     */
    public HtmlFileBean removFile(String fn){
        // Returns null when no file has that name.
        return this.fileBeans.remove(fn);
        
    }
    
    public void putFile(HtmlFileBean fbean){
        this.fileBeans.put(fbean.getFileName(), fbean);
    }
    public void putTextFile(String fileName, String text,String charsetName) throws UnsupportedEncodingException {
        // An unknown charset throws from getBytes before the map is touched.
        final HtmlFileBean fbean = new HtmlFileBean(fileName, 't', text.getBytes(charsetName), charsetName);
        fileBeans.put(fbean.getFileName(), fbean);
    }
    public void putBinaryFile(String fileName, byte[] data) throws UnsupportedEncodingException {
        final HtmlFileBean fbean = new HtmlFileBean(fileName, 'b', data, "");
        fileBeans.put(fbean.getFileName(), fbean);
    }

    public Map<String, HtmlFileBean> getFileBeans() {
        return fileBeans;
    }

    public transient I_DynHtmlKeyWaiter keyWaiter = null;
            
    public String getMainHtmlSrc(){
        final HtmlFileBean fbean = fileBeans.get(mainHtmlFileName);
        // Yields "" when no main name is set or no file is stored under it.
        return fbean == null ? "" : fbean.getText();
    }

    /**
     * @return the mainHtmlFileName
     */
    public String getMainHtmlFileName() {
        return mainHtmlFileName;
    }

    /**
     * @param mainHtmlFileName the mainHtmlFileName to set
     */
    public void setMainHtmlFileName(String mainHtmlFileName) {
        this.mainHtmlFileName = mainHtmlFileName;
    }
}
