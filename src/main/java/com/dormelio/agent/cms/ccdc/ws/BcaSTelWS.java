/*
 * A SOAP web service in RPC style that keeps many soft-telephone sessions, each under a random int
 * handle. getHandle makes a unit, registers it in stelUnits and gives it to a worker thread that
 * holds fewer than 20 units. If every thread is full, getHandle starts a new one. freeHandle logs
 * the agent off and detaches the unit. Every other operation looks the unit up by handle and
 * forwards the call to its tool. For an unknown handle it returns a fixed fallback: false, -1, an
 * empty string or an error text. Callers must call getHandle first and pass its value to every
 * later call.
 */
package com.dormelio.agent.cms.ccdc.ws;

import com.dormelio.agent.cms.api.I_SoftTelTool2;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import javax.jws.WebMethod;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

@WebService( targetNamespace="http://ws.vendor.example/ws/SoftTel" )
@SOAPBinding( style= SOAPBinding.Style.RPC )

public class BcaSTelWS implements I_SoftTelTool2{
     
    /**
     * Live units by handle. Only getHandle inserts and only freeHandle removes; every other method
     * only reads. The map is concurrent because the unsynchronized forwarding methods read it
     * while those two write.
     */
    final Map<Integer,BcaSTelWsUnit> stelUnits = new ConcurrentHashMap<>();
    final AtomicInteger  handlePointer = new AtomicInteger(0);
    /**
     * Worker threads, each ticking up to 20 units. getHandle rotates through this queue to find
     * room, and freeHandle scans all of it to detach a unit.
     */
    final Queue<BcaStelWsThread> threadQueue = new ConcurrentLinkedQueue<>();
    /**
     * Handles come from a secure random source, so they are unpredictable rather than sequential.
     */
    private final SecureRandom handleRandom = new SecureRandom();
    
    /**
     * Synchronized with freeHandle, so choosing a handle, inserting the unit and assigning its
     * thread happen as one step that no other handle call can interleave with.
     */
    @Override
    @WebMethod()
    public synchronized int getHandle(){
        int  h;
        do{
            // nextInt(MAX_VALUE - 1) yields 0 to MAX_VALUE - 2, so h lies in 1 to MAX_VALUE - 1
            // and is never zero or negative. The loop draws again only when h collides with a live
            // handle.
            h = 1 + this.handleRandom.nextInt( Integer.MAX_VALUE - 1 )  ;
        }while ( this.stelUnits.containsKey(h));
        BcaSTelWsUnit u = new BcaSTelWsUnit( h);
        this.stelUnits.put( h , u);
        //----- 挑選第一個承載數未滿 20 的 thread 來承載這個 unit, 都滿了就開新的 thread -----------------
        BcaStelWsThread  workThread = null;
        // The loop runs size() times because each polled thread is added back at the tail, so the
        // size stays the same and each thread is visited once. The thread that takes the unit also
        // moves to the tail. For example, with [A(20), B(5), C(3)], A is skipped and B takes the
        // unit, leaving [C, A, B], so the next search starts at C.
        for( int i= 0;  i< threadQueue.size() ; ++i){
            BcaStelWsThread t = threadQueue.poll();
            // A thread already holding 20 or more units is passed over. Its place in the rotation
            // still moves to the back.
            if( t.myWorkingStelUnits.size() >= 20  ){
                threadQueue.add(t);
            }else{
                t.putBcaSTelWsUnit(u);
                u.setBcaStelWsThread(t);
                workThread = t;
                threadQueue.add(t);
                break;
            }
        }
        // This branch runs when no thread had room, including the very first call when the queue
        // is empty. The unit is added before start so the thread's first pass already ticks it.
        if( workThread == null ){
            workThread= new BcaStelWsThread ();
            threadQueue.add(workThread);
            workThread.putBcaSTelWsUnit(u);
            u.setBcaStelWsThread(workThread);
            workThread.start();
        }
        // The returned value is the key every other method of this service expects.
        return h;
    }
    
    /**
     * An unknown or already freed handle does nothing. The owning thread is not recorded here, so
     * the handle is removed from every thread's map. Threads stay in the queue and can take new
     * units from later getHandle calls.
     */
    @Override
    @WebMethod()
    public synchronized void freeHandle(int handle){
        BcaSTelWsUnit u = this.stelUnits.remove( handle);
        if ( u!= null   ){
            // The unit has already left stelUnits, so the logoff result does not change what
            // freeHandle does. The agent is logged off before the unit stops being ticked.
            u.tool.agentLogoff();
            for( BcaStelWsThread t : threadQueue){
                t.removetBcaSTelWsUnit(handle);
            }
        }
    }
    
