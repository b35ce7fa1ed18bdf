/*
 * Runs a background thread that, while the app reports it is running, asks the DAO for queued task
 * rows due now, creates each row's exec class by reflection as an I_QinbiTask, fills it from the
 * row, runs it, and then deletes the row. If a task throws, the error is logged, its row is not
 * deleted, and the loop moves on to the next row.
 */
package com.dormelio.agent.qinbi.task;

import com.dormelio.agent.qinbi.I_QinbiTask;
import com.dormelio.agent.qinbi.QinbiAgent;
import com.dormelio.agent.qinbi.QinbiDAO;
import com.dormelio.agent.qinbi.beans.po.MtmxTaskQueue;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.service.ps.PoUpdateAction;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.util.List;

//--------------------------------------------------------------------------------------
//每隔一段时间，从数据表取出待运行task开始运行
public class MtmxTaskThread extends Thread {
	
	protected static Log log = LogFactory.getLog();
	
	
	public MtmxTaskThread(){
		super("MtmxTaskThread");
	}
	
	
	@Override
	public void run() {
		
		QinbiAgent app = (QinbiAgent)QinbiAgent.getApp();
		QinbiDAO dao = QinbiDAO.getInst();
		
		Ret ret = new Ret();
		
		while(app.isRunning()){
			
			// The do/while(false) block lets break skip an empty batch and still reach the sleep
			// below.
			do{
				List<MtmxTaskQueue> q = dao.getMtmxTaskToRunNow(ret);//每次只取n笔来运行
				if(q==null || q.isEmpty()){
					break;//没有可运行的任务
				}
				for(MtmxTaskQueue task : q){
					try{
						// The exec class needs a public no-argument constructor; a missing class
						// or failed cast lands in the catch.
						I_QinbiTask exec = (I_QinbiTask)Class.forName(task.getExecClass()).newInstance();
						if(exec!=null){
							exec.parseFrom(task);
							
							exec.runTask();//直接运行

							//删除当前mtmx_task_queue数据(本次的数据)
							dao.saveEx(PoUpdateAction.Delete, task, ret);
						}
					}catch(Exception ex){
						log.error("MtmxTaskThread:"+ex.getMessage(), ex);
					}
				}
				
			}while(false);
			
			// Sleeping after every batch allows at most one batch per five seconds.
			Toolfunc.sleep(5*1000);
		}
		
		log.info("thread %s exit:%s",super.getName(), Timetool.getSysTimeString());
	}
}
