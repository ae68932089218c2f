/*
 * Serves a tree widget's configuration and node data as JSON, and saves its settings as XML. Nodes
 * come from one of two sources. One is a per-layer TreeNodeAttr array, where each layer's
 * dictionary is evaluated with the chosen ancestor values exposed through a TreeLayerNameSpace.
 * The other is a single TableDataDictionary whose RecursionDataModel already knows each row's id,
 * parent id and value path. createJSONData sends each request to a filtered load, an on-demand
 * load of one layer's children, or a full load, and builds node ids as dash-joined 1-based
 * positions such as "2-3". The paging fields start, limit and count are shared by the traversal
 * methods, so filtered loads run on a copy.
 */
package com.fr.form.ui;

import com.fr.base.FRContext;
import com.fr.base.ParameterMapNameSpace;
import com.fr.base.TableData;
import com.fr.base.Utils;
import com.fr.data.Dictionary;
import com.fr.data.core.DataCoreXmlUtils;
import com.fr.data.impl.JQNode;
import com.fr.data.impl.RecursionDataModel;
import com.fr.data.impl.TableDataDictionary;
import com.fr.data.impl.TreeAttr;
import com.fr.data.impl.TreeNodeAttr;
import com.fr.form.data.DataBinding;
import com.fr.general.ComparatorUtils;
import com.fr.general.FArray;
import com.fr.general.data.Condition;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.script.TreeLayerNameSpace;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.utils.WebUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * 树的编辑器.
 * 
 */
public class TreeEditor extends CustomWriteAbleRepeatEditor implements DataControl {

	/**
	 * Event name listed by supportedEvents next to "afterinit" and "click".
	 */
	protected final static String EVENT_NODE_ADD = "nodeadd";
	/**
	 * Holds the multi-selection, leaf-only, full-path and ajax flags; the widget's boolean getters
	 * and setters delegate here, so replacing it through setTreeAttr or readXML changes all of
	 * them at once.
	 */
	protected TreeAttr treeAttr = new TreeAttr(false);
	/**
	 * One entry per tree layer, with index 0 for the roots; when non-null it takes precedence over
	 * dictionary in every load path.
	 */
	protected TreeNodeAttr[] treeNodeAttr;
	/**
	 * Gathers TreeNodeAttr entries as readXML meets each "TreeNodeAttr" tag; treeNodeAttr is
	 * rebuilt from this list after each one, so layers keep document order.
	 */
	private List treeNodeList = new ArrayList();
	private boolean isAutoBuild = false;
	private TableData tableData;
	/**
	 * Single recursive data source, used only when treeNodeAttr is null.
	 */
	private TableDataDictionary dictionary;
	/**
	 * Fallback returned by getNodeOrDict when neither treeNodeAttr nor dictionary is set.
	 */
	private Object nodeOrDict;
	/**
	 * Compared by reference, not by content, in equals.
	 */
	private Map depandenceMap = null;
	
	/**
	 * Source of the widget's default value; createValueResult and writeXML create an empty one
	 * when it is still null.
	 */
	private WidgetValue widgetValue;
	/**
	 * Built by createJSONDataByDefaultValue and consumed once by createJSONConfig, which clears it
	 * after use; a later config built without a fresh createValueResult carries no "controlAttr".
	 */
	private JSONObject joData;
	
	/**
	 * Data model of the dictionary's table data, built on first use by getDataModel and rebuilt
	 * only when an ajax request carries a non-empty dependence object.
	 */
	private RecursionDataModel cacheDataModel;

	// 分别记录分页的起始位置以及分页大小
	private int start = 0;
	/**
	 * Zero means no limit; both node loops test limit != 0 before stopping.
	 */
	private int limit = 0;
	/**
	 * Number of nodes added so far by the layer traversal in the current filtered load;
	 * generatedFilterTreeData resets it to 0 before each load.
	 */
	private int count = 0;

	/**
	 * 返回控件类型
	 **/
	public String getXType() {
		return "tree";
	}

	/**
	 * 暴露事件
	 * **/
	public String[] supportedEvents() {
		return new String[]{"afterinit", "click", EVENT_NODE_ADD};
	}

	/**
	 * 是否是编辑域
	 * **/
	public boolean isEditor() {
		return false;
	}

	/**
	 * 获取树属性
	 * 
	 * @return 树属性
	 */
	public TreeAttr getTreeAttr() {
		return this.treeAttr;
	}

	/**
	 * 是否树控件支持启动式加载数据
	 * 
	 * @return 支持返回true 否则false
	 */
	public boolean hasDataOnInit() {
		return true;
	}

	/**
	 * 设置树属性
	 * 
	 * @param treeAttr
	 *            树属性
	 */
	public void setTreeAttr(TreeAttr treeAttr) {
		this.treeAttr = treeAttr;
	}

	/**
	 * 取得树结点属性数组
	 * 
	 * @return 树节点属性数组
	 */
	public TreeNodeAttr[] getTreeNodeAttr() {
		return this.treeNodeAttr;
	}

	/**
	 * 设置树结点数组
	 * 
	 * @param treeNodeAttr
	 *            树节点数组
	 */
	public void setTreeNodeAttr(TreeNodeAttr[] treeNodeAttr) {
		this.treeNodeAttr = treeNodeAttr;
	}

	/**
	 * 是否树控件支持多选
	 * 
	 * @return 支持返回true 否则false
	 */
	public boolean isMultipleSelection() {
		return treeAttr.isMultipleSelection();
	}

	/**
	 * 设置是否支持多选
	 * 
	 * @param multipleSelection
	 *            支持true 否则false
	 */
	public void setMultipleSelection(boolean multipleSelection) {
		this.treeAttr.setMultipleSelection(multipleSelection);
	}

	/**
	 * 只允许选择叶结点
	 * 
	 * @return 是则返回true 否则false
	 */
	public boolean isSelectLeafOnly() {
		return treeAttr.isSelectLeafOnly();
	}

	/**
	 * 是否返回完全路径
	 * 
	 * @return 是则返回true 否则false
	 */
	public boolean isReturnFullPath() {
		return treeAttr.isReturnFullPath();
	}

	/**
	 * 设置是否只允许选择叶结点
	 * 
	 * @param selectLeafOnly
	 *            是则返回true 否则false
	 */
	public void setSelectLeafOnly(boolean selectLeafOnly) {
		this.treeAttr.setSelectLeafOnly(selectLeafOnly);
	}

	/**
	 * 设置是否返回完全路径
	 * 
	 * @param returnFullPath
	 *            是则返回true 否则false
	 */
	public void setReturnFullPath(boolean returnFullPath) {
		this.treeAttr.setReturnFullPath(returnFullPath);
	}

	/**
	 * 是否树控件支持异步加载
	 * 
	 * @return 支持返回true 否则false
	 */
	public boolean isAjax() {
		return treeAttr.isAjax();
	}

