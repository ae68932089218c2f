/*
 * Keeps one role's file permissions in five FileFragList fields (design, view, form design, write,
 * excel submit) plus a set of data-connection names, and reads and writes them as XML. Each list
 * has the same add, count, get, clear and remove methods, and the array overloads just loop over
 * the single-item methods. readXML clears the lists when it is handed the element's attributes,
 * then fills them from the child groups that writeXML produces. clone rebuilds every list and the
 * set, so the copy shares no container with the original.
 */
package com.fr.privilege.allocation;

import com.fr.general.ComparatorUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.HashSet;

/**
 * C/S 分配信息。
 */
public class Allocation implements XMLable {
	private static final long serialVersionUID = -2914825417693733767L;
	/**
	 * Root element name written by writeXML; AuthorityAllocation.readXML matches the same constant
	 * to decide when to parse a nested Allocation.
	 */
	public static final String XML_TAG = "Allocation";
    /** C/S 硬盘设计文件列表。 */
    private FileFragList designList = new FileFragList();
    /** C/S 硬盘预览文件列表。 */
    private FileFragList viewList = new FileFragList();
    /** C/S 硬盘填报设计文件列表。 */
    private FileFragList formList = new FileFragList();
    /** C/S 硬盘填报保存文件列表。 */
    private FileFragList writeList = new FileFragList();
    
    /** C/S 硬盘excel填报文件列表。 */
    private FileFragList excelSubmitList = new FileFragList();
    
	/**
	 * Data-connection names, one per DSName child in the XML; being a set, a name added twice is
	 * stored once.
	 */
	private HashSet<String> dsPrivilegeSet = new HashSet<String>();
	/**
     * 构造函数。
     */
    public Allocation() {
    }
    
    /**
     * 构造函数。
     */
    public Allocation(HashSet<String> privilege) {
    	// Stores the caller's set itself, so later add, remove and clear calls on this object also
    	// change that set.
    	dsPrivilegeSet = privilege;
    }
    
    public void addDSPrivilege(String ds) {
    	dsPrivilegeSet.add(ds);
    }
    
    public void setDSPrivilege(HashSet<String> privilege) {
    	// Replaces the whole set; readXML uses this to install the names it parsed, discarding
    	// earlier ones.
    	dsPrivilegeSet = privilege;
    }
    
    public HashSet<String> getDSPrivilege() {
    	// Returns the live set, so changes made by the caller show up here and in the next
    	// writeXML.
    	return dsPrivilegeSet;
    }
    
    public void removeDSPrivilege(String ds) {
    	dsPrivilegeSet.remove(ds);
    }
    
    public void clearDSPrivilege() {
    	dsPrivilegeSet.clear();
    }

    /**
     * 增加设计文件。
     *
     * @param f 文件
     */
    public void addDesign(FileFrag f) {
        // Duplicates are judged by FileFrag.equals, which compares the raw path and the directory
        // flag, so "a.cpt" and "/a.cpt" are kept as two entries even though getPath returns
        // "/a.cpt" for both.
        if (!designList.contains(f)) {
            designList.addFileFrag(f);
        }
    }

    /**
     * 增加设计文件。
     *
     * @param f 文件
     */
    public void addDesign(FileFrag[] f) {
        // A null or empty array adds nothing; entries already present are skipped one by one.
        if (f != null && f.length > 0) {
            for (int i = 0; i < f.length; i++) {
                addDesign(f[i]);
            }
        }
    }

    /**
     * 返回设计文件的数量。
     *
     * @return 数量
     */
    public int getDesignCount() {
        return designList.size();
    }

    
    public String designString() {
    	// Comma-joins the design entries in list order.
    	return StableUtils.join(designList.toArray(),",");
    }
    
    /**
     * 返回设计文件。
     *
     * @param i 序号
     * @return 文件
     */
    public FileFrag getDesign(int i) {
        // Out-of-range indexes give null from FileFragList instead of an exception.
        return designList.getFileFrag(i);
    }

    /**
     * 删除所有设计文件。
     */
    public void clearDesign() {
        designList.clear();
    }

