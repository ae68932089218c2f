package com.fr.general.data;

import com.fr.base.Parameter;
import com.fr.stable.xml.XMLable;

import java.io.InputStream;

/**
 * 文件数据集(如XML数据集)读取数据的来源
 */
public interface DataSource extends XMLable {
    /**
     * 打开数据
     * @param parameters 来源地址里的${参数名}用这些参数的值替换
     * @return 数据的输入流, 由调用者关闭
     */
    InputStream openStream(Parameter[] parameters) throws Exception;

    Object clone() throws CloneNotSupportedException;
}
