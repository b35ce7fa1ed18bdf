/*
 * Base for a terminal channel that sends command text and waits for a reply. Subclasses load their
 * settings, open and close the link, write text and wait for reply keywords. commandInteractive
 * ties these together for one command: it writes the text, waits through checkResponse, then
 * stores the reply and its full length back on the command. The volatile ready flag is cleared by
 * subclasses while they open and close and set once open succeeds; it gates commandInteractive.
 * checkConnectioned reopens the link until isConnectionOK reports true.
 */
package com.dormelio.agent.shell.term;

import com.dormelio.agent.shell.ShellConst;
import com.dormelio.agent.shell.logbeans.TermCommand_LogBean;
import com.dormelio.api.local.BweClientApi;
import com.dormelio.api.pub.Ret;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.util.NInfo;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

public abstract class TermWorkBean
{
	protected Log log = LogFactory.getLog();
	protected final String termUniqueName;
	protected final NInfo ninfo;
	protected final ShellConst.TerminalModel termModel;

	public TermWorkBean(String termUniqueName, NInfo ninfo,
			ShellConst.TerminalModel termModel)
	{
		this.termUniqueName = termUniqueName;
		this.ninfo = ninfo;
		this.termModel = termModel;
	}

	public ShellConst.TerminalModel getTermModel()
	{
		return termModel;
	}

	public abstract Ret loadInitProperties(BweClientApi wf);

	public abstract Ret open();

	public abstract Ret close();

	public abstract boolean writePort(String cmdText);

	public abstract Ret checkResponse(int maxWaitTimeLen_ms,
			String[] and_keywords, String[] or_keywords,
			String successKeyword, StringBuffer recBuf);

	public abstract String getDevName();

	public abstract boolean isConnectionOK();

	public String getTermUniqueName()
	{
		return termUniqueName;
	}

	protected String getCmdText(TermCommand_LogBean cmd)
	{
		// The auto-append string may hold the two-character sequences backslash-r and backslash-n,
		// which become real CR and LF, so text ATZ with a suffix written as backslash-r
		// backslash-n is sent as ATZ followed by CR LF.
		return cmd.getCmdText() + cmd.getAutoAppendStr().replace("\\r", "\r").replace("\\n", "\n");
	}

	protected volatile boolean ready;

	public final Ret commandInteractive(TermCommand_LogBean cmd)
	{
		if (!ready)
			return Ret.getFailureRet("not ready:" + this.getDevName());

		if (!cmd.getCmdText().isEmpty())
		{
			this.writePort(this.getCmdText(cmd));
		}
		// A wait of zero means the command is only written, and success comes back without reading
		// any reply.
		if (cmd.getMaxReplyWaitLen() == 0.0f)
			return Ret.getSuccessRet();

		StringBuffer buf = new StringBuffer();
		// The wait is given in seconds, so 1.5 becomes 1500 ms. Reply keywords are split on commas
		// and passed as the or-keywords, none when empty, so any reply will do; no and-keywords
		// are used.
		Ret r = this.checkResponse((int) (cmd.getMaxReplyWaitLen() * 1000),
				null, cmd.getReplyKeywords().isEmpty() ? null : cmd.getReplyKeywords().split(","),
				cmd.getSuccessKeyWordOnReply(), buf);
		cmd.setReplyTextOrigLen(buf.length());
		// A truncation length of zero or less keeps the whole reply. With a limit of 100 and a
		// 250-char reply, the first 100 chars are stored while the original length stays 250.
		if (cmd.getReplyTextTrunLen() <= 0
				|| buf.length() <= cmd.getReplyTextTrunLen())
			cmd.setReplyText(buf.toString());
		else
		{
			cmd.setReplyText(buf.substring(0, cmd.getReplyTextTrunLen()));
		}
		return r;
	}

	public boolean checkConnectioned(int maxWaitLen_ms)
	{
		// Each failed check closes, pauses 200 ms and reopens until the deadline passes. A zero or
		// negative wait skips the loop and returns false even when the link is up.
		long deadLine = System.currentTimeMillis() + maxWaitLen_ms;
		while (System.currentTimeMillis() < deadLine)
		{
			if (this.isConnectionOK())
				return true;
			close();
			Toolfunc.sleep(200);
			open();
		}
		return false;
	}
}