	/**
	 * 设置是否支持异步加载
	 * 
	 * @param ajax
	 *            支持返回true 否则false
	 */
	public void setAjax(boolean ajax) {
		treeAttr.setAjax(ajax);
	}

	/**
	 * 获取依赖字段
	 * 
	 * @param provider
	 *            数据提供者
	 * @return 返回依赖项数据列表
	 */
	public String[] dependence(CalculatorProvider provider) {
		// Collects names from each layer dictionary and then from the tree dictionary; each addAll
		// puts the newer names ahead of those already gathered, and duplicates are kept. With
		// neither source configured the result is empty, which createJSONConfig skips.
		String[] result = new String[0];

		if (treeNodeAttr != null) {
			int length = treeNodeAttr.length;
			for (int i = 0; i < length; i++) {
				Dictionary dict = treeNodeAttr[i].getDictionary();
				if (dict != null) {
					result = (String[]) ArrayUtils.addAll(dict.dependence(provider), result);
				}
			}
		}

		if (this.dictionary != null) {
			return (String[]) ArrayUtils.addAll(this.dictionary.dependence(provider), result);
		}

		return result;
	}

	public Map getDepandenceMap() {
		return depandenceMap;
	}

	public void setDepandenceMap(Map depandenceMap) {
		this.depandenceMap = depandenceMap;
	}

	/**
	 * 加载树数据
	 * 
	 * @param sessionIDInfor
	 *            sessionID
	 * @param cal
	 *            算子
	 * @param req
	 *            请求
	 * @return 返回树结点信息
	 * @throws Exception
	 *             异常
	 */
	public JSONArray createJSONData(SessionIDInfor sessionIDInfor, Calculator cal, HttpServletRequest req)
		throws Exception {
		// Lets an ajax tree ask for the whole tree in one response instead of a single layer.
		boolean forceLoadComplete = WebUtils.getHTTPRequestBoolParameter(req, "tree_forceLoadComplete");
		// A non-empty dataFilter wins over both other modes, whatever the ajax flag says.
		if (StringUtils.isNotEmpty(WebUtils.getHTTPRequestParameter(req, "dataFilter"))) {
			// 分页位置记在副本上, 不留给之后或同时的其他请求
			return JQNode.QNode.createTreeNode(((TreeEditor) super.clone()).generatedFilterTreeData(sessionIDInfor, cal, req));
		} else if (getTreeAttr().isAjax() && !forceLoadComplete) {
			// Returns only the children of the node named by the "id" parameter, or the roots when
			// it is absent.
			return loadAjaxTreeData(sessionIDInfor, cal, req);
		} else {
			// Non-ajax or forced loads return every node in one array.
			return loadDirectTreeData(sessionIDInfor, cal, req);
		}
	}

	/**
	 * Evaluates the default value and stores the tree JSON for it under the upper-cased widget
	 * name; as a side effect joData is refreshed for the next createJSONConfig. Failures are
	 * logged, not thrown, so the config part simply lacks the entry.
	 */
	public void createValueResult(DataControl componentAdapter, Calculator cal, JSONObject jsonconfigpart, final JSONObject oldModelobj) {
		if(widgetValue == null) {
			widgetValue = new WidgetValue();
		}
		WidgetValue.WidgetValueInfo info = new WidgetValue.WidgetValueInfo(getWidgetName(), isMultipleSelection(), isRemoveRepeat());
		Object defaultValue = widgetValue.createAttrResult(info, cal, oldModelobj);
		try {
			// An empty or null default only records the value, without loading any tree data.
			JSONObject jo = createJSONDataByDefaultValue(defaultValue, cal);
			if(widgetName != null) {
				jsonconfigpart.put(widgetName.toUpperCase(), jo);
			}
		} catch (Exception e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}

	}

