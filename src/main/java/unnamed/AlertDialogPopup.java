package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListAdapter;

/**
 * Single-choice AlertDialog form of the popup. Each show() builds a new dialog from the current
 * adapter and title.
 */
class AlertDialogPopup implements DialogInterface.OnClickListener, Popup {
	private AlertDialog dialog;
	private ListAdapter adapter;
    private CharSequence title;
    final DropdownSpinner owner;
    
	AlertDialogPopup(DropdownSpinner owner) {
		this.owner=owner;
	}
	
	/**
	 * Must follow show(), because dismiss() is called on the stored dialog.
	 */
	public void dismiss() {
		dialog.dismiss();
		dialog = null;
	}

	public boolean isShowing() {
		return dialog != null ? dialog.isShowing() : false;
	}

	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
	}

	public void setPromptText(CharSequence title) {
		this.title = title;
	}
    
	public void show() {	
		AlertDialog.Builder builder = new AlertDialog.Builder(owner.getContext());
		if(title!=null){
			builder.setTitle(title);
		}
		// The spinner's current selection is shown pre-checked.
		dialog = builder.setSingleChoiceItems(adapter, owner.getSelectedItemPosition(),
			this).show();
	}
	
	public void onClick(DialogInterface dialog, int which) {
		owner.setSelection(which);
		// If an item click listener is installed, notify it.
		if(owner.onItemClickListener!=null){
			owner.performItemClick(null, which, adapter.getItemId(which));
		}
		
		// Every pick closes and drops the dialog, so isShowing() then returns false.
		dismiss();
	}

}
