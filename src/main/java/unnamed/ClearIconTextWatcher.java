/*
 * Text watcher that shows a clear icon at the right end of an edit field only while the field
 * holds text. Only onTextChanged acts.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.lorberia.c.ItemDetail;

public class ClearIconTextWatcher implements TextWatcher {
		final ItemDetail itemDetail;
		private final EditText editText;
		private final Drawable clearIcon;
		public ClearIconTextWatcher(ItemDetail itemDetail, EditText editText, Drawable clearIcon) {
			this.itemDetail = itemDetail;
			this.editText = editText;
			this.clearIcon = clearIcon;
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The text is read from editText rather than the s argument. setCompoundDrawables uses
			// the drawable's existing bounds, so clearIcon must already have bounds set to be
			// visible.
			editText.setCompoundDrawables(
					null,
					null,
					editText.getText().toString().equals("") ? null : clearIcon, //$NON-NLS-1$
					null);
		}
	}