	/**
	 * 创建树控件JSON格式定义
	 * 
	 * @param repository
	 *            资源库
	 * @param calculator
	 *            算子
	 * @return JSON结构信息
	 * @throws JSONException
	 *             JSON生成错误
	 */
	public JSONObject createJSONConfig(Repository repository, Calculator calculator) throws JSONException {
		// Adds the tree-specific keys to the base config; "mode" is always "remote", so the client
		// fetches nodes through createJSONData.
		JSONObject controlMap = super.createJSONConfig(repository, calculator);
		controlMap.put("render", true);
		try{
			controlMap.put("autoMode", true);
		} catch (JSONException e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
		controlMap.put("mode", "remote");
		controlMap.put("async", treeAttr.isAjax());
		controlMap.put("mutiSelection", treeAttr.isMultipleSelection());
		// Multi-selection values are separated by ";", because "," already separates the levels
		// inside one path.
		controlMap.put("delimiter", getDelimiter());
		controlMap.put("selectLeafOnly", this.treeAttr.isSelectLeafOnly());
		controlMap.put("returnFullPath", this.treeAttr.isReturnFullPath());
		String[] dependences = dependence(calculator);
		// The key is left out entirely when no dictionary has dependences.
		if(!ArrayUtils.isEmpty(dependences)){
			controlMap.put("dependence", dependences);
		}
		// Handing joData over once and then clearing it keeps a stale default value out of configs
		// built later.
		if (joData != null) {
			controlMap.put("controlAttr", joData);
			joData = null;
		}

		return controlMap;
	}
	
	/**
	 * For example, the multi-selection value "A,B;C" splits into the paths "A,B" and "C", while
	 * the single-selection value "A,B" splits straight into the levels "A" and "B".
	 */
	private String getDelimiter(){
		return treeAttr.isMultipleSelection() ? ";" : ",";
	}

	private JSONObject createJSONDataByDefaultValue(Object defaultValue, Calculator cal) throws Exception {
		// "value" is always present, as "" for a null default, so the client can read it without a
		// null check.
		joData = new JSONObject();
		joData.put("value", (defaultValue == null ? "" : defaultValue));
		if (defaultValue == null || defaultValue.toString().length() == 0) {
			return joData;
		}
		// A fresh layer map is used instead of the session one; the default value is passed only
		// to ajax trees, so it narrows which branches get loaded expanded there, while non-ajax
		// trees load every branch.
		List list = generatedDirectTreeData(new HashMap(), cal, StringUtils.EMPTY, getTreeAttr().isAjax() ? defaultValue : null);
		joData.put("data", JQNode.QNode.createTreeNode(list, isAjax()));
		// Each dependence name is evaluated as a "$" parameter in the current calculator, and its
		// value is stored under the upper-cased name, so the client gets the values this default
		// was computed with.
		String[] dependences = (String[]) ArrayUtils.addAll(widgetValue.dependence(cal), dependence(cal));
		if (dependences.length > 0) {
			JSONObject jo = new JSONObject();
			for (int i = 0; i < dependences.length; i++) {
				jo.put(dependences[i].toUpperCase(), cal.evalValue("$" + dependences[i]));
			}
			joData.put("dependence", jo);
		}
		return joData;
	}

	/**
	 * 加载AJAX树数据
	 * 
	 * @param session
	 *            sessionID
	 * @param cal
	 *            算子
	 * @param req
	 *            请求
	 * @return 返回树结点信息
	 * @throws Exception
	 *             异常
	 */
	private JSONArray loadAjaxTreeData(SessionIDInfor session, Calculator cal, HttpServletRequest req) throws Exception {
		// 查询关键字
		String id = WebUtils.getHTTPRequestParameter(req, "id");
		// value实现树编辑域全路径下的跳转
		String value = WebUtils.getHTTPRequestParameter(req, "value");
		// Comma-separated values of the requested node's ancestors, in the same order as the id's
		// dash segments.
		String parentValue = WebUtils.getHTTPRequestParameter(req, "parent_values");
		
		// The number of dash segments in id is the layer of the children being requested, so "2-3"
		// gives 2; no id means the roots at layer 0.
		int curLayer = 0;
		if (id != null) {
			String[] ids = id.split("-");
			curLayer = ids.length;
		}

		TreeLayerNameSpace tns = null;
		// Only requests that carry a value update the session's "layerMap" and push a layer
		// namespace; without one, formulas see no LAYER variables from this request.
		if (value != null){
			Map layerNameSet = (Map) session.getAttribute("layerMap");
			if(layerNameSet == null){
				layerNameSet = new HashMap();
				session.setAttribute("layerMap", layerNameSet);
			}
			
			// For example, id "2-3" with value v stores LAYER2 = v, the value of the node being
			// expanded.
			layerNameSet.put("LAYER" + Integer.toString(curLayer), value);
			
			//加载ID已知, layerMap应包含路径
			if(id != null){
				// For id "2-3" with parent_values "a", the loop runs once: it stores "2" -> "a"
				// and copies it to LAYER1. When parent_values is shorter than the path, LAYERn
				// falls back to whatever an earlier request stored under that id prefix.
				String[] parentValues = parentValue == null ? new String[]{} : parentValue.split(",");
				for (int i = 0; i < curLayer - 1; i++) {
					String[] ids = id.split("-");
					String[] curIDs = (String[])ArrayUtils.subarray(ids, 0, i + 1);
					if(i < parentValues.length){
						layerNameSet.put(StableUtils.join(curIDs, "-"), parentValues[i]);
					}
					layerNameSet.put("LAYER" + Integer.toString(i + 1), layerNameSet.get(StableUtils.join(curIDs, "-")));
				}
			}
			tns = new TreeLayerNameSpace(layerNameSet);
			cal.pushNameSpace(tns);
		} 
		
		String dep = WebUtils.getHTTPRequestParameter(req, "dependence");
		FieldEditor.DependenceNameSpace dns = new FieldEditor.DependenceNameSpace(dep);
		// Pushed after the layer namespace, and both are removed in the finally block so a failing
		// load leaves the calculator as it was.
		cal.pushNameSpace(dns);
		try{
			return loadAjaxTreeNode(session, id, value, curLayer, cal, req);
		} finally {
			cal.removeNameSpace(dns);
			cal.removeNameSpace(tns);
		}
	}

	/**
	 * Layer configuration is preferred; with neither layers nor a dictionary the result is null.
	 */
	private JSONArray loadAjaxTreeNode(SessionIDInfor session, String id, String value, int curLayer, Calculator cal,
			HttpServletRequest req) throws Exception {

		if (this.getTreeNodeAttr() != null) {
			return loadAjaxTreeNodeByLayerBuild(session, id, curLayer, cal, req);
		} else if (this.getDictionary() != null) {
			return loadAjaxTreeNodeByAutoBuild(id, value, cal, req);
		}
		return null;
	}

	private JSONArray loadAjaxTreeNodeByLayerBuild(SessionIDInfor session, String id, int curLayer, Calculator cal,
			HttpServletRequest req) throws Exception {
		// Requests deeper than the configured layers have no children, for example id "1-2-3" on a
		// three-layer tree.
		if (curLayer >= this.getTreeNodeAttr().length) {
			return null;
		}
		// Only this layer's dictionary is read; the parent's selection reaches it through the
		// namespaces pushed by loadAjaxTreeData.
		TreeNodeAttr n = this.getTreeNodeAttr()[curLayer];
		List nodeList = new ArrayList();
		produceAjaxTreeNode(session, n, id, curLayer, nodeList, cal, req);

		return JQNode.toJSONArray(nodeList);
	}
	
	/**
	 * Reuses one model across requests until refreshDataModel replaces it.
	 */
	private RecursionDataModel getDataModel(Calculator cal) {
		if (cacheDataModel == null) {
			cacheDataModel = createDataModel(cal);
		}
		return cacheDataModel;
	}

	private RecursionDataModel createDataModel(Calculator cal) {
		// The cast requires the dictionary's table data to produce a RecursionDataModel for this
		// calculator.
		return (RecursionDataModel) getDictionary().getTableData().createDataModel(cal);
	}
	
	/**
	 * True only for a parseable JSON object with at least one key; null, "{}" or malformed text
	 * keep the cached model.
	 */
	private boolean shouldRefreshDataModel(String dep) {
		if (dep == null) {
			return false;
		}
		try {
			JSONObject jo = new JSONObject(dep);
			return jo.length() > 0;
		} catch (JSONException e) {
			return false;
		}
	}
	
	private void refreshDataModel(Calculator cal) {
		cacheDataModel = createDataModel(cal);
	}

	/**
	 * Picks the rows one level below the requested node from the recursive model and numbers them
	 * under the requested id.
	 */
	private JSONArray loadAjaxTreeNodeByAutoBuild(String id, String value, Calculator cal, HttpServletRequest req)
			throws Exception {
		List nodeList = new ArrayList();
		int curLayer = 0;
		if (id != null) {
			String[] ids = id.split("-");
			curLayer = ids.length;
		}

		TableDataDictionary dic = getDictionary();
		String dependence = WebUtils.getHTTPRequestParameter(req, "dependence");
		if (shouldRefreshDataModel(dependence)) {
			refreshDataModel(cal);
		}
		RecursionDataModel dataModel = getDataModel(cal);
		// Each row's path holds the mark values from the root down to that row; the count of
		// non-null entries gives its depth.
		Object[][] valuePath = dataModel.getValuePath();
		int i = 1;
		// Mark value of the parent row, found by matching the value parameter against the key
		// column; it is null when value is absent or matches no row.
		Object parentMarkValue = getIDByValue(dic, value, cal);
		// i grows only when a node is added, so sibling ids stay consecutive, for example "2-1",
		// "2-2".
		for (int j = 0, row = dataModel.getRowCount(); j < row; j++) {
			if (needToAddNode(valuePath[j], curLayer, parentMarkValue)) {
				String nodeID = (id == null ? (i + "") : (id + "-" + i));
				int valueColIndex = dic.getValueColumnIndex(dataModel);
				String key = dataModel.getValueAt(j, dic.getKeyColumnIndex(dataModel)).toString();
				String text = dataModel.getValueAt(j, valueColIndex).toString();
				boolean hasChildren = dataModel.hasChildren(j);
				nodeList.add(new JQNode(nodeID, key, text, hasChildren));
				i++;
			}
		}
		return JQNode.toJSONArray(nodeList);
	}
	
	private boolean needToAddNode(Object[] valuePath, int curLayer, Object parentMarkValue) {
		// For curLayer 1, a row with path [p, c] (two non-null entries) is added only if path[0]
		// equals the parent mark p; at curLayer 0 every row of depth 1 qualifies.
		return RecursionDataModel.getNotNullLength(valuePath) == curLayer + 1
				&& (curLayer == 0 || ComparatorUtils.equals(valuePath[curLayer - 1], parentMarkValue));
	}

	/**
	 * Linear scan that returns the mark of the first row whose key equals value, so with repeated
	 * keys the earliest row wins.
	 */
	private Object getIDByValue(TableDataDictionary dic, String value, Calculator cal) throws Exception {
		if (value == null) {
			return null;
		}
		RecursionDataModel model = getDataModel(cal);
		int rowCount = model.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			if (ComparatorUtils.equals(value, model.getValueAt(i, dic.getKeyColumnIndex(model)))) {
				return model.getValueAt(i, model.getMarkField());
			}
		}
		return null;
	}

