/*
 * Moves an entry in the current list after a drag, lets the list reposition and renumber its
 * entries, then refreshes the screen.
 */
package unnamed;

import com.lorberia.c.Things;

public class ThingMoveListener implements RowMoveListener {
	final Things things;
	public ThingMoveListener(Things things) {
		this.things = things;
	}

	@Override
	public void moveRow(int from, int to) {
		// The target is clamped to 0 through size minus one. Because removal comes before
		// insertion, that value is the entry's final index.
		to = Math.min(to, Things.getCurrentList(things).getThings()
				.size() - 1);
		to = Math.max(to, 0);
		ListEntry entry = (ListEntry) Things.getCurrentList(things).getThings()
				.get(from);
		Things.getCurrentList(things).getThings()
				.remove(from);
		Things.getCurrentList(things).getThings().add(to, entry);
		Things.getCurrentList(things).repositionThing(entry);
		Things.getCurrentList(things).renumberThings();
		things.refresh(true, true, false);
	}
}