    /**
     * 删除设计文件。
     *
     * @param f 文件
     */
    public void removeDesign(FileFrag f) {
        // Removal matches by FileFrag.equals, so the argument needs the same raw path and
        // directory flag as the stored entry.
        designList.remove(f);
    }

    /**
     * 删除设计文件。
     *
     * @param f 文件
     */
    public void removeDesign(FileFrag[] f) {
        // A null or empty array is a no-op; the same guard appears in each removeXxx(FileFrag[])
        // overload.
        if (f == null || f.length <= 0) {
            return;
        }

        for (int i = 0; i < f.length; i++) {
            removeDesign(f[i]);
        }
    }

    /**
     * 增加预览文件。
     *
     * @param f 文件
     */
    public void addView(FileFrag f) {
        if (!viewList.contains(f)) {
            viewList.addFileFrag(f);
        }
    }

    /**
     * Same loop as addDesign(FileFrag[]), applied to the view list.
     */
    public void addView(FileFrag[] f) {
        if (f != null && f.length > 0) {
            for (int i = 0; i < f.length; i++) {
                addView(f[i]);
            }
        }
    }

    /**
     * 返回预览文件的数量。
     *
     * @return 数量
     */
    public int getViewCount() {
        return viewList.size();
    }

    /**
     * 返回预览文件。
     *
     * @param i 序号
     * @return 文件
     */
    public FileFrag getView(int i) {
        return viewList.getFileFrag(i);
    }

    /**
     * 删除所有预览文件。
     */
    public void clearView() {
        viewList.clear();
    }

    /**
     * 删除预览文件。
     *
     * @param f 文件
     */
    public void removeView(FileFrag f) {
        viewList.remove(f);
    }

    /**
     * Removes each view entry in turn; a null or empty array does nothing.
     */
    public void removeView(FileFrag[] f) {
        if (f == null || f.length <= 0) {
            return;
        }

        for (int i = 0; i < f.length; i++) {
            removeView(f[i]);
        }
    }

    /**
     * 增加填报设计文件。
     *
     * @param f 文件
     */
    public void addForm(FileFrag f) {
        if (!formList.contains(f)) {
            formList.addFileFrag(f);
        }
    }

    /**
     * Adds each array entry to the form-design list, skipping duplicates.
     */
    public void addForm(FileFrag[] f) {
        if (f != null && f.length > 0) {
            for (int i = 0; i < f.length; i++) {
                addForm(f[i]);
            }
        }
    }

    /**
     * 返回填报设计文件的数量。
     *
     * @return 数量
     */
    public int getFormCount() {
        return formList.size();
    }

    /**
     * 返回填报设计文件。
     *
     * @param i 序号
     * @return 文件
     */
    public FileFrag getForm(int i) {
        return formList.getFileFrag(i);
    }

    /**
     * 删除所有填报设计文件。
     */
    public void clearForm() {
        formList.clear();
    }

    /**
     * 删除填报设计文件。
     *
     * @param f 文件
     */
    public void removeForm(FileFrag f) {
        formList.remove(f);
    }

    /**
     * Removes each form-design entry in turn.
     */
    public void removeForm(FileFrag[] f) {
        if (f == null || f.length <= 0) {
            return;
        }

        for (int i = 0; i < f.length; i++) {
            removeForm(f[i]);
        }
    }

    /**
     * 增加填报保存文件。
     *
     * @param f 文件
     */
    public void addWrite(FileFrag f) {
        if (!writeList.contains(f)) {
            writeList.addFileFrag(f);
        }
    }

    /**
     * Adds each array entry to the write list, skipping duplicates.
     */
    public void addWrite(FileFrag[] f) {
        if (f != null && f.length > 0) {
            for (int i = 0; i < f.length; i++) {
                addWrite(f[i]);
            }
        }
    }

    /**
     * 返回填报保存文件的数量。
     *
     * @return 数量
     */
    public int getWriteCount() {
        return writeList.size();
    }