	/**
	 * 生成节点
	 * 
	 * @param attr
	 *            树节点属性
	 * @param id
	 *            节点编号
	 * @param nodeList
	 *            节点列表
	 */
	private void produceAjaxTreeNode(SessionIDInfor session, TreeNodeAttr attr, String id, int curLayer, List nodeList,
			Calculator cal, HttpServletRequest req) throws Exception {
		ParameterMapNameSpace parameterMapNameSpace = null;
		FieldEditor.DependenceNameSpace dns = null;
		// On reload the execution parameters and the posted dependences are pushed so this layer's
		// dictionary is evaluated with current values.
		if ("true".equalsIgnoreCase(WebUtils.getHTTPRequestParameter(req, "reload"))) {
			parameterMapNameSpace = ParameterMapNameSpace.create(session.getParameterMap4Execute());
			dns = new FieldEditor.DependenceNameSpace(WebUtils.getHTTPRequestParameter(req, "dependence"));
			cal.pushNameSpace(parameterMapNameSpace);
			cal.pushNameSpace(dns);
		}
		// The reset comes before entrys so the dictionary is evaluated again under the namespaces
		// now in place.
		attr.getDictionary().reset();
		Iterator iterator = attr.getDictionary().entrys(cal);
		Condition condition = attr.getDictionary().getCondition();

		// The layer map is created in the session if missing, so the LAYER values written by the
		// node loop persist between requests.
		Map layerMap = (Map) session.getAttribute("layerMap");
		if (layerMap == null) {
			layerMap = new HashMap();
			session.setAttribute("layerMap", layerMap);
		}

		produceAjaxTreeNodeIntoList(nodeList, iterator, layerMap, curLayer, condition, id, cal);
		cal.removeNameSpace(parameterMapNameSpace);
		cal.removeNameSpace(dns);
	}

	/**
	 * 生成节点列表
	 * 
	 * @param nodeList
	 *            节点列表
	 * @param iterator
	 *            迭代器
	 * @param layerMap
	 *            存储节点的缓存
	 * @param curLayer
	 *            当前层
	 * @param condition
	 *            加载节点的条件
	 * @param parentId
	 *            父ID
	 */
	private void produceAjaxTreeNodeIntoList(List nodeList, Iterator iterator, Map layerMap, int curLayer,
			Condition condition, String parentId, Calculator calculator) throws Exception {
		// Paging skips the first start accepted nodes and stops after limit added ones. For
		// example, with start 2, limit 3 and no de-duplication, entries 1-2 are skipped, 3-5 are
		// added, and the loop ends when a sixth is fetched.
		int i = 1;
		int cur = 0;
		Set set = new HashSet();
		int readNum = 0;
		while (iterator.hasNext()) {
			Dictionary.MV mv = (Dictionary.MV) iterator.next();
			// The check runs after next() has taken an entry, so the iterator is left one entry
			// past the last node added.
			if (limit != 0 && readNum >= limit) {
				break;
			}
			Object obj = mv.getModel();
			// Written before the condition test so that both the condition and
			// hasChildrenForLayerBuild see this entry as the current layer's value.
			layerMap.put("LAYER" + (curLayer + 1), obj);
			
			Object text = mv.getView();
			
			if (condition != null && !condition.eval(obj, calculator)) {
				continue;
			}
			String id = null;
			if (curLayer == 0) {
				// i also counts entries that are skipped by paging or removed as duplicates, so an
				// id reflects the entry's position among those that pass the condition.
				id = "" + i;
			} else {
				id = parentId + "-" + i;
			}
			if (isRemoveRepeat()) {
				// Duplicates are judged by MV equality, and index is the count of distinct
				// entries, so start counts distinct nodes here.
				if (!set.contains(mv)) {
					set.add(mv);
					int index = set.size();
					if (index > start) {
						nodeList.add(new JQNode(id, FieldEditor.toJSONString(obj), FieldEditor.toJSONString(text), hasChildrenForLayerBuild(calculator, curLayer, layerMap)));
						readNum++;
					}
				}
			} else {
				cur++;
				if (cur > start) {
					nodeList.add(new JQNode(id, FieldEditor.toJSONString(obj), FieldEditor.toJSONString(text), hasChildrenForLayerBuild(calculator, curLayer, layerMap)));
					readNum++;
				}
			}
			i++;
		}
	}

