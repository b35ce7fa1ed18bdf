/*
 * Static HTTP helpers for the Dialogic USSD gateway, built on two generations of Apache HttpClient
 * and on HttpURLConnection, with dom4j for the XML. httpClientPost is the main path: it posts a
 * menu, parses the reply with analysisXmlToBean, and then closes the gateway session by sending
 * DELETE to the URL with the session id appended. httpReq follows a similar path but closes the
 * session with a PUT built by buildXml. XML replies are parsed through parseXml. Most methods log
 * their errors and report failure in their return value rather than throwing.
 */
package com.dormelio.agent.wfutil.ussd.dialogic;

import com.dormelio.api.pub.Ret;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class G41tool {
	static final Log log=LogFactory.getLog();
	
	/**
	 * Returns the response body with every line ended by the platform line separator, or null if
	 * the request or the read fails.
	 */
	public static String httpClientGet(String httpUrl,String xmlStr) throws Exception{
		log.debug("httpReqGet(%s,%s,%s)....",new Object[]{httpUrl,xmlStr});

    	BufferedReader in = null;
	    String content = null;
	    try {
	     // 定义HttpClient
	     DefaultHttpClient client = new DefaultHttpClient();
	     // 实例化HTTP方法
	     HttpGet request = new HttpGet();
	     request.setURI(new URI(httpUrl));
	     HttpResponse response = client.execute(request);
	     
	     in = new BufferedReader(new InputStreamReader(response
	       .getEntity().getContent()));
	     StringBuffer sb = new StringBuffer("");
	     String line = "";
	     String NL = System.getProperty("line.separator");
	     while ((line = in.readLine()) != null) {
	      sb.append(line + NL);
	     }
	     in.close();
	     content = sb.toString();
	    }catch(Throwable e){
	     log.error("httpClientGet err:" + e.getMessage(), e);
	    }finally{
	     if (in != null) {
	      try {
	       in.close();
	      } catch (Exception ex) {
	    	log.error("httpClientGet err:" + ex.getMessage(), ex);
	      }
	     }
	    }
	   
	    return content;
	}
	
	/**
	 * Returns the HTTP status code as text, or "0" when the call throws before a status arrives.
	 * The connection is released on both paths.
	 */
	public static String httpClientDelete(String httpUrl,String method,String xmlStr){	
		log.debug("httpReqDelte(%s,%s,%s)....",new Object[]{httpUrl,method,xmlStr});
	    org.apache.commons.httpclient.methods.DeleteMethod delete = new org.apache.commons.httpclient.methods.DeleteMethod(httpUrl);
	    if(xmlStr!=null&&!xmlStr.isEmpty()){
	    	delete.setRequestHeader("Content-Type", "application/xml;charset=utf-8");
	    }
	    delete.setRequestHeader("Content-Type", "application/xml;charset=utf-8"); 
	    org.apache.commons.httpclient.HttpClient httpClient = new  org.apache.commons.httpclient.HttpClient(); 
	    int result = 0;
	    try {
	    	result = httpClient.executeMethod(delete);  
	      
	    	// Read the response body.  
	    	log.debug("Response delete status code:"+result);  
	    	log.debug("Response delete body:"+ delete.getResponseBodyAsString());
	      
	    }catch(Exception ex){  
	    	log.error("httpClientDelete:"+ex.getMessage(), ex);
	    }finally{  
	    	releaseHttpConnection(delete);
	    }  
	    return result+"";
	}
	
	/**
	 * Sends xmlStr as the body only when it is non-empty. Returns the status code as text, or "0"
	 * on failure.
	 */
	public static String httpClientPut(String httpUrl,String method,String xmlStr){
		log.debug("httpReqPut(%s,%s,%s)....",new Object[]{httpUrl,method,xmlStr});
		PutMethod put = new PutMethod(httpUrl);
		if(xmlStr!=null&&!xmlStr.isEmpty()){
			put.setRequestBody(xmlStr);
			put.setRequestHeader("Content-Type", "application/xml;charset=utf-8");
		}
		HttpClient httpClient = new HttpClient();
		int result = 0;
		try{
			result=httpClient.executeMethod(put);
			log.debug("Response put status code:"+result);
			log.debug("Response put body:"+ put.getResponseBodyAsString());
		}catch(Exception ex) {
			log.error("httpClientPut err:"+ex.getMessage(), ex);
		}finally {
			put.releaseConnection();
		}
		return result+"";
	}

	
	//push menu->dialogic
	public static Ret httpClientPost(String httpUrl,String xmlStr){
    	// Uses a 5 s connect timeout and a 120 s read timeout. On status 200 the reply is parsed,
    	// the session is deleted, and the returned Ret holds the ussdString text as its info. Any
    	// other status gives a failure Ret containing the body.
    	log.debug("httpReq(%s,%s)....",new Object[]{httpUrl,xmlStr});
      	org.apache.commons.httpclient.methods.PostMethod post  = new org.apache.commons.httpclient.methods.PostMethod(httpUrl);
	    if(xmlStr!=null&&!xmlStr.isEmpty()){
	    	post.setRequestBody(xmlStr);
	    	post.setRequestHeader("Content-Type", "application/xml;charset=utf-8");
	    }
	    org.apache.commons.httpclient.HttpClient httpClient = new org.apache.commons.httpclient.HttpClient();
	    httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(5000);
	    httpClient.getHttpConnectionManager().getParams().setSoTimeout(120*1000);
		try {
		    Timetool.logCodePoint("ussd");
		    int result = httpClient.executeMethod(post); //push menu start	    		  
		    Timetool.logCodePoint("ussd");
		    String xml = post.getResponseBodyAsString(); //push menu response
		    Timetool.logCodePoint("ussd");
		    log.debug("Response status code:"+result);  
		    log.debug("Response body:"+ post.getResponseBodyAsString());
		    Timetool.logCodePoint("ussd");
		    if(result==200){
		    	log.debug("push menu success and response success");
		    	Ret ret = new Ret();
		    	// If parsing fails, ret becomes a failure and ussd is null. The session lookup
		    	// below then throws, and the outer catch turns that into a failure Ret.
		    	UssdBean ussd = analysisXmlToBean(xml,ret);
		    	
		    	//1.sessionID delete req
		      	log.info("deletReq:----start");
		      	// The session is closed before ret is checked, and the result of the delete is
		      	// only logged.
		      	String deleteRespon=httpClientDelete(httpUrl+"/"+ussd.getSessionId(), "DELETE","");
		      	log.info("deleteRespon：(%s)->(%s)",new Object[]{"",deleteRespon});
		    	
				if(ret.isRetSuccess()) ret.setInfo(ussd.getPressKey());
				return ret;
		    }else {
		    	log.error("Response body:"+ xml);
		    	return Ret.getFailureRet("Response body:"+xml);
		    }
		} catch (Exception err) {
			Timetool.logCodePoint("ussd");
		   log.error("httpClientPost err:"+err.getMessage(), err);
		   return Ret.getFailureRet(err.toString());
		} finally {
			releaseHttpConnection(post);
		}
	}
	/**
	 * Wraps releaseConnection so that a failure while releasing is logged and does not replace the
	 * method's own result or exception.
	 */
	private static void releaseHttpConnection(HttpMethod hm){
		try{
			hm.releaseConnection();
		}catch(Exception ex){
			log.error("releaseHttpConnection:"+ex.getMessage(), ex);
		}
	}
	/**
	 * Sets up the request like httpClientPost but with a 300 s read timeout. It does not parse the
	 * reply and returns only the status code as text, or "0" if the call throws.
	 */
	public static String httpClientPost_old(String httpUrl,String method,String xmlStr){
    	log.debug("httpReq(%s,%s,%s)....",new Object[]{httpUrl,method,xmlStr});
      	org.apache.commons.httpclient.methods.PostMethod post  = new org.apache.commons.httpclient.methods.PostMethod(httpUrl);
	    if(xmlStr!=null&&!xmlStr.isEmpty()){
	    	post.setRequestBody(xmlStr);
	    	post.setRequestHeader("Content-Type", "application/xml;charset=utf-8");
	    }
	    org.apache.commons.httpclient.HttpClient httpClient = new org.apache.commons.httpclient.HttpClient();
	    httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(5000);
	    httpClient.getHttpConnectionManager().getParams().setSoTimeout(300000);
	    int result = 0;
		try {
		   result = httpClient.executeMethod(post); //push menu start	    		  
		    	  
		   log.debug("Response status code:"+result);  
		   log.debug("Response body:"+ post.getResponseBodyAsString());
		
		   if(result==200){
		    	log.debug("push menu success and response success");
		   }else {
		    	log.debug("Response body:"+ post.getResponseBodyAsString());
		   }
		} catch (Exception err) {
		   log.error("httpClientPost err:"+err.getMessage(), err);
		} finally {
			releaseHttpConnection(post);
		}
		return result+"";
	}
	
	/**
	 * Sends xmlStr with the given method and reads the reply as UTF-8. It takes sessionId and
	 * msisdn from the reply and closes that session with a PUT of buildXml's message. Returns the
	 * raw reply text, or the exception's toString if any step fails.
	 */
	public static String httpReq(String httpUrl,String method,String xmlStr){
    	log.debug("httpReq(%s,%s,%s)....",new Object[]{httpUrl,method,xmlStr});
		 
		StringBuilder result = new StringBuilder();
		HttpURLConnection urlCon = null;
		try{
			urlCon=(HttpURLConnection) new URL(httpUrl).openConnection();			
			urlCon.setDoInput(true);
			urlCon.setDoOutput(true);
			urlCon.setConnectTimeout(5*1000);
		    urlCon.setReadTimeout(120*10000);
			urlCon.setRequestMethod(method);
			urlCon.setRequestProperty("Content-Type", "application/xml");
			if(xmlStr!=null&&!xmlStr.isEmpty())
				urlCon.setRequestProperty("Content-Length", String.valueOf(xmlStr.getBytes().length));
			
		    urlCon.setUseCaches(false);
			urlCon.connect();
			//send xml
			if(xmlStr!=null&&!xmlStr.isEmpty()){
		        //对应的字符编码转换
		        OutputStream os = urlCon.getOutputStream();	        
				os.write(xmlStr.getBytes("utf-8"));
				os.flush();
				os.close();
			}
			//receive	        
			BufferedReader in = new BufferedReader(new InputStreamReader(urlCon.getInputStream(), "utf-8"));
			String line;
			while((line=in.readLine()) != null){
				result.append(line).append('\n');				
			}
			in.close();
			
			log.info("-------------result---------"+result);
			
			Document doc = parseXml(result.toString());
			Element rootElt = doc.getRootElement(); // 获取根节点
		
			String sessionId = rootElt.elementText("sessionId");  // 拿到根节点下的子节点sessionId值
			String phone=rootElt.elementText("msisdn");  // 拿到根节点下的子节点msisdn值
			String putxml=buildXml(sessionId,phone);
			
			log.info("buildxml:"+putxml);
			
			//2.sessionID put req
	      	log.info("putReq:----start");
	      	// The PUT result is only logged; the original reply is returned whatever the PUT
	      	// answered.
	      	String putRespon=httpClientPut(httpUrl+"/"+sessionId, "PUT", putxml);
	      	log.info("ResponPut：(%s)->(%s)",new Object[]{putxml,putRespon});
			
		    return result.toString();
			
		}catch(Exception ex){
			log.error("httpReq err:"+ex.getMessage(), ex);
		    return ex.toString();
		}finally{
			if(urlCon!=null) urlCon.disconnect();
		}

	}
	
	//notify and close the session
	public static String buildXml(String sessionId,String phone){
		// Besides msisdn and sessionId, the element carries only empty notify and close children.
		Document document=DocumentHelper.createDocument();
		Element root=document.addElement("ussd");
		root.addAttribute("version","1");
		Element msisdn=root.addElement("msisdn");
		msisdn.addText(phone);
		Element session=root.addElement("sessionId");
		session.addText(sessionId);
		root.addElement("notify");
		root.addElement("close");
		
		String sbodystr= document.asXML().toString(); 	
		
		return sbodystr;
	}
	
	/**
	 * Joins the file's lines with no separator, so line breaks are lost. Returns whatever was read
	 * before an error, or an empty string if nothing was read.
	 */
	public static String readFileByLines(String fileName){
	        BufferedReader reader = null;
	        String laststr = "";
	        try{
	            reader = new BufferedReader(new InputStreamReader(new FileInputStream("d:\\temp\\"+fileName),"utf-8"));
	            String tempString = null;
	            int line = 1;
	            // 一次读入一行，直到读入null为文件结束
	            while ((tempString = reader.readLine()) != null){
	                line++;
	                laststr = laststr + tempString;
	            }
	            reader.close();
	        }catch(Exception ex){
	        	log.error("readFileByLines err:"+ex.getMessage(), ex);
	        }finally{
	            if (reader != null){
	                try{
	                    reader.close();
	                }catch (IOException e1){
	                }
	            }
	        }
	        return laststr;
	  }

    /**
     * On success, marks ret successful and returns a bean built from msisdn, ussdString and
     * sessionId, where a missing child element gives a null field. On a parse error, ret holds the
     * failure and the result is null.
     */
    public static UssdBean analysisXmlToBean(String xml,Ret ret){
		UssdBean ussd = null;
		try{
			
			Document document = parseXml(xml);
			Element root = document.getRootElement();
			
			String mobile = root.elementText("msisdn");
			String pressKey=root.elementText("ussdString");
			String sessionId = root.elementText("sessionId");
			
			ussd = new UssdBean(mobile,pressKey);
			ussd.setSessionId(sessionId);
			ret.setSuccess("");
		}catch(DocumentException ex){
			log.error("analysisXml err:"+ex.getMessage(), ex);
			ret.setFailure(ex.toString());
		}
		return ussd;
	}
    
    /**
     * The map is created before parsing, so bad XML gives an empty map rather than null. The keys
     * are mobile and pressKey.
     */
    public static Map analysisXmlToMap(String xml){
		Map responseMap =null;
		try{
			responseMap = new HashMap();
			Document document = parseXml(xml);
			Element root = document.getRootElement();
			responseMap.put("mobile", root.elementText("msisdn"));
			responseMap.put("pressKey", root.elementText("ussdString"));
		}catch(DocumentException ex){
			log.error("analysisXml err:"+ex.getMessage(), ex);
		}
		return responseMap;
	}

    //parse without resolving external entities or DTDs
    private static Document parseXml(String xml) throws DocumentException{
		SAXReader reader = new SAXReader();
		try{
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}catch(SAXException ex){
			// A parser that rejects one of these features is reported as DocumentException, the
			// same type callers already handle for read errors.
			throw new DocumentException(ex);
		}
		return reader.read(new StringReader(xml));
	}

}
