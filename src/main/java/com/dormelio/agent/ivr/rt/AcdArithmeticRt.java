/*
 * Wraps an assignment-algorithm record, keyed by its id and name, and lazily creates the
 * implementation class named in the record through the application's class pool. checkClassLoading
 * must succeed before getAssigner returns anything but null.
 */
package com.dormelio.agent.ivr.rt;

import com.dormelio.agent.cms.api.I_ChdAssign;
import com.dormelio.agent.ivr.po.AcdArithmetic;
import com.dormelio.pub.I_HasPojo;
import com.dormelio.pub.cl.ClassPool;
import com.dormelio.pub.pif.I_DupKey;
import com.dormelio.templ.pub.AbstractApp;
import com.dormelio.tools.log.Log;
import com.dormelio.tools.log.LogFactory;

import java.io.Serializable;

public class AcdArithmeticRt implements I_DupKey<Integer, String>, Serializable, I_HasPojo<AcdArithmetic> {

    private static final long serialVersionUID = 20090527L;
    static final Log log = LogFactory.getLog();

    private final AcdArithmetic bean;

    public AcdArithmeticRt(AcdArithmetic bean) {
        this.bean = bean;
    }

    public AcdArithmetic getPojo() {
        return bean;
    }

    public Integer getK1() {
        return bean.getAcdArithmeticId();
    }

    public String getK2() {
        return bean.getArithmeticName();
    }

    private I_ChdAssign assigner = null;

    public boolean checkClassLoading() {
        // Once an instance is cached, later calls return true without loading the class again.
        if (assigner != null) return true;
        ClassPool cp = AbstractApp.getClassPool_s();
        final Object o = cp.getNewInstance(bean.getImplClass(), new StringBuffer(), log);
        // A null result and an object of the wrong type both fail this test. The assigner then
        // stays null and false is returned, so a later call tries loading again.
        if (!(o instanceof I_ChdAssign)) {
            log.error("class %s is not instanceof %s. checkClassLoading failure: %s",
                    bean.getImplClass(), I_ChdAssign.class.getName(), bean.getArithmeticName());
            assigner = null;
            return false;
        }
        assigner = (I_ChdAssign) o;
        return true;
    }

    public I_ChdAssign getAssigner() {
        return assigner;
    }
}
