package unnamed;

import java.util.HashMap;

public interface ListEntry extends Comparable {
	public void applyFields(TodoList record, HashMap map);
	public void applyFlag(TodoList record, boolean added);
	public void applyValues(TodoList record, String[] items);
	public void applyColumnar(ColumnRecord recolumn);
	public void reset();
	public void save();
	public boolean containsKey(String key);
	public void setSelected(String val);
	public boolean isEnabled(String key);
	
	public String getTitle();
	public void setTitle(String val);
	public String getSortKey();
	public void setSortKey(String sortKey);
	public String getValueFor(String fieldName);
	public Double getNumber(String fieldName);
	
	public String getName();
	public String getNotes();

	public String getType();
	public boolean isLocked();
	public boolean isDirty();
	
	public String getSummary();
	
}
