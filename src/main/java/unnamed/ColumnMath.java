/*
 * Holds one column_math record: a columnar id, a type, an operator, and an operand that is a
 * constant or, when type is "column", another column. Values move between a HashMap (fromMap and
 * toMap), an SQL insert into column_math, and an XML hashtable element for sync. For a column
 * operand, resolveOperand first matches the operand column by title to set operandColumnarId. The
 * sync output then swaps that local id for the operand column's server id, and hasOperandItems
 * tells whether such a server id exists yet.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ColumnMath extends ListActions {

	/**
	 * Set only from the column_math_id map key and sent as source_id in sync output.
	 */
	private String sourceId;
	private String columnarId;
	private String type;
	private String operandConstant;
	private String operandColumnarId;
	private String operator;
	private String sortOrder;

	/**
	 * Holds the last map given to fromMap or built by toMap; toString rebuilds it on every call.
	 */
	private HashMap map;

	/**
	 * title is also the key resolveOperand uses to find the operand column.
	 */
	private String columnI;
	private String title;

	private String value;

	public ColumnMath() {
		super();
		setDefaults();
	}

	/**
	 * "-1" marks an id that is not set. sortOrder, serverId and action are not set here, so
	 * sortOrder stays null until setSortOrder or fromMap.
	 */
	private void setDefaults() {
		sourceId = "-1";
		columnarId = "-1";
		type = "";
		operandConstant = "";
		operandColumnarId = "-1";
		operator = "";
		columnI = "-1";
		title = "";
		value = "0";
	}

	/**
	 * Expects the keys written by toMap; sourceId comes from column_math_id, which toMap does not write.
	 */
	public ColumnMath(HashMap map) {
		super();
		// fromMap overwrites every field and no defaults are applied first, so any key missing
		// from the map leaves its field null.
		fromMap(map);
	}

	/**
	 * Builds the sync element, with the column's server id as columnar_id.
	 */
	public String buildSyncParams(String remoteColumnarId) {

		String result = "";

		result += XmlHelper.xmlKeyElement("source_id",sourceId);
		result += XmlHelper.xmlKeyElement("column_math_id",serverId);
		// action must be non-null here. When the action is anything but del, all fields are sent.
		// A record with an empty serverId goes out as add whatever its action, e.g. action "set"
		// with serverId "" sends "add".
		if (!action.equals("del")) {
			result += XmlHelper.xmlKeyElement("columnar_id",remoteColumnarId);
			result += XmlHelper.xmlKeyElement("type",type);
			result += XmlHelper.xmlKeyElement("operator",operator);
			result += XmlHelper.xmlKeyElement("operand_constant",operandConstant);
			result += XmlHelper.xmlKeyElement("sort_order",sortOrder);
			result += XmlHelper.xmlKeyElement("operand_columnar_id",findOperandColumnarId());
			result += XmlHelper.xmlKeyElement("action",(serverId.equals("") ? "add" : action));
		} else {
			// Deleting a record that never reached the server returns an empty string, so no
			// element is produced for it.
			if (serverId.equals("")) {
				return("");
			}
			result += XmlHelper.xmlKeyElement("action",action);
		}

		return (XmlHelper.xmlElementWithEscape("hashtable", result,false));

	}

	/**
	 * Returns true for a constant operand or an unset id, otherwise whether the operand column has
	 * a server id. The operand column's record must be findable, because its result is cast and
	 * read directly.
	 */
	public Boolean hasOperandItems() {
		if (operandColumnarId.equals("-1") || !type.equals("column")) {
			return true;
		} else {
			ColumnRecord c = (ColumnRecord) ListActions.findRecord(operandColumnarId,"columnar_id","columnar");
			return (!c.getServerId().isEmpty());
		}
	}

	/**
	 * Example: type "column" with operandColumnarId "7", whose column has server id "42", gives
	 * "42"; if that server id is empty it gives "-1".
	 */
	private String findOperandColumnarId() {
		if (operandColumnarId.equals("-1") || !type.equals("column")) {
			return("-1");			
		} else {
			ColumnRecord c = (ColumnRecord) ListActions.findRecord(operandColumnarId,"columnar_id","columnar");
			return (c.getServerId().isEmpty() ? "-1" : c.getServerId());
		}
	}

	public void insert() {
		// action is set before the query so that the in-memory record matches the stored row. The
		// row gets an empty server_id and this device's app id. removeLastChar drops the final
		// character of the last pair in both the name list and the value list.
		action = "set";
		DatabaseHelper.query("insert into column_math ("
				+ DatabaseHelper.fieldValue("columnar_id", columnarId, false)
				+ DatabaseHelper.fieldValue("type", type, false)
				+ DatabaseHelper.fieldValue("operand_constant", operandConstant, false)
				+ DatabaseHelper.fieldValue("operand_columnar_id", operandColumnarId, false)
				+ DatabaseHelper.fieldValue("operator", operator, false)
				+ DatabaseHelper.fieldValue("sort_order", sortOrder, false)
				+ DatabaseHelper.fieldValue("server_id", "", false)
				+ DatabaseHelper.fieldValue("device_id", AppHelper.getAppId(), false)
				+ StringUtils.removeLastChar(DatabaseHelper.fieldValue("action", action,
						false)) + ") values ("
				+ DatabaseHelper.fieldValue("columnar_id", columnarId, true)
				+ DatabaseHelper.fieldValue("type", type, true)
				+ DatabaseHelper.fieldValue("operand_constant", operandConstant, true)
				+ DatabaseHelper.fieldValue("operand_columnar_id", operandColumnarId, true)
				+ DatabaseHelper.fieldValue("operator", operator, true)
				+ DatabaseHelper.fieldValue("sort_order", sortOrder, true)
				+ DatabaseHelper.fieldValue("server_id", "", true)
				+ DatabaseHelper.fieldValue("device_id", AppHelper.getAppId(), true)
				+ StringUtils.removeLastChar(DatabaseHelper
						.fieldValue("action", action, true)) + ");");
	}

	/**
	 * Only column-type records change here. With duplicate titles the last match in the list wins,
	 * and with no match the old id stays.
	 */
	public void resolveOperand(ArrayList columns) {
		if (type.equals("column")) {
			for (ColumnRecord c : (ArrayList<ColumnRecord>)columns) {
				if (c.getTitle().equals(title)) {
					operandColumnarId = c.getColumnarId();
				}
			}
		}
	}

	public HashMap toMap() {
		// A new map is built on each call. Because it has no column_math_id key, feeding it back
		// to fromMap leaves sourceId null.
		map = new HashMap();

		map.put("columnar_id", columnarId);
		map.put("type", type);
		map.put("operand_constant", operandConstant);
		map.put("operand_columnar_id", operandColumnarId);
		map.put("operator", operator);
		map.put("sort_order", sortOrder);
		map.put("server_id", serverId);
		map.put("action", action);
		map.put("column_i", columnI);
		map.put("title", title);
		map.put("value", value);

		return map;
	}

	public void fromMap(HashMap map) {
		// The caller's map is kept by reference. Each value is cast to String, so a value of
		// another type throws ClassCastException.
		this.map = map;

		sourceId = (String) map.get("column_math_id");
		columnarId = (String) map.get("columnar_id");
		type = (String) map.get("type");
		operandConstant = (String) map.get("operand_constant");
		operandColumnarId = (String) map.get("operand_columnar_id");
		operator = (String) map.get("operator");
		sortOrder = (String) map.get("sort_order");
		serverId = (String) map.get("server_id");
		action = (String) map.get("action");
		columnI = (String) map.get("column_i");
		title = (String) map.get("title");
		value = (String) map.get("value");
	}

	@Override
	public String toString() {

		// map is refreshed from the current fields before listing. Lines follow HashMap iteration
		// order, not insertion order.
		toMap();
		String result = "";
		Set keys = map.keySet();
		for (Iterator i = keys.iterator(); i.hasNext(); ) {
			String key = (String) i.next();
			result += (key + " = " + (String) map.get(key)) + "\n";
		}
		return(result);
	}

	public String getSourceId() {
		return sourceId;
	}

	public String getColumnarId() {
		return columnarId;
	}

	public void setColumnarId(String columnarId) {
		this.columnarId = columnarId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOperandConstant() {
		return operandConstant;
	}

	public void setOperandConstant(String operandConstant) {
		this.operandConstant = operandConstant;
	}

	public String getOperandColumnarId() {
		return operandColumnarId;
	}

	public void setOperandColumnarId(String operandColumnarId) {
		this.operandColumnarId = operandColumnarId;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String string) {
		operator = string;
	}

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setColumnI(String columnI) {
		this.columnI = columnI;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
