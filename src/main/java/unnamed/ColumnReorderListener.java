package unnamed;

import com.lorberia.c.Things;

public class ColumnReorderListener implements RowDropListener {
	final Things things;
	public ColumnReorderListener(Things things) {
		this.things = things;
	}

	@Override
	public void drop(int from, int to) {
		// Clamps the drop index into the entry list, so an out-of-range target lands at the first
		// or last slot.
		to = Math.min(to, Things.getCurrentList(things).getEntries()
				.size() - 1);
		to = Math.max(to, 0);
		ListEntry columnRecord = (ListEntry) Things.getCurrentList(things).getEntries()
				.get(from);
		Things.getCurrentList(things).getEntries()
				.remove(from);
		Things.getCurrentList(things).getEntries().add(to, columnRecord);
		// The moved entry's position and the whole order are stored before refreshing.
		Things.getCurrentList(things).savePosition(columnRecord);
		Things.getCurrentList(things).saveOrder();
		things.refresh(true, true, false);
	}
}
