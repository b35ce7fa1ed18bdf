/*
 * Moves data files between an FTP server and a local folder using sun.net.ftp.FtpClient.
 * downloadFile connects, walks each comma-separated remote folder, downloads every listed file
 * whose name contains the day string, and disconnects. deleteFile removes local files dated
 * saveDays before that day, and upload sends one local file. download and getDirInfo use the
 * client opened by connect and its current remote folder, so connect must run first. Integer
 * results index ERR_MSG: 0 success, 1 file not found, 2 transfer failure, 3 connection failure.
 */
package com.dormelio.agent.shell.activity.ctt;

import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import sun.net.TelnetInputStream;
import sun.net.TelnetOutputStream;
import sun.net.ftp.FtpClient;

public class FtpDataFileToLocal
{

    private String destFolder;   //存放本地文件目录
    private String server;
    private String userid;
    private String password;
    private int port;
    private String sourceFolder;//FTP服务器文件目录      //FTP下载目录可以多个文件目录 逗号分隔
    private int saveDays; //本地文件保存的时间
    private String dayStr; //下载数据文件的日期
    
    public static String[] ERR_MSG = {"成功","未找到要下载的文件","下载过程中传输失败","连接FTP服务器失败"};

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000.
     */
    private static long DAY_IN_MILLISECOND=86400000L;
    
    static Log log = LogFactory.getLog();
    
    /**
     * Null until connect runs; each call of connect replaces it with a new client.
     */
    FtpClient fc = null;

    public FtpDataFileToLocal(String destFolder,String server,int port,String userid,String password,
                              String sourceFolder,int saveDays)
    {
         this.destFolder=destFolder;
         this.server=server;
         this.port=port;
         this.userid=userid;
         this.password=password;
         this.sourceFolder=sourceFolder;
         this.saveDays=saveDays;
    }
    
    
    public void setDayStr(String dayStr){
    	this.dayStr =dayStr;
    }
    
    public String getDayStr(){
    	return this.dayStr ;
    }

    public int getDatadays(){
        return saveDays;
    }

    public void connect() throws IOException
    {
        fc = new FtpClient();
        fc.openServer(server,port);
        fc.login(userid,password);
    }

    public void disconnect() throws IOException
    {
    	if(fc!=null)
    		fc.closeServer();
    }


