/*
 * Holds the IVR explorer's settings pages in a CardLayout, one card per page, and brings a page
 * forward by name. All pages are built by field initializers, which run before the constructor
 * bodies. initObject then adds each page under the simple name of its form class. Callers pass
 * that same simple-name string to switchToCard. The event-log and CDR-query cards are the root
 * panels taken from their docking wrappers, but they are keyed by the CCEventLogViewerForm and
 * CDRQueryForm class names.
 */
package com.dormelio.guix.console.ivr.explorer.setting;

import com.dormelio.guix.console.ivr.explorer.IvrExplorerDockForm;
import com.dormelio.guix.console.ivr.explorer.setting.contentPanel.CCEventLogViewerFormDockingForm;
import com.dormelio.guix.console.ivr.explorer.setting.contentPanel.CDRQueryFormDockingForm;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.awt.CardLayout;

import javax.swing.JPanel;

public class IvrSettingCardForm extends JPanel {
    
    final Log log = LogFactory.getLog();
    
    /**
     * The owning dock form is set by the public constructor and can be replaced through the
     * setter.
     */
    private IvrExplorerDockForm ivrExplorerDockForm;
    
   

    /** 创建新的 form IvrSettingCardForm */
    private IvrSettingCardForm() {
        initComponents();
    }
    
    /**
     * Chaining to the private constructor installs the CardLayout before initObject runs. That way
     * each add call there registers its string constraint as a card name.
     */
    public IvrSettingCardForm(IvrExplorerDockForm ivrExplorerDockForm){
        this();
        this.ivrExplorerDockForm=ivrExplorerDockForm;
        initObject();
    }
    
   
   
    
    /* 初始化控件数据 */
    private void initObject(){
        //IVR设置
        add(ivrSettingForm, IvrSettingForm.class.getSimpleName());
        //分机呼叫转移设置
        add(callFwdForm, CallFwdForm.class.getSimpleName());
        //IVR语音导航注册
        add(navRegForm, IvrNavigatorRegisterForm.class.getSimpleName());
        //CMS出入号映射
        add(numMapForm, CmsExInNumMapForm.class.getSimpleName());
        //分机话机镜像
        add(internalPhoneLensForm, InternalPhoneLensForm.class.getSimpleName());
        //坐席
        add(operatorsForm, OperatorsForm.class.getSimpleName());
        //可迁移电话号码段
        add(movablePhoneNumberRangeForm, MovablePhoneNumberRangeForm.class.getSimpleName());
        //话务日志
        add(ccEventLogViewerForm, CCEventLogViewerForm.class.getSimpleName());
        //话务查询
        add(cdrQueryForm, CDRQueryForm.class.getSimpleName());
        //IVR常规查看
        add(normalViewForm, IvrNormalViewForm.class.getSimpleName());
    }

    public IvrExplorerDockForm getIvrExplorerDockForm() {
        return ivrExplorerDockForm;
    }

    public void setIvrExplorerDockForm(IvrExplorerDockForm ivrExplorerDockForm) {
        this.ivrExplorerDockForm = ivrExplorerDockForm;
    }
    
    /**
     * The card argument should be one of the class simple names registered in initObject.
     * CardLayout.show does nothing when no card has that name.
     */
    public void switchToCard(String card){
        getCardLayout().show(this, card);
    }
    
    private CardLayout getCardLayout(){
        // The cast holds because initComponents installs a CardLayout. If the layout were replaced
        // elsewhere, this would throw ClassCastException.
        return (CardLayout) getLayout();
    }
    
    
    private void initComponents() {
        setLayout(new CardLayout());
    }
    
    
    
    // 变量声明
    
    IvrSettingForm ivrSettingForm =new IvrSettingForm();
    
    CallFwdForm callFwdForm =new CallFwdForm();
    
    IvrNavigatorRegisterForm navRegForm =new IvrNavigatorRegisterForm();
    CmsExInNumMapForm  numMapForm=new CmsExInNumMapForm();
    InternalPhoneLensForm internalPhoneLensForm=new InternalPhoneLensForm();
    OperatorsForm operatorsForm=new OperatorsForm();
    MovablePhoneNumberRangeForm movablePhoneNumberRangeForm=new MovablePhoneNumberRangeForm();
    
    /**
     * Only the docking form's root window is added as a card. The field below reads it, and field
     * initializers run top to bottom, so the docking form must be declared first.
     */
    CCEventLogViewerFormDockingForm ccEventLogViewerDockingForm=new CCEventLogViewerFormDockingForm();
    //话务日志表
    JPanel ccEventLogViewerForm=ccEventLogViewerDockingForm.getRootWindow();
    
    /**
     * Same pattern as the event-log card: the wrapper is kept, and its root window is declared
     * after it and added as the card.
     */
    CDRQueryFormDockingForm cdrQueryContentForm=new CDRQueryFormDockingForm();
    //CDR查询面板
    JPanel cdrQueryForm=cdrQueryContentForm.getRootWindow();
    
    //IVR常规查看
    IvrNormalViewForm normalViewForm=new IvrNormalViewForm();
    
    // 变量声明结束

}
