package com.dormelio.guix.console.ivr.include;

/**
 * 
 * 具体对话框组织JDialog时需要实现的接口
 * 
 * 
 */
public interface MainPanelForBaseDialog
{
    /**
     * 
     * 如果用户取消则返回True.
     * 
     * 
     * @return True-Dialog has been canceled;False-Dialog has not been canceled.
     */
    public boolean getIsCanceledFlag();

    public void setIsCanceledFlag(boolean flag);

    public Object getPropertiesObject();


    /**
     * 
     * 把property赋给UI界面
     * 
     * 
     * @param property
     *            在UI界面种应该用到的property
     */
    public void setPropertiesObject(Object property);

    /**
     * 
     * 此函数实现在对话框种必须填的元素是否赋值。
     * 
     * 
     * @return True ：都已经填写了信息。<br />
     *         False：还有信息没有填写。
     */
    public boolean checkField();

    /**
     * 
     * 字段检查成功后做某些动作动作。在调用者返回“确定”时被调用。
     * 
     * 
     */
    public void submit_Event();

    public String getRunMessage();

    public void setRunMessage(String runMessage);

}
