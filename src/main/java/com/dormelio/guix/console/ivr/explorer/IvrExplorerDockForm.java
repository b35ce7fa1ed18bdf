/*
 * Builds a docking window with a resource tree pane on the left and a card-layout editor pane in
 * the center. At construction every editor form is created once and added to the center panel
 * under a string card name. Tree and editor code reports the current selection through the setX
 * methods, which only store a runtime bean. switchSubPanel then binds the matching bean to its
 * form, sets the title and shows the card. The center title comes from this object acting as the
 * docking title provider, so setTitle needs the center dock unit from createViews.
 */
package com.dormelio.guix.console.ivr.explorer;

import com.dormelio.agent.ivr.rt.AcdArithmeticRt;
import com.dormelio.agent.ivr.rt.AcdAuserRt;
import com.dormelio.agent.ivr.rt.AcdGroupRt;
import com.dormelio.agent.ivr.rt.AcdSrhGrpMemberRt;
import com.dormelio.agent.ivr.rt.AcdSrhGrpRt;
import com.dormelio.agent.ivr.rt.AcdUserGrpMapRt;
import com.dormelio.agent.ivr.rt.CmsCityLocalNetRt;
import com.dormelio.agent.ivr.rt.CmsRouteRt;
import com.dormelio.agent.ivr.rt.IvrChannelGrpRt;
import com.dormelio.agent.ivr.rt.IvrChannelRt;
import com.dormelio.agent.ivr.rt.IvrHostRt;
import com.dormelio.guix.console.ivr.explorer.acd.AcdArithmeticForm;
import com.dormelio.guix.console.ivr.explorer.acd.AcdGrpForm;
import com.dormelio.guix.console.ivr.explorer.acd.AcdGrpsForm;
import com.dormelio.guix.console.ivr.explorer.acd.AcdUserForm;
import com.dormelio.guix.console.ivr.explorer.acd.AcdUsersForm;
import com.dormelio.guix.console.ivr.explorer.acd.SrhGrpForm;
import com.dormelio.guix.console.ivr.explorer.acd.SrhGrpsForm;
import com.dormelio.guix.console.ivr.explorer.callman.ActiveCallsTableForm;
import com.dormelio.guix.console.ivr.explorer.callman.CityLocalNetForm;
import com.dormelio.guix.console.ivr.explorer.callman.CmsRouteTableJTableForm;
import com.dormelio.guix.console.ivr.explorer.callman.RouteForm;
import com.dormelio.guix.console.ivr.explorer.callman.RouteSelectForm;
import com.dormelio.guix.console.ivr.explorer.dev.ChGrpForm;
import com.dormelio.guix.console.ivr.explorer.dev.ChannelBindingsForm;
import com.dormelio.guix.console.ivr.explorer.dev.IvrChannelForm;
import com.dormelio.guix.console.ivr.explorer.dev.IvrHostConnectionsForm;
import com.dormelio.guix.console.ivr.explorer.dev.IvrHostForm;
import com.dormelio.guix.console.ivr.explorer.dev.IvrHostsForm;
import com.dormelio.guix.console.ivr.explorer.setting.IvrSettingCardForm;
import com.dormelio.pub.gui.BcaDockingForm;
import com.dormelio.pub.gui.BcaDockingUnit;

import java.awt.BorderLayout;
import java.awt.CardLayout;

import javax.swing.JPanel;

import net.infonode.docking.DockingWindow;
import net.infonode.docking.title.DockingWindowTitleProvider;

/**
 * Implements DockingWindowTitleProvider so the center docking window asks this object for its
 * title text, which is the title field.
 */
