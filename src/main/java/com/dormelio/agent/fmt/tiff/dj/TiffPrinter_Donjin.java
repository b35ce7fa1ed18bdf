/*
 * Document-to-TIFF printer built on a native converter, run on its own thread. init starts the
 * thread; run first initialises the native agent, then drains a task queue one task at a time
 * until the application stops, and finally cleans the agent up. Both toTiff methods wrap the work
 * in a task, queue it, and poll a finish flag once a second for up to 100 seconds, so every native
 * ConvertDoc call happens on this single thread. The byte-array form writes numbered temp files
 * under tiff_tmp and deletes them afterwards; the file form converts in place unless a path holds
 * wide characters, when it reroutes through the byte-array form.
 */
package com.dormelio.agent.fmt.tiff.dj;

import com.dormelio.agent.fmt.tiff.pub.I_TiffPrinter;
import com.dormelio.agent.fmt.tiff.pub.I_TiffTask;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.tools.Filetool;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Systool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.templ.pub.AbstractApp;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class TiffPrinter_Donjin extends Thread implements I_TiffPrinter {
	public final Log log=LogFactory.getLog();
	final TiffApi_Donjin tiffApi=TiffApi_Donjin.getInst();
    static final int TIFF_DPI=0;//打印分辨率
    static final int SAVE_FORMAT = 1;//存储格式定义(0--单页TIF, 1--多页TIT, 2--多页压缩TIF)
    //DPI定义
	static final int DPI_NORMAL = 0; //标准分辨率
    static final int DPI_FINE = 1; //好的
    static final int DPI_EXCEL = 2; //最好的
    //cp转换结果定义
    public static final int SM_SUCCESS              =0;    //转换成功
    public static final int SM_FAIL                 =-1;   //失败
    public static final int SM_OUTOF_MEMORY         =-2;   //内存不足
    public static final int SM_PRINT_TIMEOUT        =-3;   //打印超时
    public static final int SM_SYSTEM_ERROR         =-4;   //系统错误
    public static final int SM_LINCESE_ERROR        =-5;   //授权错误
    public static final int SM_PRODUCT_NOT_INSTALL  =-6;   //产品未安装
    public static final int SM_DISPATCH_NOT_FOUND   =-7;   //DISPATCH(internal)
    public static final int SM_DISPATCH_CALL_FAIL   =-8;
    public static final int SM_FOPEN_ERROR          =-9;   //转换 
    public static final int SM_UNKONE_ERROR         =-10;  //未知错误 
    public static final int SM_NOT_INIT             =-11;  //尚未初始化转换引擎
    public static final int SM_PRINT_NOT_INSTALL    =-12;  //打印服务未安装
    public static final int SM_FWRITE_ERROR         =-13;  //写文件错误
    public static final int SM_UNSUPPORTED_FILE_TYPE= -14; //不支持文件类型

    /**
     * Turns a native return code into a log label, e.g. -3 gives "SM_PRINT_TIMEOUT(-3)" and 5
     * gives "Unknown(5)".
     */
    public final String getRetDesc(int ret){
    	switch(ret){
    	case SM_SUCCESS	             : return "SM_SUCCESS("+ret+')';   
    	case SM_FAIL 	             : return "SM_FAIL("+ret+')';   
    	case SM_OUTOF_MEMORY 	     : return "SM_OUTOF_MEMORY("+ret+')';   
    	case SM_PRINT_TIMEOUT 	     : return "SM_PRINT_TIMEOUT("+ret+')';   
    	case SM_SYSTEM_ERROR         : return "SM_SYSTEM_ERROR("+ret+')';   
    	case SM_LINCESE_ERROR        : return "SM_LINCESE_ERROR("+ret+')';   
    	case SM_PRODUCT_NOT_INSTALL  : return "SM_PRODUCT_NOT_INSTALL("+ret+')';   
    	case SM_DISPATCH_NOT_FOUND   : return "SM_DISPATCH_NOT_FOUND("+ret+')';   
    	case SM_DISPATCH_CALL_FAIL   : return "SM_DISPATCH_CALL_FAIL("+ret+')';   
    	case SM_FOPEN_ERROR          : return "SM_FOPEN_ERROR("+ret+')';   
    	case SM_UNKONE_ERROR         : return "SM_UNKONE_ERROR("+ret+')';   
    	case SM_NOT_INIT             : return "SM_NOT_INIT("+ret+')';   
    	case SM_PRINT_NOT_INSTALL    : return "SM_PRINT_NOT_INSTALL("+ret+')';   
    	case SM_FWRITE_ERROR         : return "SM_FWRITE_ERROR("+ret+')';   
    	case SM_UNSUPPORTED_FILE_TYPE: return "SM_UNSUPPORTED_FILE_TYPE("+ret+')';   
    	default:
    		return "Unknown("+ret+')';
    	}
    }
    
	@Override
	public void init() {
		// Native setup is done in run, so initialisation and every conversion share one thread.
		start();//固定使用线程模型.
	}
	/**
	 * Volatile because it is written on the converter thread and read by callers of isReady on
	 * other threads.
	 */
	volatile boolean ready=false;
	public void init_s() {
		 //MAX_AGENT_NUM = 3;  //转换引擎运行实例数
	     //CGTIMEOUT     = 300;//转换时间(秒), 超过该时间, 认为转换失败
		int ret=tiffApi.InitAgent(3, 300, "xxx", "xxxxx");
		// Ready only when InitAgent returns 0; the parameter calls below run either way.
		ready=0==ret;
		log.info("InitAgent:%s",getRetDesc(ret));
		//DPI_NORMAL, DPI_FINE, or DPI_EXCEL
		int nDPI=DPI_FINE;
		int rets=tiffApi.SetConvertParam(TIFF_DPI, nDPI);
		log.info("SetConvertParam(TIFF_DPI, 0):%s",getRetDesc(rets));
		nDPI=0;
		// SAVE_FORMAT takes the value 0 here, reusing the nDPI variable.
		rets=tiffApi.SetConvertParam(SAVE_FORMAT, nDPI);
		log.info("SetConvertParam(TIFF_DPI, 0):%s",getRetDesc(rets));
		Filetool.createPaths("tiff_tmp");
	}

	@Override
	public Ret simpleTest() {
		Ret r=new Ret();
		// Goes through the byte-array path, so it queues a task and can block up to about 100
		// seconds.
		byte[] sdata=Filetool.readByteArrayFromFile("f:\\share\\demo_01.doc", r);
		if(!r.isRetSuccess()){
			log.debug(r);
			return r;
		}
		byte[] tiffData=toTiff("doc", sdata,r);
		if(!r.isRetSuccess()){
			log.debug(r);
			return r;
		}
		r=Filetool.saveBytesToBinaryFile(tiffData, "f:\\share\\demo_01.tif");
		log.debug(r);
		return r;
	}

	@Override
	public void close() {
		tiffApi.CleanAgent();
	}
	/**
	 * Shared counter giving each byte-array conversion its own temp file number.
	 */
	final AtomicInteger fnPointer=new AtomicInteger(0);
	/* (non-Javadoc)
	 * @see com.dormelio.agent.fmt.tiff.pub.I_TiffPrinter#toTiff(java.lang.String, byte[], com.dormelio.api.pub.Ret)
	 */
	@Override
	public byte[] toTiff(final String fileExt,final byte[] data, final Ret r) {
		// An extension containing a path separator is refused so the temp name stays inside
		// tiff_tmp; e.g. "x/doc" fails here. A null extension passes and is formatted as "null".
		if(fileExt!=null&&(fileExt.indexOf('/')>=0||fileExt.indexOf('\\')>=0
				||fileExt.indexOf(File.separatorChar)>=0)){
			r.setFailure("invalid file ext:"+fileExt);
			return null;
		}
		// One-element array so the anonymous task can hand its result back to the waiting caller.
		final Object[] retByteArray=new Object[1];
		final AtomicBoolean runFinishFlag=new AtomicBoolean(false); 
		I_TiffTask task=new I_TiffTask(){
			@Override
			public void exec() {
				// The mask keeps the counter to 0..4095, so names wrap: call 4096 uses src0000 and
				// call 4097 uses src0001.
				int fileIdx=fnPointer.incrementAndGet()&0xfff;//0xfff,4096
				String sfileName=String.format("%s%stiff_tmp%ssrc%04d.%s", 
						Systool.getStartDir(),File.separator,File.separator,
						fileIdx,fileExt);
				String dfileName=String.format("%s%stiff_tmp%sdest%04d.tif", 
						Systool.getStartDir(),File.separator,File.separator,
						fileIdx);
				try{
					Filetool.saveBytesToBinaryFile(data, sfileName);
					Timetool.logSysTimeFmt("传真转换开始: ConvertDoc(%s,%s)....", sfileName,dfileName);
					int rets=tiffApi.ConvertDoc(sfileName, dfileName);
					Timetool.logSysTimeFmt("传真转换结束: ConvertDoc(%s,%s)=%d.", sfileName,dfileName,rets);
					// Negative native codes are failures; zero or positive counts as success and
					// the output file is read.
					if(rets<0){
						log.error("toTiff:%s->%s error:%s",sfileName,dfileName,getRetDesc(rets));
						r.setFailure("ConvertDoc err:"+getRetDesc(rets));
						retByteArray[0]=null;
						return;
					}
					byte[] tiffBytes=Filetool.readByteArrayFromFile(dfileName, r);
					if(!r.isRetSuccess()){
						log.error(r);
						retByteArray[0]=null;
						return;
					}
					// Reset r to success, since earlier steps may have left it in another state.
					r.setSuccess("");
					retByteArray[0]=tiffBytes;
					return;
				}catch(Exception ex){
					log.error("toTiff:%s->%s error:%s",sfileName,dfileName,ex.getMessage());
					r.setFailure(ex.toString());
					retByteArray[0]=null;
				}finally{
					Filetool.deleteFile(sfileName);
					Filetool.deleteFile(dfileName);
					runFinishFlag.set(true);
				}
			}
		};
		// Without this branch the converter thread would wait on a task only it can run, timing
		// out after about 100 seconds.
		if(currentThread()==this){//转换线程中(toTiff的中文路径)直接执行，不能排队等自己
			task.exec();
			return (byte[]) retByteArray[0];
		}
		tiffTaskQueue.add(task);
		// Polls once a second, 100 times, so a result is noticed up to one second late and the
		// wait is capped near 100 seconds.
		for(int i=0;i<100;i++){
			Toolfunc.sleep(1000);
			if(runFinishFlag.get()){
				return (byte[]) retByteArray[0];
			}
		}
		// Removing only helps if the worker has not polled the task yet.
		tiffTaskQueue.remove(task);
		r.setFailure("timeout....");
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.dormelio.agent.fmt.tiff.pub.I_TiffPrinter#toTiff(java.lang.String, java.lang.String)
	 */
	@Override
	public Ret toTiff(final String sfileName,final String dfileName) {
		final AtomicBoolean runFinishFlag=new AtomicBoolean(false); 
		// Filled in by the task on the converter thread and read by the caller once the finish
		// flag is set.
		final Ret r=new Ret();
		I_TiffTask task=new I_TiffTask(){
			@Override
			public void exec() {
				try{
					File sf=new File(sfileName);
					String sfa=sf.getAbsolutePath();
					File df=new File(dfileName);
					String dfa=df.getAbsolutePath();
					//如果任何一个路径有中文字符
					if(Stringtool.isStringHasWideChar(sfa)||Stringtool.isStringHasWideChar(dfa)){
						//采用直接读写文件
						byte[] sdata=Filetool.readByteArrayFromFile(sfa,r);
						if(!r.isRetSuccess()){
							log.error(r);
							return;
						}
						// Runs on the converter thread, so the nested byte-array call executes
						// inline rather than queueing.
						byte[] tdata=toTiff(getFileExt(sfileName),sdata,r);
						if(!r.isRetSuccess()){
							log.error(r);
							return;
						}
						Ret wr=Filetool.saveBytesToBinaryFile(tdata, dfileName);
						if(!wr.isRetSuccess()){
							r.setFailure("save error:"+dfileName+","+wr);
							log.error(r);
							return;
						}
						r.setSuccess("");
						return;
					}
					
					Timetool.logSysTimeFmt("传真转换开始: ConvertDoc(%s,%s)....", sfa,dfa);
					// Absolute paths are passed so the native side does not depend on the working
					// directory.
					int rets=tiffApi.ConvertDoc(sfa, dfa);
					Timetool.logSysTimeFmt("传真转换结束: ConvertDoc(%s,%s)=%d.", sfa,dfa,rets);
					if(rets<0){
						r.setFailure("toTiff:%s->%s error:%s", sfileName,dfileName,getRetDesc(rets));
						log.error(r);
						return;
					}
					r.setSuccess("");
				}catch(Exception ex){
					String s=String.format("toTiff:%s->%s error:%s", sfileName,dfileName,ex.getMessage());
					log.error(s);
					r.setFailure(s);
				}finally{
					runFinishFlag.set(true);
				}
			}
		};
		tiffTaskQueue.add(task);
		for(int i=0;i<100;i++){
			Toolfunc.sleep(1000);
			if(runFinishFlag.get()){
				return r;
			}
		}
		tiffTaskQueue.remove(task);
		r.setFailure("timeout....");
		return r;
	}
	
	/**
	 * Example: "a.b.doc" gives "doc"; "name." and "noext" give "".
	 */
	private String getFileExt(String fn){
		int idx=fn.lastIndexOf(".");
		if(idx>=0&&fn.length()>idx+1){
			return fn.substring(idx+1);
		}
		return "";
	}
	
	/**
	 * Thread-safe queue because callers add tasks from their own threads while run polls on the
	 * converter thread.
	 */
	final Queue<I_TiffTask> tiffTaskQueue=new ConcurrentLinkedQueue<I_TiffTask>();
	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {
		init_s();
		AbstractApp app=AbstractApp.getApp();
		// Keeps running while no application object exists, or while the application reports it is
		// running.
		while(app==null||app.isRunning()){
			if(!tiffTaskQueue.isEmpty()){
				I_TiffTask task=tiffTaskQueue.poll();
				task.exec();
			}else{
				try {
					// Idle wait of one second, so a newly queued task can wait up to that long
					// before it starts.
					sleep(1000);
				} catch (InterruptedException e) {
				}
			}
		}
		// Native cleanup runs on the same thread that initialised the agent, after the loop ends.
		close();
	}
	/* (non-Javadoc)
	 * @see com.dormelio.agent.fmt.tiff.pub.I_TiffPrinter#isReady()
	 */
	@Override
	public boolean isReady() {
		// Reflects only InitAgent's result in init_s; it stays false until the thread has run that
		// step.
		return ready;
	}

}
