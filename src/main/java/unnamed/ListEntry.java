/*
 * Contract shared by list entries: saving through update, insert and updateValues against a parent
 * list, soft deletion, sort settings, included and selected flags, and value lookup by field name.
 * It extends Comparable, so entries can be sorted, with the ordering defined by each implementer.
 */
package unnamed;

import java.util.HashMap;

public interface ListEntry extends Comparable {
	public void update(TodoList parentList, HashMap fields);
	public void insert(TodoList parentList, boolean child);
	public void updateValues(TodoList parentList, String[] valuePairs);
	public void setSortColumn(ColumnRecord column);
	public void markDeleted();
	public void saveSortOrder();
	public boolean setIncludedFlag(String included);
	public void setSortOrder(String order);
	public boolean setSelectedFlag(String selected);
	
	public String getCheckedFlag();
	public void setSortMode(String mode);
	public String getDueDate();
	public void setSortDirection(String direction);
	public String getValueFor(String fieldName);
	public Double getNumber(String fieldName);
	
	public String getIncludedFlag();
	public String getSortOrder();

	public String getSelectedFlag();
	public boolean isSelected();
	public boolean isHidden();
	
	public String getColorIndex();
	
}
