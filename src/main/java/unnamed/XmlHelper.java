/*
 * Builds and reads XML fragments. parseRows turns a table node into a list of maps, one per row
 * element, each keyed by its children's title attributes. The builders wrap values in plain
 * elements, key elements and table elements. escapeXml and unescapeXml convert six characters to
 * and from numeric entities.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlHelper {

	public final static ArrayList parseRows(Node tableNode) {
		ArrayList rows = new ArrayList();

		NodeList nodes = tableNode.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node row = nodes.item(i);
			HashMap map = new HashMap();

			NodeList rowNodes = row.getChildNodes();
			for (int j = 0; j < rowNodes.getLength(); j++) {
				Node key = rowNodes.item(j);
				// Both title and text are unescaped; a key with no child text maps to "".
				map.put(
						unescapeXml(key.getAttributes().getNamedItem("title").getNodeValue()),
						key.getFirstChild() == null ? "" : unescapeXml(StringUtils
								.toStr(key.getFirstChild().getNodeValue())));
			}

			rows.add(map);
		}

		return rows;

	}

	/**
	 * The value is inserted without escaping, so it can carry markup built by the other helpers.
	 */
	public final static String xmlElement(String nodeName, String value) {
		return xmlElementWithEscape(nodeName,
				StringUtils.toStr(value), false);
	}

	public final static String xmlElementWithEscape(String nodeName,
			String value, Boolean escape) {
		return "<" + escapeXml(nodeName)
		+ ">"
		+ (escape ? escapeXml(StringUtils.toStr(value))
				: StringUtils.toStr(value)) + "</" + nodeName + ">";
	}

	public final static String xmlKeyElement(String keyName, String keyValue) {
		return "<key title=\"" + escapeXml(keyName) + "\">"
		+ escapeXml(StringUtils.toStr(keyValue))
		+ "</key>";
	}

	/**
	 * The value is inserted raw as the table's content, so it may contain pre-built row elements.
	 */
	public final static String xmlTable(String tableName, String value) {
		return "<table name=\"" + escapeXml(tableName)
		+ "\">" + StringUtils.toStr(value)
		+ "</table>";
	}

	public final static String escapeXml(Object value) {
		// & is replaced first so that the entities added afterwards are not escaped again: "a<b"
		// becomes "a&#060;b", not "a&#038;#060;b".
		value = StringUtils.replaceAllOccurrences(value, "&",
		"&#038;", "g");
		value = StringUtils.replaceAllOccurrences(value, "'",
		"&#039;", "g");
		value = StringUtils.replaceAllOccurrences(value, "\"",
		"&#034;", "g");
		value = StringUtils.replaceAllOccurrences(value, "<",
		"&#060;", "g");
		value = StringUtils.replaceAllOccurrences(value, ">",
				"&#062;", "g");
		value = StringUtils.replaceAllOccurrences(value, "\n",
		"&#10;", "g");
		return (String)value;
	}

	public final static String unescapeXml(Object value) {
		
		value = StringUtils.replaceAllOccurrences(value, "&#039;", "'", "g");
		value = StringUtils.replaceAllOccurrences(value, "&#034;", "\"", "g");
		value = StringUtils.replaceAllOccurrences(value, "&#060;", "<", "g");
		value = StringUtils.replaceAllOccurrences(value, "&#062;", ">", "g");
		value = StringUtils.replaceAllOccurrences(value, "&#10;", "\n", "g");
		// &#038; is decoded last so that text is not decoded twice: "&#038;#060;" yields "&#060;",
		// not "<".
		value = StringUtils.replaceAllOccurrences(value, "&#038;", "&", "g");
		
		return (String)value;
	}

}