	/**
	 * 是否有子节点
	 * 
	 * @param calculator
	 *            算子
	 * @param curLayer
	 *            当前层
	 * @param layerMap
	 *            存储节点的缓存
	 * @return 有返回true，否则false
	 */
	private boolean hasChildrenForLayerBuild(Calculator calculator, int curLayer, Map layerMap) {
		// The last layer never has children; otherwise the next layer's dictionary is evaluated
		// with this node's layer map, and any entry counts as a child.
		if (this.treeNodeAttr.length == curLayer + 1) {
			return false;
		}
		TreeLayerNameSpace tns = new TreeLayerNameSpace(layerMap);
		calculator.pushNameSpace(tns);
		TreeNodeAttr attr = this.getTreeNodeAttr()[curLayer + 1];
		try {
			attr.getDictionary().reset();
			Iterator iterator = attr.getDictionary().entrys(calculator);
			if (iterator.hasNext()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			// 取不到下层数据时按有子节点处理
		} finally {
			calculator.removeNameSpace(tns);
		}
		return true;
	}

	/**
	 * 直接加载树数据
	 * 
	 * @param session
	 *            sessionID
	 * @param cal
	 *            算子
	 * @param req
	 *            请求
	 * @return 树节点信息
	 * @throws Exception
	 *             异常
	 */
	public JSONArray loadDirectTreeData(SessionIDInfor session, Calculator cal, HttpServletRequest req) throws Exception {
		// Unlike the ajax path, a missing session layer map is not stored back, so values set
		// during this load do not outlive the request.
		ParameterMapNameSpace parameterMapNameSpace = ParameterMapNameSpace.create(session.getParameterMap4Execute());
		FieldEditor.DependenceNameSpace dns = new FieldEditor.DependenceNameSpace(WebUtils.getHTTPRequestParameter(req, "dependence"));
		cal.pushNameSpace(parameterMapNameSpace);
		cal.pushNameSpace(dns);
		Map layerNameSet = (Map) session.getAttribute("layerMap");
		if (layerNameSet == null) {
			layerNameSet = new HashMap();
		}
		List nodeList = generatedDirectTreeData(layerNameSet, cal, StringUtils.EMPTY, null);

		cal.removeNameSpace(dns);
		cal.removeNameSpace(parameterMapNameSpace);
		
		// Passing false builds the nodes as a fully loaded tree rather than an async one.
		return JQNode.QNode.createTreeNode(nodeList, false);
	}

	/**
	 * Layer trees start at level 0 with parent id "0" and fresh de-duplication sets; a dictionary
	 * tree is built from the recursive model instead.
	 */
	private List generatedDirectTreeData(Map layerMap, Calculator cal, String name, Object defaultValue) throws Exception {
		List nodeList = new ArrayList();
		if (this.getTreeNodeAttr() != null) {
			traversalTreeDataByLayerBuild(layerMap, cal, "0", 0, nodeList, new HashSet(), name, 0, defaultValue, new HashSet());
		} else if(this.getDictionary() != null){
			traversalTreeDataByAutoBuild(cal, nodeList, name, defaultValue);
		}
		return nodeList;
	}

	/**
	 * 加载包含过滤条件的树数据
	 * 
	 * @param session
	 *            sessionID
	 * @param cal
	 *            算子
	 * @param req
	 *            请求
	 * @return 树节点信息
	 * @throws Exception
	 *             异常
	 */
	private List generatedFilterTreeData(SessionIDInfor session, Calculator cal, HttpServletRequest req) throws Exception {
		// Paging bounds and the filter keyword come from the request; this runs on a copy, so the
		// values do not leak into other requests.
		String sCount = WebUtils.getHTTPRequestParameter(req, "startIndex");
		String eCount = WebUtils.getHTTPRequestParameter(req, "limitIndex");
		String name = WebUtils.getHTTPRequestParameter(req, "dataFilter");

		// If startIndex fails to parse, neither bound changes; if only limitIndex fails, start is
		// updated and limit keeps its previous value.
		try {
			start = Integer.valueOf(sCount);
			limit = Integer.valueOf(eCount);
		} catch (Exception e) {
			// 不处理
		}
		count = 0; // 计数器清零

		Object defaultValue = null;

		FieldEditor.DependenceNameSpace dns = null;
		// On reload every layer dictionary is reset and the posted dependences are pushed, so the
		// filtered tree reflects current parameter values.
		if ("true".equalsIgnoreCase(WebUtils.getHTTPRequestParameter(req, "reload"))) {
			resetAllDictionary();
			dns = new FieldEditor.DependenceNameSpace(WebUtils.getHTTPRequestParameter(req, "dependence"));
			cal.pushNameSpace(dns);
		}

		Map layerMap = (Map) session.getAttribute("layerMap");
		if (layerMap == null) {
			layerMap = new HashMap();
		}

		try {
			return generatedDirectTreeData(layerMap, cal, name, defaultValue);
		} finally {
			cal.removeNameSpace(dns);
		}
	}

	private void resetAllDictionary() {
		// Without layers there is nothing to reset.
		if (treeNodeAttr == null) {
			return;
		}
		int length = treeNodeAttr.length;
		for (int i = 0; i < length; i++) {
			treeNodeAttr[i].getDictionary().reset();
		}
	}

	/**
	 * 树数据遍历
	 * 
	 * @param layerMap
	 *            存储树节点的缓存
	 * @param cal 
	 * @param id
	 *            节点编号
	 * @param level
	 *            当前层级
	 * @param nodeList
	 *            树节点列表
	 * @param set
	 *            set队列
	 * @param name
	 *            输入的关键字
	 * @param repeatCount
	 * @return 遍历完本层及其下层后的repeatCount
	 */
	private int traversalTreeDataByLayerBuild(Map layerMap, Calculator cal, String id, int level, List nodeList, Set set,
			String name, int repeatCount, Object defaultValue, HashSet filterNodeSet) throws Exception {
		if (level == this.treeNodeAttr.length) {
			return repeatCount;
		}
		int i = 1;
		Dictionary dic = treeNodeAttr[level].getDictionary();
		dic.reset();// reset为每次加载参数的时间。
		Iterator iterator = dic.entrys(cal);
		Condition condition = dic.getCondition();
		ArrayList filterValVector = new ArrayList();
		TreeComboBoxDataFilter.createFilterArrayList(name, filterValVector);
		while (iterator.hasNext()) {
			Dictionary.MV mv = (Dictionary.MV) iterator.next();
			// Hitting the limit ends this layer's loop early; parent layers go on looping but stop
			// on their next entry for the same reason.
			if (limit != 0 && count >= limit) {
				return repeatCount;
			}
			Object obj = mv.getModel();
			if(filterNodeSet.contains(obj)) {// 跳过本层已出现过的值
				continue;
			}
			filterNodeSet.add(obj);

			// The key is the 1-based layer number as a string, so layer 0 writes "1"; formulas in
			// deeper layers read ancestor values through it.
			layerMap.put(Utils.objectToString(level + 1), obj);
			TreeLayerNameSpace tns = new TreeLayerNameSpace(layerMap);
			cal.pushNameSpace(tns);

			Object text = mv.getView();
			if (condition != null && !condition.eval(obj, cal)) {
				cal.removeNameSpace(tns);
				continue;
			}
			// needSkip is true at the last layer, or when skipNode finds no matching entry below;
			// a node is dropped only when it does not match itself and needSkip holds.
			boolean needSkip = (level < this.treeNodeAttr.length - 1 && !skipNode(filterValVector, layerMap, cal, level + 1)) ? false : true;
			boolean notSelf = isNotSelf(filterValVector, Utils.objectToString(text), Utils.objectToString(obj), level);
			if(notSelf && needSkip) {
				cal.removeNameSpace(tns);
				continue;
			}
			// The builder receives the running counters by value; count and repeatCount are read
			// back after it runs.
			TreeDataBuilder treeDataBuilder = new TreeDataBuilder(count, repeatCount, level, i, id, defaultValue,
					this.isMultipleSelection(), this.getDelimiter(), text, obj);
			treeDataBuilder.traversalTreeNode(nodeList, this.isRemoveRepeat(), set, mv, start, level >= this.treeNodeAttr.length - 1);
			count = treeDataBuilder.count;
			// The namespace is removed before recursing because traversalChildLayer pushes its own
			// one from the same layer map.
			cal.removeNameSpace(tns);
			traversalChildLayer(layerMap, cal, level, nodeList, set, name, notSelf, treeDataBuilder);
			repeatCount = treeDataBuilder.repeatCount;
			i++;
		}
		return repeatCount;
	}

	/**
	 * Recurses only into nodes the builder marked expandable. A node that matched the filter
	 * passes an empty keyword to its subtree, while a non-matching ancestor passes the keyword on;
	 * newValue narrows the default value to the paths through this node.
	 */
	private void traversalChildLayer(Map layerMap, Calculator cal, int level, List nodeList, Set set,
			String name, boolean notSelf, TreeDataBuilder treeDataBuilder) throws Exception {
		if (treeDataBuilder.isExpand) {
			TreeLayerNameSpace tns = new TreeLayerNameSpace(layerMap);
			cal.pushNameSpace(tns);
			treeDataBuilder.repeatCount = traversalTreeDataByLayerBuild(layerMap, cal, treeDataBuilder.id, level + 1, nodeList, set, notSelf ? name : StringUtils.EMPTY,
					treeDataBuilder.repeatCount, treeDataBuilder.newValue, new HashSet());
			cal.removeNameSpace(tns);
		}
	}
	

	/**
	 * True when no filter entry matches this node's value or text at this level; an empty filter
	 * list gives true.
	 */
	private boolean isNotSelf(List filterValVector, String text, String obj,
			int level) {
		for (int i = 0; i < filterValVector.size(); i++) {
			String[] array = (String[]) filterValVector.get(i);
			if (TreeComboBoxDataFilter.fixFilterValueOrText(array, obj, text, level)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Works out one node's id, its expand flag and the part of the default value that applies
	 * below it, then adds the node under the de-duplication and paging rules. Callers copy the
	 * counters back from count and repeatCount.
	 */
	private static class TreeDataBuilder {
        
		private int count;
        private int repeatCount;
        private boolean isMultipleSelction;
        private Object text;
        private Object value;
        private String parentId;
        private String id;
        private boolean isExpand;
        private Object newValue;
        
        public TreeDataBuilder(int count, int repeatCount, int level, int i, String parentId, Object defaultValue,
        		boolean isMultipleSelction, String delimiter, Object text, Object value) {
        	this.repeatCount = repeatCount;
        	this.count = count;
            this.isMultipleSelction = isMultipleSelction;
            this.text = text;
            this.value = value;
            this.parentId = parentId;
            buildTreeDataByDefaultValue(defaultValue, level, i, delimiter);
        }
        
        /**
         * Root ids are the plain position, such as "3"; deeper ids append to the parent's, such as
         * "3-1".
         */
        private void buildTreeDataByDefaultValue(Object defaultValue, int level, int i, String delimiter) {
            if (level == 0) {
                this.id = Utils.objectToString(new Integer(i));
            } else {
                this.id = this.parentId + "-" + i;
            }

            // With no default value, every node expands and passes null down, so the whole subtree
            // loads expanded.
            this.isExpand = true;
            this.newValue = null;
            if (defaultValue != null) {
                Object[] values;
                // An array or FArray is used as given; any other value is split by the widget
                // delimiter.
                if (defaultValue instanceof Object[]) {
                    values = (Object[]) defaultValue;
                } else if (defaultValue instanceof FArray){
                	values = ((FArray) defaultValue).asObjects();
				}else {
                    values = defaultValue.toString().split(delimiter);
                }
                setNodeExpandForBuild(values, level);
            }
        }
        
        private void setNodeExpandForBuild(Object[] newValue, int level) {
            // Multi-selection: each value is a path, given as a JSONArray or as comma-joined text.
            // The node expands when some path is too short to reach this level or names this node
            // at this level, and only the matching paths go down. For example, values ["A,B", "C"]
            // at level 0 for node "A" give newValue ["A,B"] and an expanded node.
            if (this.isMultipleSelction) {
                List list = new ArrayList();
                isExpand = false;
                for (int i = 0; i < newValue.length; i++) {
                    if (newValue[i] instanceof JSONArray) {
                    	JSONArray array = (JSONArray) newValue[i];
                        if (array.length() <= level) {
                            isExpand = true;
                        } else {
							try {
								if (ComparatorUtils.equals(array.get(level), this.value) || ComparatorUtils.equals(array.get(level), this.text)) {
								    list.add(array);
								    isExpand = true;
								}
							} catch (JSONException e) {
								// A bad array entry is logged and treated as not matching, so one
								// bad value does not stop the others.
								FRContext.getLogger().error(e.getMessage(), e);
							}
                        }
                    } else {
                        String[] children = newValue[i].toString().split(",");
                        if (children.length <= level) {
                            isExpand = true;
                        } else if (ComparatorUtils.equals(children[level], this.value) || ComparatorUtils.equals(children[level], this.text)) {
                            list.add(StringUtils.join(",", children));
                            isExpand = true;
                        }
                    }
                }
                this.newValue = list.isEmpty() ? null : list.toArray();
            } else {
                // Single selection: the whole path goes down, and the node expands when
                // path[level] equals its value or text. For example, path ["A","B"] expands "A" at
                // level 0, "B" at level 1, and nothing at level 2.
                this.newValue = newValue;
                isExpand = needToSetExpand(newValue, level);
            }
        }
        
        private boolean needToSetExpand(Object[] newValue, int level) {
            return newValue.length > level && 
            		(ComparatorUtils.equals(newValue[level], this.value) || ComparatorUtils.equals(newValue[level], this.text));
        }
        
        /**
         * With de-duplication, the key is parent id plus entry, so the same entry under different
         * parents is not a duplicate; start is compared with the size of the set, which is shared
         * across the whole walk. Without it, repeatCount numbers every node seen. In both cases
         * count grows only for nodes added.
         */
        private void traversalTreeNode(List nodeList, boolean isRemoveRepeat, Set set, Dictionary.MV mv, int start, boolean isLeaf) throws Exception {
		    if (isRemoveRepeat){
		        if (!set.contains(new JQNode.Node(this.parentId, mv))) {
                    set.add(new JQNode.Node(this.parentId, mv));
                    int index = set.size();
                    if (index > start) {
                        nodeList.add(new JQNode.QNode(this.id, this.parentId, FieldEditor.toJSONString(this.value), FieldEditor.toJSONString(this.text), this.isMultipleSelction, 0, this.isExpand, !isLeaf));
                        this.count++;
                    }
		        } else {
                this.isExpand = false; // 存在重复项,不展开
            }
		    } else {
		        this.repeatCount++;
		        if (this.repeatCount > start) {
		            nodeList.add(new JQNode.QNode(this.id, this.parentId, FieldEditor.toJSONString(this.value), FieldEditor.toJSONString(this.text), this.isMultipleSelction, 0, this.isExpand, !isLeaf));
		            this.count++;
		        }
		    }
		}
	}

	/**
	 * Builds one collapsed node per row of the recursive model, marks the expanded and matched
	 * ones, and adds every row, in row order, only if anything matched.
	 */
	private void traversalTreeDataByAutoBuild(Calculator cal, List nodeList, String name, Object defaultValue)
			throws Exception {

		TableDataDictionary dic = getDictionary();
		RecursionDataModel dataModel = getDataModel(cal);

		Map nodeMap = new HashMap();
		Map keyMap = new HashMap();
		int row = dataModel.getRowCount();
		for (int i = 0; i < row; i++) {
			String key = Integer.toString(i);
			String nodeid = dataModel.getId(i);
			String pid = dataModel.getParentId(i);

			JQNode.QNode treeNode = new JQNode.QNode(nodeid, pid, dataModel.getValueAt(i,
					dic.getKeyColumnIndex(dataModel)).toString(), dataModel.getValueAt(i,
					dic.getValueColumnIndex(dataModel)).toString(), treeAttr.isMultipleSelection(), 0, false, dataModel.hasChildren(i));
			nodeMap.put(nodeid, treeNode);
			// Maps each row index to its node id so nodes can be added back in row order after
			// marking.
			keyMap.put(key, nodeid);
		}

		boolean needAdd = setNodeExpandForTraversal(nodeMap, dataModel, dic, name, defaultValue);

		if (needAdd) {
			for (int i = 0; i < row; i++) {
				String key = Integer.toString(i);
				Object nodeid = keyMap.get(key);
				nodeList.add(nodeMap.get(nodeid));
			}
		}
	}

	/**
	 * Returns true when some row's key or value contains the keyword, ignoring case, or checkItem
	 * reports it as matching. A matching row is expanded, and when checkItem also flags it, its
	 * ancestors are expanded by walking parent ids.
	 */
	private boolean setNodeExpandForTraversal(Map nodeMap, RecursionDataModel dataModel, TableDataDictionary dic, String name,
			Object defaultValue) {
		boolean needAdd = false;
		ArrayList list = new ArrayList();
		ArrayList valList = new ArrayList();
		TreeComboBoxDataFilter.createArrayList(defaultValue, list, name, valList);

		try {
			for (int i = 0, row = dataModel.getRowCount(); i < row; i++) {
				String nodeID = dataModel.getId(i);
				if (nodeID != null) {
					String parentID = dataModel.getParentId(i);
					String nodeKey = dataModel.getValueAt(i, dic.getKeyColumnIndex(dataModel)).toString();
					String nodeValue = dataModel.getValueAt(i, dic.getValueColumnIndex(dataModel)).toString();
					boolean[] attr = { false, false };
					if (TreeComboBoxDataFilter.indexOfIgnoreCase(nodeKey.toString(), name) || TreeComboBoxDataFilter.indexOfIgnoreCase(nodeValue.toString(), name)) {
						needAdd = true;
					}
					TreeComboBoxDataFilter.checkItem(nodeID, nodeValue, nodeKey, name, valList, defaultValue, list, attr);
                    boolean existed = attr[0];
                    boolean childExisted = attr[1];
					needAdd = (existed ? true : needAdd);

					JQNode.QNode treeNode = (JQNode.QNode)nodeMap.get(nodeID);
					if (treeNode != null && existed) {
					  treeNode.setExpand(true);
					}

					// 逐级展开祖先节点
					while (childExisted && existed) {
						JQNode.QNode temNode = (JQNode.QNode)nodeMap.get(parentID);
						if (temNode == null || temNode.isExpand()) {
							break;
						}
						temNode.setExpand(true);
						parentID = temNode.getParentID();
					}
				}
			}
		} catch (Exception e) {
			// 不处理未知错误
		}
		return needAdd;
	}

	/**
	 * 跳过必须展开项中非必须展开的父亲节点树数据遍历
	 * 
	 * @param filterValVector
	 *            过滤条件列表
	 * @param layerMap
	 *            存储树节点的缓存
	 * @param cal 
	 * @param level
	 *            当前层级
	 * @return 该层及以下没有匹配过滤条件的节点时返回true
	 */
	private boolean skipNode(List filterValVector, Map layerMap, Calculator cal, int level) {
		Dictionary dic = treeNodeAttr[level].getDictionary();
		dic.reset();// reset为每次加载参数的时间。
		Iterator iterator = dic.entrys(cal);
		Condition condition = dic.getCondition();

		while (iterator.hasNext()) {
			Dictionary.MV mv = (Dictionary.MV) iterator.next();
			Object obj = mv.getModel();

			// Uses the same string layer keys as traversalTreeDataByLayerBuild, so deeper formulas
			// see this entry as their ancestor.
			layerMap.put(Utils.objectToString(level + 1), obj);
			TreeLayerNameSpace tns = new TreeLayerNameSpace(layerMap);
			cal.pushNameSpace(tns);

			Object text = mv.getView();

			// The finally block also removes the namespace when continue skips an entry that fails
			// its condition.
			try {
				if (condition != null && !condition.eval(obj, cal)) {
					continue;
				}
			} finally {
				cal.removeNameSpace(tns);
			}

			if (!isNotSelf(filterValVector, Utils.objectToString(text), Utils.objectToString(obj), level)) {
				return false;
			}
			
			TreeLayerNameSpace tns1 = new TreeLayerNameSpace(layerMap);
			cal.pushNameSpace(tns1);

			if (level < this.treeNodeAttr.length - 1 && !skipNode(filterValVector, layerMap, cal, level + 1)) {
				cal.removeNameSpace(tns1);
				return false;
			}
			cal.removeNameSpace(tns1);
		}

		return true;
	}

	private boolean indexOfIgnoreCase(String lcaseText, String fcaseName) {
		// Case-insensitive containment; for example "Beijing" contains "JING".
		return lcaseText.toUpperCase().indexOf(fcaseName.toUpperCase()) > -1;
	}

	@Override
	protected Map getConvertMap() {
		// The three edit events all become click, the only interaction event listed by
		// supportedEvents.
		Map map = new HashMap();
		map.put("beforeedit", "click");
		map.put("afteredit", "click");
		map.put("stopedit", "click");
		return map;
	}
	
	/**
	 * 从xml读取
	 * 
	 * @param reader
	 *            xml
	 */
	public void readXML(XMLableReader reader) {
		// Called once for each child element. Repeated "TreeNodeAttr" tags add layers in order,
		// and whichever of the three default-value forms comes last sets widgetValue.
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals("TreeAttr")) {
				TreeAttr treeAttr = new TreeAttr();
				treeAttr.readXML(reader);
				this.setTreeAttr(treeAttr);
			} else if (tagName.equals("TreeNodeAttr")) {
				TreeNodeAttr treeNodeAttr = new TreeNodeAttr();
				reader.readXMLObject(treeNodeAttr);
				treeNodeList.add(treeNodeAttr);
				this.setTreeNodeAttr((TreeNodeAttr[]) treeNodeList.toArray(new TreeNodeAttr[treeNodeList.size()]));
				this.nodeOrDict = this.getTreeNodeAttr();
			} else if (tagName.equals("isAutoBuild")) {
				this.setAutoBuild(reader.getAttrAsBoolean("autoBuild", false));
			} else if (tagName.equals("Dictionary") || tagName.equals("MVList")) {
				// Both tag names are read as the tree dictionary, which also becomes nodeOrDict.
				this.dictionary = (TableDataDictionary) DataCoreXmlUtils.readXMLDictionary(reader);
				this.nodeOrDict = dictionary;
			} else if ("widgetValue".equals(tagName)) {
				this.widgetValue = new WidgetValue();
				reader.readXMLObject(this.widgetValue);
			} else if("text".equals(tagName)) {
				this.widgetValue = new WidgetValue(reader.getElementValue());
			} else if("databinding".equals(tagName)) {
				this.widgetValue = new WidgetValue(DataBinding.String2DataBinding(reader.getElementValue()));
			}
		}
	}

	/**
	 * 输出为xml
	 * 
	 * @param writer
	 *            xml输出
	 */
	public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
		if (this.treeAttr != null) {
			this.treeAttr.writeXML(writer);
		}

		if (this.treeNodeAttr != null) {
			int len = this.treeNodeAttr.length;
			for (int i = 0; i < len; i++) {
				// Each layer gets its own "TreeNodeAttr" element, which readXML collects back into
				// the array in the same order.
				writer.startTAG("TreeNodeAttr");
				this.treeNodeAttr[i].writeXML(writer);
				writer.end();
			}
		}

		writer.startTAG("isAutoBuild").attr("autoBuild", this.isAutoBuild).end();

		if (this.dictionary != null) {
			// Written under "Dictionary", one of the two tags readXML accepts.
			GeneralXMLTools.writeXMLable(writer, this.dictionary, "Dictionary");
		}
		// An empty widgetValue is created when none is set, so the output always includes a widget
		// value element.
		if(widgetValue == null) {
			widgetValue = new WidgetValue();
		}
		widgetValue.writeXML(writer);
	}

	/**
	 * 比较两个对象是否相同
	 * 
	 * @param obj
	 *            比较的对象
	 * @return 相同返回true 否则false
	 * 
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof TreeEditor)) {
			return false;
		} else {
			// Neither the dictionary nor the auto-build flag is compared, and dependence maps
			// match only when they are the same object.
			return super.equals(obj) && ComparatorUtils.equals(this.treeAttr, ((TreeEditor) obj).treeAttr)
				&& ComparatorUtils.equals(this.treeNodeAttr, ((TreeEditor) obj).treeNodeAttr)
					&& depandenceMap == ((TreeEditor) obj).depandenceMap;
		}
	}

	/**
	 * 克隆一个对象，该对象和源对象一样。
	 * 
	 * @return 克隆的对象
	 */
	public Object clone() throws CloneNotSupportedException {
		// treeAttr, each TreeNodeAttr and the dictionary are copied, so the copy can reset
		// dictionaries and change flags without touching the source. Other fields stay as
		// super.clone returns them; the filtered path in createJSONData calls super.clone directly
		// and so skips these copies.
		TreeEditor te = (TreeEditor) super.clone();

		if (this.treeAttr != null) {
			te.treeAttr = (TreeAttr) this.treeAttr.clone();
		}
		if (this.treeNodeAttr != null) {
			List list = new ArrayList();
			int len = this.treeNodeAttr.length;
			for (int i = 0; i < len; i++) {
				list.add(this.treeNodeAttr[i].clone());
			}
			te.treeNodeAttr = (TreeNodeAttr[]) list.toArray(new TreeNodeAttr[list.size()]);
		}
		if (this.dictionary != null) {
			te.dictionary = (TableDataDictionary) this.dictionary.clone();
		}
		te.isAutoBuild = this.isAutoBuild;
		return te;
	}

	public boolean isAutoBuild() {
		return this.isAutoBuild;
	}

	public void setAutoBuild(boolean isAutoBuild) {
		this.isAutoBuild = isAutoBuild;
	}

	/**
	 * 获取表数据控件
	 * @return 表数据控件
	 */
	public TableData getTableData() {
		// The load paths read table data through the dictionary, not through this field.
		return this.tableData;
	}

	/**
	 * 设置表数据控件
	 * @param tableData 表数据控件
	 */
	public void setTableData(TableData tableData) {
		this.tableData = tableData;
	}

	/**
	 * 获取字典
	 * @return 字典
	 */
	public TableDataDictionary getDictionary() {
		return this.dictionary;
	}

	/**
	 * 设置字典
	 * @param dictionary 字典
	 */
	public void setDictionary(TableDataDictionary dictionary) {
		this.dictionary = dictionary;
	}

	/**
	 * 获得tree内的nodeOrDict
	 */
	public Object getNodeOrDict() {
		// Layers are preferred over the dictionary, and the stored object is used only when
		// neither is set.
		if(this.getTreeNodeAttr() != null) {
			return this.getTreeNodeAttr();
		} else if(this.getDictionary() != null) {
			return this.getDictionary();
		}

		return nodeOrDict;
	}

	/**
	 * 设置tree内的nodeOrDict
	 */
	public void setNodeOrDict(Object nodeOrDict) {
        this.nodeOrDict = nodeOrDict;
        // An array turns layer mode on and drops the dictionary, a TableDataDictionary does the
        // reverse, and any other object is only stored.
        if(nodeOrDict instanceof TreeNodeAttr[]) {
        	this.treeNodeAttr = (TreeNodeAttr[]) nodeOrDict;
        	this.dictionary = null;
        } else if(nodeOrDict instanceof TableDataDictionary) {
        	this.dictionary = (TableDataDictionary) nodeOrDict;
        	this.treeNodeAttr = null;
        }
        this.nodeOrDict = nodeOrDict;
	}
	
	public WidgetValue getWidgetValue() {
		return widgetValue;
	}
	
	public void setWidgetValue(WidgetValue widgetValue) {
		this.widgetValue = widgetValue;
	}

	/* (non-Javadoc)
	 * @see com.fr.form.ui.DataControl#getValueType()
	 */
	public int[] getValueType() {
		return new int[]{1, 2, 3};
	}

}