    /**
     * 返回填报保存文件。
     *
     * @param i 序号
     * @return 文件
     */
    public FileFrag getWrite(int i) {
        return writeList.getFileFrag(i);
    }

    /**
     * 删除所有填报保存文件。
     */
    public void clearWrite() {
        writeList.clear();
    }

    /**
     * 删除填报保存文件。
     *
     * @param f 文件
     */
    public void removeWrite(FileFrag f) {
        writeList.remove(f);
    }

    /**
     * Removes each write entry in turn.
     */
    public void removeWrite(FileFrag[] f) {
        if (f == null || f.length <= 0) {
            return;
        }

        for (int i = 0; i < f.length; i++) {
            removeWrite(f[i]);
        }
    }
    
    /**
     * 增加excel填报文件。
     *
     * @param f 文件
     */
    public void addExcelSubmit(FileFrag f) {
        if (!excelSubmitList.contains(f)) {
        	excelSubmitList.addFileFrag(f);
        }
    }

    /**
     * Adds each array entry to the excel-submit list, skipping duplicates.
     */
    public void addExcelSubmit(FileFrag[] f) {
        if (f != null && f.length > 0) {
            for (int i = 0; i < f.length; i++) {
                addExcelSubmit(f[i]);
            }
        }
    }

    /**
     * 返回excel填报文件的数量。
     *
     * @return 数量
     */
    public int getExcelSubmitCount() {
        return excelSubmitList.size();
    }

    /**
     * 返回excel填报文件。
     *
     * @param i 序号
     * @return 文件
     */
    public FileFrag getExcelSubmit(int i) {
        return excelSubmitList.getFileFrag(i);
    }

    /**
     * 删除所有excel填报文件。
     */
    public void clearExcelSubmit() {
    	excelSubmitList.clear();
    }

    /**
     * 删除excel填报文件。
     *
     * @param f 文件
     */
    public void removeExcelSubmit(FileFrag f) {
    	excelSubmitList.remove(f);
    }

    /**
     * Removes each excel-submit entry in turn.
     */
    public void removeExcelSubmit(FileFrag[] f) {
        if (f == null || f.length <= 0) {
            return;
        }

        for (int i = 0; i < f.length; i++) {
        	removeExcelSubmit(f[i]);
        }
    }
    
