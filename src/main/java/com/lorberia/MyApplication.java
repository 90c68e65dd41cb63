/*
 * Keeps the state that screens pass to one another in one Application object, which Android
 * creates once per process before any activity. One screen stores a list, a row, a column or one
 * of three lists through a setter, and another reads it back through the getter. Nothing is
 * copied, so the reader gets the very object that was stored.
 */
package com.lorberia;

import android.app.Application;

import java.util.ArrayList;

import unnamed.AppHelper;
import unnamed.ColumnRecord;
import unnamed.ItemRecord;
import unnamed.StringUtils;
import unnamed.TodoList;

/**
 * Holds the list, row and column the screens hand to each other, and sets up the static helpers
 * once the app starts.
 */
public class MyApplication extends Application {

	/**
	 * Each field is null until its setter is first called.
	 */
	private TodoList currentList;
	private TodoList selectedList;
	private ItemRecord currentRow;
	private ColumnRecord currentColumn;
	private ArrayList editedColumns;
	private ArrayList editedMathItems;
	private ArrayList homeThings;

	@Override
	public void onCreate() {
		super.onCreate();
		// The application context outlives every activity, so holding it statically keeps no
		// screen alive.
		StringUtils.appContext = this;
		AppHelper.init(this);
	}

	public TodoList getCurrentList() { return currentList; }
	public void setCurrentList(TodoList list) { currentList = list; }
	public TodoList getSelectedList() { return selectedList; }
	public void setSelectedList(TodoList list) { selectedList = list; }
	public ItemRecord getCurrentRow() { return currentRow; }
	public void setCurrentRow(ItemRecord row) { currentRow = row; }
	public ColumnRecord getCurrentColumn() { return currentColumn; }
	public void setCurrentColumn(ColumnRecord column) { currentColumn = column; }
	public ArrayList getEditedColumns() { return editedColumns; }
	public void setEditedColumns(ArrayList rows) { editedColumns = rows; }
	public ArrayList getEditedMathItems() { return editedMathItems; }
	public void setEditedMathItems(ArrayList rows) { editedMathItems = rows; }
	public ArrayList getHomeThings() { return homeThings; }
	public void setHomeThings(ArrayList rows) { homeThings = rows; }
}
