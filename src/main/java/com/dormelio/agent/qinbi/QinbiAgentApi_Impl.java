/*
 * Serves the I_Qinbi remote interface as an RMI object by handing each call to the QinbiWorkSpace
 * held in ws. Most calls go to ws.hotdataPool; a few go to ws.dao or ws.serialPool, and a handful
 * read static globals or the QinbiCommander singleton. Most wrappers share one shape: note the
 * start time, call the pool, and write a debug trace with arguments, result and elapsed time when
 * SGlobal.traceLogEnable is set. They then return the pool's SRDU. Exceptions in that shape are
 * logged and become a failure SRDU, or false or an empty string for methods returning those types.
 * The only state kept here is ws, assigned in the constructor, so calls need no particular order.
 */
package com.dormelio.agent.qinbi;

import com.dormelio.agent.qinbi.api.I_Qinbi;
import com.dormelio.agent.qinbi.beans.QinbiGlobalBean;
import com.dormelio.agent.qinbi.beans.po.BnCardWorksTemplate;
import com.dormelio.agent.qinbi.beans.po.BnMember;
import com.dormelio.agent.qinbi.beans.po.MtmxUserShareInfo;
import com.dormelio.agent.qinbi.beans.po.QinbiComment;
import com.dormelio.agent.qinbi.beans.po.QinbiQrcParser;
import com.dormelio.agent.qinbi.beans.xo.BnCardWorksTemplateX;
import com.dormelio.agent.qinbi.beans.xo.MtpProductOrderX;
import com.dormelio.agent.qinbi.pool.QinbiCommander;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.templ.pub.WfUnicastRemoteObject;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * qinbi api<br>
 * <p>此类为接口I_Qinbi的实现类，将请求转发到ws中处理，并在开启跟踪日志时记录调用结果和耗时</p>
 */
public class QinbiAgentApi_Impl extends WfUnicastRemoteObject implements I_Qinbi{

	/**
	 * The super constructor runs first, as Java requires, and exports the object under wholeURL.
	 * ws is assigned before the assert, and the assert only runs when assertions are enabled.
	 * Without -ea a null container is stored. Every later wrapper then hits a NullPointerException
	 * on ws, which is caught and returned as a failure (or false / "" for the non-SRDU methods).
	 */
	public QinbiAgentApi_Impl(QinbiWorkSpace container, String wholeURL) throws RemoteException {
		// If the super call throws RemoteException, the constructor ends there and ws is never
		// assigned, so no instance is handed back to the caller.
		super(wholeURL);
		// ws is public and not final. Each wrapper reads it when it runs and never caches a pool
		// reference, so every call goes through whatever workspace the field holds at that moment.
		ws = container;
		// With assertions enabled, a null container ends construction with an AssertionError. That
		// is an Error, not a RemoteException, so it propagates past callers that catch only
		// RemoteException.
		assert container != null;
	}

    /**
     * Every API call reaches the pools and the dao through this field. In this class it is
     * assigned only in the constructor.
     */
    public QinbiWorkSpace ws;

    public SRDU getProcessKeyDesc() throws RemoteException {
        return SRDU.getSuccessRDU("尚未实现");
    }
    
    /**
     * The template id, operator memid and user openid go to hotdataPool.deleteTemplate unchanged.
     * No check of any kind is made here, so whatever rules apply to deletion live in the pool.
     */
    @Override
    public SRDU deleteTemplate(int templateId, int opMemid, String userOpenid) throws RemoteException {
        // Every wrapper in this class follows this pattern. The pool call and the trace log share
        // one try block, so anything thrown while building the log line is caught as well, such as
        // a cast or unboxing of the result object, or a null result. That exception turns the
        // returned value into a failure whose text is ex.toString(), even though the pool call
        // itself succeeded. Remote callers get an SRDU for any Exception; only Errors propagate.
        try {
        	// currentTimeMillis is wall-clock time. A system clock adjustment during the call can
        	// make the logged duration too large or even negative, but the measurement never
        	// affects the returned result.
        	long startTime = System.currentTimeMillis();
    		// If ws or its hotdataPool is null, the NullPointerException raised here is caught
    		// below in the same way as a failure inside the pool.
    		SRDU r = ws.hotdataPool.deleteTemplate(templateId, opMemid, userOpenid);
    		// "%,dms" prints the elapsed milliseconds with a grouping separator, so 1234 is shown
    		// as "1,234ms" (the separator follows the default locale). The time is taken before
    		// the log line is formatted, so formatting cost is not included.
    		if(SGlobal.traceLogEnable ) log.debug("api:deleteTemplate(%d,%d,%s)=【%s】 : %,dms", templateId, opMemid, userOpenid, r, (System.currentTimeMillis() - startTime));
    		// r is returned whether it reports success or failure; this layer never inspects it.
    		return r;
    	} catch (Exception ex) {
    		// The location prefix is computed from the exception's own stack trace rather than
    		// from this method. The full exception is also passed to the logger, so the stack
    		// trace is kept.
    		log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
    		// ex.toString() is the exception class name, followed by ": " and the message when
    		// there is one. A NullPointerException without a message therefore yields just its
    		// class name as the failure text.
    		return SRDU.getFailureRDU(ex.toString());
    	}
    }

	/**
	 * This method adds the timing, trace and catch around getNextSerial_a, which does the lookup.
	 * Both are public, but only this one turns exceptions into a failure SRDU.
	 */
	@Override
	public SRDU getNextSerial(QinbiConst.QinbiSerialType serialType) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			// getNextSerial_a declares RemoteException, which is a subclass of Exception, so it is
			// also turned into a failure here rather than reaching the remote caller.
			SRDU r = getNextSerial_a(serialType);
			// On success the second bracket shows the Number from serialPool. After a null lookup
			// it shows whatever retObject the failure SRDU carries.
			if(SGlobal.traceLogEnable ) log.debug("api:getNextSerial(%s)=【%s】【%s】 : %,dms", serialType, r, r.getRetObject(),
					(System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}
	}
	/**
	 * This method has no try/catch and no trace of its own; exceptions go to the caller.
	 * getNextSerial calls it inside its own try, so exceptions are caught and logged there.
	 */
	public SRDU getNextSerial_a(QinbiConst.QinbiSerialType serialType) throws RemoteException{
		// The serial comes from ws.serialPool, a different pool from hotdataPool, and the enum
		// value is passed through unchanged. A null ws or serialPool throws NullPointerException,
		// which only the caller's try catches.
		Number n = ws.serialPool.getNextSerial(serialType);
		// A null from serialPool is reported as a failure naming the requested serial type. Only
		// the success path puts the Number into retObject.
		if(n == null) return SRDU.getFailureRDU("QinbiSerialType err:"+ serialType);
		SRDU rdu = SRDU.getSuccessRDU();
		// retObject holds the Number exactly as serialPool returned it, whatever Number subclass
		// that is; callers read it back with getRetObject.
		rdu.setRetObject(n);
		return rdu;
	}

	/**
	 * Fetches by template id through hotdataPool and adds no check of its own, so an unknown id
	 * comes back in whatever form the pool reports it.
	 */
	@Override
	public SRDU getTemplateXo(int templateId) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getTemplateXo(templateId);
			// The trace prints the SRDU and its retObject in separate brackets, so the loaded
			// object appears through its own toString.
			if (SGlobal.traceLogEnable)
				log.debug("api:getTemplateXo(%d)=【%s】【%s】: %,dms", templateId, r, r.getRetObject(),
						(System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}
	}

