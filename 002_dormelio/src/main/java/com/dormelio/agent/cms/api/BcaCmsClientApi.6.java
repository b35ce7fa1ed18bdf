package com.dormelio.agent.cms.api;
import com.dormelio.agent.cms.logbeans.CmsAct_DecodeNumber_LogBean;
import com.dormelio.agent.ivr.IvrConst;
import com.dormelio.agent.ivr.cfg.I_CstaConfigBean;
import com.dormelio.agent.ivr.po.IvrAgclient;
import com.dormelio.agent.ivr.rt.I_RemotePhoneBindInfo;
import com.dormelio.agent.ivr.rt.SipAgentBindingInfo;
import com.dormelio.agent.ivr.rt.dyn.IvrDynAcdGrpStateBean;
import com.dormelio.api.local.AbstractLocalRmiApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.api.remote.SRDU;
import com.dormelio.pub.cfg.SGlobal;
import com.dormelio.pub.tools.Stringtool;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import java.util.Properties;

/**
 * 透過 cms 遠端介面轉呼叫, 並將回覆轉為本地傳回值
 */
public class BcaCmsClientApi 
extends AbstractLocalRmiApi
{
	/**
	 * Every method below dereferences this field, so it must be set before use. While it is null,
	 * each call throws a NullPointerException, which the method's catch turns into its failure
	 * result instead of throwing.
	 */
	public I_BcaCms cms = null;
	
	/**
	 * Fetches the CSTA configuration for a channel from cms. Returns null on a remote failure or
	 * an exception, and ret holds the reason.
	 */
	public I_CstaConfigBean getCstaConfigBean( String channel ,
		Ret ret )
	{
		try
		{
			SRDU r = cms.getCstaConfigBean(channel );
			// ret is filled from the reply before the success test, so on both paths the caller
			// sees the remote status and info.
			ret.copyFrom(r);
			if( !ret.isRetSuccess() ) return null;
			// A reply object of another type throws ClassCastException. That lands in the catch,
			// so the caller gets null with retVal -2.
			return (I_CstaConfigBean) r.getRetObject();	
		}
		catch( Exception ex )
		{
			// This method alone marks an exception with retVal -2. The other methods use
			// setCommFailure, setFailure or a new failure Ret.
			ret.setRetVal( -2 );
			ret.setInfo("cms.getCstaConfigBean error:" + ex.toString() );
			log.error( ret.toString() , ex );
			return null;
		}	
	}
	
	
	/**
	 * 檢查遠程cms物件是否存活
	 */
	public boolean isInstanceAlive( int objKeyHash , Ret ret )
	{
		try
		{
			SRDU m = cms.isInstanceAlive( objKeyHash );
			ret.copyFrom( m );
			if( !m.isRetSuccess() ) return false;
			// A successful reply without a Boolean object throws during the cast or unboxing, so
			// the catch returns false. The same holds for the other Boolean and Integer getters.
			return (Boolean) m.getRetObject();	
			
		}//try
		catch( Exception ex )
		{
			// This catch only sets the info text, so ret keeps whatever status it held before the
			// call.
			ret.setInfo("cms.isInstanceAlive error:" + ex.toString() );
			log.error( ret.getInfoString() , ex );
			return false;
		}		
	}
	
	
	/**
	 * 取得 座席目前狀態, 失敗時傳回 -1
	 */
	public int queryCstaAgentState_byChannel( String ch , Ret ret )
	{
		try
		{
			SRDU m = cms.queryCstaAgentState_byChannel(ch);
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return -1;
			return (Integer) m.getRetObject();
		}//try
		catch( Exception ex )
		{
			ret.setInfo("cms.queryCstaAgentState_byChannel error:" + ex.toString() );
			log.error( ret.getInfoString() , ex );
			return -1;			
		}
	
	}
	
	/**
	 * 傳回座席設定資料檔之屬性,傳回 null 表示失敗
	 */
	public Properties getAgentExProperties( String agentNo , Ret ret )
	{
		try
		{		
			SRDU m = cms.getAgentExProperties(agentNo);
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return null;
			return (Properties) m.getRetObject();
		}catch( Exception ex )
		{
			ret.setInfo("cms.getAgentExProperties error:" + ex.toString() );
			log.error( ret.getInfoString() , ex );
			return null;
		}//catch
	}
	
	
	/**
	 * 取得座席綁定資訊
	 */
	public SipAgentBindingInfo getSipAgentBindingInfo( String agentNo , Ret ret )
	{
		try
		{
			SRDU m = cms.getSipAgentBindingInfo(agentNo);
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return null;
			return (SipAgentBindingInfo) m.getRetObject();
			
		}//try
		catch( Exception ex )
		{
			ret.setInfo("cms.getSipAgentBindingInfo error:" + ex.toString() );
			log.error( ret.getInfoString() , ex );
			return null;
		}//catch			
	}
	
	/**
	 * Returns the remote Ret unchanged. A transport exception becomes a comm failure Ret rather
	 * than being thrown.
	 */
	public Ret setCstaStateMonEnable( String channel , boolean monenable )
	{
		try
		{
			return cms.setCstaStateMonEnable(channel, monenable);
		}
		catch( Exception ex )
		{
			return Ret.getCommFailureRet( ex );
		}		
	}
	
	
	
	/**
	 * 清除 cstaHangup 偵測旗標
	 */
	public Ret clearCstaHangupDetectFlag( String channel )
	{
		try
		{
			return cms.clearCstaHangupDetectFlag(channel);	
		}//try
		catch( Exception ex )
		{
			return Ret.getCommFailureRet( ex );
		}//catch		
	}
	
	/**
	 * 取得目前的通話資訊, 失敗時傳回 null
	 */
	public java.util.Properties getCstaActiveCallInfo( String ch , Ret ret )
	{
		try
		{
			SRDU m = cms.getCstaActiveCallInfo(ch);
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return null;
			return (Properties) m.getRetObject();
		}//try
		catch( Exception ex )
		{
			// This catch records the exception text and stack into ret as a comm failure without
			// writing a log entry.
			ret.setCommFailure( ex.toString() + ':' + Stringtool.printStackTrace( ex.getStackTrace() , 4) );
			return null;	
		}	
	}
	
	
	/**
	 * 取得座席設定的錄音模式, 失敗時傳回 NoRec
	 */
	public IvrConst.CstaRecMode getAgentRecordMode( String channel , Ret ret )
	{
		try
		{
			SRDU m = cms.getAgentRecordMode(channel);
			ret.copyFrom(m);
			// Any failure falls back to NoRec, so a caller cannot tell "no recording configured"
			// from "lookup failed" without checking ret.
			if( m.isRetSuccess() )
				return (IvrConst.CstaRecMode)m.getRetObject();
			else
				return IvrConst.CstaRecMode.NoRec ;
		}//try
		catch( Exception ex )
		{
			ret.setCommFailure( ex.toString() + ':' + Stringtool.printStackTrace( ex.getStackTrace() , 4) );
			return IvrConst.CstaRecMode.NoRec ;	
		}//catch
	}
	
	/**
	 * 取得組態設定值
	 */
	public String getIvrConfigVal( String channel , String cfgKey , Ret ret )
	{
		try
		{
			SRDU m = cms.getIvrConfigVal( channel , cfgKey);
			ret.copyFrom(m);
			// An empty string is returned on failure, so an empty result is only trustworthy when
			// ret reports success.
			if( !m.isRetSuccess() ) return "";				
			return (String)m.getRetObject();
		}//try
		catch( Exception ex )
		{
			ret.setCommFailure( ex.toString() + ':' + Stringtool.printStackTrace( ex.getStackTrace() , 4) );
			return "";	
		}//catch	
	}
	
	/**
	 * 取得 AcdGrpState Property ByName
	 * @return null: is error
	 */
	public Properties getAcdGrpState( String acdGrpNo , Ret ret )
	{
		IvrDynAcdGrpStateBean s = this.getDynAcdGrpState(acdGrpNo, ret);
		// The Properties view is built only when the state bean exists. ret is filled by
		// getDynAcdGrpState.
		return (s==null)?null:s.toProperties() ;
	}
	
	/**
	 * 使用者登入帳號,是否符合佇列條件
	 */
	public boolean canAcdUserQueue( String loginid , Ret ret )
	{
		try
		{
			SRDU m = cms.canAcdUserQueue(loginid);
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return false;
			return (Boolean) m.getRetObject();
		} // try
		catch( Exception ex )
		{
			ret.setCommFailure( ex.toString() + ':' + Stringtool.printStackTrace( ex.getStackTrace() , 4) );
			log.error(  com.dormelio.pub.tools.Toolfunc.getCallLocation( ex.getStackTrace() )
					  + ":"
					  + ex.getMessage()
					  , ex );
			return false;	
		}//catch		
	}
	
	/**
	 * 佇列是否可用
	 */
	public boolean canAcdQueue( String grp , Ret ret )
	{
		try
		{
			SRDU m = cms.canAcdQueue(grp);
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return false;
			return (Boolean) m.getRetObject();
		} // try
		catch( Exception ex )
		{
			ret.setCommFailure( ex.toString() + ':' + Stringtool.printStackTrace( ex.getStackTrace() , 4) );
			log.error(  com.dormelio.pub.tools.Toolfunc.getCallLocation( ex.getStackTrace() )
					  + ":"
					  + ex.getMessage()
					  , ex );
			return false;	
		}//catch	
	}
	
	/**
	 * 佇列是否可排隊(依佇列號碼)
	 */
	public boolean canAcdQueue_byNumber( String acdGrpNo , Ret ret )
	{
		try
		{
			SRDU m = cms.canAcdQueue_byNumber(acdGrpNo);
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return false;
			return (Boolean) m.getRetObject();
		} // try
		catch( Exception ex )
		{
			ret.setCommFailure( ex.toString() + ':' + Stringtool.printStackTrace( ex.getStackTrace() , 4) );
			log.error(  com.dormelio.pub.tools.Toolfunc.getCallLocation( ex.getStackTrace() )
					  + ":"
					  + ex.getMessage()
					  , ex );
			return false;	
		}//catch		
	}
	
	/**
	 * 登入 sipbridge 之方法
	 */
	public Ret regSipBridge( String sipbridge , String loginid )
	{
		try
		{
			return cms.regSipBridge(sipbridge, loginid);
		}
		catch( Exception e )
		{
			log.error( com.dormelio.pub.tools.Toolfunc.getCallLocation( e.getStackTrace() )
					 + ":"
					 + e.getMessage() , e );
			return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace( e.getStackTrace() , 4) );
		}
	}
	
	
	/**
	 * 登出 SipBridge 之方法(登入帳號相符時)
	 */
	public Ret unregSipBridge_ifMatch( String sipbridge , String loginid , String cause )
	{
		try
		{
			return cms.unregSipBridge_ifMatch(sipbridge, loginid , cause);
		}
		catch( Exception e )
		{
			log.error( com.dormelio.pub.tools.Toolfunc.getCallLocation( e.getStackTrace() )
					 + ":"
					 + e.getMessage() , e );
			return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace( e.getStackTrace() , 4) );
		}
	}	
	
	
	/**
	 * 登出 SipBridge 之方法
	 */
	public Ret unregSipBridge( String sipbridge , String loginid , String cause )
	{
		try
		{
			return cms.unregSipBridge(sipbridge, loginid,cause);
		}
		catch( Exception e )
		{
			log.error( com.dormelio.pub.tools.Toolfunc.getCallLocation( e.getStackTrace() )
					 + ":"
					 + e.getMessage() , e );
			return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace( e.getStackTrace() , 4) );
		}
	}	
		
	
	
	/**
	 * Reports whether the channel is a SIP agent bridge. Returns false on a remote failure or an
	 * exception, so false alone does not mean "not a bridge".
	 */
	public boolean isChannelSipAgentBridge( String ch , Ret ret )
	{
		try
		{
			SRDU m = cms.isChannelSipAgentBridge(ch);
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return false;
			return (Boolean) m.getRetObject();
		} // try
		catch( Exception ex )
		{
			ret.setCommFailure( ex.toString() + ':' + Stringtool.printStackTrace( ex.getStackTrace() , 4) );
			log.error(  com.dormelio.pub.tools.Toolfunc.getCallLocation( ex.getStackTrace() )
					  + ":"
					  + ex.getMessage()
					  , ex );
			return false;	
		}//catch				
	}//isChannelSipAgentBridge
	
	/**
	 * 依登入帳號取得 sipbridge 通道
	 */
	public String getDynSipBridgeCh_byLoginId( String loginId , Ret ret )
	{
		try
		{
			SRDU m = cms.getDynSipBridgeCh_byLoginId(loginId);
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return "";
			return (String) m.getRetObject();
		} // try
		catch( Exception ex )
		{
			ret.setCommFailure( ex.toString() + ':' + Stringtool.printStackTrace( ex.getStackTrace() , 4) );
			log.error(  com.dormelio.pub.tools.Toolfunc.getCallLocation( ex.getStackTrace() )
					  + ":"
					  + ex.getMessage()
					  , ex );
			return "";	
		}//catch				
	}
	
	/**
	 * 釋放指定channel的 seizer
	 */
	public String releaseChannelSeizer( String ch , Ret ret )
	{
		try
		{
			SRDU m = cms.releaseChannelSeizer(ch);
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return "";
			return (String) m.getRetObject();
		} // try
		catch( Exception ex )
		{
			ret.setCommFailure( ex.toString() + ':' + Stringtool.printStackTrace( ex.getStackTrace() , 4) );
			log.error(  com.dormelio.pub.tools.Toolfunc.getCallLocation( ex.getStackTrace() )
					  + ":"
					  + ex.getMessage()
					  , ex );
			return "";	
		}//catch		
	}
	
	/**
	 * 是否為座席端 sipbridge 工作中之設備
	 */
	public boolean isAgentBridgeWorkingFlag( String ch , Ret ret )
	{
		try
		{
			SRDU m = cms.isAgentBridgeWorkingFlag(ch);
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return false;
			return (Boolean) m.getRetObject();
		} // try
		catch( Exception ex )
		{
			ret.setCommFailure( ex.toString() + ':' + Stringtool.printStackTrace( ex.getStackTrace() , 4) );
			log.error(  com.dormelio.pub.tools.Toolfunc.getCallLocation( ex.getStackTrace() )
					  + ":"
					  + ex.getMessage()
					  , ex );
			return false;	
		}//catch				
	}
	
	
	/**
	 * 使用指定大小的 byte 陣列測試
	 * 網路是否通暢,傳回值是用了多少毫秒
	 */
	public int pingCmsServer( int requestLen , int replyLen , Ret ret )
	{
		try
		{
			// A negative requestLen throws NegativeArraySizeException, which the catch reports as
			// -1. The buffer is only payload for the round trip, and its contents are never
			// filled.
			byte[] req = new byte[requestLen];
			// The clock starts after the buffer is allocated, so allocation time is not counted.
			// The result covers sending requestLen bytes, remote handling and receiving replyLen
			// bytes.
			long bt = System.currentTimeMillis() ;
			SRDU m = cms.pingCmsServer(req , replyLen );
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return -1;
			// If bt is 1000 and the reply arrives at 1037, this returns 37. A value of 0 is a
			// valid fast reply; only -1 means failure.
			return ( (int) ( System.currentTimeMillis() - bt ) );
		} // try
		catch( Exception ex )
		{
			ret.setCommFailure( ex.toString() + ':' + Stringtool.printStackTrace( ex.getStackTrace() , 4) );
			log.error(  com.dormelio.pub.tools.Toolfunc.getCallLocation( ex.getStackTrace() )
					  + ":"
					  + ex.getMessage()
					  , ex );
			return -1;	
		}		
	}
	
	
	/**
	 * 取得指定名稱之屬性
	 */
	public Object getNamedProperty( String keyGuid , Ret ret )
	{
		try
		{
			SRDU m = cms.getNamedProperty(keyGuid);
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return null;
			return m.getRetObject();
		} // try
		catch( Exception ex )
		{
			ret.setCommFailure( ex.toString() + ':' + Stringtool.printStackTrace( ex.getStackTrace() , 4) );
			log.error(  com.dormelio.pub.tools.Toolfunc.getCallLocation( ex.getStackTrace() )
					  + ":"
					  + ex.getMessage()
					  , ex );
			return null;	
		}//catch				
	}	
	
	/**
	 * 重新載入路由選擇表
	 */
	public Ret reloadRouteSelectMap()
	{
		try		
		{
			return cms.reloadRouteSelectMap();
		} // try
		catch( Exception e )
		{
			log.error( com.dormelio.pub.tools.Toolfunc.getCallLocation( e.getStackTrace() )
					 + ":"
					 + e.getMessage() , e );
			return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace( e.getStackTrace() , 4) );
		}//catch	
	}
	
	/**
	 * 取得座席目前使用的 通道
	 */
	public String getAgentWorkingChannel( String loginid , Ret ret )
	{
		try
		{
			SRDU m = cms.getAgentWorkingChannel(loginid);
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return "";
			return (String) m.getRetObject();
		} // try
		catch( Exception ex )
		{
			ret.setCommFailure( ex.toString() + ':' + Stringtool.printStackTrace( ex.getStackTrace() , 4) );
			log.error(  com.dormelio.pub.tools.Toolfunc.getCallLocation( ex.getStackTrace() )
					  + ":"
					  + ex.getMessage()
					  , ex );
			return "";	
		}//catch
	}
	
	
	/**
	 * Asks cms to resolve the requested number. Returns the decode log bean, or null on failure
	 * with the reason in ret.
	 */
	public CmsAct_DecodeNumber_LogBean locateCalled( String reqNum , Ret ret )
	{
		try
		{
			SRDU m = cms.locateCalled(reqNum);
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return null;
			return (CmsAct_DecodeNumber_LogBean) m.getRetObject();
		} // try
		catch( Exception ex )
		{
			ret.setCommFailure( ex.toString() + ':' + Stringtool.printStackTrace( ex.getStackTrace() , 4) );
			log.error(  com.dormelio.pub.tools.Toolfunc.getCallLocation( ex.getStackTrace() )
					  + ":"
					  + ex.getMessage()
					  , ex );
			return null;	
		}//catch		
	}	
	
	
	/**
	 * 取得通話轉移目標資訊
	 */
	public String getCallTransferTarget( String ch , int transCause , Ret ret )
	{
		try
		{
			SRDU m = cms.getCallTransferTarget(ch,transCause);
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return "";
			return (String) m.getRetObject();
		} // try
		catch( Exception ex )
		{
			ret.setCommFailure( ex.toString() + ':' + Stringtool.printStackTrace( ex.getStackTrace() , 4) );
			log.error(  com.dormelio.pub.tools.Toolfunc.getCallLocation( ex.getStackTrace() )
					  + ":"
					  + ex.getMessage()
					  , ex );
			return "";	
		}//catch					
	}	
	
	
	
	/**
	 * 重新載入"座席轉接" 的資料表
	 * @param srcChannel 來源號碼
	 */
	public Ret reloadCallTranfer( String srcChannel )
	{
		try		
		{
			return cms.reloadCallTranfer(srcChannel);
		} // try
		catch( Exception e )
		{
			log.error( com.dormelio.pub.tools.Toolfunc.getCallLocation( e.getStackTrace() )
					 + ":"
					 + e.getMessage() , e );
			return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace( e.getStackTrace() , 4) );
		}//catch	
	}
	
	/**
	 * 設定通話期間可用的資料
	 */
	public Ret setCallRuntimeValue( long callSerial , String key , String val )	
	{
		try
		{
			return cms.setCallRuntimeValue( callSerial, key , val );
		} // try
		catch( Exception e )
		{
			log.error( com.dormelio.pub.tools.Toolfunc.getCallLocation( e.getStackTrace() )
					 + ":"
					 + e.getMessage() , e );
			return Ret.getCommFailureRet(e.toString() + ':' + Stringtool.printStackTrace( e.getStackTrace() , 4) );
		}//catch
	}
	
	/**
	 * 取得通話期間可用的資料, 失敗時傳回 null
	 */
	public String getCallRuntimeValue( long callSerial , String key  , Ret ret )
	{
		try
		{
			SRDU m = cms.getCallRuntimeValue( callSerial, key );
			ret.copyFrom(m);
			// Failure returns null here, unlike the other String getters in this class, which
			// return "".
			if( !m.isRetSuccess() ) return null;
			return (String)m.getRetObject();
		} // try
		catch( Exception e )
		{
			ret.setFailure(e.toString() + ':' + Stringtool.printStackTrace( e.getStackTrace() , 4) );
			log.error( com.dormelio.pub.tools.Toolfunc.getCallLocation( e.getStackTrace() )
					 + ":"
					 + e.getMessage() , e );
			return null;
		}		
	}
	
	
	/**
	 *  link sipbrige to phone
	 */
	public Ret linkBridgeToRemotePhone( String loginid , I_RemotePhoneBindInfo dest )
	{
		try
		{
			if( SGlobal.traceLogEnable )
				log.debug("linkBridgeToRemotePhone:%s",Toolfunc.getCallStack());
			return cms.linkBridgeToRemotePhone(loginid,dest);
		}
		catch( Exception e )
		{
			log.error( com.dormelio.pub.tools.Toolfunc.getCallLocation( e.getStackTrace() )
					 + ":"
					 + e.getMessage() , e );
			// Exceptions in the link and unlink calls are reported with getFailureRet, not
			// getCommFailureRet as in the other Ret methods.
			return Ret.getFailureRet(e.toString() + ':' + Stringtool.printStackTrace( e.getStackTrace() , 4) );			
		}		
	}
	
	
	/**
	 * Asks cms to unlink the login's SIP bridge from its phone, passing the reason on. Exceptions
	 * are logged and returned as a failure Ret.
	 */
	public Ret unlinkSipToPhone( String loginid , String reason )
	{
		try
		{
			return cms.unlinkSipToPhone(loginid,reason);
		}
		catch( Exception e )
		{
			log.error( com.dormelio.pub.tools.Toolfunc.getCallLocation( e.getStackTrace() )
					 + ":"
					 + e.getMessage() , e );
			return Ret.getFailureRet(e.toString() + ':' + Stringtool.printStackTrace( e.getStackTrace() , 4) );			
		}		
	}
	
	
	/**
	 * 取得綁定客戶端主機的資訊
	 */
	public IvrAgclient getAgentClientHostInfo( int myClientHostID , Ret ret )
	{
		// The lookup runs in getAgentClientHostInfo_a so the trace line can show the final ret and
		// result together.
		IvrAgclient obj = this.getAgentClientHostInfo_a(myClientHostID, ret);
		if( SGlobal.traceLogEnable )
			this.log.debug("getAgentClientHostInfo(%d,%s)=%s : %s" , myClientHostID , ret , obj , Timetool.getSysTimeString() );
		return obj;
	}
	
	
	/**
	 * Exceptions set ret to failure and return null. They are never thrown to the caller.
	 */
	private IvrAgclient getAgentClientHostInfo_a( int myClientHostID , Ret ret )
	{
		try
		{
			SRDU m = cms.getAgentClientHostInfo(myClientHostID);
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return null;
			return (IvrAgclient) m.getRetObject();
		}//try
		catch( Exception e )
		{
			ret.setFailure(e.toString() + ':' + Stringtool.printStackTrace( e.getStackTrace() , 4) );
			log.error( com.dormelio.pub.tools.Toolfunc.getCallLocation( e.getStackTrace() )
					 + ":"
					 + e.getMessage() , e );
			return null;				
		}
		
	}
	
	
	
	/**
	 * 取得綁定電話主機資訊
	 */
	public IvrAgclient getAgentClientHostInfo( String myBindingPhone  , Ret ret  )
	{
		try
		{
			SRDU m = cms.getAgentClientHostInfo(myBindingPhone);
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return null;
			return (IvrAgclient) m.getRetObject();
		}//try
		catch( Exception e )
		{
			ret.setFailure(e.toString() + ':' + Stringtool.printStackTrace( e.getStackTrace() , 4) );
			log.error( com.dormelio.pub.tools.Toolfunc.getCallLocation( e.getStackTrace() )
					 + ":"
					 + e.getMessage() , e );
			return null;				
		}
		
	}
	
	
	/**
	 * Returns only the remote success flag, and any object in the reply is ignored.
	 * closeEchoSuppresor instead returns the remote Boolean.
	 */
	public boolean openEchoSuppresor( Ret ret , String[] desc )
	{
		try
		{
			SRDU m = cms.openEchoSuppresor(desc);
			ret.copyFrom(m);
			return m.isRetSuccess();
		}//try
		catch( Exception e )
		{
			ret.setFailure(e.toString() + ':' + Stringtool.printStackTrace( e.getStackTrace() , 4) );
			log.error( com.dormelio.pub.tools.Toolfunc.getCallLocation( e.getStackTrace() )
					 + ":"
					 + e.getMessage() , e );
			return false;
		}		
	}
	
	
	/**
	 *  關閉回音抑制裝置
	 */
	public boolean closeEchoSuppresor( Ret ret , String[] desc )
	{
		try
		{
			SRDU m = cms.closeEchoSuppresor(desc);
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return false;
			// A successful reply with a null object fails the unboxing with NullPointerException,
			// and the catch then returns false.
			return (Boolean) m.getRetObject();
		}//try
		catch( Exception e )
		{
			ret.setFailure(e.toString() + ':' + Stringtool.printStackTrace( e.getStackTrace() , 4) );
			log.error( com.dormelio.pub.tools.Toolfunc.getCallLocation( e.getStackTrace() )
					 + ":"
					 + e.getMessage() , e );
			return false;
		}
	}
	
	
	/**
	 * Nothing is returned. A failure is only logged, so callers cannot learn whether the device
	 * was freed.
	 */
	public void freeSipAARouDevice( String tag , String loginid , String reason )
	{
		try
		{
			cms.freeSipAARouDevice(tag, loginid , reason );
			// The trace line is written only after the remote call returned without an exception.
			if( SGlobal.traceLogEnable )
				this.log.debug("freeSipAARouDevice(%s) at:%s" , tag , Toolfunc.getCallStack() );			
		}//try
		catch( Exception e )
		{
			log.error( com.dormelio.pub.tools.Toolfunc.getCallLocation( e.getStackTrace() )
					 + ":"
					 + e.getMessage() , e );		
		}
	}

	
	/**
	 * 登記本機綁定電話
	 * 
	 * @return -1:失敗, -2:例外
	 */
	public int regMyBindingPhone( String myBindingPhone , String lanip , String wanip, Ret ret )
	{
		try
		{
			SRDU m = cms .regMyBindingPhone(myBindingPhone,lanip,wanip);
			ret.copyFrom(m);
			if( !m.isRetSuccess() ) return -1;
			// Callers can tell -1, a remote refusal with the remote status in ret, from -2, an
			// exception raised before or during the call.
			return (Integer)m.getRetObject();
		}//try
		catch( Exception e )
		{
			ret.setFailure(e.toString() + ':' + Stringtool.printStackTrace( e.getStackTrace() , 4) );
			log.error( com.dormelio.pub.tools.Toolfunc.getCallLocation( e.getStackTrace() )
					 + ":"
					 + e.getMessage() , e );
			return -2;
		}		
	}
	
	
	/**
	 * 取消註冊綁定電話
	 */
	public Ret removeBindingPhoneReg( String targetPhone )
	{
		try
		{
			// This debug line is not gated by traceLogEnable, so every call records its caller
			// stack.
			this.log.debug("removeBindingPhoneReg(%s) at:%s" , targetPhone  , Toolfunc.getCallStack() );
			return cms .removeBindingPhoneReg(targetPhone);
		}//try
		catch( Exception e )
		{
			// SRDU is returned as a Ret here, carrying the exception text as a failure.
			return SRDU.getFailureRDU_L( e.toString() + ':' + Stringtool.printStackTrace( e.getStackTrace() , 4) );
		}	
	}
	
	
	
	
	/**
	 * 等待座席通道狀態設定為 Active
	 * @param agentNo 座席席號
	 * @param sec 最長等待時間
	 */
	public Ret agentChannelActiveWait( String agentNo , int sec )
	{
		try
		{
			// The wait runs on the cms side. This call can block for up to sec seconds plus
			// transport time.
			return cms .agentChannelActiveWait(agentNo, sec);
		}//try
		catch( Exception e )
		{
			return SRDU.getFailureRDU_L( e.toString() + ':' + Stringtool.printStackTrace( e.getStackTrace() , 4) );
		}		
	}
	
	
	/**
	 * Unlike the other getters, this never checks isRetSuccess. It returns whatever object the
	 * remote reply carries, so on a remote failure the result may be null or partial, and only ret
	 * tells the two apart.
	 */
	public String[] getCallNumbers(String channel ,  Ret ret  )
	{
		try
		{
			SRDU m = cms.getCallNumbers(channel);
			ret.copyFrom(m);	
			// A reply object that is not a String[] throws ClassCastException here, which the
			// catch turns into a comm failure and null.
			return (String[])m.getRetObject();
		}//try
		catch( Exception e )
		{
			ret.setCommFailure( e.toString() + ':' + Stringtool.printStackTrace( e.getStackTrace() , 4) );	
			return null;
		}		
	}
	
}//BcaCmsClientApi