    /**
     * Like every handle-based method below, this looks the unit up and forwards to its tool. An
     * unknown handle yields false without touching any tool.
     */
    @Override
    @WebMethod()
    public boolean initSoftTel(int handle,String cmsServer,String myIpAddr,int myRmiPort){
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return u.tool.initSoftTel(  cmsServer, myIpAddr, myRmiPort);
        }
        return false;
    }
    
    /**
     * Forwards exportObjEnable to the four-argument initSoftTel overload of the tool. Otherwise it
     * behaves like initSoftTel.
     */
    @Override
    @WebMethod()
    public boolean initSoftTelx(int handle,String cmsServer,String myIpAddr,int myRmiPort,boolean exportObjEnable){
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return u.tool.initSoftTel(  cmsServer, myIpAddr, myRmiPort,exportObjEnable);
        }
        return false;
    }

    /**
     * Initialises by extension number instead of address and RMI port. It returns false for an
     * unknown handle.
     */
    @Override
    @WebMethod()
    public boolean initSoftTel_byExtNumber( int handle , String cmsServer,String myExtNumber){
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return u.tool.initSoftTel_byExtNumber( cmsServer, myExtNumber);
        }
        return false;
        
    }
    
    /**
     * The value is passed through untouched. What keys are accepted is up to the tool.
     */
    @Override
    @WebMethod()
    public boolean setSetting(int handle, String key ,Object val){
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return u.tool.setSetting( key, val);
        }
        return false;
    }
    
    @Override
    @WebMethod()
    public boolean connect(int handle ){
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return u.tool.connect();
        }
        return false;
        
    }
    
    /**
     * Only closes the tool; the unit stays registered and keeps being ticked by its thread until
     * freeHandle is called.
     */
    @Override
    @WebMethod()
    public boolean closeSoftTel(int handle ){
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return  u.tool.closeSoftTel() ;
        }
        return false;
        
    }
    
    @Override
    @WebMethod()
    public boolean agentLogin(int handle ,String loginId,String password){
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return  u.tool.agentLogin(loginId, password) ;
        }
        return false;        
    }
    
    /**
     * Maps to the three-argument agentLogin overload, adding restrictedAcdGrps.
     */
    @Override
    @WebMethod()
    public boolean agentLogin2(int handle ,String loginId,String password, String restrictedAcdGrps){
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return  u.tool.agentLogin(loginId, password, restrictedAcdGrps) ;
        }
        return false;        
    }
    
    /**
     * The passEncryption value is forwarded as given. This class does no processing of
     * credentials.
     */
    @Override
    @WebMethod()
    public boolean agentLoginX(int handle , String loginId, String passEncryption) {
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return  u.tool.agentLoginX(loginId, passEncryption) ;
        }
        return false;  
    }
    
    @Override
    @WebMethod()
     public boolean agentLoginX2(int handle , String loginId, String passEncryption,String restrictedAcdGrps) {
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return  u.tool.agentLoginX(loginId, passEncryption, restrictedAcdGrps) ;
        }
        return false;  
         
     }
    
    /**
     * Unlike freeHandle, this keeps the handle valid, so the same unit can log in again.
     */
    @Override
    @WebMethod()
    public boolean agentLogoff(int handle) {
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return  u.tool.agentLogoff() ;
        }
        return false;
    }

    
    @Override
    @WebMethod()
    public boolean agentSetReady(int handle) {
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return  u.tool.agentSetReady( ) ;
        }
        return false;        
    }

    
    @Override
    @WebMethod()
    public boolean agentSetPause(int handle) {
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return  u.tool.agentSetPause( ) ;
        }
        return false;
    }
    
    /**
     * -1L marks an unknown handle. Any other value comes from the tool's agentCall overload that
     * takes an area code.
     */
    @Override
    @WebMethod()
    public long agentCallx(int handle ,String areaCode ,String calledNumber, String callerNumber, boolean recordEnable, String recordFileName) {
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return  u.tool.agentCall(areaCode ,calledNumber, callerNumber, recordEnable, recordFileName) ;
        }
        return -1L;
    }
    
    /**
     * Same contract as agentCallx but without the area code: -1L only for an unknown handle.
     */
    @Override
    @WebMethod()
    public long agentCall(int handle ,String calledNumber, String callerNumber, boolean recordEnable, String recordFileName) {
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return  u.tool.agentCall( calledNumber, callerNumber, recordEnable, recordFileName) ;
        }
        return -1L;        
    }

    
    /**
     * An empty string here cannot be told apart from an empty path reported by the tool.
     */
    @Override
    @WebMethod()
    public String getRecordRootPath(int handle) {
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return  u.tool.getRecordRootPath( ) ;
        }
        return "";        
    }
    
    @Override
    @WebMethod()
    public String getRecordFileName(int handle , long callSerial) {
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return  u.tool.getRecordFileName( callSerial ) ;
        }
        return "";         
        
    }

    /**
     * Passes a tag built from the handle, so handle 42 sends "BcaSTelWS.agentHangup:42".
     */
    @Override
    @WebMethod()
    public boolean agentHangup(int handle) {
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return  u.tool.agentHangup(  "BcaSTelWS.agentHangup:"+handle ) ;
        }
        return false;        
    }
    
    @Override
    @WebMethod()
    public boolean agentAnswer(int handle) {
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return  u.tool.agentAnswer(  ) ;
        }
        return false;        
        
    }
    
    @Override
    @WebMethod()
    public boolean sendFlowMessage(int handle, String message,String parameters) {
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return  u.tool.sendFlowMessage( message, parameters) ;
        }
        return false;        
        
    }

    
    /**
     * Unlike most string getters, an unknown handle gives a readable error that carries the
     * handle. For example, 7 gives "error:handle not found:7".
     */
    @Override
    @WebMethod()
    public String getLastInfo(int handle) {
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return  u.tool.getLastInfo( ) ;
        }
        return "error:handle not found:"+handle;        
        
    }
    
    @Override
    @WebMethod()
    public boolean disConnect(int handle){
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return  u.tool.disConnect( ) ;
        }
        return false;           
    }

    
    /**
     * loginId and password are forwarded per call rather than taken from an earlier login of this
     * unit.
     */
    @Override
    @WebMethod()
    public String agentGetAcdStatus(int handle,String loginId,String password) {
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return  u.tool.agentGetAcdStatus(  loginId, password) ;
        }
        return "";           
    }
    
    /**
     * Returns false for an unknown handle, the same as when the tool detects no ring.
     */
    @Override
    @WebMethod()
    public boolean agentRingDetect(int handle){
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return  u.tool.agentRingDetect(  ) ;
        }
        return false;           
    }
    
    @Override
    @WebMethod()
    public String getCallingNumber(int handle) {
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return  u.tool.getCallingNumber(  ) ;
        }
        return "";           
        
    }
    
    @Override
    @WebMethod()
    public String getCalledNumber(int handle){
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return  u.tool.getCalledNumber(  ) ;
        }
        return "";           
    }
    
    
    @Override
    @WebMethod()
    public String getMyChannelName(int handle){
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return  u.tool.getMyChannelName(  ) ;
        }
        return "";          
    }
    
    
    @Override
    @WebMethod()
    public String getMyExtNumber(int handle){
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return  u.tool.getMyExtNumber(  ) ;
        }
        return "";         
    }
    
    @Override
    @WebMethod()
    public String getMyMonitorableGroups(int handle){
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return  u.tool.getMyMonitorableGroups(  ) ;
        }
        return "";         
        
    }
    
    @Override
    @WebMethod()
    public String getMyAcdGroups(int handle){
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return  u.tool.getMyAcdGroups( ) ;
        }
        return "";             
    }
    
    @Override
    @WebMethod()
    public String getMyLoginedAcdGroups(int handle){
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return  u.tool.getMyLoginedAcdGroups( ) ;
        }
        return "";         
    }
    
    
    /**
     * This and the ACD query methods that follow all return "" for an unknown handle.
     */
    @Override
    @WebMethod()
    public String getAcdGroupsByLoginId(int handle,String userLoginId){
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return  u.tool.getAcdGroupsByLoginId( userLoginId) ;
        }
        return "";             
        
    }
    
    @Override
    @WebMethod()
    public String getAcdGrpState(int handle,String acdGroupName){
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return  u.tool.getAcdGrpState( acdGroupName) ;
        }
        return "";         
    }
    
    
    @Override
    @WebMethod()
    public String getAcdIdleUsers(int handle,String grpName){
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return  u.tool.getAcdIdleUsers( grpName) ;
        }
        return "";         
    }
    
    
    @Override
    @WebMethod()
    public String  getAcdPausedUsers(int handle,String grpName){
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return  u.tool.getAcdPausedUsers( grpName) ;
        }
        return "";          
    }

    
    @Override
    @WebMethod()
    public String getAcdSeizedUsers(int handle,String grpName){
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return  u.tool.getAcdSeizedUsers( grpName) ;
        }
        return "";          
    }
    
    
    @Override
    @WebMethod()
    public String getAcdWaitingCalls(int handle,String grpName){
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return  u.tool.getAcdWaitingCalls( grpName) ;
        }
        return "";         
    }
    
    @Override
    @WebMethod()
    public String getGroupsMembers(int handle,String acdGroupName){
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return  u.tool.getGroupsMembers( acdGroupName) ;
        }
        return "";          
        
    }
    
    @Override
    @WebMethod()
    public String getAcdGrpMembers(int handle,String acdGroupName){
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return  u.tool.getAcdGrpMembers( acdGroupName) ;
        }
        return "";         
    }
    
    @Override
    @WebMethod()
    public String getAcdUserState(int handle,String loginId){
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return  u.tool.getAcdUserState( loginId) ;
        }
        return "";         
    }

    /**
     * Both call-state getters return "" for an unknown handle.
     */
    @Override
    @WebMethod()
    public String getMyCallState(int handle){
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return  u.tool.getMyCallState(  ) ;
        }
        return "";         
    }
    
    
    @Override
    @WebMethod()
    public String getMyPState(int handle){
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return  u.tool.getMyPState(  ) ;
        }
        return "";          
    }
    
    
    @Override
    @WebMethod()
    public String getChannelCallState(int handle,String otherChannel){
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return  u.tool.getChannelCallState( otherChannel) ;
        }
        return "";          
         
    }
    
    
    /**
     * targetCh and both flags are forwarded in the same order to the tool.
     */
    @Override
    @WebMethod()
    public boolean listenToChannel(int handle,String targetCh,boolean speakEnable,boolean alwaysListenFlag){
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return  u.tool.listenToChannel( targetCh, speakEnable,alwaysListenFlag) ; 
        }
        return false;           
    }
    
    
    @Override
    @WebMethod()
    public boolean stopAgentConference(int handle){
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return  u.tool.stopAgentConference() ; 
        }
        return false;              
    }
    
    
    @Override
    @WebMethod()
    public boolean stopListen(int handle){
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return  u.tool.stopListen() ; 
        }
        return false;              
        
    }

    /**
     * There is no return value, so an unknown handle is silently ignored.
     */
    @Override
    @WebMethod()    
    public void setAutoAnswer(int handle, boolean autoAnswer, int delayTime){
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            u.tool.setAutoAnswer( autoAnswer, delayTime);
        }
    }
    
    @Override
    @WebMethod()
    public boolean callForward(int handle, String destCalled,boolean singleStepForward){
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return u.tool.callForward( destCalled,singleStepForward );
        }
        return false; 
    }
    
    /**
     * Same contract as callForward, but it forwards to the tool's external variant.
     */
    @Override
    @WebMethod()    
    public boolean callForwardExternal(int handle, String destCalled,boolean singleStepForward){
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return u.tool.callForwardExternal( destCalled,singleStepForward );
        }
        return false;         
    }
    
    
    @Override
    @WebMethod()
    public boolean hangupChannel(int handle, String channelName,String cause){
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return u.tool.hangupChannel( channelName ,cause );
        }
        return false;          
        
    }
    
    /**
     * -1L means an unknown handle, matching the agentCall methods.
     */
    @Override
    @WebMethod()
    public long holdLine(int handle){
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return u.tool.holdLine();
        }
        return -1L;         
        
    } 
    
    @Override
    @WebMethod()
     public boolean activateCall(int handle, long callSerial){
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return u.tool.activateCall( callSerial );
        }
        return false;          
        
     }
    
    
    /**
     * The error text differs in form from getLastInfo's: it is a fixed "ERROR: handle not found."
     * without the handle value.
     */
    @Override
    @WebMethod()
     public String getActiveCallProp(int handle, long callSerial, String key){
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return u.tool.getActiveCallProp(callSerial,key );
        }
        return "ERROR: handle not found.";          
         
     }
    
    
    /**
     * Uses the same fixed error text as getActiveCallProp for an unknown handle.
     */
    @Override
    @WebMethod()
    public String answerOnTrunk(int handle, long callSerial, String trunkChannelName, boolean chargeEnable){
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            return u.tool.answerOnTrunk(callSerial,trunkChannelName , chargeEnable);
        }
        return "ERROR: handle not found.";                  
        
    }
    
    
    /**
     * Void like setAutoAnswer, so an unknown handle has no visible effect.
     */
    @Override
    @WebMethod()
    public void setJsLogEnable(int handle, boolean logEnabled ){
        BcaSTelWsUnit u = this.stelUnits.get( handle);
        if ( u!= null   ){
            u.tool.setJsLogEnable( logEnabled );
        }
                
        
    }
}
