package com.fr.data;

import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLableReader;

/**
 * data包对象的XML读取。
 */
public class DataXmlUtils {

    /**
     * 读取 class 属性指定类型的 SubmitJob
     *
     * @param reader 位于 &lt;SubmitJob class="..."&gt; 上
     * @return 读到的任务，没有时为null
     */
    public static SubmitJob readSubmitJob(XMLableReader reader) {
        return (SubmitJob) GeneralXMLTools.readXMLable(reader);
    }
}
