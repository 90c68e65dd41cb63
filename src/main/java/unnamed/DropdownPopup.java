package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.internal.widget.ListPopupWindow;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SpinnerAdapter;

/**
 * ListPopupWindow form of the popup. It keeps its own adapter reference so show() can measure item
 * widths.
 */
class DropdownPopup extends ListPopupWindow implements Popup {
	ListAdapter adapter;
    private CharSequence title;
    final DropdownSpinner owner;
    
	public DropdownPopup(DropdownSpinner owner, Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.owner=owner;
        setAnchorView(owner);
        setModal(true);
        setPromptPosition(POSITION_PROMPT_ABOVE);
        setOnItemClickListener(new SpinnerItemClickListener(owner,new DropdownItemClickListener(this,owner)));
	}

	/**
     * <p>Sets the adapter that provides the data and the views to represent
     * the data in this widget.</p>
     *
     * @param adapter The adapter to use to create this widget's content.
     */
    public void setAdapter(ListAdapter adapter) {
        // The adapter is given to the superclass first and then stored for measuring.
        super.setAdapter(adapter);
        this.adapter = adapter;
    }
    
	/**
     * <p>Sets the title for this spinner's popup.</p>
     * 
     * @param t The text to use as the popup title, or <code>null</code>
     */
	public void setPromptText(CharSequence t) {
		title=t;
	}

	/**
     * Displays the spinner's data in a menu popup anchored to this spinner.
     */
	public void show() {
		// set content width based on View size and drawable background
        int contentWidth;
        
        int contentLeft = owner.getPaddingLeft();
        
        // WRAP_CONTENT uses the widest item but never less than the spinner's inner width. For
        // example, items 120 wide and a spinner 200 wide with 10+10 padding give max(120, 180) =
        // 180.
        if (owner.dropDownWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
        	int spinnerContentWidth = owner.measureContentWidth((SpinnerAdapter) adapter, getBackground());
        	int spinnerWidth=owner.getWidth();
            int spinnerPaddedWidth = spinnerWidth - contentLeft - owner.getPaddingRight();
            contentWidth = Math.max(spinnerContentWidth,spinnerPaddedWidth);
            setContentWidth(contentWidth);
        } else if (owner.dropDownWidth == ViewGroup.LayoutParams.MATCH_PARENT){
            int spinnerWidth=owner.getWidth();
            contentWidth = spinnerWidth - contentLeft - owner.getPaddingRight();
            setContentWidth(contentWidth);
        } else {
        	// Any other value is used as an explicit pixel width.
        	setContentWidth(owner.dropDownWidth);
        }
        
        int horizontalOffset = 0;
        Drawable background = getBackground();
        // The background's left padding shifts the popup left so the list content lines up with
        // the spinner content. For example, padding 8 and contentLeft 12 give an offset of 4.
        if (background != null) {
        	// tempRect is the owner's shared scratch rect, so its value is only valid right here.
        	background.getPadding(owner.tempRect);
        	horizontalOffset=-owner.tempRect.left;
        }
        horizontalOffset+=contentLeft;
            
        setHorizontalOffset(horizontalOffset);
        setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
        // The list view exists only after the superclass shows the popup, so choice mode and
        // selection must come after this call.
        super.show();
        ListView popupView=getListView();
            
        //set list selection mode
        popupView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                
        setSelection(owner.getSelectedItemPosition());
	}

}
