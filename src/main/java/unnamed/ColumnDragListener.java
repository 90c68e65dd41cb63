/*
 * Moves a column record within the shared edited-columns list after a drag and drop, then redraws
 * the column screen's list view.
 */
package unnamed;

import com.lorberia.c.ManageColumns;

public class ColumnDragListener implements RowDropListener {
        final ManageColumns manageColumns;
        public ColumnDragListener(ManageColumns manageColumns) {
        this.manageColumns = manageColumns;}
	
    @Override
    public void dropRow(int from, int to) {
        // clamp the drop target to the list bounds (-1 becomes 0)
        to = Math.min(to, AppHelper.getEditedColumns().size() - 1);
        to = Math.max(to, 0);
        
        ColumnRecord columnRecord = (ColumnRecord) AppHelper.getEditedColumns().get(from);
        // Removing before inserting makes 'to' the record's final index. For example, moving index
        // 1 to 3 in a, b, c, d, e gives a, c, d, b, e.
        AppHelper.getEditedColumns().remove(from);
        AppHelper.getEditedColumns().add(to, columnRecord);
        manageColumns.getListView().invalidateViews();
    }
   }
