/*
 * Keeps one process-wide registry of terminal work beans. createTermWorkBean picks the
 * implementation for a terminal model and names the terminal automatically when no name is given.
 * It then registers the bean twice: under instance id and subject id, and under its unique name.
 * closeWorkBean removes it from both maps under the same lock and then closes it. The registry
 * also lists, for each model, the property names read from the variable pool.
 */
package com.dormelio.agent.shell.term;

import com.dormelio.agent.shell.ShellConst;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.util.NInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class TerminalWorkspace {
	
    /**
     * getInst is synchronized, so concurrent first calls still create only one instance.
     */
    private static TerminalWorkspace inst=null;
    public static synchronized TerminalWorkspace getInst(){
        if(inst==null){
            inst = new TerminalWorkspace();
        }
        return inst;
    }
    
    /**
     * The outer key is the instance id and the inner key is the subject id, so each pair holds one
     * bean. A later create replaces the bean here, while the old name stays in
     * workingTerminalsByUniqueName.
     */
    private final Map<Integer,Map<Integer,TermWorkBean>> workingTerminals = new ConcurrentHashMap<Integer,Map<Integer,TermWorkBean>>();
    private final Map<String,TermWorkBean> workingTerminalsByUniqueName = new ConcurrentHashMap<String,TermWorkBean>();
    
    /**
     * Filled once in the constructor and only read after that.
     */
    private final Map<ShellConst.TerminalModel,Set<String>> dynPropertiesByModel = new HashMap<ShellConst.TerminalModel,Set<String>>();
    private TerminalWorkspace(){
        initDynPropertiesReg();
    }
    
    private void initDynPropertiesReg (){
    	Set<String> keys = new HashSet<String>();
    	keys.add("server");
    	keys.add("port");
    	keys.add("autoReconnect");
    	dynPropertiesByModel.put(ShellConst.TerminalModel.Telnet,keys);
    	
    	keys = new HashSet<String>();
    	keys.add("server");
    	keys.add("port");
    	keys.add("autoReconnect");
    	dynPropertiesByModel.put(ShellConst.TerminalModel.Socket,keys);
        
    	keys = new HashSet<String>();
        keys.add("comPort");
        keys.add("comSettings");
        dynPropertiesByModel.put(ShellConst.TerminalModel.Comport,keys);
    }
    
    /**
     * Duplicates across models collapse, so this yields five keys: server, port, autoReconnect,
     * comPort and comSettings.
     */
    public Set<String> getAllDynKeys(){
    	Set<String> allKeys = new HashSet<String>();
    	for(Set<String> s:dynPropertiesByModel.values()){
	    	allKeys.addAll(s);
    	}
    	return allKeys;
    }
    
    public synchronized TermWorkBean createTermWorkBean(
            String termUniqueName,
            NInfo ninfo,
            ShellConst.TerminalModel model,
            boolean[] nameCreatedFlags){//if name is empty then set the flag[0] to true.
        if(termUniqueName == null || termUniqueName.isEmpty() || termUniqueName.equals("<autoCreate>")){
            // Example: instance 7, subject 3 gives "term_autoname_7.3". nameCreatedFlags needs at
            // least one element.
            termUniqueName = String.format("term_autoname_%d.%d", ninfo.instanceId,ninfo.subjectId );
            nameCreatedFlags[0]=true;
        }else{
            nameCreatedFlags[0]=false;
        }
        TermWorkBean wbean;
        switch(model){
            case Telnet:
                wbean = new TermWorkBean_Telnet(termUniqueName,ninfo,model);
                break;
            case Socket:
                wbean = new TermWorkBean_Socket(termUniqueName,ninfo,model);
                break;
            case Comport:
                wbean = new TermWorkBean_Comport(termUniqueName,ninfo,model);
                break;
            // A model with no case returns null and registers nothing.
            default:return null;
        }
        Map<Integer,TermWorkBean> m = workingTerminals.get(ninfo.instanceId);
        // The get-then-put runs under the method's lock, so two creates for the same instance
        // cannot each make an inner map.
        if(m==null){
            m = new ConcurrentHashMap<Integer,TermWorkBean>();
            workingTerminals.put(ninfo.instanceId,m);
        }
        m.put(ninfo.subjectId,wbean);
        workingTerminalsByUniqueName.put(termUniqueName,wbean);
        return wbean;
    }

    public Map<ShellConst.TerminalModel,Set<String>> getDynPropertiesByModel(){
    	return dynPropertiesByModel;
    }

    public Map<String,TermWorkBean> getWorkingTerminalsByUniqueName(){
        return workingTerminalsByUniqueName;
    }

    public Ret closeWorkBean(String termUniqueName){
        TermWorkBean wbean;
        synchronized(this){
            wbean = workingTerminalsByUniqueName.remove(termUniqueName);
            if(wbean==null){
                return Ret.getFailureRet("TermWorkBean not found:"+termUniqueName);
            }
            Map<Integer,TermWorkBean> m = workingTerminals.get(wbean.ninfo.instanceId);
            if(m!=null){
                // The two-argument remove deletes the entry only if it still maps to this bean, so
                // a newer bean for the same pair is kept. An emptied inner map is dropped.
                m.remove(wbean.ninfo.subjectId, wbean);
                if(m.isEmpty())workingTerminals.remove(wbean.ninfo.instanceId);
            }
        }
        // close runs outside the lock, so a slow disconnect does not block other creates or
        // closes.
        Ret r = wbean.close();
        return r;
    }
    public TermWorkBean getWorkBean(String termUniqueName){
        return workingTerminalsByUniqueName.get(termUniqueName);
    }
	
}
