/*
 * Pairs a MtactVerifyTopic record with its options and checks a user's choice against them: a
 * choice passes only when it selects exactly the options flagged correct.
 */
package com.dormelio.agent.qinbi.beans.xo;

import com.dormelio.agent.qinbi.beans.po.MtactVerifyOption;
import com.dormelio.agent.qinbi.beans.po.MtactVerifyTopic;
import com.dormelio.pub.I_HasPojo;
import com.dormelio.pub.tools.Numtool;

import java.util.Arrays;

public class MtactVerifyTopicX implements I_HasPojo<MtactVerifyTopic> {
    final MtactVerifyTopic po;

    public MtactVerifyTopicX(MtactVerifyTopic po){
        this.po = po;
        this.options = new MtactVerifyOption[0];
    }

    @Override
    public MtactVerifyTopic getPojo() {
        return this.po;
    }


    public int getMtactVerifyTopicId() {
        return po.getMtactVerifyTopicId();
    }

    public String getMtactVerifyTopicText() {
        return po.getMtactVerifyTopicText() == null ? "": po.getMtactVerifyTopicText();
    }

    /**
     * Example: option 1 is correct and option 2 is not; selecting {1} passes, while {1,2} or {}
     * fails. With no options, any selection passes.
     */
    public boolean isSelectOK(int[] selectOptions){
        //检查所有选择选项及非选项，如果有一个和配置的flag相反，则验证失败
        for(MtactVerifyOption opt : this.options) {
            // An option counts as selected when Numtool.isNumberInArray finds its id in
            // selectOptions.
            final boolean optSelected = Numtool.isNumberInArray(opt.getMtactVerifyOptionId(), selectOptions);
            if(opt.isIsCorrectFlag() != optSelected){
                return false;
            }
        }
        return true;
    }

    private MtactVerifyOption[] options;

    public MtactVerifyOption[] getOptions() {
        return options;
    }

    /**
     * A null argument becomes an empty array, so isSelectOK and toString never meet a null options
     * field.
     */
    public void setOptions(MtactVerifyOption[] options) {
        if(options==null){
            this.options = new MtactVerifyOption[0];
        }else{
            this.options = options;
        }
    }

    @Override
    public String toString() {
        return "MtactVerifyTopicX{" +
                "po=" + po +
                ", options=" + Arrays.toString(options) +
                '}';
    }
}
