/*
 * A modal Swing dialog that edits a workflow node's file-monitoring settings: a file-name pattern,
 * a path pattern, and either a relative or an absolute time limit. The caller first calls setEnv
 * to hand over the node, then onInit to copy the node's properties into the widgets, then
 * designNode. Because the dialog is modal, designNode blocks until the OK or Cancel handler
 * records the button in exitDialogButton and hides the dialog. On OK, the widget values are
 * written back as node properties. Entries of the argument list can be dragged out as bracketed
 * text, and helper buttons fill fields through a file chooser or a time-length sub-dialog.
 */
package com.dormelio.agent.wfutil.fb;

import com.dormelio.agent.wfutil.WfUtilConfig;
import com.dormelio.bstudio.action.I_NodeDesigner;
import com.dormelio.kernel.po.WfNodeRt;
import com.dormelio.pub.gui.util.TimeLenSelectDialog;
import com.dormelio.pub.tools.Timetool;
import com.dormelio.pub.tools.Toolfunc;
import com.dormelio.pub.tools.Wftool;
import com.dormelio.pub.wfconst.Const;
import com.dormelio.templ.pub.AbstractStudioApp;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;
import com.sunking.swing.JDatePicker;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Map;

import javax.swing.JFileChooser;

public class FileMonitor_FilePatternDialog
	extends VisualFileMonitor_FilePatternDialog
	implements I_NodeDesigner, DragSourceListener, DragGestureListener
{
	public static final Log log=LogFactory.getLog();
	public static final Font defFont=new Font("宋体",Font.PLAIN,12);
	StringBuffer errInfo=new StringBuffer();
	final AbstractStudioApp app=AbstractStudioApp.getApp();

	WfNodeRt wfNode;
	/**
	 * Starts as Cancel, so a first showing closed without either button reports Cancel.
	 */
	Const.DialogButton exitDialogButton=Const.DialogButton.Cancel;
	static final WfUtilConfig cfg=WfUtilConfig.getConfig();

	DragSource dragSource=new DragSource();
	/**
	 * Created on the first click in argsJList and then reused, so only one recognizer is ever
	 * registered.
	 */
	DragGestureRecognizer dragGestureRecognizer=null;

	JDatePicker absLimitTimeBox=new JDatePicker(2);
	JDatePicker absExpectTimeBox=new JDatePicker(2);
	JDatePicker testDestTimeBox=new JDatePicker(2);

	public FileMonitor_FilePatternDialog()
	{
		super(AbstractStudioApp.getApp().getMainFrame(),"文件监控定制器",true);
	}

 	/**
 	 * Registers the radio keys "Relative" and "Absolute", which timeLimitType_actionPerformed and
 	 * the stored "timeLimitMode" property compare against. Each call adds the radios and date
 	 * pickers again, so it belongs in the single onInit pass.
 	 */
 	private void initScreen()
	{
		timeLimitType.addRadio("Relative","相对时间",0);
		timeLimitType.addRadio("Absolute","绝对时间",0);

		absLimitTimeBox.setBounds(new Rectangle(185,22,197,18));
		absExpectTimeBox.setBounds(new Rectangle(185,2,197,18));

		absoluteTimeLimitPane.add(absLimitTimeBox);
		absoluteTimeLimitPane.add(absExpectTimeBox);
	}

    /**
     * Requires setEnv and onInit to have run. setVisible blocks until a button handler hides the
     * dialog. The text fields are stored verbatim, and the absolute dates are converted to
     * Timestamps.
     */
    public Const.DialogButton designNode(Rectangle r,StringBuffer errInfo)
	{
        assert wfNode!=null;

		setBounds(r);
		setVisible(true);

		if(exitDialogButton==Const.DialogButton.Ok){
			wfNode.properties.setProp("filePattern",fileNameField.getText());
			wfNode.properties.setProp("pathPattern",filePathField.getText());

			wfNode.properties.setProp("timeLimitMode",timeLimitType.getSelectedKey());
			wfNode.properties.setProp("postponeTimeLen",expectTimeField.getText());
			wfNode.properties.setProp("postponeLimit",limitPostponeField.getText());

			//绝对时间
			try
			{
				wfNode.properties.setProp("absoluteLimit",new Timestamp(absLimitTimeBox.getSelectedDate().getTime()));
				wfNode.properties.setProp("absoluteExpectTime",new Timestamp(absExpectTimeBox.getSelectedDate().getTime()));
			}catch(ParseException ex)
			{
				log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
			}

			// Shown after every OK, once the properties have been written.
			Wftool.messageDialog(true, "设计器已过期.");
		}
		return exitDialogButton;
	}

	public void destroy() {}

    @Override
	public void testButton_actionPerformed(ActionEvent e)
	{
		Wftool.messageDialog(true, "设计器已过期");
	}
    @Override
	public void timeLimitType_actionPerformed(ActionEvent e)
	{
		String key=timeLimitType.getSelectedKey();
		// Any key other than "Absolute" shows the relative card; the assert checks this only when
		// assertions are enabled.
		if(key.equals("Absolute")){
			cardLayout1.show(timeLimitPanel,"absoluteTimeLimitPane");
		}else{assert key.equals("Relative");
			cardLayout1.show(timeLimitPanel,"relaTimeLimitPane");
		}
	}
    @Override
	public void okButton_actionPerformed(ActionEvent e)
	{
		// The result must be set before hiding, because hiding returns control to designNode,
		// which reads this field.
		exitDialogButton=Const.DialogButton.Ok;
		setVisible(false);
	}
    @Override
	public void cancelButton_actionPerformed(ActionEvent e)
	{
		exitDialogButton=Const.DialogButton.Cancel;
		setVisible(false);
	}

    @Override
	public void argsJList_mouseClicked(MouseEvent e)
	{
		// Because registration is lazy, drags from the list are recognised only after the list has
		// been clicked once.
		if(dragGestureRecognizer==null)
			dragGestureRecognizer=dragSource.createDefaultDragGestureRecognizer(argsJList,DnDConstants.ACTION_COPY,this);
	}
    @Override
    public void dragGestureRecognized(DragGestureEvent dge)
	{
		// With no selection, no drag starts. Otherwise the text is wrapped in 【】, so "date" is
		// dragged as "【date】".
		String s=(String)argsJList.getSelectedValue();
		if(s==null) return;
		StringSelection stringSelection = new StringSelection("【"+s+"】");
		try{
			dragSource.startDrag(dge, DragSource.DefaultCopyDrop, stringSelection, this);
		}
		catch (InvalidDnDOperationException ex) {
			log.warn("%s error: %s - %s",this.getClass().getName(),ex.getClass().getName(),ex.toString());
		}
	}

    /**
     * A copy drag needs no feedback on the source side, so these callbacks do nothing.
     */
    @Override
	public void dragEnter(DragSourceDragEvent dsde) {}
    @Override
	public void dragOver(DragSourceDragEvent dsde) {}
    @Override
	public void dropActionChanged(DragSourceDragEvent dsde) {}
    @Override
	public void dragExit(DragSourceEvent dse) {}
    @Override
	public void dragDropEnd(DragSourceDropEvent dsde) {}


    @Override
	public void locateButton_actionPerformed(ActionEvent e)
	{
		// The chooser opens in the process working directory, which is also the base for relative
		// paths below.
		File homeDir=new File(System.getProperty("user.dir"));
		JFileChooser fc=new JFileChooser(homeDir.getAbsolutePath());
		fc.showOpenDialog(app.getMainFrame());
		File f=fc.getSelectedFile();
		// A null selection leaves both fields unchanged.
		if(f!=null){
			String locatedPath=f.getParent();
			// The separator check stops /opt/wfx from matching /opt/wf. With home /opt/wf and file
			// /opt/wf/in/a.txt, the parent /opt/wf/in becomes "./in" and the name field gets
			// "a.txt"; a parent equal to home becomes ".".
			if(locatedPath.equals(homeDir.getAbsolutePath())
				|| locatedPath.startsWith(homeDir.getAbsolutePath()+File.separator)){
				locatedPath="."+locatedPath.substring(homeDir.getAbsolutePath().length());
			}
			// Normalises Windows separators, so ".\in" is stored as "./in".
			locatedPath=locatedPath.replace('\\','/');
			fileNameField.setText(f.getName());
			filePathField.setText(locatedPath);
		}
	}
    @Override
	public void expectTimeSelectButton_actionPerformed(ActionEvent e)
	{
		TimeLenSelectDialog dlg=new TimeLenSelectDialog(app.getMainFrame(),"定制文件预期到达时间",true);
		dlg.setBounds(app.getCenterBounds(400,80));

		// The current field text seeds the sub-dialog; the field changes only if that dialog
		// returns Ok.
		Const.DialogButton bt=dlg.work(expectTimeField.getText());
		if(bt==Const.DialogButton.Ok){
			expectTimeField.setText(dlg.getOutTimeLenUnit().getTimeLenString());
		}
	}
    @Override
	public void limitTimeLenSelectButton_actionPerformed(ActionEvent e)
	{
		TimeLenSelectDialog dlg=new TimeLenSelectDialog(app.getMainFrame(),"定制文件最后到达期限",true);
		dlg.setBounds(app.getCenterBounds(400,80));

		// Same flow as the expected-time button, applied to the postponement-limit field.
		Const.DialogButton bt=dlg.work(limitPostponeField.getText());
		if(bt==Const.DialogButton.Ok){
			limitPostponeField.setText(dlg.getOutTimeLenUnit().getTimeLenString());
		}
	}

    /**
     * Must run before onInit and designNode, which both read wfNode.
     */
    public void setEnv(AbstractStudioApp app,WfNodeRt wfNode, Map<String, String> envProps){
		testDestTimeBox.setBounds(new Rectangle(169, 150, 152, 17));
		jPanel1.add(testDestTimeBox);
        this.wfNode = wfNode;
        assert wfNode!=null;
	}
    /**
     * Clears errInfo, builds the screen, then loads each stored property into its widget. A
     * missing or unparsable timestamp falls back to the current system time. Returns false only
     * when a picker rejects a date in the final block.
     */
    public boolean onInit(StringBuffer errInfo)
	{
		errInfo.setLength(0);
		initScreen();
		fileNameField.setText(wfNode.properties.getPropValAsString("filePattern"));

		// absoluteLimit is loaded here and again in the final block. A failure here is only
		// logged, while the same failure later makes onInit return false.
		String s=wfNode.properties.getPropValAsString("absoluteLimit");
		Timestamp t=Timetool.getTimestamp(s);
		if(t==null)t=Timetool.getSysTimestamp();
		java.util.Date d=new java.util.Date(t.getTime());
		try
		{
			absLimitTimeBox.setSelectedDate(d);
		}catch(ParseException ex) {
			log.error(Toolfunc.getCallLocation(ex.getStackTrace()) + ":" + ex.getMessage(), ex);
		}

		filePathField.setText(wfNode.properties.getPropValAsString("pathPattern"));

		timeLimitType.setSelectedKey(wfNode.properties.getPropValAsString("timeLimitMode"));
		//相对
		expectTimeField.setText(wfNode.properties.getPropValAsString("postponeTimeLen"));
		limitPostponeField.setText(wfNode.properties.getPropValAsString("postponeLimit"));
			//绝对
		try{
			t=Timetool.getTimestamp(wfNode.properties.getPropValAsString("absoluteExpectTime"));
			if(t==null) t=Timetool.getSysTimestamp();
			absExpectTimeBox.setSelectedDate(new java.util.Date(t.getTime()));
			t=Timetool.getTimestamp(wfNode.properties.getPropValAsString("absoluteLimit"));
			if(t==null) t=Timetool.getSysTimestamp();
			absLimitTimeBox.setSelectedDate(new java.util.Date(t.getTime()));
		}catch(ParseException ex1){
	        log.error("%s : %s",ex1.getClass().getName(),ex1.getMessage());
			return false;
	      }

		return true;
	}

	public void onDestroy(){}

}
