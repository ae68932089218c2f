/*
 * Post-submit job stored as XML and read back by class through DataXmlUtils; clone is redeclared
 * public.
 */
package com.fr.data;

import com.fr.script.Calculator;
import com.fr.stable.xml.XMLable;

/**
 * 提交后执行的任务(事后提交)。
 */
public interface SubmitJob extends XMLable {

    /**
     * 执行任务
     */
    void doJob(Calculator calculator) throws Exception;

    /**
     * 所有任务执行完后调用
     */
    void doFinish(Calculator calculator) throws Exception;

    Object clone() throws CloneNotSupportedException;
}