	/**
	 * The whole template object is passed to the pool unchanged and printed in the trace through
	 * its toString, so the trace line grows with the object.
	 */
	@Override
	public SRDU saveTemplate(BnCardWorksTemplate template) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.saveTemplate(template);
			if (SGlobal.traceLogEnable)
				log.debug("api:saveTemplate(%s)=【%s】 : %,dms", template, r, (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * Takes no arguments. The dao's SRDU, success or failure, is returned as is, and its retObject
	 * is not printed in the trace.
	 */
	@Override
	public SRDU loadFileNodeMaps() throws RemoteException {		
		try {
			long startTime = System.currentTimeMillis();
			// This is served by ws.dao directly, not through hotdataPool.
			SRDU r = ws.dao.loadFileNodeMaps();
			if (SGlobal.traceLogEnable)
				log.debug("api:loadFileNodeMaps()=【%s】 : %,dms", r, (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * The flag is read on every call and not cached here.
	 */
	@Override
	public boolean isFreeUserServiceEnable() throws RemoteException {
		// This reads the static flag directly; it does not go through ws, catch anything or write
		// a trace.
		return QinbiGlobal.freeUserServiceEnable;
	}

	/**
	 * Saves a whole member object through hotdataPool. The trace prints the member through its
	 * toString, then the SRDU without its retObject.
	 */
	@Override
	public SRDU saveBnMember(BnMember m) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.saveBnMember(m);
			if (SGlobal.traceLogEnable)
				log.debug("api:saveBnMember(%s)=【%s】 : %,dms", m, r, (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * Java picks between the int and String overloads of getBnMember at compile time from the
	 * argument type, so a caller passing a memid never reaches the openid path.
	 */
	@Override
	public SRDU getBnMember(int memid) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			// This is the memid overload. The trace tags the line "(by memid)" so it can be told
			// apart from the openid overload below.
			SRDU r = ws.hotdataPool.getBnMember(memid);
			if (SGlobal.traceLogEnable)
				log.debug("api:getBnMember(%d)=【%s】【%s】 : %,dms (by memid)", memid, r, r.getRetObject(),
						(System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * The openid is passed to the pool as given; a null or empty openid is not rejected here.
	 */
	@Override
	public SRDU getBnMember(String openid) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			// This is the openid overload of getBnMember. Its trace line is tagged "(by openid)".
			SRDU r = ws.hotdataPool.getBnMember(openid);
			if (SGlobal.traceLogEnable)
				log.debug("api:getBnMember(%s)=【%s】【%s】 : %,dms (by openid)", openid, r, r.getRetObject(),
						System.currentTimeMillis() - startTime);
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * Unlike most wrappers this returns a plain boolean, so no SRDU, message or result object
	 * reaches the caller.
	 */
	@Override
	public boolean isUserForbidden(String openid) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			// The trace line prints the boolean with %b rather than an SRDU, because this method
			// returns a plain boolean.
			boolean r = ws.hotdataPool.isUserForbidden(openid);
			if (SGlobal.traceLogEnable)
				log.debug("api:isUserForbidden(%s)=%b : %,dms", openid, r, (System.currentTimeMillis() - startTime));
			// Only an exception changes what the caller sees; on the normal path the pool's
			// boolean is passed through as is.
			return r;
		} catch (Exception ex) {
			// On any exception this reports false, so a failed lookup looks the same to the caller
			// as a user who is not forbidden. The error is only visible in the log.
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return false;
		}		
	}

	/**
	 * The verdict is whatever SRDU the pool builds for this openid, and it is returned unchanged
	 * on the normal path.
	 */
	@Override
	public SRDU canUserCreateTemplate(String openid) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.canUserCreateTemplate(openid);
			if (SGlobal.traceLogEnable)
				log.debug("api:canUserCreateTemplate(%s)=【%s】【%s】 : %,dms", openid, r, r.getRetObject(),
						System.currentTimeMillis() - startTime);
			return r;
		} catch (Exception ex) {
			// Unlike the other wrappers, the failure text here is ex.getMessage() without the
			// exception class name. For exceptions built without a message, that text is null.
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.getMessage()); 
		}		
	}

	/**
	 * money_fen is passed on unchanged as an int. This layer checks neither its sign nor its size,
	 * so a zero or negative amount reaches the pool as given.
	 */
	@Override
	public SRDU userAddMoney(String openid, int money_fen, String cause, String payOrderId) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			// cause and payOrderId are forwarded as strings. This wrapper keeps no record of
			// earlier calls, so any handling of a repeated payOrderId is up to the pool.
			SRDU r = ws.hotdataPool.userAddMoney(openid, money_fen, cause, payOrderId);
			// The trace records openid, the amount, the cause and payOrderId together with the
			// result object, so one line is enough to match a credit to its pay order.
			if(SGlobal.traceLogEnable ) log.debug("api:userAddMoney(%s,%d,%s,%s)=【%s】 【%s】 : %,dms", openid, money_fen, cause, payOrderId, r,
					r.getRetObject(),
					(System.currentTimeMillis() - startTime));
			return r;  
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}  
	}

	/**
	 * Forwards a template id together with an openid to hotdataPool.blackrepTemplate; only the
	 * SRDU is traced, not its retObject.
	 */
	@Override
	public SRDU blackrepTemplate(int templateId, String openid) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.blackrepTemplate(templateId, openid);
			if(SGlobal.traceLogEnable ) log.debug("api:blackrepTemplate(%d, %s)=【%s】 : %,dms", templateId, openid, r,
					(System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}
	}

	/**
	 * Takes only the template id, with no openid, and forwards it to
	 * hotdataPool.clearBlackrepTemplate.
	 */
	@Override
	public SRDU clearBlackrepTemplate(int templateId) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.clearBlackrepTemplate(templateId);
			if(SGlobal.traceLogEnable ) log.debug("api:blackrepTemplate(%d)=【%s】 : %,dms", templateId, r,
					(System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}
	}

	/**
	 * The themeid overload and the one-argument overload below call two separate pool methods. The
	 * theme value is passed through without any check.
	 */
	@Override
	public SRDU getMyTemplateList(String myopenid, int themeid) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getMyTemplateList(myopenid, themeid);
			if(SGlobal.traceLogEnable ) log.debug("api:getMyTemplateList(%s,%d)=【%s】 【%s】: %,dms", myopenid, themeid, r,
					r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}
	}
	/**
	 * Same trace layout as the themeid overload, minus the theme argument.
	 */
	@Override
	public SRDU getMyTemplateList(String myopenid) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getMyTemplateList(myopenid);
			if(SGlobal.traceLogEnable ) log.debug("api:getMyTemplateList(%s)=【%s】 【%s】: %,dms", myopenid, r,
					r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}
	}

	/**
	 * Returns a bare String rather than an SRDU, so the caller receives only the code and no
	 * success flag.
	 */
	@Override
	public String getAuthorEnpCode(int templateId) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			// A null from the pool is returned as null, which a caller can tell apart from the
			// empty string the catch block produces.
			String r = ws.hotdataPool.getAuthorEnpCode(templateId);
			if(SGlobal.traceLogEnable ) log.debug("api:getAuthorEnpId(%d)=%s : %,dms", templateId, r,
					(System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			// On exception this returns an empty string instead of an SRDU failure. The error is
			// only visible in the log.
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return "";
		}
	}

	/**
	 * If getInst throws, the exception reaches the remote caller directly, because this method has
	 * no catch.
	 */
	@Override
	public SRDU getQinbiGlobalVars() throws RemoteException {
		// No try and no trace. The success result carries the QinbiGlobalBean instance returned by
		// getInst().
		SRDU rdu = SRDU.getSuccessRDU();
		rdu.setRetObject(QinbiGlobalBean.getInst());
		return rdu;
	}

	/**
	 * The reload goes through ws.dao, while getQinbiGlobalVars above reads
	 * QinbiGlobalBean.getInst() without touching ws.
	 */
	@Override
	public SRDU reloadQinbiGlobalVarsFromDB() throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			// This reloads through ws.dao, not hotdataPool. The returned SRDU is passed back
			// unchanged.
			SRDU r = ws.dao.reloadQinbiGlobalVarsFromDB();
			if(SGlobal.traceLogEnable ) log.debug("api:reloadQinbiGlobalVarsFromDB()=【%s】 : %,dms", r,
					(System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}
	}

	/**
	 * val is an Object, so a value of any type can be sent. Whether it suits propName is decided
	 * in the pool.
	 */
	@Override
	public SRDU saveBnMemberProperty(int memid, String propName, Object val) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			// This is the memid overload for a single property. The openid overload and the Map
			// overload below go to the matching pool methods.
			SRDU r = ws.hotdataPool.saveBnMemberProperty(memid, propName, val);
			if(SGlobal.traceLogEnable ) log.debug("api:saveBnMemberProperty(%d,%s,%s)=【%s】 : %,dms", memid, propName, val, r,
					(System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}
	}

	/**
	 * Keyed by openid instead of memid; propName and val are forwarded exactly as in the memid
	 * overload.
	 */
	@Override
	public SRDU saveBnMemberProperty(String openid, String propName, Object val) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.saveBnMemberProperty(openid, propName, val);
			if(SGlobal.traceLogEnable ) log.debug("api:saveBnMemberProperty(%s,%s,%s)=【%s】 : %,dms", openid, propName, val, r,
					(System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * A null or empty map is passed to the pool unchanged, because this wrapper does not inspect
	 * it.
	 */
	@Override
	public SRDU saveBnMemberProperty(String openid, Map<String, Object> propertyMap) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			// The Map form saves several properties in one call. The whole map is printed in the
			// trace through its toString.
			SRDU r = ws.hotdataPool.saveBnMemberProperty(openid, propertyMap);
			if(SGlobal.traceLogEnable ) log.debug("api:saveBnMemberProperty(%s,%s)=【%s】 : %,dms", openid, propertyMap, r,
					(System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * templateId, propName and val are passed to hotdataPool.saveTemplateProperty as given.
	 */
	@Override
	public SRDU saveTemplateProperty(int templateId, String propName, Object val) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			// This saves a single template property; the Map overload below saves several in one
			// call.
			SRDU r = ws.hotdataPool.saveTemplateProperty(templateId, propName, val);
			if(SGlobal.traceLogEnable ) log.debug("api:saveTemplateProperty(%d,%s,%s)=【%s】 : %,dms", templateId, propName, val, r,
					(System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}
	}

	/**
	 * The map is forwarded whole, and each entry's value appears in the trace through the map's
	 * toString.
	 */
	@Override
	public SRDU saveTemplateProperty(int templateId, Map<String, Object> propertyMap) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.saveTemplateProperty(templateId, propertyMap);
			if(SGlobal.traceLogEnable ) log.debug("api:saveTemplateProperty(%d,%s)=【%s】 : %,dms", templateId, propertyMap, r,
					(System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}
	}

	/**
	 * Reads one member property by openid. The value comes back as retObject and is printed in the
	 * second bracket.
	 */
	@Override
	public SRDU getBnMemberProperty(String openid, String propName) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getBnMemberProperty(openid, propName);
			if(SGlobal.traceLogEnable ) log.debug("api:getBnMemberProperty(%s,%s)=【%s】【%s】 : %,dms", openid, propName, r,
					r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * Template counterpart of getBnMemberProperty, keyed by template id instead of openid.
	 */
	@Override
	public SRDU getTemplateProperty(int templateId, String propName) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getTemplateProperty(templateId, propName);
			if(SGlobal.traceLogEnable ) log.debug("api:getTemplateProperty(%d,%s)=【%s】【%s】 : %,dms", templateId, propName, r,
					r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * Unlike the other entry points, this has no try/catch and no trace. Any exception from
	 * QinbiCommander goes straight to the remote caller.
	 */
	public SRDU runCommand(String[] args) throws RemoteException {
		// args goes to the QinbiCommander singleton and not through ws, so this entry point does
		// not depend on the workspace field.
		return QinbiCommander.getInst().runCommand(args);
	}

	/**
	 * The themeid and one-argument overloads of getMyStyleIds call two separate pool methods and
	 * log the same way.
	 */
	@Override
	public SRDU getMyStyleIds(String openid, int themeid) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getMyStyleIds(openid, themeid);
			if(SGlobal.traceLogEnable ) log.debug("api:getMyStyleIds(%s,%d)=【%s】【%s】 : %,dms", openid, themeid, r,
					r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	@Override
	public SRDU getMyStyleIds(String openid) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getMyStyleIds(openid);
			if(SGlobal.traceLogEnable ) log.debug("api:getMyStyleIds(%s)=【%s】【%s】 : %,dms", openid, r,
					r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * Only the member id is passed. The pool's SRDU is traced without its retObject.
	 */
	@Override
	public SRDU initBnMemberData(int memberId) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.initBnMemberData(memberId);
			if(SGlobal.traceLogEnable ) log.debug("api:initBnMemberData(%d)=【%s】 : %,dms", memberId, r,
					(System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}
	}

	/**
	 * Sends an openid and a card password to hotdataPool.rechgUser; the result object is traced
	 * next to the SRDU.
	 */
	@Override
	public SRDU rechgUser(String openid, String cardpassword) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			// cardpassword reaches the pool unchanged; only the trace line hides it.
			SRDU r = ws.hotdataPool.rechgUser(openid, cardpassword);
			// the card password is masked so it never reaches the log
			if(SGlobal.traceLogEnable ) log.debug("api:rechgUser(%s,%s)=【%s】【%s】 : %,dms (by openid)", openid, "******", r, r.getRetObject(),
					(System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * All scan handling is in hotdataPool.onQrcScan. The _act and _enp variants further down call
	 * separate pool methods with typed arguments instead of a scene string.
	 */
	@Override
	public SRDU onQrcScan(String openid, String sceneStr, String event) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			// sceneStr and event are passed through unchanged and appear verbatim in the trace.
			SRDU r = ws.hotdataPool.onQrcScan(openid, sceneStr, event);
			if(SGlobal.traceLogEnable ) log.debug("api:onQrcScan(%s,%s,%s)=【%s】【%s】 : %,dms (by openid)", openid, sceneStr, event, r, r.getRetObject(),
					(System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * The answer is carried in retObject, which the trace prints without a cast.
	 */
	@Override
	public SRDU isUserAppraised(int templateId, String userOpenId) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.isUserAppraised(templateId, userOpenId);
			if(SGlobal.traceLogEnable ) log.debug("api:isUserAppraised(%d,%s)=【%s】【%s】 : %,dms (by openid)", templateId, userOpenId, r, 
					r.getRetObject(),(System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * userIP is forwarded to the pool along with the ids and the openid, and it also appears in
	 * the trace.
	 */
	@Override
	public SRDU appraiseWorks2(int templateId, int memid, String userOpenid, String userIP) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			// Calls through this API always pass false as the fifth argument of appraiseWorks2.
			SRDU r = ws.hotdataPool.appraiseWorks2(templateId, memid, userOpenid, userIP, false);
			// The trace casts retObject to Object[] and joins it with "; ". A result of another
			// type throws here and is returned as a failure, as described for the shared pattern.
			if(SGlobal.traceLogEnable) log.debug("api:appraiseWorks2(%d,%d,%s,%s)=【%s】【%s】 : %,dms (by openid)",
					templateId, memid, userOpenid, userIP, r, Toolfunc.listArray((Object[]) r.getRetObject(), "; "),
					(System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * Takes the template id and openid; the trace prints retObject without casting it, so a result
	 * of any type is logged.
	 */
	@Override
	public SRDU unappraiseWorks(int templateId, String userOpenId) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.unappraiseWorks(templateId, userOpenId);
			if(SGlobal.traceLogEnable ) log.debug("api:unappraiseWorks(%d,%s)=【%s】【%s】 : %,dms (by openid)", templateId, userOpenId, r,
					r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * This form has no pageNo. The paged overload near the end returns a different layout: an
	 * Object[] holding the member rows and a hasMore flag.
	 */
	@Override
	public SRDU getAppraiseMembers_byWorks(int templateId) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getAppraiseMembers_byWorks(templateId);
			// The trace casts retObject to Object[][] and flattens it with "; ".
			if(SGlobal.traceLogEnable ) log.debug("api:getAppraiseMembers_byWorks(%d)=【%s】【%s】 : %,dms", templateId, r,
					Toolfunc.listArray2((Object[][])r.getRetObject(), "; "), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * The count comes back as retObject and is printed directly. getNewAppriseList below takes the
	 * same three arguments but returns a Collection.
	 */
	@Override
	public SRDU getNewAppriseCount(int memberId, int worksState, int praisePointer) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getNewAppriseCount(memberId, worksState, praisePointer);
			if(SGlobal.traceLogEnable ) log.debug("api:getNewAppriseCount(%d,%d)=【%s】【%s】 : %,dms (by memid)", memberId, praisePointer, r, r.getRetObject(),
					(System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}
	}

	/**
	 * Entries are joined with a newline, so each item of the list starts a line of its own in the
	 * debug output.
	 */
	@Override
	public SRDU getNewAppriseList(int memberId, int worksState, int praisePointer) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getNewAppriseList(memberId, worksState, praisePointer);
			// retObject must be a Collection when tracing is on. Otherwise the cast fails and the
			// caller receives a failure instead of the pool's result.
			if(SGlobal.traceLogEnable ) log.debug("api:getNewAppriseList(%d,%d,%d)=【%s】【%s】 : %,dms (by openid)", memberId, worksState, praisePointer, r,
					Toolfunc.listArray((Collection<?>)r.getRetObject(), "\n"), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}
	}

	/**
	 * Marks counterpart of getNewAppriseCount, with marksPointer in place of praisePointer.
	 */
	@Override
	public SRDU getNewMarksCount(int memberId, int worksState, int marksPointer) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getNewMarksCount(memberId, worksState, marksPointer);
			if(SGlobal.traceLogEnable ) log.debug("api:getNewMarksCount(%d,%d,%d)=【%s】【%s】 : %,dms (by memid)", memberId, worksState, marksPointer, r, r.getRetObject(),
					(System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * Marks counterpart of getNewAppriseList; the Collection cast and newline layout are the same.
	 */
	@Override
	public SRDU getNewMarksList(int memberId, int worksState, int marksPointer) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getNewMarksList(memberId, worksState, marksPointer);
			if(SGlobal.traceLogEnable ) log.debug("api:getNewMarksList(%d,%d,%d)=【%s】【%s】 : %,dms (by openid)", memberId, worksState, marksPointer,
					r, Toolfunc.listArray((Collection<?>)r.getRetObject(), "\n"), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * The whole byte array is sent in one remote call. autoDelete and ansyncFlag are forwarded
	 * untouched, so their effect is decided in the pool.
	 */
	@Override
	public SRDU saveMediaFileCloud(String openid, byte[] fileBytes, String fileNo, boolean autoDelete, boolean ansyncFlag) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.saveMediaFileCloud(openid, fileBytes, fileNo, autoDelete, ansyncFlag);
			if(SGlobal.traceLogEnable ) {
				// Only the byte count is logged, never the file content; a null array is logged as
				// length 0.
				int fileBytesLen = (fileBytes==null)?0:fileBytes.length;
				log.debug("api:saveMediaFileCloud(%s,%d,%s,%b,%b)=【%s】【%s】 : %,dms",
					openid, fileBytesLen, fileNo, autoDelete, ansyncFlag, r, r.getRetObject(), (System.currentTimeMillis() - startTime));
			}
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}
	}

	/**
	 * Takes the same kind of fileNo key that saveMediaFileCloud takes. No check that the file
	 * exists is made here.
	 */
	@Override
	public SRDU deleteMediaFileCloud(String fileNo) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.deleteMediaFileCloud(fileNo);
			if(SGlobal.traceLogEnable ) log.debug("api:deleteMediaFileCloud(%s)=【%s】【%s】 : %,dms", fileNo, r, r.getRetObject(),
					(System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}
	}

	@Override
	public SRDU getMySubscribe(int memberId) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getMySubscribe(memberId);
			// The trace casts retObject to a List and joins it with "; ". getMyFans,
			// getMyThemeIdList, getDraftList, getMyThemeList and getMySpecSubjList log the same
			// way.
			if(SGlobal.traceLogEnable ) log.debug("api:getMySubscribe(%d)=【%s】【%s】 : %,dms", memberId, r, Toolfunc.listArray((List<?>)r.getRetObject(), "; "),
					(System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * Uses the same List trace as getMySubscribe. A retObject that is not a List turns a
	 * successful call into a failure when tracing is on.
	 */
	@Override
	public SRDU getMyFans(int memberId) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getMyFans(memberId);
			if(SGlobal.traceLogEnable ) log.debug("api:getMyFans(%d)=【%s】【%s】 : %,dms", memberId, r, Toolfunc.listArray((List<?>)r.getRetObject(), "; "),
					(System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * memberId comes first and artistMemId second, the same order that unsubscribeQinbi and
	 * isFansRelation use.
	 */
	@Override
	public SRDU subscribeQinbi(int memberId, int artistMemId) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.subscribeQinbi(memberId, artistMemId);
			if(SGlobal.traceLogEnable ) log.debug("api:subscribeQinbi(%d,%d)=【%s】 : %,dms", memberId, artistMemId, r,
					(System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * Mirror of subscribeQinbi with the same argument order; the trace shows only the SRDU.
	 */
	@Override
	public SRDU unsubscribeQinbi(int memberId, int artistMemId) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.unsubscribeQinbi(memberId, artistMemId);
			if(SGlobal.traceLogEnable ) log.debug("api:unsubscribeQinbi(%d,%d)=【%s】 : %,dms", memberId, artistMemId, r,
					(System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * The relation answer is in retObject. The trace prints it in square brackets instead of the
	 * 【】 used elsewhere.
	 */
	@Override
	public SRDU isFansRelation(int memberId, int artistMemId) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.isFansRelation(memberId, artistMemId);
			if(SGlobal.traceLogEnable ) log.debug("api:isFansRelation(%d,%d)=【%s】[%s] : %,dms", memberId, artistMemId, r, r.getRetObject(),
					(System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * Same List-joined trace as getMySubscribe.
	 */
	@Override
	public SRDU getMyThemeIdList(int memberId) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getMyThemeIdList(memberId);
			if(SGlobal.traceLogEnable ) log.debug("api:getMyThemeIdList(%d)=【%s】【%s】 : %,dms", memberId, r,
					Toolfunc.listArray((List<?>)r.getRetObject(), "; "), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * Takes a theme id and no paging arguments; getDraftList2 below adds rowWidth, pageNo and
	 * includePrePages.
	 */
	@Override
	public SRDU getDraftList(int themeId) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getDraftList(themeId);
			if(SGlobal.traceLogEnable ) log.debug("api:getDraftList(%d)=【%s】【%s】 : %,dms", themeId, r, Toolfunc.listArray((List<?>)r.getRetObject(), "; "),
					(System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * rowWidth, pageNo and includePrePages are forwarded as given. The pool interprets them, and
	 * no range check on pageNo is done here.
	 */
	@Override
	public SRDU getDraftList2(int themeId, int rowWidth, int pageNo, boolean includePrePages) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getDraftList2(themeId, rowWidth, pageNo, includePrePages);
			if (SGlobal.traceLogEnable) {
				// On success retObject is an Object[] holding a List in [0] and a Boolean in [1].
				// The trace logs the list size and the flag rather than the whole list. On failure
				// retObject is printed as it is.
				if (r.isRetSuccess()) {
					// An array with fewer than two entries throws ArrayIndexOutOfBoundsException,
					// and a null list in [0] throws NullPointerException. Both are caught and
					// returned as failures.
					Object[] oo = (Object[]) r.getRetObject();
					// For example, a page of 20 drafts with the flag true is traced as 【20,true】
					// after the SRDU.
					log.debug("api:getDraftList2(%d,%d,%d,%b)=【%s】【%d,%b】 : %,dms", themeId, rowWidth, pageNo,
							includePrePages, r, (Integer) ((List<?>) oo[0]).size(), (Boolean) oo[1],
							(System.currentTimeMillis() - startTime));
				} else {
					// The failure trace prints retObject with %s, so no cast is attempted on this
					// path.
					log.debug("api:getDraftList2(%d,%d,%d,%b)=【%s】【%s】 : %,dms", themeId, rowWidth, pageNo,
							includePrePages, r, r.getRetObject(), (System.currentTimeMillis() - startTime));
				}
			} // if trace enable
			// r is returned only after the trace, so a cast problem above replaces it with a
			// failure.
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}
	}

	@Override
	public SRDU getDraftManageX(int styleId) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			// The API name drops the "_r" suffix that the pool method carries.
			SRDU r = ws.hotdataPool.getDraftManageX_r(styleId);
			if(SGlobal.traceLogEnable ) log.debug("api:getDraftManageX(%d)=【%s】【%s】 : %,dms", styleId, r, r.getRetObject(),
					(System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * yyyymmdd is passed as a String and not parsed here; any check of its format is made, if at
	 * all, in the pool.
	 */
	@Override
	public SRDU prepareEnpActPrize(int activityId, String yyyymmdd) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.prepareEnpActPrize(activityId, yyyymmdd);
			if(SGlobal.traceLogEnable ) log.debug("api:prepareEnpActPrize(%d,%s)=【%s】 : %,dms", activityId, yyyymmdd, r,
					(System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * All nine arguments go to the pool in declaration order. The trace prints every one of them,
	 * including the staff openid, head image URL and payAddr.
	 */
	@Override
	public SRDU payEnpActPrize(int activityId, int memberId, String prizeType, String opStaffId, String opStaffName,
			String opStaffOpenid, String opStaffHeadurl, String payAddr, String note) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.payEnpActPrize(activityId, memberId, prizeType, opStaffId, opStaffName, opStaffOpenid, opStaffHeadurl,
					payAddr, note);
			if(SGlobal.traceLogEnable ) log.debug("api:payEnpActPrize(%d,%d,%s,%s,%s,%s,%s,%s,%s)=【%s】 : %,dms",
					activityId, memberId, prizeType, opStaffId, opStaffName, opStaffOpenid, opStaffHeadurl, payAddr, note, r,
					(System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * opStaffId and note are forwarded with the activity id and printed in the trace; only the
	 * SRDU is traced.
	 */
	@Override
	public SRDU confirmEnpActPrizeList(int activityId, String opStaffId, String note) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.confirmEnpActPrizeList(activityId, opStaffId, note);
			if(SGlobal.traceLogEnable ) log.debug("api:confirmEnpActPrizeList(%d,%s,%s)=【%s】 : %,dms", activityId, opStaffId, note, r,
					(System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * Passes an enterprise code and an activity id to hotdataPool.setEnpMemberActivity; the trace
	 * shows the SRDU only.
	 */
	@Override
	public SRDU setEnpMemberActivity(String enpCode, int activityId) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.setEnpMemberActivity(enpCode, activityId);
			if(SGlobal.traceLogEnable ) log.debug("api:setEnpMemberActivity(%s,%d)=【%s】 : %,dms", enpCode, activityId, r,
					(System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * The next QR id for the given type comes back in retObject and is traced uncast.
	 */
	@Override
	public SRDU getNextQrcId(char qrcType) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getNextQrcId(qrcType);
			// qrcType is a char, so %s prints it as a one-character string.
			if(SGlobal.traceLogEnable ) log.debug("api:getNextQrcId(%s)=【%s】【%s】 : %,dms", qrcType, r, r.getRetObject(),
					(System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * The parser object is forwarded whole and traced through its toString.
	 */
	@Override
	public SRDU saveQrcParser(QinbiQrcParser parser) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.saveQrcParser(parser);
			if(SGlobal.traceLogEnable ) log.debug("api:saveQrcParser(%s)=【%s】 : %,dms", parser, r,
					(System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * A parser is addressed by the pair of qrcType and qrcId, and deleteQrcParser below uses the
	 * same pair.
	 */
	@Override
	public SRDU getQrcParser(char qrcType, int qrcId) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getQrcParser(qrcType, qrcId);
			// qrcType is a char printed with %s, and qrcId is an int printed with %d.
			if(SGlobal.traceLogEnable ) log.debug("api:getQrcParser(%s,%d)=【%s】【%s】 : %,dms", qrcType, qrcId, r, r.getRetObject(),
					(System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * Uses the same qrcType and qrcId pair as getQrcParser; only the SRDU is traced.
	 */
	@Override
	public SRDU deleteQrcParser(char qrcType, int qrcId) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.deleteQrcParser(qrcType, qrcId);
			if(SGlobal.traceLogEnable ) log.debug("api:deleteQrcParser(%s,%d)=【%s】 : %,dms", qrcType, qrcId, r,
					(System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * Passes one activity id to hotdataPool.reloadEnpActivity; only the SRDU is traced.
	 */
	@Override
	public SRDU reloadEnpActivity(int busiActId) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.reloadEnpActivity(busiActId);
			if(SGlobal.traceLogEnable ) log.debug("api:reloadEnpActivity(%d)=【%s】 : %,dms", busiActId, r,
					(System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * Activity variant of onQrcScan that takes a typed busiActId instead of a scene string.
	 */
	@Override
	public SRDU onQrcScan_act(String openid, int busiActId) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.onQrcScan_act(openid, busiActId);
			if(SGlobal.traceLogEnable ) log.debug("api:onQrcScan_act(%s, %d)=【%s】 【%s】: %,dms", openid, busiActId, r,
					r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * Enterprise variant of onQrcScan; enpCode is forwarded as given.
	 */
	@Override
	public SRDU onQrcScan_enp(String openid, String enpCode) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.onQrcScan_enp(openid, enpCode);
			if(SGlobal.traceLogEnable ) log.debug("api:onQrcScan_enp(%s, %s)=【%s】 【%s】: %,dms", openid, enpCode, r,
					r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * Saves a QinbiComment, which is traced through its toString; deleteMtmxMarks at the end takes
	 * a comment id instead.
	 */
	@Override
	public SRDU saveMtmxMarks(QinbiComment marks) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.saveMtmxMarks(marks);
			if(SGlobal.traceLogEnable ) log.debug("api:saveMtmxMarks(%s)=【%s】 : %,dms", marks, r,
					(System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * The order object is forwarded whole, and getMtmxProductOrder below reads an order by a long
	 * serial.
	 */
	@Override
	public SRDU saveMtmxProductOrder(MtpProductOrderX orderX) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.saveMtmxProductOrder(orderX);
			if(SGlobal.traceLogEnable ) log.debug("api:saveMtmxProductOrder(%s)=【%s】 : %,dms", orderX, r,
					(System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * fillImgReq is passed through to the pool and printed as true or false in the trace.
	 */
	@Override
	public SRDU getMtmxProductOrder(long serial, boolean fillImgReq) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getMtmxProductOrder(serial, fillImgReq);
			// serial is a long formatted with %s; %d would format it too.
			if(SGlobal.traceLogEnable ) log.debug("api:getMtmxProductOrder(%s,%b)=【%s】【%s】 : %,dms", serial, fillImgReq, r,
					r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}
	}

	/**
	 * Paged works listing. The order type enum, hisMemid and the three paging values go to the
	 * pool unchanged.
	 */
	@Override
	public SRDU getMtmxWorks(int memId, QinbiConst.QinbiSquareWorksOrderType qinbiSquareWorksOrderType, int hisMemid,
			int rowWidth, int pageNo, boolean includePrePages) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getMtmxWorks(memId, qinbiSquareWorksOrderType, hisMemid,
					rowWidth, pageNo, includePrePages);
			// With tracing off, the result is never cast, so a success result of any shape reaches
			// the caller. With tracing on, a success result that is not an Object[] turns into a
			// failure.
			if (SGlobal.traceLogEnable) {
				// Only a successful result is cast. pageDataLogEnable is read on each call, so a
				// change to it affects the next trace line.
				if (r.isRetSuccess()) {
					// pageDataLogEnable chooses between logging every element of the page and
					// logging only the array size. Either way the result is cast to Object[].
					if(QinbiGlobal.pageDataLogEnable)
						log.debug("api:getMtmxWorks(%d,%s,%d,%d,%d,%b)=【%s】【%s】 : %,dms", memId,
							qinbiSquareWorksOrderType, hisMemid, rowWidth, pageNo, includePrePages, r,
							Toolfunc.listArray((Object[]) r.getRetObject(), " "), (System.currentTimeMillis() - startTime));
					else
						log.debug("api:getMtmxWorks(%d,%s,%d,%d,%d,%b)=【%s】【%s】 : %,dms", memId,
							qinbiSquareWorksOrderType, hisMemid, rowWidth, pageNo, includePrePages, r,
							Toolfunc.getArraySize((Object[]) r.getRetObject()), (System.currentTimeMillis() - startTime));
				} else {
					// On failure an empty placeholder fills the result slot, so the line keeps the
					// same format as the success case.
					log.debug("api:getMtmxWorks(%d,%s,%d,%d,%d,%b)=【%s】【%s】 : %,dms", memId,
							qinbiSquareWorksOrderType, hisMemid, rowWidth, pageNo, includePrePages, r, "",
							(System.currentTimeMillis() - startTime));
				}
			} // if trace enable
			// r is the pool's SRDU, returned unchanged once the trace is done.
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}
	}

	/**
	 * Adds squareType to the getMtmxWorks arguments. It is a char passed to the pool and printed
	 * with %c.
	 */
	@Override
	public SRDU getMtmxWorks2(int memId, QinbiConst.QinbiSquareWorksOrderType qinbiSquareWorksOrderType, char squareType,
			int hisMemid, int rowWidth, int pageNo, boolean includePrePages) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getMtmxWorks2(memId, qinbiSquareWorksOrderType, squareType, hisMemid,
							rowWidth, pageNo, includePrePages);
			// With tracing off, none of the casts below run, so a malformed success result reaches
			// the caller untouched. With tracing on, it is replaced by a failure.
			if (SGlobal.traceLogEnable) {
				// The three-slot layout is assumed only on success; a failed SRDU is logged
				// without reading its retObject.
				if (r.isRetSuccess()) {
					// On success the result layout is [0] a List of BnCardWorksTemplateX, [1] a
					// Boolean hasMore, and [2] an int[] of works serials. A different shape throws
					// ClassCastException, which is caught below.
					Object[] objs = (Object[])r.getRetObject();
					// This cast is unchecked; element types are not verified here, only when the
					// list is formatted.
					List<BnCardWorksTemplateX> works = (List<BnCardWorksTemplateX>)objs[0];
					// The value is kept as a Boolean and never unboxed, so a null in [1] does not
					// throw here.
					Boolean hasMore = (Boolean)objs[1];
					// The serial list is built before the branch, because both log variants print
					// it.
					String worksSerialList = Toolfunc.listIntArray((int[])objs[2]);
					// With pageDataLogEnable the full works list is appended after the timing, one
					// item per line. Otherwise only works.size() is printed.
					if (QinbiGlobal.pageDataLogEnable)
						log.debug("api:getMtmxWorks2(%d,%s,%c,%d,%d,%d,%b)=【%s】【%b,%s】 : %,dms:\n%s", 
								memId, qinbiSquareWorksOrderType, squareType, hisMemid, 
								rowWidth, pageNo, includePrePages, r, hasMore, worksSerialList,
							(System.currentTimeMillis() - startTime), Toolfunc.listArray(works, "\n"));
					else
						log.debug("api:getMtmxWorks2(%d,%s,%c,%d,%d,%d,%b)=【%s】【%d,%b,%s】 : %,dms", 
								memId, qinbiSquareWorksOrderType, squareType, hisMemid, 
								rowWidth, pageNo, includePrePages, r, works.size(), hasMore, worksSerialList,
							(System.currentTimeMillis() - startTime));
				} else {
					// On failure objs is never read, and the empty placeholder keeps the argument
					// count of the success format.
					log.debug("api:getMtmxWorks2(%d,%s,%c,%d,%d,%d,%b)=【%s】【%s】 : %,dms", 
								memId, qinbiSquareWorksOrderType, squareType, hisMemid, 
								rowWidth, pageNo, includePrePages, r, "", (System.currentTimeMillis() - startTime));
				}
			} // if trace enable
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}
	}

	/**
	 * Forwards the works serial and reader member id to hotdataPool.incWorksReadCount. This
	 * wrapper keeps no state, so any handling of repeated reads by the same member belongs to the
	 * pool.
	 */
	@Override
	public SRDU incWorksReadCount(int worksTemplateSerl, int readerMemId) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.incWorksReadCount(worksTemplateSerl, readerMemId);
			// The pool's return value and its retObject are both traced, so the result of the
			// increment can be seen in the log.
			if(SGlobal.traceLogEnable ) log.debug("api:incWorksReadCount(%d,%d)=【%s】【%s】 : %,dms", worksTemplateSerl, readerMemId, r,
					r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}
	}
	
	/**
	 * Takes a member id and an order type; the result comes back as retObject and is traced
	 * uncast.
	 */
	@Override
	public SRDU getMtmxWorksCount(int memId, QinbiConst.QinbiSquareWorksOrderType wtype) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getMtmxWorksCount(memId, wtype);
			if(SGlobal.traceLogEnable ) log.debug("api:getMtmxWorksCount(%d,%s)=【%s】【%s】 : %,dms", memId, wtype, r,
					r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * Keyed by member id; getDelayGifUrl_byEnp below is the enterprise-code variant with its own
	 * pool method.
	 */
	@Override
	public SRDU getDelayGifUrl(int memId) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getDelayGifUrl(memId);
			if(SGlobal.traceLogEnable ) log.debug("api:getDelayGifUrl(%d)=【%s】【%s】 : %,dms", memId, r,
					r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}				
	}

	@Override
	public SRDU getDelayGifUrl_byEnp(String enpCode) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getDelayGifUrl_byEnp(enpCode);
			if(SGlobal.traceLogEnable ) log.debug("api:getDelayGifUrl_byEnp(%s)=【%s】【%s】 : %,dms", enpCode, r,
					r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}				
	}

	@Override
	public SRDU getMtmxNextWorks(int memid, int worksid, QinbiConst.QinbiSquareWorksOrderType wtype) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			// Next and previous share one pool method; only the PreviousNext flag differs.
			// getMtmxPreviousWorks below passes Previous.
			SRDU r = ws.hotdataPool.getMtmxWorks_NextPrevious(memid, worksid, wtype, QinbiConst.PreviousNext.Next);
			// The trace label names the API method, not the shared pool method, so next and
			// previous calls can be told apart in the log.
			if(SGlobal.traceLogEnable ) log.debug("api:getMtmxNextWorks(%d,%d,%s)=【%s】【%s】 : %,dms", memid, worksid, wtype, r,
					r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}				
	}

	/**
	 * Previous-direction twin of getMtmxNextWorks, taking the same arguments.
	 */
	@Override
	public SRDU getMtmxPreviousWorks(int memid, int worksid, QinbiConst.QinbiSquareWorksOrderType wtype) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getMtmxWorks_NextPrevious(memid, worksid, wtype, QinbiConst.PreviousNext.Previous);
			if(SGlobal.traceLogEnable ) log.debug("api:getMtmxPreviousWorks(%d,%d,%s)=【%s】【%s】 : %,dms", memid, worksid, wtype, r,
					r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}				
	}

	/**
	 * para is an Object[] forwarded as is; this wrapper checks neither its length nor its element
	 * types.
	 */
	@Override
	public SRDU requestUserRedPkg(int memid, QinbiConst.QinbiRedPkgReason redpkgReason, Object[] para) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.requestUserRedPkg(memid, redpkgReason, para);
			// para is flattened with ";" for the log; the array is passed to the pool as it is.
			if(SGlobal.traceLogEnable ) log.debug("api:requestUserRedPkg(%d,%s,%s)=【%s】【%s】 : %,dms", memid, redpkgReason, Toolfunc.listArray(para, ";"), r,
					r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}				
	}

	/**
	 * Takes a long red packet id; the result object is traced uncast.
	 */
	@Override
	public SRDU confirmRedPkg(long redPkgId) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.confirmRedPkg(redPkgId);
			// redPkgId is a long; %d formats it the same way as an int.
			if(SGlobal.traceLogEnable ) log.debug("api:confirmRedPkg(%d)=【%s】【%s】 : %,dms", redPkgId, r,
					r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}				
	}

	/**
	 * The balance comes back in retObject and is printed as is, with no formatting of the amount.
	 */
	@Override
	public SRDU getUserBalance(int memid) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getUserBalance(memid);
			if(SGlobal.traceLogEnable ) log.debug("api:getUserBalance(%d)=【%s】【%s】 : %,dms", memid, r,
					r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}				
	}

	/**
	 * startTime and endTime are query bounds passed through; a null bound reaches the pool
	 * unchanged.
	 */
	@Override
	public SRDU getUserFinDetail(int memid, Timestamp startTime, Timestamp endTime) throws RemoteException {
		try {
			// This is named apiStartTime because the parameter startTime (a Timestamp bounding the
			// query) already uses that name. The trace prints both Timestamps as given.
			long apiStartTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getUserFinDetail(memid, startTime, endTime);
			if(SGlobal.traceLogEnable ) log.debug("api:getUserFinDetail(%d,%s,%s)=【%s】【%s】 : %,dms", memid,
					startTime, endTime, r, r.getRetObject(),
					(System.currentTimeMillis() - apiStartTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}				
	}

	/**
	 * This layer applies no minimum, maximum or sign check to money before the pool call.
	 */
	@Override
	public SRDU userPickCash(int memid, double money) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.userPickCash(memid, money);
			// %.2f logs money with two decimals, so 12.5 is shown as "12.50". The value itself is
			// passed to the pool unchanged.
			if(SGlobal.traceLogEnable ) log.debug("api:userPickCash(%d,%.2f)=【%s】【%s】 : %,dms", memid, money, r,
					r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}
	}

	@Override
	public SRDU confirmMemFinDetail(long mtpMemFinSerial) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.confirmMemFinDetail(mtpMemFinSerial);
			// confirmMemFinDetail and rollbackMemFinDetail take the same serial. Both log the
			// result object so the outcome for that serial can be read from the trace.
			if(SGlobal.traceLogEnable ) log.debug("api:confirmMemFinDetail(%d)=【%s】【%s】 : %,dms", mtpMemFinSerial, r,
					r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}	
	}

	/**
	 * Traced in the same layout as confirmMemFinDetail, so the two outcomes for one serial line up
	 * in the log.
	 */
	@Override
	public SRDU rollbackMemFinDetail(long mtpMemFinSerial) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.rollbackMemFinDetail(mtpMemFinSerial);
			if(SGlobal.traceLogEnable ) log.debug("api:rollbackMemFinDetail(%d)=【%s】【%s】 : %,dms", mtpMemFinSerial, r,
					r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}	
	}

	@Override
	public SRDU clearBuffer() throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			// The API name clearBuffer maps to the pool's clearBuf.
			SRDU r = ws.hotdataPool.clearBuf();
			if(SGlobal.traceLogEnable ) log.debug("api:clearBuffer()=【%s】【%s】 : %,dms", r,
					r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}	

	}

	/**
	 * Takes no arguments; the pool's retObject is returned and printed in the trace uncast.
	 */
	@Override
	public SRDU getCurrentNotifyBoard() throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getCurrentNotifyBoard();
			if(SGlobal.traceLogEnable ) log.debug("api:getCurrentNotifyBoard()=【%s】【%s】 : %,dms", r,
					r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}	
	}

	/**
	 * Same List-joined trace as getMySubscribe. A null retObject is handed to Toolfunc.listArray,
	 * and how that call treats null decides whether the trace succeeds.
	 */
	@Override
	public SRDU getMyThemeList(int memberId) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getMyThemeList(memberId);
			if(SGlobal.traceLogEnable ) log.debug("api:getMyThemeList(%d)=【%s】【%s】 : %,dms", memberId, r,
					Toolfunc.listArray((List<?>)r.getRetObject(), "; "), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * Takes no arguments and traces no retObject.
	 */
	@Override
	public SRDU refreshDraftNewFlags() throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.refreshDraftNewFlags();
			// No result object is traced here; only the SRDU itself is logged.
			if(SGlobal.traceLogEnable ) log.debug("api:refreshDraftNewFlags()=【%s】 : %,dms", r, (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * Saves a share-info object through hotdataPool. getMtmxUserShareInfoBean and
	 * getMtmxUserShareInfoText below both take a memberId and a styleId.
	 */
	@Override
	public SRDU saveMtmxUserShareInfo(MtmxUserShareInfo shareInfo) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.saveMtmxUserShareInfo(shareInfo);
			if(SGlobal.traceLogEnable ) log.debug("api:saveMtmxUserShareInfo(%s)=【%s】 : %,dms", shareInfo,
					r, (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}
	}

	/**
	 * Returns the bean form in retObject, printed uncast; the Text variant below returns a
	 * String[] instead.
	 */
	@Override
	public SRDU getMtmxUserShareInfoBean(int memberId, int styleId) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getMtmxUserShareInfoBean(memberId, styleId);
			if(SGlobal.traceLogEnable ) log.debug("api:getMtmxUserShareInfoBean(%d,%d)=【%s】【%s】 : %,dms",
					memberId, styleId, r, r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}
	}

	/**
	 * A result of any other type, including another array type, fails the String[] cast when
	 * tracing is on and becomes a failure.
	 */
	@Override
	public SRDU getMtmxUserShareInfoText(int memberId, int styleId) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getMtmxUserShareInfoText(memberId, styleId);
			// The trace casts retObject to String[] and joins it with ",".
			if(SGlobal.traceLogEnable ) log.debug("api:getMtmxUserShareInfoText(%d,%d)=【%s】【%s】 : %,dms",
				memberId, styleId, r, Toolfunc.listArray((String[])r.getRetObject(), ","), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}
	}

	/**
	 * Takes no arguments; only the pool's SRDU comes back and is traced.
	 */
	@Override
	public SRDU testQinbi() throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.testQinbi();
			// Only the SRDU is traced; its result object is not read.
			if(SGlobal.traceLogEnable ) log.debug("api:testQinbi()=【%s】 : %,dms", r, (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}
	}

	/**
	 * Takes a template id and a member id; the answer is in retObject and is traced uncast.
	 */
	@Override
	public SRDU isUserCollected(int templateId, int memid) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.isUserCollected(templateId, memid);
			if(SGlobal.traceLogEnable ) log.debug("api:isUserCollected(%d,%d)=【%s】【%s】 : %,dms (by openid)", templateId, memid, r, 
					r.getRetObject(),(System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * collectWorks and uncollectWorks take the same templateId and memid pair. Repeated calls are
	 * handled, if at all, by the pool.
	 */
	@Override
	public SRDU collectWorks(int templateId, int memid) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.collectWorks(templateId, memid);
			if(SGlobal.traceLogEnable ) log.debug("api:collectWorks(%d,%d)=【%s】【%s】 : %,dms (by openid)",
					templateId, memid, r, r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	@Override
	public SRDU uncollectWorks(int templateId, int memid) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.uncollectWorks(templateId, memid);
			if(SGlobal.traceLogEnable ) log.debug("api:uncollectWorks(%d,%d)=【%s】【%s】 : %,dms (by openid)",
					templateId, memid, r, r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * The collected works come back in retObject and are printed through their own toString,
	 * without a cast.
	 */
	@Override
	public SRDU getMyCollectedWorks(int memid) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getMyCollectedWorks(memid);
			if(SGlobal.traceLogEnable ) log.debug("api:getMyCollectedWorks(%d)=【%s】【%s】 : %,dms (by openid)",
				memid, r, r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * retObject is printed uncast here, unlike getAppraiseMembers_byWorks, which casts its result
	 * to Object[][].
	 */
	@Override
	public SRDU getCollectMembers_byWorks(int templateId) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getCollectMembers_byWorks(templateId);
			if(SGlobal.traceLogEnable ) log.debug("api:getCollectMembers_byWorks(%d)=【%s】【%s】 : %,dms (by openid)",
				templateId, r, r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * targetStates is an enum array joined with "," in the trace. An empty array is still
	 * forwarded to the pool as is.
	 */
	@Override
	public SRDU getMyProductOrdersByState(int memid, QinbiConst.MtmxOrderState[] targetStates, boolean fillImgReq) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getMyProductOrdersByState(memid, targetStates, fillImgReq);
			if(SGlobal.traceLogEnable ) log.debug("api:getMyProductOrdersByState(%d,%s,%b)=【%s】【%s】 : %,dms (by openid)",
				memid, Toolfunc.listArray(targetStates, ","), fillImgReq, r, r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	@Override
	public SRDU payProductOrder(long mtdPorderSerial) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			// payProductOrder and abortProductOrder both act on a product order serial (long).
			// Both trace the result object.
			SRDU r = ws.hotdataPool.payProductOrder(mtdPorderSerial);
			if(SGlobal.traceLogEnable ) log.debug("api:payProductOrder(%d)=【%s】【%s】 : %,dms (by openid)",
				mtdPorderSerial, r, r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * Same serial-only shape as payProductOrder.
	 */
	@Override
	public SRDU abortProductOrder(long mtdPorderSerial) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.abortProductOrder(mtdPorderSerial);
			if(SGlobal.traceLogEnable ) log.debug("api:abortProductOrder(%d)=【%s】【%s】 : %,dms (by openid)",
				mtdPorderSerial, r, r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * Takes a works id and an appraising member id; the topic comes back in retObject.
	 */
	@Override
	public SRDU getNextVerifyTopic(int worksid, int appraiseMemId) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getNextVerifyTopic(worksid, appraiseMemId);
			if(SGlobal.traceLogEnable ) log.debug("api:getNextVerifyTopic(%d,%d)=【%s】【%s】 : %,dms (by openid)",
				worksid, appraiseMemId, r, r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * The option keys go to the pool as given; an empty array or duplicate keys are not filtered
	 * here.
	 */
	@Override
	public SRDU commitVerifyOption(int mtactVerifyTopicId, int[] optionKeys) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.commitVerifyOption(mtactVerifyTopicId, optionKeys);
			// optionKeys is formatted through listIntArray because it is a primitive int[].
			if(SGlobal.traceLogEnable ) log.debug("api:commitVerifyOption(%d,%s)=【%s】【%s】 : %,dms (by openid)",
				mtactVerifyTopicId, Toolfunc.listIntArray(optionKeys), r, r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * Reads one activity by id through hotdataPool, while getEnpActList_byState near the end reads
	 * a list through ws.dao.
	 */
	@Override
	public SRDU getBnEnpActivity(int actid) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getBnEnpActivity(actid);
			if(SGlobal.traceLogEnable ) log.debug("api:getBnEnpActivity(%d)=【%s】【%s】 : %,dms (by openid)",
					actid, r, r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	@Override
	public SRDU getAppraiseMembers_byWorks(int templateId, int pageNo) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getAppraiseMembers_byWorks(templateId, pageNo);
			if (SGlobal.traceLogEnable) {
				if (r.isRetSuccess()) {
					// On success the result layout is [0] an Object[][] of members and [1] a
					// Boolean hasMore.
					Object[] arLevel1 = (Object[]) r.getRetObject();
					// listArray2 flattens the two-dimensional member array with a space between
					// items.
					String users = Toolfunc.listArray2((Object[][]) arLevel1[0], " ");
					// Unboxing a null hasMore throws NullPointerException, which is caught below.
					boolean hasMore = (Boolean) arLevel1[1];
					// For example, with hasMore true the second bracket holds the flattened
					// members, a comma, and true.
					log.debug("api:getAppraiseMembers_byWorks(%d,%d)=【%s】【%s,%b】 : %,dms", templateId, pageNo, r, users,
							hasMore, (System.currentTimeMillis() - startTime));
				} else {
					// On failure the result object is not read at all; the brackets are left
					// empty.
					log.debug("api:getAppraiseMembers_byWorks(%d,%d)=【%s】【】 : %,dms", templateId, pageNo, r,
							(System.currentTimeMillis() - startTime));
				}
			} // if trace enable
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * memid and openid are both forwarded along with the reason and the paras array.
	 */
	@Override
	public SRDU requestShareRedPkg(int memid, String openid, QinbiConst.QinbiRedPkgReason reason, Object[] paras) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.requestShareRedPkg(memid, openid, reason, paras);
			// paras is flattened with ";" for the log, as in requestUserRedPkg.
			if(SGlobal.traceLogEnable ) log.debug("api:requestShareRedPkg(%d,%s,%s,%s)=【%s】【%s】 : %,dms",
				memid, openid, reason, Toolfunc.listArray(paras, ";"), r, r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * canGrabShareRedPkg and grabRedpkg_fromShare take the same three leading arguments. Nothing
	 * here makes one depend on the other, so any check-then-grab order is up to the caller and the
	 * pool.
	 */
	@Override
	public SRDU canGrabShareRedPkg(int memid, String openid, int mtmxShareRedpkgId) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.canGrabShareRedPkg(memid, openid, mtmxShareRedpkgId);
			if(SGlobal.traceLogEnable ) log.debug("api:canGrabShareRedPkg(%d,%s,%d)=【%s】【%s】 : %,dms",
				memid, openid, mtmxShareRedpkgId, r, r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * authorOpenid is the extra argument beyond canGrabShareRedPkg's; all four go to the pool and
	 * into the trace.
	 */
	@Override
	public SRDU grabRedpkg_fromShare(int memid, String openid, int mtmxShareRedpkgId, String authorOpenid) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.grabRedpkg_fromShare(memid, openid, mtmxShareRedpkgId, authorOpenid);
			if(SGlobal.traceLogEnable ) log.debug("api:grabRedpkg_fromShare(%d,%s,%d,%s)=【%s】【%s】 : %,dms",
					memid, openid, mtmxShareRedpkgId, authorOpenid, r, r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	@Override
	public SRDU queryShareRedpkg_LuckyList(int memid, String openid, int mtmxShareRedpkgId) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.queryShareRedpkg_LuckyList(memid, openid, mtmxShareRedpkgId);
			// Unlike getAppraiseMembers_byWorks, the failure branch here still prints retObject,
			// though without a cast.
			if (SGlobal.traceLogEnable) {
				if (r.isRetSuccess()) {
					// On success the result layout is [0] an Object[][] lucky list, [1]
					// packsCount, [2] pickedCount and [3] useLen_secs, each an Integer.
					Object[] oo = (Object[]) r.getRetObject();
					// The "|" separator keeps the lucky list apart from the "/" used between the
					// counts.
					String luckList = Toolfunc.listArray2((Object[][])oo[0], "|");
					// Unboxing a null count throws NullPointerException, which is caught below.
					int packsCount = (Integer) oo[1];
					// Each count is cast to Integer, so a Long or another Number in these slots
					// throws ClassCastException, and the caller gets a failure.
					int pickedCount = (Integer) oo[2];
					int useLen_secs = (Integer) oo[3];
					// The counts are printed as packs/picked/secs before the list. For example, 10
					// packs, 3 picked and 45 seconds appear as "10/3/45:" followed by the lucky
					// list.
					log.debug("api:queryShareRedpkg_LuckyList(%d,%s,%d)=【%s】【%d/%d/%d:%s】 : %,dms", memid, openid,
							mtmxShareRedpkgId, r, packsCount, pickedCount, useLen_secs, luckList,
							(System.currentTimeMillis() - startTime));
				} else {
					// The failure branch reads retObject only through %s, so nothing is cast on
					// this path.
					log.debug("api:queryShareRedpkg_LuckyList(%d,%s,%d)=【%s】【%s】 : %,dms", memid, openid,
							mtmxShareRedpkgId, r, r.getRetObject(), (System.currentTimeMillis() - startTime));
				}
			} // if trace enable
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * Reads one share red packet; retObject is printed uncast.
	 */
	@Override
	public SRDU getShareRedPkg(int memid, String openid, int mtmxShareRedpkgId) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getShareRedPkg(memid, openid, mtmxShareRedpkgId);
			if(SGlobal.traceLogEnable ) log.debug("api:getShareRedPkg(%d,%s,%d)=【%s】【%s】 : %,dms",
					memid, openid, mtmxShareRedpkgId, r, r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}		
	}

	/**
	 * getEnpStaffVerifyBean and commitEnpStaffVerify below both take memid and openid.
	 */
	@Override
	public SRDU getEnpStaffVerifyBean(int memid, String openid) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getEnpStaffVerifyBean(memid, openid);
			if(SGlobal.traceLogEnable ) log.debug("api:getEnpStaffVerifyBean(%d,%s)=【%s】【%s】 : %,dms",
					memid, openid, r, r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}
	}

	/**
	 * The map is forwarded whole, and a null map reaches the pool unchanged.
	 */
	@Override
	public SRDU commitEnpStaffVerify(int memid, String openid, Map<String, Object> verifyProperties) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.commitEnpStaffVerify(memid, openid, verifyProperties);
			// verifyProperties is printed through the map's toString, so every key and value ends
			// up in the trace.
			if(SGlobal.traceLogEnable ) log.debug("api:commitEnpStaffVerify(%d,%s,%s)=【%s】【%s】 : %,dms",
					memid, openid, verifyProperties, r, r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}
	}

	@Override
	public SRDU getMtmxPreviousWorks2(int memid, int worksid, QinbiConst.QinbiSquareWorksOrderType wtype, char squareType) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			// This is the squareType variant of getMtmxPreviousWorks. It shares
			// getMtmxWorks_NextPrevious2 with getMtmxNextWorks2 and differs only in the direction
			// flag.
			SRDU r = ws.hotdataPool.getMtmxWorks_NextPrevious2(memid, worksid, wtype, squareType, QinbiConst.PreviousNext.Previous);
			// squareType is printed with %c, matching getMtmxNextWorks2.
			if(SGlobal.traceLogEnable ) log.debug("api:getMtmxPreviousWorks2(%d,%d,%s,%c)=【%s】【%s】 : %,dms", memid, worksid, wtype, squareType, r,
					r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}				
	}

	@Override
	public SRDU getMtmxNextWorks2(int memid, int worksid, QinbiConst.QinbiSquareWorksOrderType wtype, char squareType) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			// Same pool method as getMtmxPreviousWorks2, with the direction flag set to Next.
			SRDU r = ws.hotdataPool.getMtmxWorks_NextPrevious2(memid, worksid, wtype, squareType, QinbiConst.PreviousNext.Next);
			if(SGlobal.traceLogEnable ) log.debug("api:getMtmxNextWorks2(%d,%d,%s,%c)=【%s】【%s】 : %,dms", memid, worksid, wtype, squareType, r,
					r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}				
	}

	/**
	 * Takes the same BnCardWorksTemplate type as saveTemplate; the pool's verdict comes back in r
	 * and its retObject.
	 */
	@Override
	public SRDU canWorksRelease(BnCardWorksTemplate template) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.canWorksRelease(template);
			if(SGlobal.traceLogEnable ) log.debug("api:canWorksRelease(%s)=【%s】【%s】 : %,dms",
					template, r, r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}
	}

	/**
	 * states is a primitive int[], and an empty array is forwarded to the dao as is.
	 */
	@Override
	public SRDU getEnpActList_byState(int[] states) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			// This is served by ws.dao directly. The states array is logged through listIntArray.
			SRDU r = ws.dao.getEnpActList_byState(states);
			if(SGlobal.traceLogEnable ) log.debug("api:getEnpActList_byState(%s)=【%s】【%s】 : %,dms",
					Toolfunc.listIntArray(states), r, r.getRetObject(), (System.currentTimeMillis() - startTime));
			// The result comes from the dao query; retObject is logged through its own toString.
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}
	}

	/**
	 * Takes memid and openid; retObject is printed uncast.
	 */
	@Override
	public SRDU getUserActInfo(int memid, String openid) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getUserActInfo(memid, openid);
			if(SGlobal.traceLogEnable ) log.debug("api:getUserActInfo(%d,%s)=【%s】【%s】 : %,dms",
					memid, openid, r, r.getRetObject(), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}
	}

	/**
	 * Same List-joined trace as getMySubscribe, with openid added to the arguments.
	 */
	@Override
	public SRDU getMySpecSubjList(int memberId, String openid) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getMySpecSubjList(memberId, openid);
			if(SGlobal.traceLogEnable ) log.debug("api:getMySpecSubjList(%d,%s)=【%s】【%s】 : %,dms", memberId, openid, r,
					Toolfunc.listArray( (List<?>)r.getRetObject(), "; "), (System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}
	}

	/**
	 * specsubjId is a String id, unlike the int theme id of getDraftList2; the paging values are
	 * forwarded unchanged.
	 */
	@Override
	public SRDU getDraftList_bySpecSubj(String specsubjId, int rowWidth, int pageNo, boolean includePrePages) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getDraftList_bySpecSubj(specsubjId, rowWidth, pageNo, includePrePages);
			// A failed result is not traced at all, unlike getDraftList2, which logs both
			// outcomes.
			if (SGlobal.traceLogEnable && r.isRetSuccess()) {
				// When tracing is on, this cast and the size call run only if the pool call
				// succeeded. The result object must then be an Object[] whose first entry is a
				// List. Otherwise the exception is caught below, and the caller gets a failure
				// instead of r.
				Object[] oo = (Object[]) r.getRetObject();
				// The log prints only the size of the first list, not its contents.
				log.debug("api:getDraftList_bySpecSubj(%s,%d,%d,%b)=【%s】【%d】 : %,dms", specsubjId, rowWidth,
						pageNo, includePrePages,
						r, (Integer) ((List<?>) oo[0]).size(),
						(System.currentTimeMillis() - startTime));
			}
			// With tracing off or on a failed result, r is returned without any cast.
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}
	}

	/**
	 * Takes a String special-subject id; retObject is printed uncast.
	 */
	@Override
	public SRDU getSpecSubjChildren(String specsubjId) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.getSpecSubjChildren(specsubjId);
			if(SGlobal.traceLogEnable ) log.debug("api:getSpecSubjChildren(%s)=【%s】【%s】 : %,dms", specsubjId, r,
					r.getRetObject(),
					(System.currentTimeMillis() - startTime));
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}
	}

	/**
	 * The int comment id is forwarded to hotdataPool.deleteMtmxMarks, and only the SRDU is traced.
	 */
	@Override
	public SRDU deleteMtmxMarks(int commentId) throws RemoteException {
		try {
			long startTime = System.currentTimeMillis();
			SRDU r = ws.hotdataPool.deleteMtmxMarks(commentId);
			if(SGlobal.traceLogEnable ) log.debug("api:deleteMtmxMarks(%d)=【%s】 : %,dms", commentId, r,
					(System.currentTimeMillis() - startTime));
			// Only the SRDU is traced; its result object is not read.
			return r;
		} catch (Exception ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.toString(), ex);
			return SRDU.getFailureRDU(ex.toString());
		}
	}


}
