/*
 * Touch handler that empties an edit field and removes its icon when a finger lifts over the clear
 * icon. It always returns false, so the field still handles the touch itself.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lorberia.c.ItemDetail;

public class ClearTextTouchListener implements View.OnTouchListener {
		final ItemDetail itemDetail;
		private final EditText editText;
		private final Drawable clearIcon;
		public ClearTextTouchListener(ItemDetail itemDetail, EditText editText, Drawable clearIcon) {
			this.itemDetail = itemDetail;
			this.editText = editText;
			this.clearIcon = clearIcon;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Index 2 of getCompoundDrawables is the right-hand drawable. With no icon shown
			// there, nothing can be hit.
			if (editText.getCompoundDrawables()[2] == null)
				return false;
			if (event.getAction() != MotionEvent.ACTION_UP)
				return false;
			// The hit zone is the icon's intrinsic width left of the right padding. For example,
			// width 400, padding 10 and icon 40 clear the field for any x above 350.
			if (event.getX() > editText.getWidth()
					- editText.getPaddingRight() - clearIcon.getIntrinsicWidth()) {
				editText.setText(""); //$NON-NLS-1$
				editText.setCompoundDrawables(null, null, null, null);
			}
			return false;
		}
	}