public class IvrExplorerDockForm extends BcaDockingForm implements
		DockingWindowTitleProvider {

	/**
	 * One-element arrays because loadDockingForms takes an array of units per region: left holds
	 * the tree pane, center the editor pane, and the two middle regions get null.
	 */
	private BcaDockingUnit[] leftDockUnit = new BcaDockingUnit[1];
	private BcaDockingUnit[] centerDockUnit = new BcaDockingUnit[1];

	/**
	 * Each editor is added to mainPanel by bcaInit after createViews has added EmptyForm, and
	 * CardLayout first shows the earliest added card, so the editor pane opens on EmptyForm.
	 */
	public IvrExplorerDockForm() {
		setLayout(new BorderLayout());
		super.doCreateDockWindows();
		createViews();
		super.showViews();
		bcaInit();
	}

	private void initComponents() {
	}

	/**
	 * Gets the shared tree and work forms from getInst and gives each a back-reference to this
	 * form before placing them in the two panels.
	 */
	private void createViews() {
		leftPanel.setLayout(new BorderLayout());
		// Every editor is added to this layout under a string key, and switchSubPanel later shows
		// cards by those same keys.
		mainPanel.setLayout(new CardLayout());
		leftPanelContent = IvrExplorerTreeForm.getInst();
		leftPanelContent.setIvrExplorerDockForm(this);
		mainPanelContent = IvrExplorerWorkForm.getInst();
		mainPanelContent.setIvrExplorerDockForm(this);
		leftPanel.add(leftPanelContent, BorderLayout.CENTER);
		// EmptyForm is also the card shown when switchSubPanel gets a name it has no branch for.
		mainPanel.add(mainPanelContent, "EmptyForm");
		leftDockUnit[0] = new BcaDockingUnit(leftPanel, 0.5f, null,
				"BCA-CMS资源目录", super.getVIEW_ICON(), false);
		// setTitle reaches the docking window through centerDockUnit[0], so setTitle throws a
		// NullPointerException if it is called before this assignment.
		centerDockUnit[0] = new BcaDockingUnit(mainPanel, 0.3f, null,
				"BCA-CMS编辑器", super.getVIEW_ICON(), false);
		// setup layout
		super.setHorizontalLayout(0.25f, 0.75f, 0f);
		super.setVerticalLayout(0.7f, 0.0f);
		// splitviews
		super.loadDockingForms(leftDockUnit, null, null, centerDockUnit);
	}

	/**
	 * this is where all sub panels are created and added
	 */
	private void bcaInit() {
		// Creates and registers the editors; it runs last in the constructor, once mainPanel has
		// its CardLayout.
		initSubPanel();
	}

	/**
	 * sub panels
	 * 
	 */
	private void initSubPanel() {
		// Every add method follows one pattern: build the form with this as owner, set a starting
		// doType, add it to mainPanel under a card key. switchSubPanel compares its card argument
		// against those keys.
		addIvrSettingForm();
		addIvrHostsForm();
		// Edit is only the starting mode; every switchSubPanel branch that rebinds this form first
		// overwrites it with the caller's doType.
		addIvrHostForm("Edit");
		addAcdGrpsForm();
		addAcdGrpForm("Edit");
		// A second AcdGrpForm, with no doType set, under its own key, so a group opened from a
		// user-group mapping keeps a binding apart from acdGrpForm.
		addAcdGrpForm2();
		addAcdUsersForm();
		addAcdUserForm("Edit");
		addChGrpForm("Edit");
		addRouteDirForm("Edit");
		addRouteForm("Edit");

		addRouteSelectForm("Edit");
		addActiveCallsTableForm("Edit");
		addCityLocalNetForm("Edit");
		addIvrChannelForm("Edit");
		addSrhGrpsForm();
		addSrhGrpForm("Edit");
		addAcdArithmeticForm("Edit");
		addHostConnectionsForm("Edit");
		addChannelBindingsForm("Edit");
	}

	/**
	 * switchSubPanel has no branch for this key, so asking for it takes the else branch and then
	 * the final show step, which shows this card with the generic title.
	 */
	private void addIvrSettingForm() {
		ivrSettingCardForm = new IvrSettingCardForm(this);
		// do not rebind now
		mainPanel.add(ivrSettingCardForm, "IvrSettingCardForm");
	}

	private void addIvrHostsForm() {
		ivrHostsForm = new IvrHostsForm(this);
		// do not rebind now
		mainPanel.add(ivrHostsForm, "IvrHostsForm");
	}

	private void addIvrHostForm(String doType) {
		// Starts unbound; it gets a bean only when switchSubPanel handles IvrHostForm, after
		// setIvrHostRt has stored one.
		ivrHostForm = new IvrHostForm(this);
		ivrHostForm.setDoType(doType);
		// do not rebind now
		mainPanel.add(ivrHostForm, "IvrHostForm");
	}

	private void addAcdGrpsForm() {
		acdGrpsForm = new AcdGrpsForm(this);
		// do not rebind now
		mainPanel.add(acdGrpsForm, "AcdGrpsForm");
	}

	private void addAcdGrpForm(String doType) {
		acdGrpForm = new AcdGrpForm(this);
		acdGrpForm.setDoType(doType);
		// do not rebind now
		mainPanel.add(acdGrpForm, "AcdGrpForm");
	}

	private void addAcdGrpForm2() {
		acdGrpForm2 = new AcdGrpForm(this);
		// do not rebind now
		mainPanel.add(acdGrpForm2, "AcdGrpForm2");
	}

	private void addAcdUsersForm() {
		acdUsersForm = new AcdUsersForm(this);
		// do not rebind now
		mainPanel.add(acdUsersForm, "AcdUsersForm");
	}

	private void addAcdUserForm(String doType) {
		acdUserForm = new AcdUserForm(this);
		acdUserForm.setDoType(doType);
		// do not rebind now
		mainPanel.add(acdUserForm, "AcdUserForm");
	}

	private void addChGrpForm(String doType) {
		chGrpForm = new ChGrpForm(this);
		chGrpForm.setDoType(doType);
		// do not rebind now
		mainPanel.add(chGrpForm, "ChGrpForm");
	}
	
	private void addRouteForm(String doType) {
		routeForm = new RouteForm(this);
		routeForm.setDoType(doType);
		// do not rebind now
		mainPanel.add(routeForm, "RouteForm");
	}
	private void addRouteSelectForm(String doType) {
		routeSelectForm = new RouteSelectForm(this);
		routeSelectForm.setDoType(doType);
		// do not rebind now
		mainPanel.add(routeSelectForm, "RouteSelectForm");
	}

	private void addRouteDirForm(String doType) {
		// Registered under the class name CmsRouteTableJTableForm, not routeDirForm, and that key
		// has no switchSubPanel branch, so showing it gives the generic title.
		routeDirForm = new CmsRouteTableJTableForm(this);
		routeDirForm.setDoType(doType);
		// do not rebind now
		mainPanel.add(routeDirForm, "CmsRouteTableJTableForm");
	}

	private void addActiveCallsTableForm(String doType) {
		activeCallsTableForm = new ActiveCallsTableForm(this);
		activeCallsTableForm.setDoType(doType);
		// do not rebind now
		mainPanel.add(activeCallsTableForm, "ActiveCallsTableForm");
	}

	private void addCityLocalNetForm(String doType) {
		cityLocalNetForm = new CityLocalNetForm(this);
		cityLocalNetForm.setDoType(doType);
		// do not rebind now
		mainPanel.add(cityLocalNetForm, "CityLocalNetForm");
	}

	private void addIvrChannelForm(String doType) {
		ivrChannelForm = new IvrChannelForm(this);
		ivrChannelForm.setDoType(doType);
		// do not rebind now
		mainPanel.add(ivrChannelForm, "IvrChannelForm");
	}

	private void addSrhGrpsForm() {
		srhGrpsForm = new SrhGrpsForm(this);
		// do not rebind now
		mainPanel.add(srhGrpsForm, "SrhGrpsForm");
	}

	private void addSrhGrpForm(String doType) {
		srhGrpForm = new SrhGrpForm(this);
		srhGrpForm.setDoType(doType);
		// do not rebind now
		mainPanel.add(srhGrpForm, "SrhGrpForm");
	}

	private void addAcdArithmeticForm(String doType) {
		acdArithmeticForm = new AcdArithmeticForm(this);
		acdArithmeticForm.setDoType(doType);
		// do not rebind now
		mainPanel.add(acdArithmeticForm, "AcdArithmeticForm");
	}

	private void addChannelBindingsForm(String doType) {
		// This form and IvrHostConnectionsForm also lack switchSubPanel branches, and their fields
		// are declared among the bean fields near the end.
		channelBindingsForm = new ChannelBindingsForm(this);
		channelBindingsForm.setDoType(doType);
		// do not rebind now
		mainPanel.add(channelBindingsForm, "ChannelBindingsForm");
	}

	private void addHostConnectionsForm(String doType) {
		ivrHostConnectionsForm = new IvrHostConnectionsForm(this);
		ivrHostConnectionsForm.setDoType(doType);
		// do not rebind now
		mainPanel.add(ivrHostConnectionsForm, "IvrHostConnectionsForm");
	}

	/**
	 * The setters only store a bean and change nothing on screen; the matching switchSubPanel
	 * branch reads it later, so the setter must come first.
	 */
	public void setIvrHostRt(IvrHostRt ivrHostRtBean) {
		this.ivrHostRtBean = ivrHostRtBean;
	}

	/**
	 * @param ivrChannelRtBean
	 *            set this currently selected channel bean
	 */
	public void setIvrChannelRt(IvrChannelRt ivrChannelRtBean) {
		this.ivrChannelRtBean = ivrChannelRtBean;
	}

	public void setAcdUserGrpMapRt(AcdUserGrpMapRt acdUserGrpMapRtBean) {
		// Read only by the AcdGrpFormToAcdUserForm branch, which takes the user side of the
		// mapping through getUser.
		this.acdUserGrpMapRtBean = acdUserGrpMapRtBean;
	}

	public void setAcdUserGrpMapRt2(AcdUserGrpMapRt acdUserGrpMapRtBean2) {
		// Read only by the AcdGrpForm2 branch, which takes the group side of the mapping through
		// getGrp.
		this.acdUserGrpMapRtBean2 = acdUserGrpMapRtBean2;
	}

	public void setAcdGroupRt(AcdGroupRt acdGroupRtBean) {
		this.acdGroupRtBean = acdGroupRtBean;
	}

	public void setAcdSrhGrpRt(AcdSrhGrpRt acdSrhGrpRtBean) {
		this.acdSrhGrpRtBean = acdSrhGrpRtBean;
	}
	
	public void setCmsRouteRt(CmsRouteRt routeRtForChangingToSubPanel) {
		this.cmsRouteRtBean =routeRtForChangingToSubPanel;
		
	}
	public void setCmsCityLocalNetRt(CmsCityLocalNetRt cityLocalNetRtForChangingToSubPanel) {
		this.cmsCityLocalNetRtBean=cityLocalNetRtForChangingToSubPanel;
		
	}

	public void setIvrChannelGrpRt(IvrChannelGrpRt ivrChannelGrpRtBean) {
		this.ivrChannelGrpRtBean = ivrChannelGrpRtBean;
	}

	public void setAcdSrhChGrpMapRt(AcdSrhGrpMemberRt acdSrhChGrpMapRtBean) {
		// Read only by the SrhGrpFormToChannel branch, which binds the member's channel to
		// ivrChannelForm.
		this.acdSrhChGrpMapRtBean = acdSrhChGrpMapRtBean;
	}

	public void setAcdAuserRt(AcdAuserRt acdAuserRtBean) {
		this.acdAuserRtBean = acdAuserRtBean;
	}

	public void setAcdArithmeticRt(AcdArithmeticRt acdArithmeticRtBean) {
		this.acdArithmeticRtBean = acdArithmeticRtBean;
	}

	/**
	 * card must not be null, since most branches call card.equals. For example,
	 * switchSubPanel("AcdGrpFormToAcdUserForm", "Edit") sets acdUserForm to Edit, binds
	 * acdUserGrpMapRtBean.getUser(), shows the AcdUserForm card and puts that user's name in the
	 * title. The list cards use doType only where a branch calls setDoType.
	 */
	public void switchSubPanel(String card, String doType) {
		if (card.equals("IvrHostsForm")) {
			this.setTitle("CMS编辑器-设备目录");
		} else if (card.equals("IvrHostForm")) {
			ivrHostForm.setDoType(doType);
			// If setIvrHostRt has not stored a bean, the title line calls getPojo on null and
			// throws, so the card switch at the end never runs and the old card and title stay.
			ivrHostForm.rebind(ivrHostRtBean);
			this.setTitle("CMS编辑器-主机(" + ivrHostRtBean.getPojo().getBcaAgentName()
					+ ")");
		} else if (card.equals("ChGrpForm")) {
			chGrpForm.setDoType(doType);
			chGrpForm.rebind(ivrChannelGrpRtBean);
			this.setTitle("CMS编辑器-通道组("
					+ ivrChannelGrpRtBean.getPojo().getIvrChGrpName() + ")");
		} else if (card.equals("RouteForm")) {
			routeForm.setDoType(doType);
			routeForm.rebind(cmsRouteRtBean);
			this.setTitle("CMS编辑器-路由("
					+ cmsRouteRtBean.getPojo().getRouteName() + ")");
		} else if (card.equals("CityLocalNetForm")) {
			cityLocalNetForm.setDoType(doType);
			cityLocalNetForm.rebind(cmsCityLocalNetRtBean);
			this.setTitle("城市本地网("
					+ cmsCityLocalNetRtBean.getPojo().getCityName() + ")");
		} else if (card.equals("IvrChannelForm")) {
			ivrChannelForm.setDoType(doType);
			ivrChannelForm.rebind(ivrChannelRtBean);
			this.setTitle("CMS编辑器-通道("
					+ ivrChannelRtBean.getPojo().getChannelName() + ")");
		} else if (card.equals("AcdGrpsForm")) {
			this.setTitle("CMS编辑器-ACD组(所有)");
		} else if (card.equals("AcdGrpForm")) {
			acdGrpForm.setDoType(doType);
			acdGrpForm.rebind(acdGroupRtBean);
			this.setTitle("CMS编辑器-ACD组("
					+ acdGroupRtBean.getPojo().getAcdGrpName() + ")");
		} else if (card.equals("AcdGrpForm2")) {
			// Unlike the other edit branches, this one never calls setDoType, so doType is ignored
			// here.
			acdGrpForm2.rebind(acdUserGrpMapRtBean2.getGrp());
			((CardLayout) mainPanel.getLayout()).show(mainPanel, "AcdGrpForm2");
			this.setTitle("CMS编辑器-ACD组("
					+ acdUserGrpMapRtBean2.getGrp().getPojo().getAcdGrpName()
					+ ")");
		} else if (card.equals("AcdUserForm")) {
			acdUserForm.setDoType(doType);
			acdUserForm.rebind(acdAuserRtBean);
			this.setTitle("CMS编辑器-ACD用户("
					+ acdAuserRtBean.getPojo().getAcdUserName() + ")");
		} else if (card.equals("AcdUsersForm")) {
			// Only the users list reloads on every visit; the host, group and search-group list
			// branches just set the title.
			acdUsersForm.refresh();
			this.setTitle("CMS编辑器-ACD用户(所有)");
		} else if (card.equals("AcdGrpFormToAcdUserForm")) {
			acdUserForm.setDoType(doType);
			acdUserForm.rebind(acdUserGrpMapRtBean.getUser());
			((CardLayout) mainPanel.getLayout()).show(mainPanel, "AcdUserForm");
			this.setTitle("CMS编辑器-ACD用户("
					+ acdUserGrpMapRtBean.getUser().getPojo().getAcdUserName()
					+ ")");
		} else if (card.equals("SrhGrpsForm")) {
			this.setTitle("CMS编辑器-设备搜寻组(所有)");
		} else if (card.equals("SrhGrpForm")) {
			srhGrpForm.setDoType(doType);
			srhGrpForm.rebind(acdSrhGrpRtBean);
			this.setTitle("CMS编辑器-设备搜寻组("
					+ acdSrhGrpRtBean.getPojo().getSrhGrpName() + ")");
		} else if (card.equals("SrhGrpFormToChannel")) {
			ivrChannelForm.setDoType(doType);
			ivrChannelForm.rebind(acdSrhChGrpMapRtBean.getChannel());
			((CardLayout) mainPanel.getLayout()).show(mainPanel,
					"IvrChannelForm");
			this.setTitle("CMS编辑器-通道("
					+ acdSrhChGrpMapRtBean.getChannel().getPojo()
							.getChannelName() + ")");
		} else if (card.equals("AcdArithmeticForm")) {
			acdArithmeticForm.setDoType(doType);
			acdArithmeticForm.rebind(acdArithmeticRtBean);
			this.setTitle("CMS编辑器-算法组("
					+ acdArithmeticRtBean.getPojo().getArithmeticName() + ")");
		} else if ("RouteSelectForm".equals(card)) {
			((CardLayout) mainPanel.getLayout()).show(mainPanel, card);
			this.setTitle("CMS编辑器-字冠路由映射表");
		}else if("ActiveCallsTableForm".equals(card)){
			((CardLayout) mainPanel.getLayout()).show(mainPanel, card);
			this.setTitle("CMS编辑器-活动呼叫清单");
		}else {
			((CardLayout) mainPanel.getLayout()).show(mainPanel, "EmptyForm");
			this.setTitle("CMS编辑器-...");
		}
		// Every key except these three is also a card key. They are excluded because their
		// branches already showed a card, and AcdGrpForm2 is shown in its branch.
		if(!card.equals("AcdGrpForm2") && !card.equals("SrhGrpFormToChannel") && !card.equals("AcdGrpFormToAcdUserForm")){
			((CardLayout) mainPanel.getLayout()).show(mainPanel, card);
		}
	}

	public AcdGrpForm getAcdGrpForm() {
		return acdGrpForm;
	}

	public AcdUserForm getAcdUserForm() {
		return acdUserForm;
	}

	public SrhGrpForm getSrhGrpForm() {
		return srhGrpForm;
	}
	/**
	 * Package-private, unlike the other form getters.
	 */
	RouteForm getRouteForm(){
		return this.routeForm;
	}

	/**
	 * mainPanel holds every editor card, and switchSubPanel casts its layout to CardLayout on each
	 * call.
	 */
	JPanel leftPanel = new JPanel();
	JPanel mainPanel = new JPanel();

	/**
	 * Both are the shared instances from getInst, set in createViews.
	 */
	IvrExplorerTreeForm leftPanelContent;
	IvrExplorerWorkForm mainPanelContent;

	IvrSettingCardForm ivrSettingCardForm;
	IvrHostsForm ivrHostsForm = null;
	IvrHostForm ivrHostForm = null;
	AcdGrpsForm acdGrpsForm = null;
	AcdGrpForm acdGrpForm = null;
	AcdGrpForm acdGrpForm2 = null;
	AcdUsersForm acdUsersForm = null;
	AcdUserForm acdUserForm = null;
	ChGrpForm chGrpForm = null;
	CmsRouteTableJTableForm routeDirForm=null;
	RouteForm routeForm=null;
	private RouteSelectForm routeSelectForm = null;
	ActiveCallsTableForm activeCallsTableForm = null;
	CityLocalNetForm cityLocalNetForm = null;
	IvrChannelForm ivrChannelForm = null;
	SrhGrpsForm srhGrpsForm = null;
	SrhGrpForm srhGrpForm = null;
	AcdArithmeticForm acdArithmeticForm = null;

	/** -------- below are register bean--------------- **/
	IvrHostRt ivrHostRtBean = null;
	IvrChannelRt ivrChannelRtBean = null;
	/**
	 * Each bean stays null until its setter runs, and a switchSubPanel branch that reads a null
	 * bean throws when it builds the title.
	 */
	AcdUserGrpMapRt acdUserGrpMapRtBean = null;
	AcdUserGrpMapRt acdUserGrpMapRtBean2 = null;
	AcdGroupRt acdGroupRtBean = null;
	AcdSrhGrpRt acdSrhGrpRtBean = null;
	CmsRouteRt cmsRouteRtBean = null;
	CmsCityLocalNetRt cmsCityLocalNetRtBean = null;
	IvrChannelGrpRt ivrChannelGrpRtBean = null;
	AcdSrhGrpMemberRt acdSrhChGrpMapRtBean = null;
	AcdAuserRt acdAuserRtBean = null;
	AcdArithmeticRt acdArithmeticRtBean = null;
	ChannelBindingsForm channelBindingsForm = null;
	IvrHostConnectionsForm ivrHostConnectionsForm = null;

	/**
	 * Held until the first setTitle call and handed to the center window by getTitle.
	 */
	String title = "BCA-IVR资源管理器工作面板";

	/**
	 * The title is stored before the providers are swapped, so when the window asks this object
	 * again it gets the new text.
	 */
	public void setTitle(String title) {
		this.title = title;
		this.centerDockUnit[0].getDockingWindow().getWindowProperties()
				.setTitleProvider(new DockingWindowTitleProvider() {
					public String getTitle(DockingWindow window) {
						return "";
					}
				});
		// swap in a blank provider first so the title bar picks up the new title
		this.centerDockUnit[0].getDockingWindow().getWindowProperties()
				.setTitleProvider(this);
	}

	/**
	 * Returns the same stored title whichever window asks.
	 */
	public String getTitle(DockingWindow window) {
		return title;
	}

	public ActiveCallsTableForm getActiveCallsTableForm() {
		return activeCallsTableForm;
	}

	public RouteSelectForm getRouteSelectForm() {
		return routeSelectForm;
	}

	public CmsRouteTableJTableForm getRouteDirForm() {
		return this.routeDirForm;
	}

	public javax.swing.JPanel getLeftPanel() {
		return leftPanel;
	}

	public void setLeftPanel(javax.swing.JPanel leftPanel) {
		// Only replaces the field; the panel already placed in the left dock unit by createViews
		// is not changed here.
		this.leftPanel = leftPanel;
	}

	public javax.swing.JPanel getMainPanel() {
		return mainPanel;
	}

	public void setMainPanel(javax.swing.JPanel mainPanel) {
		// switchSubPanel casts this panel's layout to CardLayout and shows cards by key, so a
		// replacement needs a CardLayout and the same card keys, or the cast fails or show does
		// nothing.
		this.mainPanel = mainPanel;
	}

	public IvrExplorerTreeForm getleftPanelContent() {
		return leftPanelContent;
	}

	public void setLeftPanelContent(IvrExplorerTreeForm leftPanelContent) {
		this.leftPanelContent = leftPanelContent;
	}

	public IvrExplorerWorkForm getMainPanelContent() {
		return mainPanelContent;
	}

	public void setMainPanelContent(IvrExplorerWorkForm mainPanelContent) {
		this.mainPanelContent = mainPanelContent;
	}
}
