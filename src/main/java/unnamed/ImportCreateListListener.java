/*
 * Click handler that turns pasted CSV text into a new list under a top-level IMPORTS list,
 * creating IMPORTS first when no live one exists. The header row sets the new list's checkable and
 * due-date flags and its text columns; then each parsed row becomes an item, unless
 * AppHelper.isModernAndroid() holds, in which case dialog 0 is shown per row and no items are
 * written. Finally the root list becomes current, IMPORTS becomes selected, and Things starts with
 * both ids as extras.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.lorberia.R;
import com.lorberia.c.Import;
import com.lorberia.c.Things;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class ImportCreateListListener implements View.OnClickListener {
	private final String sourceText;
	final Import importer;
	
	public ImportCreateListListener(Import importer,String sourceText){
		this.importer=importer;
		this.sourceText=sourceText;
	}
	
	public void onClick(View v) {

		TextView title_text_box = (TextView) importer.findViewById(R.id.list_title);
		String list_title = title_text_box.getText().toString();

		// A blank title ends the click with a message dialog; nothing is written to the database.
		if (!"".equals(list_title)) {
			//Load root-level list.
			TodoList currentList = new TodoList("0");
			currentList.loadFromDb();

			//Does top-level IMPORTS list already exist?
			ArrayList recs = DatabaseHelper.query("select list_id from list where parent_list_id=0 and title='IMPORTS' and action<>'del'");
			
			// Takes list_id from the first result row; null means no IMPORTS list at parent 0 that
			// is not marked 'del'.
			String list_id = StringUtils.getFromFirstMap("list_id", recs);

			if (list_id == null) {
				// Create new list

				TodoList importsRecord = new TodoList();

				importsRecord.setTitle("IMPORTS");
				importsRecord.setParentId("0");
				importsRecord.setSortOrder("-99999");
				importsRecord.applyDefaults();
				importsRecord.create(currentList);
				
				list_id = importsRecord.getId();

				// A new IMPORTS list also gets one column record with index 0 and sort order 0,
				// and its id replaces the null list_id.
				ColumnRecord sortColumnRec = new ColumnRecord();
				sortColumnRec.setListId(list_id);
				sortColumnRec.setColumnI("0");
				sortColumnRec.setSortOrder("0");
				sortColumnRec.insert();
			}

			TodoList importsList = new TodoList(list_id);
			
			String csv_sample = StringUtils.normalizeCsv(sourceText);

			String csv_lines[] = csv_sample.split("\n");
			// Only the first normalized line is read as headings; text with no newline makes the
			// whole text that line.
			Vector headings = StringUtils.splitCsvLine(csv_lines[0]);

			TodoList listRec = new TodoList();

			listRec.setTitle(list_title);
			listRec.setParentId(list_id);
			listRec.setSortOrder("-99999");
			listRec.applyDefaults();

			{
				// Flags are set from the headings before create and before the special headings
				// are removed below.
				listRec.setCheckableFlag(headings.contains("CHK") ? "1" : "0");
				listRec.setDueDateFlag(headings.contains("DUE DATE") ? "1" : "0");
				listRec.create(importsList);
				
				//Now the LIST Layout columns.
				headings.remove("COLOR");
				headings.remove("CHK");
				headings.remove("DUE DATE");
				// The remaining headings become text columns whose index and sort order both count
				// from 0, so headings A, CHK, B give A as column 0 and B as column 1.
				int headingCount=0;
				for (Iterator iter = headings.iterator(); iter.hasNext();) {
					String headerTitle = (String) iter.next();
					ColumnRecord colrec = new ColumnRecord();
					colrec.setListId(listRec.getId());
					colrec.setTitle(headerTitle);
					colrec.setType("text");
					colrec.setColumnI(Integer.toString(headingCount));
					colrec.setSortOrder(Integer.toString(headingCount));
					colrec.insert();
					headingCount++;
				}
			}

			// Rows are parsed from the raw sourceText, not the normalized copy, and each row map
			// is read by heading name.
			ArrayList table_data = StringUtils.parseRows(sourceText, (Vector) null);
			
			for (Iterator iterator = table_data.iterator(); iterator.hasNext();) {
				HashMap rows_in = (HashMap) iterator.next();
				
				if (AppHelper.isModernAndroid()) {
					importer.showDialog(0);
				} else {
						
					ItemRecord itemRec = new ItemRecord();
					itemRec.setListId(listRec.getId());

					// A missing COLOR cell falls back to one of two fixed defaults, chosen by
					// whether AppHelper.darkColor is black.
					if ("1".equals(listRec.getColorFlag())) {
						itemRec.setColor(StringUtils.orDefault(rows_in.get("COLOR"),AppHelper.darkColor==Color.BLACK?"000000000":"255255255"));
					}
					if (listRec.isCheckable()) {
						itemRec.setCheckedCount(StringUtils.orDefault(rows_in.get("CHK"),"0"));
					}
					if (listRec.isDueDateFlagged()) {
						itemRec.setDueDate(StringUtils.toStr(rows_in.get("DUE DATE")));
					}
					itemRec.insert();
					
					//Now the ITEM fields.
					int columnCount=0;
					// Cells go to column_0, column_1 and so on in the same order as the column
					// records; a heading absent from the row stores null.
					for (Iterator iter = headings.iterator(); iter.hasNext();) {
						String headerTitle = (String) iter.next();
						String data = (String) rows_in.get(headerTitle);
						itemRec.getFieldValues().put("column_"+columnCount, data);
						columnCount++;
					}
					
					itemRec.update(null, itemRec.getFieldValues());
					itemRec.update(listRec, null, false);
				}
			}

			Intent intent = new Intent(importer, Things.class);
			
			// The ids sent as PARENT_LIST_ID and LIST_ID are read back through AppHelper right
			// after being set.
			AppHelper.setCurrentList(currentList);
			AppHelper.setSelectedList(importsList);
			intent.putExtra("PARENT_LIST_ID",AppHelper.getCurrentList().getId());
			intent.putExtra("LIST_ID",AppHelper.getSelectedList().getId());

			importer.startActivity(intent);	
			
		} else {
			StringUtils.showDialog("LIST TITLE REQUIRED", "Please enter a title for this list.", importer);
		} // end if list_title blank
	} // end onClick method
}
