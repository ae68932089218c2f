package com.fr.data.impl;

import com.fr.base.Parameter;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataSource;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 来自一个URL(http:, file:...)或本地文件路径的数据, 地址里可以用${参数名}
 */
public class URLDataSource implements DataSource {
    private static final long serialVersionUID = 1L;

    private String url;

    public URLDataSource() {
    }

    public URLDataSource(String url) {
        this.url = url;
    }

    public InputStream openStream(Parameter[] parameters) throws Exception {
        String path = url;
        for (int i = 0; parameters != null && i < parameters.length; i++) {
            path = path.replace("${" + parameters[i].getName() + "}", String.valueOf(parameters[i].getValue()));
        }
        try {
            return new URL(path).openStream();
        } catch (MalformedURLException e) {
            return new FileInputStream(path);
        }
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "Attr".equals(reader.getTagName())) {
            url = reader.getAttrAsString("url", null);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Attr").attr("url", url).end();
    }

    public boolean equals(Object obj) {
        return obj instanceof URLDataSource && ComparatorUtils.equals(url, ((URLDataSource) obj).url);
    }

    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
