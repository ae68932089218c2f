package com.fr.data.impl;

import com.fr.base.Parameter;
import com.fr.data.core.DataCoreXmlUtils;
import com.fr.data.core.define.XMLColumnNameDateType;
import com.fr.data.core.define.XMLColumnNameType;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.general.data.DataModel;
import com.fr.general.data.DataSource;
import com.fr.script.Calculator;
import com.fr.stable.xml.StableXMLUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Table data read from an XML file. Settings persist through readXML/writeXML, and each
 * createDataModel call hands the model its own copies of the columns, data source and xPath.
 */
public class XMLTableData extends FileTableData implements XMLable, DirectoryConnectionContainer{
	private static final long serialVersionUID = 1L;
	
	private String filePath;
	
	//用来保存数据库连接的各个属性
	private DataSource dataSource = null;
	private String xmlKeyPoint;
	public Parameter[] getParams() {
		return params;
	}
	public void setParams(Parameter[] params) {
		this.params = params;
	}

	public String getXmlKeyPoint() {
		return xmlKeyPoint;
	}
	public void setXmlKeyPoint(String xmlKeyPoint) {
		this.xmlKeyPoint = xmlKeyPoint;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	@Override
	public Parameter[] getParameters(Calculator calculator) {
		// Never returns null. With no stored parameters the caller gets an empty array.
		return this.params == null ? new Parameter[0] : this.params;
	}
	
	// xml文件路径节点
	private String[] xPath = null;
	//编码方式,默认为UTF-8
	private String charSet = "UTF-8";
	//data columns
	private XMLColumnNameType[] columns = new XMLColumnNameType[0]; 
	
	// 参数
    private Parameter[] params;
    
    /**
     * xml文件路径
     * @return  xml文件路径
     */
    public String[] getXPath() {
		return xPath;
	}

    /**
     * 设定xml文件路径
     * @param xPath xml文件路径
     */
	public void setXPath(String[] xPath) {
		this.xPath = xPath;
	}

	/**
	 * 取得编码方式
	 * @return 编码方式
	 */
	public String getCharSet() {
		return charSet;
	}

	/**
	 * 设定编码方式
	 * @param charSet 编码方式
	 */
	public void setCharSet(String charSet) {
		this.charSet = charSet;
	}

	/**
	 * xml的每列类型
	 * @return 每列类型
	 */
	public XMLColumnNameType[] getColumns() {
		return columns;
	}
	
	public void setColumns(XMLColumnNameType[] columns) {
		this.columns = columns;
	}
	
	/**
	 * 取得数据连接
	 * @return 数据连接
	 */
	public DataSource getDataSource(){
		return dataSource;
	}
	
	/**
	 * 设定数据连接
	 * @param dataSource 数据连接
	 */
	public void setDataSource(DataSource dataSource){
		this.dataSource = dataSource;
	}
	
	/**
	 * Column type codes. This class only checks COLUMN_TYPE_DATE, which sets the isdate flag when
	 * writing.
	 */
	public static final  int COLUMN_TYPE_STRING = 0;
	public static final  int COLUMN_TYPE_NUMBER = 1;
	public static final  int COLUMN_TYPE_DATE = 2;
	public static final  int COLUMN_TYPE_BOOLEAN = 3;
	
	/**
	 * 生成数据模型
	 * @param calculator 算子
	 * @return 数据模型
	 */
	public DataModel createDataModel(Calculator calculator) {
		
		// Parameters resolved by the calculator replace the stored ones for this fetch only, and
		// only when at least one is produced. The stored params field is never reassigned here.
		Parameter[] tmpParameters = Parameter.providers2Parameter(Calculator.processParameters(calculator, this.params));
		Parameter[] params = this.params; // 本次取数用的参数, 保存的参数不改
		if(tmpParameters.length!=0){
			params = tmpParameters;
		}
		try{
			// Columns are cloned so the model cannot change the stored definitions. A null entry
			// stays null at the same index.
			XMLColumnNameType[] parmColumns = new XMLColumnNameType[0];
			if(columns != null) {
				parmColumns = new XMLColumnNameType[columns.length];
				for(int i = 0; i < parmColumns.length; i++) {
					parmColumns[i] = columns[i] == null ? null : (XMLColumnNameType)columns[i].clone();
				}
			}
			// params is null here only when nothing is stored and the calculator produced nothing,
			// so the model gets an empty array instead of null.
			return new XMLDataModel(
					dataSource == null ? null : (DataSource)dataSource.clone(),
					(params==null? tmpParameters : params),
					(xPath==null ? null : xPath.clone()),
					charSet,
					parmColumns);
		} catch (CloneNotSupportedException ex) {
			// A failed clone is logged and yields an empty model rather than an exception.
			FRLogger.getLogger().error(ex.getMessage(), ex);
			return DataModel.EMPTY_DATAMODEL;
		}
	}
	
	/**
	 * 从XML文件中读取数据连接
	 * @param reader XML读取流
	 */
	public void readXML(XMLableReader reader) {
		
		// Each tag updates only its own fields. An attribute that is absent leaves the current
		// value in place.
		if(reader.isChildNode()){
			final String tagName = reader.getTagName();
			if("XMLTableDataAttr".equals(tagName)){
				String tmpV;

				if((tmpV = reader.getAttrAsString("filePath",null))!=null){
					filePath = tmpV;
				}
				if((tmpV = reader.getAttrAsString("xmlKeyPoint",null))!=null){
					xmlKeyPoint = tmpV;
				}
				if ((tmpV = reader.getAttrAsString("charSet",null)) != null) {
					charSet = tmpV;
				}
				 
			} else if ("Parameters".equals(tagName)){
				
					final List tmpParameterList = new ArrayList();
			
					reader.readXMLObject(new XMLReadable() {
						public void readXML(XMLableReader reader) {
							if ("Parameter".equals(reader.getTagName())) {
								tmpParameterList.add(StableXMLUtils.readParameter(reader));
							}
						}
					});
			

					// An empty Parameters element keeps any parameters already held.
					if (tmpParameterList.size() > 0) {
						params = new Parameter[tmpParameterList.size()];
						tmpParameterList.toArray(params);
					}
			}else if ("XPath".equals(tagName)) {
				 String tmpV; 
				 if ((tmpV = reader.getAttrAsString("length", null)) != null) {
					 // The length attribute sizes the array. Each XPathElem idx must lie in [0,
					 // length), or the assignment throws. Elements without idx are skipped, and
					 // unfilled slots stay null.
					 xPath = new String[Integer.parseInt(tmpV.trim())];

					 reader.readXMLObject(
						 new XMLReadable(){
							 String tmpV;
							 public void readXML(XMLableReader reader) {
								 if(reader.isChildNode() && "XPathElem".equals(reader.getTagName())){
									 int idx;
									 if ((tmpV = reader.getAttrAsString("idx",null))!=null){
										 idx = Integer.parseInt(tmpV.trim());
									 }else{
										 return;
									 }
									 if ((tmpV = reader.getElementValue()) != null){
										 xPath[idx] = tmpV.trim();
									 }
								 }
							 }
						 }
					 );
				 }
			} else if ("Columns".equals(tagName)) {
				String tmpV; 
				if ((tmpV = reader.getAttrAsString("length", null)) != null) {
					// Sized from length like XPath. The isdate attribute decides whether a
					// ColumnElem becomes an XMLColumnNameDateType.
					columns = new XMLColumnNameType[Integer.parseInt(tmpV.trim())];
					reader.readXMLObject(
							new XMLReadable() {
								String tmpV;
								public void readXML(XMLableReader reader) {
									if (reader.isChildNode() && "ColumnElem".equals(reader.getTagName())) {
										int idx;
										if((tmpV = reader.getAttrAsString("idx", null)) != null) {
											idx = Integer.parseInt(tmpV.trim());	
										} else {
											return;
										}
										boolean isDate = false;
										if ((tmpV = reader.getAttrAsString("isdate", null)) != null) {
											 // new Boolean(s) is true only for "true", ignoring
											 // case. Any other text means a plain column.
											 isDate = (new Boolean(tmpV.trim())).booleanValue();
										}
										XMLColumnNameType column = isDate ? new XMLColumnNameDateType() : new XMLColumnNameType();
										reader.readXMLObject(column);
										columns[idx] = column;
									}
								}
							});
				}
			}else if("DataSource".equals(tagName)){
				dataSource = DataCoreXmlUtils.readXMLDataSource(reader);//使用通用方法 
			}
		}
	 }
	
	/**
	 * 向XML文件中写出数据连接
	 * @param writer XML输出流
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("XMLTableDataAttr")
			  .attr("filePath", getFilePath())
			  .attr("xmlKeyPoint", getXmlKeyPoint())
			  .attr("charSet", getCharSet())
			  .end();
		  
	      StableXMLUtils.writeParameters(writer, params);
		  
		// Written only when the charset differs from the default UTF-8.
		if (!"UTF-8".equals(charSet)) {
			writer.startTAG("CharSet").textNode(charSet).end();
		}
				
		if (xPath != null) {
			writer.startTAG("XPath");
			// The full array length is written and null slots are skipped, so reading restores the
			// same size with the same gaps. For example, {"a", null, "c"} writes length 3 with idx
			// 0 and 2.
			writer.attr("length", xPath.length);
			for(int i = 0; i < xPath.length; i++) {
				if (null != xPath[i]) {
					writer.startTAG("XPathElem");
					writer.attr("idx", i);
					writer.textNode(xPath[i]);
					writer.end();
				}
			}
			writer.end();
		}
		
		if (columns != null) {
			writer.startTAG("Columns");
			writer.attr("length", columns.length);
			for(int i = 0; i < columns.length; i++) {
				if(null != columns[i]) {
					writer.startTAG("ColumnElem");
					writer.attr("idx", i)
					.attr("isdate",columns[i].getType() == COLUMN_TYPE_DATE);					
					columns[i].writeXML(writer);
					writer.end();		
				} 
			}
			writer.end();
		}
		
		if(dataSource != null) {
			DataCoreXmlUtils.writeXMLDataSource(writer, dataSource);//使用通用方法 
		}
	}
	
	/**
	 * 判断是否相等
	 * @param obj 比较对象
	 * @return 相等返回true
	 */
	public boolean equals(Object obj){
		if(!(obj instanceof XMLTableData)){
			return false;
		}
		XMLTableData tmp_XMLTableData = (XMLTableData)obj;
		return obj instanceof XMLTableData 
				&& super.equals(obj)  // 本地属性的比较
				&& ComparatorUtils.equals(dataSource,tmp_XMLTableData.dataSource)
				&& ComparatorUtils.equals(charSet, tmp_XMLTableData.charSet)
				&& ComparatorUtils.equals(columns, tmp_XMLTableData.columns)
				&& ComparatorUtils.equals(xPath, tmp_XMLTableData.xPath);
	}
	
	/**
	 * 克隆
	 */
	public Object clone() throws CloneNotSupportedException {
		// Columns, dataSource and xPath are copied so the clone shares none of these with the
		// original. params is not copied here.
		XMLTableData xmlTableData = (XMLTableData)super.clone();
		if(this.columns != null) {
			XMLColumnNameType[] parmColumns= new XMLColumnNameType[this.columns.length];
			for(int i = 0; i < this.columns.length; i++) {
				parmColumns[i] = this.columns[i] == null ? null : (XMLColumnNameType)this.columns[i].clone();
			}
			xmlTableData.setColumns(parmColumns);
		}
		if(dataSource != null) {
			xmlTableData.setDataSource((DataSource)dataSource.clone());
		}
		if(this.xPath != null) {
			xmlTableData.setXPath(this.xPath.clone());
		}
		return xmlTableData;
	}
	
	/**
	 * 实现DirectoryConnectionContainer
	 * @return String
	 */
	public String getFilePath() {
		return filePath;
	}

	public boolean needColumnName() {
	
		return false;
	}

}