    /**
     * Reads the LIST reply of the current remote folder byte by byte into a string in the default
     * charset. On any failure it logs and returns an empty string, so the caller sees no files.
     */
    public String getDirInfo() throws IOException{
        String dirInfo = "";
        TelnetInputStream tis = null;
        try{
        	tis = fc.list();
        	ByteArrayOutputStream b = new ByteArrayOutputStream();
        	int ch = 0;
        	while(true){
        		ch = tis.read();
        		if(ch<0){
        			break;
        		}
        		b.write(ch);
        	}
        	dirInfo = new String(b.toByteArray());
        }catch (Exception ex){
            if (SGlobal.debugLogEnable){
                log.debug("获取下载目录信息时失败");
            }
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":"
                            + ex.getMessage(), ex);
        }finally{
            if (tis != null){
                try{ tis.close(); }catch (IOException e){ }
            }
        }
        return dirInfo;
    } 


    /**
     *  ERR_MSG = {"成功","未找到要下载的文件","下载过程中传输失败"};
     */
    public int download(String fileName){
        TelnetInputStream tis = null;
        try{
            fc.binary();
            tis = fc.get(fileName);
        }catch (IOException ex){
            if (SGlobal.debugLogEnable){
                log.debug("未找到要下载的文件");
            }
            return 1;
        }
        FileOutputStream fos = null;
        try{
            File target = new File(destFolder+"/"+fileName);
            // The name comes from the server listing, so a name such as ../x, which resolves
            // outside destFolder, is refused before anything is written.
            if (!isInsideDestFolder(target)){
                tis.close();
                log.error("文件(%s)不在本地目录(%s)内", fileName, destFolder);
                return 2;
            }
            fos = new FileOutputStream(target) ;
            int ch = -1;
            while (true)
            {
                ch = tis.read();
                if (ch < 0)
                {
                    break;
                }
                fos.write(ch);
            }
			tis.close();
			fos.close();
			fos.flush();
        }catch (IOException ex){
            if (SGlobal.debugLogEnable){
                log.debug("下载过程中传输失败");
            }
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return 2;
        }finally{
            if (fos != null){
                try{ fos.close(); }catch (IOException e){ }
            }
            if (tis != null){
                try{ tis.close(); }catch (IOException e){ }
            }
        }
        return 0;
    }

    /**
     * Both paths are made canonical and the base gets a trailing separator. With destFolder
     * /data/in, a target /data/inbox/x fails the prefix test while /data/in/x passes.
     */
    private boolean isInsideDestFolder(File target) throws IOException {
        String base = new File(destFolder+"/").getCanonicalPath();
        if (!base.endsWith(File.separator)){
            base = base + File.separator;
        }
        return target.getCanonicalPath().startsWith(base);
    }

    /**
     * @param day_str 下载指定日期的数据文件
     */
     public int downloadFile(String day_str){
         try
         {
             connect();
         }
         catch (IOException e)
         {
             if (SGlobal.debugLogEnable){
                 log.debug("连接FTP服务器失败");
             }
            return 3;
         }
         try
         {
             String[] sourcePath = sourceFolder.split(",");
             for(int m=0;m<sourcePath.length;m++){
            	 fc.cd(sourcePath[m]);
		          String dirInfo = getDirInfo();
		          String fileInfos[] = dirInfo.split("\n");
		          for(int i=0;i<fileInfos.length;i++)
		          {
		              // Lines starting with dr are directory entries in a Unix-style listing and
		              // are skipped. For the other lines, the last space-separated token is taken
		              // as the file name.
		              if (!fileInfos[i].startsWith("dr"))
		              {
		                  String[] infos = fileInfos[i].split(" ");
		                  String fileName = infos[infos.length-1].trim();
		                  // Matching is a substring test, so any file whose name contains day_str
		                  // anywhere is downloaded.
		                  if (fileName.equals(".")||fileName.equals("..")||fileName.indexOf(day_str)==-1
		                     ){
		                      continue;
		                  }
		                  if (SGlobal.debugLogEnable){
		                      log.debug("正在下载数据文件(%s)......",fileName);
		                  }
		                 int val = download(fileName);
		                 if(val != 0){
		                 	return val;
		                 }
		              }
		          }
             	// cdUp moves up one level after each folder, so with sourceFolder a,b the client
             	// enters a, returns, then enters b.
             	fc.cdUp();
             }
         }
         catch (Exception e)
         {
             if (SGlobal.debugLogEnable){
                 log.debug("下载过程中传输失败");
             }
            return 2;
         }
         finally
         {
             try{
                 disconnect();
             }catch (IOException e){
                 e.printStackTrace();
             }
         }
         return 0;
     }


     /**
      * Deletes only files whose names contain the single date saveDays before day_str, not every
      * older file. Returns false if parsing fails or any matching delete fails, and returns true
      * with nothing deleted when destFolder is not a directory.
      */
     public boolean deleteFile(String day_str){
         boolean doFlag = true;
         try{
              SimpleDateFormat dateFormater = new SimpleDateFormat("yyyyMMdd");
              // saveDays times the long constant is computed in long arithmetic, so large day
              // counts do not overflow int. With saveDays 7, the cutoff is day_str minus 604800000
              // ms.
              Date day = new Date(dateFormater.parse(day_str).getTime()-saveDays*DAY_IN_MILLISECOND);
              String deleteDay = dateFormater.format(day);
              File dataFile = new File(destFolder);
              if (dataFile.isDirectory()){
                  File[] files = dataFile.listFiles();
                  for (int i=0;i<files.length;i++){
                      if (files[i].getName().indexOf(deleteDay)==-1){
                          continue;
                      }
                      if(!files[i].delete()){
                         doFlag = false;
                      }
                  }
              }
         }catch (Exception e){
             doFlag = false;
             e.printStackTrace();
         }
         return doFlag;
    }

    /**
     * ERR_MSG = {"成功","未找到要下载的文件","下载过程中传输失败","连接FTP服务器失败"};
     */
    public int upload(String filePath,String upDir,String destFile) throws IOException{
        try
        {
            connect();
        }
        catch (IOException e)
        {
            return 3;
        }
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(filePath);
        }
        catch (FileNotFoundException ex)
        {
            try{
                disconnect();
            }catch (IOException e){
                e.printStackTrace();
            }
            return 1;
        }
        try
        {
            TelnetOutputStream tos = null;
            if(!upDir.equals("")){
               fc.cd(upDir);
            }
            fc.binary();
            tos = fc.put(destFile);
            int ch = -1;
            while (true)
            {
                ch = fis.read();
                if (ch < 0)
                {
                    break;
                }
                tos.write(ch);
            }
            tos.close();
            fis.close();
            tos.flush();
        }
        catch (IOException ex)
        {
            log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
            return 2;
        }
        finally
        {
            try{ fis.close(); }catch (IOException e){ }
            try{
                disconnect();
            }catch (IOException e){
                e.printStackTrace();
            }
        }
        return 0;
    }

    public boolean fetchRequestVars() {
        return true;
    }

    public boolean checkEnvExceutable() {
        return true;
    }

    public boolean cancelRunning() {
        return false;
    }

    public void beforeCommit() {
    }

    public void afterCommit() {
    }

    public void buildEnv() {
    }

}
