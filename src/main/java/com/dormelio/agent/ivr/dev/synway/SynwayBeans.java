/*
 * Declares field-only counterparts of driver structures as inner classes. They are non-static, so
 * each needs an enclosing SynwayBeans instance to be created, and their fields have package access
 * with no methods.
 */
package com.dormelio.agent.ivr.dev.synway;

public class SynwayBeans {

	public class FAX_FILE_SCT {
		/**
		 * Fixed 256-char buffer in the manner of a C array.
		 */
		char szFileName[] = new char[256];
		int nStartPage;
		int nEndPage;
		int nReserve1;
		int nReserve2;
	};

	public class EVENT_SET_INFO {
		int dwWorkMode;
		byte[] lpHandlerParam;
		int dwOutCondition;
		int dwOutParamVal;
		int dwUser;

	};

	public class MESSAGE_INFO {
		int wEventCode;
		int nReference;
		int dwParam;
	};

	public class SSM_EVENT {
		int wEventCode;
		int nReference;
		int dwParam;
		int dwUser;
		int dwSubReason;
		int dwXtraInfo;
		byte[] pvBuffer;
		int dwBufferLength;
		int dwDataLength;
		int dwEventFlag;
		int dwReserved1;
		long llReserved2;
	};

	public class SSM_VERSION {
		char ucMajor;
		char ucMinor;
		int usInternal;
		int usBuild;
		char ucRelease;
		char ucFeature;
	};
}
