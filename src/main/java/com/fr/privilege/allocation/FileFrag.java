/*
 * Describes one permitted path and whether it is a directory. getPath returns a normalized form
 * used for prefix matching and XML output, while equals and toFileNode use the path exactly as
 * stored.
 */
package com.fr.privilege.allocation;

import com.fr.base.FileNode;
import com.fr.general.ComparatorUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * 文件描述。
 */
public class FileFrag implements XMLable {
	private static final long serialVersionUID = 5307405323031974800L;
	/** 文件路径。 */
	private String path;
	/** 是否是目录。 */
	private boolean isDir = false;
	/**
	 * 构造函数。
	 */
	public FileFrag() {
	}

	/**
	 * 构造函数。
	 *
	 * @param path 路径
	 */
	public FileFrag(String path) {
		this.path = path;
		// Anything not ending in ".cpt" counts as a directory, so "x.frm" is treated as a folder;
		// a null path throws NullPointerException here.
		this.isDir = !path.endsWith(".cpt");
	}
	
	public FileFrag(String path, boolean isDir) {
		this.path = path;
		this.isDir = isDir;
	}

	/**
	 * 返回路径。
	 *
	 * @return 路径
	 */
	public String getPath() {
		// A null or blank path yields null, which the path checks in Allow then compare against.
		if (StringUtils.isBlank(path)) {
			return null;
		}
		
		// Adds a leading "/" and, for directories, a trailing "/": "reports" as a directory
		// becomes "/reports/", and "a.cpt" as a file becomes "/a.cpt".
		String p = StringUtils.perfectStart(path, "/");
		if (isDir) {
			p = StringUtils.perfectEnd(p,"/");
		}
		
		return p;
	}

	/**
	 * 设置路径。
	 *
	 * @param path 路径
	 */
	public void setPath(String path) {
		this.path = path;
	}

	public boolean isDir() {
		return isDir;
	}
	
	public void setDir(boolean isDir) {
		this.isDir = isDir;
	}
	
	/**
	 * 将 FileFrag 转换为 FileNode。
	 *
	 * @return FileNode
	 */
	public FileNode toFileNode() {
		return new FileNode(path, isDir);
	}

	/**
	 * 读取 XML 文件流。
	 *
	 * @param reader XML 文件流
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			String v;
			// A missing path attribute keeps the current path.
			if ((v = reader.getAttrAsString("path", null)) != null) {
				setPath(v);
			}
			
			// A missing isDir attribute means false, matching writeXML, which writes the attribute
			// only for directories.
			setDir(reader.getAttrAsBoolean("isDir", false));
		}
	}

	/**
	 * 输出 XML 文件流。
	 *
	 * @param writer XML 文件流
	 */
	public void writeXML(XMLPrintWriter writer) {
		// The normalized path is written, so an entry stored as "reports" is read back as
		// "/reports/".
		writer.startTAG("FileFrag").attr("path", getPath());
		if (isDir()) {
			writer.attr("isDir", "true");
		}
		writer.end();
	}

	/**
	 * 克隆。
	 * @return 克隆后的对象
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	public boolean equals(Object obj) {
		if (! (obj instanceof FileFrag)) {
			return false;
		}
		
		// Compares the raw stored path, not getPath, so "a.cpt" and "/a.cpt" are different
		// entries.
		return ((FileFrag)obj).isDir == isDir && ComparatorUtils.equals(((FileFrag)obj).path, path);
	}
	
	public String toString() {
		return path + (isDir ? "[Dir]" : "");
	}
}