    public void readXML(XMLableReader reader) {
        // The attribute pass comes before the children, so clearing here makes reading into a
        // reused object replace the lists rather than append to them; the data-connection set is
        // not cleared here, and it keeps its old contents unless a DSPrivilege child replaces it.
        if (reader.isAttr()) {
            clearDesign();
            clearView();
            clearForm();
            clearWrite();
            clearExcelSubmit();
        }

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // Tag names must match the group names used in writeXML; an unknown child tag is
            // ignored.
            if (ComparatorUtils.equals("Designs", tagName)) {
                addDesign(readFileFrags(reader));
            } else if (ComparatorUtils.equals("Views", tagName)) {
                addView(readFileFrags(reader));
            } else if (ComparatorUtils.equals("Forms", tagName)) {
                addForm(readFileFrags(reader));
            } else if (ComparatorUtils.equals("Writes", tagName)) {
                addWrite(readFileFrags(reader));
            } else if (ComparatorUtils.equals("ExcelSubmit", tagName)) {
                addExcelSubmit(readFileFrags(reader));
            }
            // 数据连接权限
            else if (ComparatorUtils.equals("DSPrivilege", tagName)) {
            	// Names are collected into a fresh set and installed with setDSPrivilege, so the
            	// stored set reflects only this XML.
            	final HashSet<String> hs = new HashSet<String>();
            	reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader reader) {
						String tn = reader.getTagName();
						// Only DSName children are read, and a DSName without a dsName attribute
						// is skipped instead of adding null.
						if ("DSName".equals(tn)) {
							reader.readXMLObject(new XMLReadable() {
								public void readXML(XMLableReader reader) {
									if (reader.isAttr()) {
										String tmp = reader.getAttrAsString("dsName", null);
										if (tmp != null)
											hs.add(tmp);
									}
								}
							});
						}
					}
				});
            	setDSPrivilege(hs);
            }           
        }
    }

    private FileFrag[] readFileFrags(XMLableReader reader) {
        // Parses one group element: each FileFrag child reads its own attributes, the list drops
        // duplicates, and the array keeps document order; other child tags are ignored.
        final FileFragList ffList = new FileFragList();
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                if ("FileFrag".equals(reader.getTagName())) {
                    FileFrag ffi = new FileFrag();
                    reader.readXMLObject(ffi);
                    ffList.addFileFrag(ffi);
                }
            }
        });
        return ffList.toArray();
    }

    /**
     * 输出 XML 文件流。
     *
     * @param writer XML 文件流
     */
    public void writeXML(XMLPrintWriter writer) {
        // Output shape, for example: <Allocation><Designs><FileFrag
        // path="/a.cpt"/></Designs><DSPrivilege><DSName dsName="ds1"/></DSPrivilege></Allocation>;
        // empty groups are left out and read back as empty lists.
        writer.startTAG(XML_TAG);
        if (designList.size() > 0) {
            writer.startTAG("Designs");
            for (int i = 0; i < designList.size(); i++) {
                designList.getFileFrag(i).writeXML(writer);
            }
            writer.end();
        }
        if (viewList.size() > 0) {
            writer.startTAG("Views");
            for (int i = 0; i < viewList.size(); i++) {
                viewList.getFileFrag(i).writeXML(writer);
            }
            writer.end();
        }
        if (formList.size() > 0) {
            writer.startTAG("Forms");
            for (int i = 0; i < formList.size(); i++) {
                formList.getFileFrag(i).writeXML(writer);
            }
            writer.end();
        }
        if (writeList.size() > 0) {
            writer.startTAG("Writes");
            for (int i = 0; i < writeList.size(); i++) {
                writeList.getFileFrag(i).writeXML(writer);
            }
            writer.end();
        }
        if (excelSubmitList.size() > 0) {
            writer.startTAG("ExcelSubmit");
            for (int i = 0; i < excelSubmitList.size(); i++) {
            	excelSubmitList.getFileFrag(i).writeXML(writer);
            }
            writer.end();
        }
        if (dsPrivilegeSet.size() > 0) {
            writer.startTAG("DSPrivilege");
            
            // Names come out in HashSet iteration order, not in the order they were added.
            for (String dsName : dsPrivilegeSet) {
	            writer.startTAG("DSName");
	            writer.attr("dsName", dsName);
	            writer.end();            	
            }
  
            writer.end();
        }
        
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
    	// super.clone copies only references, so each list below is rebuilt from cloned entries;
    	// without this the copy and the original would share and modify the same lists.
    	Allocation al = (Allocation)super.clone();
        FileFragList ffl = new FileFragList();
        for (int i = 0; i < designList.size(); i++) {
            ffl.addFileFrag((FileFrag)designList.getFileFrag(i).clone());
        }
        al.designList = ffl;

        ffl = new FileFragList();
        for (int i = 0; i < viewList.size(); i++) {
            ffl.addFileFrag((FileFrag)viewList.getFileFrag(i).clone());
        }
        al.viewList = ffl;

        ffl = new FileFragList();
        for (int i = 0; i < formList.size(); i++) {
            ffl.addFileFrag((FileFrag)formList.getFileFrag(i).clone());
        }
        al.formList = ffl;

        ffl = new FileFragList();
        for (int i = 0; i < writeList.size(); i++) {
            ffl.addFileFrag((FileFrag)writeList.getFileFrag(i).clone());
        }
        
        al.writeList = ffl;

        ffl = new FileFragList();
        for (int i = 0; i < excelSubmitList.size(); i++) {
            ffl.addFileFrag((FileFrag)excelSubmitList.getFileFrag(i).clone());
        }
        al.excelSubmitList = ffl;
        // A new set holding the same names, so adding or removing names on the copy leaves the
        // original untouched.
        al.dsPrivilegeSet = new HashSet<String>(dsPrivilegeSet);

        return al;
    }

}
