package unnamed;

import com.lorberia.c.Things;

public class ColumnReorderListener implements RowMoveListener {
	final Things things;
	public ColumnReorderListener(Things things) {
		this.things = things;
	}

	@Override
	public void moveRow(int from, int to) {
		// Clamps the drop index into the entry list, so an out-of-range target lands at the first
		// or last slot.
		to = Math.min(to, Things.getCurrentList(things).getThings()
				.size() - 1);
		to = Math.max(to, 0);
		ListEntry columnRecord = (ListEntry) Things.getCurrentList(things).getThings()
				.get(from);
		Things.getCurrentList(things).getThings()
				.remove(from);
		Things.getCurrentList(things).getThings().add(to, columnRecord);
		// The moved entry's position and the whole order are stored before refreshing.
		Things.getCurrentList(things).repositionThing(columnRecord);
		Things.getCurrentList(things).renumberThings();
		things.refresh(true, true, false);
	}
}
