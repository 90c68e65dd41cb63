/*
 * Builds the rows of a list screen from a mix of items and sub-lists, plus a computed totals row
 * and a final row for adding entries. getView picks the kind of row from its position. Sub-lists
 * are drawn as an icon, a title and a count. Items are drawn as an optional checkbox cell followed
 * by column cells from buildColumnCell. The click listeners created here hold this adapter so they
 * can reach its activity and listConfig. At the start of each getView call the mode flags are
 * recomputed from the activity's mode, and the cell builders read them during that same call.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorberia.R;
import com.lorberia.c.Things;

import java.io.File;
import java.util.ArrayList;

public class ThingListAdapter extends BaseAdapter {

    public ArrayList items;
    public Things activity;
    public TodoList listConfig;
    /**
     * The activity's fixed totals layout. getView fills it when called with position -999.
     */
    public LinearLayout totalRow;
    /**
     * Set at the start of each getView call. It is true only in normal mode, and only then are
     * click listeners and the context menu added.
     */
    public boolean editable;
    /**
     * True in edit mode, where every row gets a drag handle.
     */
    public boolean compact;
    public boolean locked;

    public ThingListAdapter(final Things activity, final ArrayList items, final TodoList listConfig) {
        this.activity = activity;
        this.items = items;
        this.listConfig = listConfig;
        // totalRow is looked up once here, so the activity's layout must already contain
        // totalRowLayout when the adapter is built.
        totalRow = (LinearLayout) activity.findViewById(R.id.totalRowLayout);
    }

    public int getCount() {
        // One extra slot is added for the final add row, and another when a totals footer scrolls
        // with the list. Example: 3 items with a footer give 5 positions (0 to 2 are items, 3 is
        // totals, 4 is the add row). Without the footer there are 4.
        int size = items.size() + 1;
        if (hasFooterRow()) {
            size++;
        }
        return size;
    }

    private boolean hasFooterRow() {
        // The footer is shown only in normal mode, when the totals flag is "1", the totals row is
        // not frozen, and there is at least one item.
        return activity.mode == Things.MODE_NORMAL && "1".equals(listConfig.getTotalRowFlag()) && !"1".equals(listConfig.getFreezeTotalRowFlag()) && !items.isEmpty();
    }

    public ListEntry itemAt(int position) {
        // Returns null for the totals and add positions, which lie past the end of items.
        return position >= items.size() ? null : (ListEntry) items.get(position);
    }

    public Object getItem(int position) {
        return itemAt(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // These flags are fields because buildCheckCell and buildColumnCell read them while this
        // row is built.
        editable = activity.mode == Things.MODE_NORMAL;
        compact = activity.mode == Things.MODE_EDIT;
        locked = activity.mode == Things.MODE_FILTER;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A fresh row is inflated on every call. Only its frame layout is moved into holderLayout,
        // which is what gets returned.
        View v = inflater.inflate(R.layout.thing_row, null);


        // position -999 renders into the fixed total row of the activity
        LinearLayout holderLayout;
        if (position == -999) {
            // Old content is removed first, so rendering the totals again does not stack a second
            // row.
            totalRow.removeAllViews();
            holderLayout = totalRow;
        } else {
            holderLayout = new LinearLayout(activity);
        }
        FrameLayout frameLayout = (FrameLayout) v.findViewById(R.id.rowFrameLayout);
        LinearLayout rowLayout = (LinearLayout) v.findViewById(R.id.rowLayout);
        rowLayout.setGravity(Gravity.CENTER_VERTICAL);
        holderLayout.setOrientation(LinearLayout.VERTICAL);
        holderLayout.setGravity(Gravity.BOTTOM);
        // The last position is the add row: a dark bar with no dividers, whose tap goes to
        // TotalRowClickListener.
        if (position == getCount() - 1) {
            holderLayout.addView(frameLayout);
            holderLayout.setBackgroundColor(AppHelper.darkColor);
            TotalRowClickListener totalRowListener = new TotalRowClickListener(this);
            holderLayout.setOnClickListener(totalRowListener);
        } else {
            holderLayout.addView(AppHelper.createDivider());
            holderLayout.addView(frameLayout);
            holderLayout.addView(AppHelper.createDivider());
            // items.size() - 1 is the last real entry, so it gets one more divider below it.
            if (position == items.size() - 1) { // add a bottom divider
                holderLayout.addView(AppHelper.createDivider());
            }
            // The row's view id is its position, and the tags set below mark an item as "0" and a
            // sub-list as "1". The context menu is registered only when editable.
            holderLayout.setId(position);
            if (editable) {
                activity.registerForContextMenu(holderLayout);
            }
            // item is set for item and totals rows, and sublist for sub-list rows. Drawing below
            // branches on whether item is null.
            ItemRecord item = null;
            ListEntry entry = null;
            TodoList sublist = null;

            // Both the fixed totals layout (-999) and the scrolling footer (getCount() - 2) use a
            // synthetic header ItemRecord. Its column values are accumulated from all items.
            // Example: with 3 items and a footer, position 3 takes this branch.
            if (position == -999 || hasFooterRow() && position == getCount() - 2) {
                item = new ItemRecord();
                item.markDeleted();
                item.clearColors();
                item.header = true;
                item.setColor("200200200");
                item.setCheckedCount("0");
                AppHelper.accumulateTotals(item, items);
                entry = item;
            } else {
                entry = (ListEntry) items.get(position);
                if (entry instanceof ItemRecord) {
                    item = (ItemRecord) entry;
                    holderLayout.setTag("0");
                    if (editable) {
                        ThingClickListener thingListener = new ThingClickListener(this, entry);
                        holderLayout.setOnClickListener(thingListener);
                    }
                } else {
                    sublist = (TodoList) entry;
                    holderLayout.setTag("1");
                    if (editable) {
                        FolderClickListener folderListener = new FolderClickListener(this, entry);
                        holderLayout.setOnClickListener(folderListener);
                    }
                }
            }
            // Outside normal mode, each row shows a status icon for its selected and hidden state.
            if (!editable) {
                AppHelper.addStatusIcon(rowLayout, entry.isSelected(), entry.isHidden());
            }
            int bgcolor = 0;
            if (item != null) {
                // Background precedence is selected first, then hidden, then the item's own color.
                if (entry.isSelected()) {
                    bgcolor = AppHelper.selectedColor;
                } else if (entry.isHidden()) {
                    bgcolor = AppHelper.filteredColor;
                } else {
                    bgcolor = StringUtils.parseColor(item.getColor());
                }
                rowLayout.setBackgroundColor(bgcolor);
                // Checked items get a strikethrough image laid over the row when the cross-off
                // preference is on. The filter keeps the drawable's colors and adds 0x66 to each
                // channel.
                if (item.isChecked() && AppHelper.getBooleanPref("cross_off_items_flag")) {
                    FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    iconParams.setMargins(StringUtils.dpToPx(58.0F), StringUtils.dpToPx(2.0F), StringUtils.dpToPx(5.0F), 0);
                    iconParams.gravity = Gravity.CENTER_VERTICAL;
                    ImageView imageView = new ImageView(activity);
                    imageView.setLayoutParams(iconParams);
                    imageView.setImageResource(R.drawable.strikethrough);
                    imageView.setColorFilter(new LightingColorFilter(0xFFFFFFFF, 0xFF666666));
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    frameLayout.addView(imageView);
                }
                // When the list is checkable, the check cell comes first, ahead of every column
                // cell.
                if (listConfig.getCheckableFlag().equals("1")) {
                    rowLayout.addView(buildCheckCell(item, bgcolor, position));
                    rowLayout.addView(AppHelper.createSpacer());
                }

                boolean secondColFound = false;
                int count = 0;
                String column2Id = listConfig.getSortColumn2Id();
                String column1Id = listConfig.getSortColumn1Id();
                // Column cells start at the second sort column when one is set (not "-1"),
                // otherwise at the first. From that column on every column qualifies, and so does
                // the first sort column whenever a second one is set. At most getNumPosShown cells
                // are drawn. Example: columns A, B, C, D with first sort A, second sort C and 2
                // positions: A is drawn, B is skipped, C is drawn, and D is dropped by the limit.
                boolean secondSortSpecified = !column2Id.equals("-1");
                String sortColumnId = secondSortSpecified ? column2Id : column1Id;
                for (ColumnRecord col : (ArrayList<ColumnRecord>) listConfig.getColumns()) {
                    if (!secondColFound && col.getColumnarId().equals(sortColumnId)) {
                        secondColFound = true;
                    }
                    if (secondColFound || secondSortSpecified && col.getColumnarId().equals(column1Id)) {
                        // count grows for every qualifying column, even past the limit, so only
                        // the first getNumPosShown are drawn. A spacer follows a cell only while
                        // another slot remains.
                        if (listConfig.getNumPosShown() > count++) {
                            rowLayout.addView(buildColumnCell(item, col, bgcolor, position));
                            if (listConfig.getNumPosShown() > count) {
                                rowLayout.addView(AppHelper.createSpacer());
                            }
                        }
                    }
                }
            } else {
                // Sub-list rows have a dark background unless selected or hidden. They are drawn
                // as an icon chosen from the lower-cased sub-list color, a title that takes the
                // spare width, and a bold count.
                if (entry.isSelected()) {
                    bgcolor = AppHelper.selectedColor;
                } else if (entry.isHidden()) {
                    bgcolor = AppHelper.filteredColor;
                } else {
                    bgcolor = AppHelper.darkColor;
                }
                rowLayout.setBackgroundColor(bgcolor);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                iconParams.setMargins(StringUtils.dpToPx(10.0F), StringUtils.dpToPx(7.0F), StringUtils.dpToPx(10.0F), StringUtils.dpToPx(7.0F));
                ImageView imageView = new ImageView(activity);
                imageView.setLayoutParams(iconParams);
                int iconId = AppHelper.getIconId(sublist.getColor().toLowerCase());
                imageView.setImageResource(iconId);
                imageView.setAdjustViewBounds(true);
                rowLayout.addView(imageView);

                LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                TextView textView = new TextView(activity);
                textView.setLayoutParams(titleParams);
                textView.setText(sublist.getTitle());
                textView.setBackgroundColor(bgcolor);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                // The title is 3 units larger than the font_size preference, while the count below
                // uses the preference unchanged.
                textView.setTextSize(StringUtils.toSp(AppHelper.getStringPref("font_size")) + 3);
                // Selected sub-lists use black text and hidden ones use the locked color.
                textView.setTextColor(sublist.isSelected() ? Color.BLACK : sublist.isHidden() ? AppHelper.lockedColor : AppHelper.lightColor);
                textView.setMaxLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                rowLayout.addView(textView);

                LinearLayout.LayoutParams countParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                countParams.rightMargin = StringUtils.dpToPx(10.0F);
                textView = new TextView(activity);
                textView.setLayoutParams(countParams);
                textView.setText(sublist.getCountText());
                textView.setTypeface(null, Typeface.BOLD);
                textView.setBackgroundColor(bgcolor);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextSize(StringUtils.toSp(AppHelper.getStringPref("font_size")));
                textView.setTextColor(sublist.isSelected() ? Color.BLACK : sublist.isHidden() ? AppHelper.lockedColor : Color.GRAY);
                textView.setMaxLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                rowLayout.addView(textView);
            }
            if (compact) {
                // The drag handle is added after all cells, so it ends the row.
                AppHelper.addDragHandle(rowLayout);
            }
            // Header rows (totals) use a fixed 30dp height, and other rows use the list's row
            // height in dp.
            int rowHeight = item != null && item.header ? StringUtils.dpToPx(30.0F) : StringUtils.dpToPx(listConfig.getRowHeight());
            rowLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, rowHeight));
        }
        return holderLayout;
    }

    /**
     * Builds the 44dp check column from the header_col layout, with its top and bottom buttons
     * hidden. Totals rows show getCheckedFlag as bold text, and their checkbox is INVISIBLE, so it
     * still takes up space. Item rows get a CheckBoxListener only when editable, and the box is
     * clickable only then.
     */
    private FrameLayout buildCheckCell(ItemRecord itemRecord, int bgcolor, int i) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View colView = inflater.inflate(R.layout.header_col, null);
        FrameLayout colLayout = (FrameLayout) colView.findViewById(R.id.colLayout);
        colLayout.findViewById(R.id.topButton).setVisibility(View.GONE);
        colLayout.findViewById(R.id.bottomButton).setVisibility(View.GONE);
        TextView textView = (TextView) colLayout.findViewById(R.id.textView);
        textView.setWidth(StringUtils.dpToPx(44.0F));
        textView.setGravity(Gravity.CENTER);
        if (itemRecord.header) {
            textView.setText(itemRecord.getCheckedFlag());
            float maxFontSize = 14.0F;
            // Header text is capped at 14sp, the same cap used in column cells.
            float fontSize = itemRecord.header ? Math.min(maxFontSize, StringUtils.toSp(AppHelper.getStringPref("font_size"))) : StringUtils.toSp(AppHelper.getStringPref("font_size"));
            textView.setTextSize(fontSize);
            textView.setTypeface(null, Typeface.BOLD);
            textView.setTextColor(Color.DKGRAY);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);

        }
        final CheckBox chkBox = (CheckBox) colLayout.findViewById(R.id.checkBox);
        chkBox.setClickable(editable);
        chkBox.setChecked(itemRecord.isChecked());
        if (itemRecord.header) {
            chkBox.setVisibility(View.INVISIBLE);
        } else if (editable) {
            CheckBoxListener checkBoxListener = new CheckBoxListener(this, i, itemRecord);
            chkBox.setOnClickListener(checkBoxListener);
        }
        return colLayout;
    }

    /**
     * Builds one column cell for an item or totals row. It reads the field "column_<columnI>",
     * draws it according to the column type, and wraps it in a RelativeLayout. The type also
     * decides which inner view is attached and which listener, if any, it gets.
     */
    private RelativeLayout buildColumnCell(ItemRecord itemRecord, ColumnRecord col, int bgcolor, int i) {
        LinearLayout.LayoutParams params;
        // A width of "-1", or a list that shows only one position, makes the cell fill the spare
        // width with weight 1. Otherwise the stored width is parsed as a raw pixel count.
        if (col.getWidth().equals("-1") || listConfig.getNumPosShown() == 1) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        } else {
            params = new LinearLayout.LayoutParams(Integer.parseInt(col.getWidth()), LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        params.setMargins(StringUtils.dpToPx(9.0F), 0, StringUtils.dpToPx(9.0F), 0);
        RelativeLayout colLayout = new RelativeLayout(activity);
        colLayout.setLayoutParams(params);
        colLayout.setGravity(Gravity.CENTER);

        // btnLayout is a 50dp square tap target used by counter and switch cells.
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(StringUtils.dpToPx(50.0F), StringUtils.dpToPx(50.0F));
        LinearLayout btnLayout = new LinearLayout(activity);
        btnLayout.setLayoutParams(btnParams);
        btnLayout.setGravity(Gravity.CENTER);

        // rectLayout holds pictures. It is 30dp square on totals rows, and otherwise the row
        // height in dp minus 4 pixels.
        LinearLayout.LayoutParams rectParams = new LinearLayout.LayoutParams(
                itemRecord.header ? StringUtils.dpToPx(30.0F) : StringUtils.dpToPx(listConfig.getRowHeight()) - 4,
                itemRecord.header ? StringUtils.dpToPx(30.0F) : StringUtils.dpToPx(listConfig.getRowHeight()) - 4);
        LinearLayout rectLayout = new LinearLayout(activity);
        rectLayout.setLayoutParams(rectParams);
        rectLayout.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        TextView textView = new TextView(activity);
        textView.setLayoutParams(params3);

        LinearLayout.LayoutParams btn2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView switcherView = new TextView(activity);
        switcherView.setLayoutParams(btn2Params);

        String value = StringUtils.toStr(itemRecord.getFieldValues().get("column_" + col.getColumnI()));
        if (col.getType().equals("lineNumber")) {
            // Line numbers are 1-based from the position (position 0 shows "1") and are left blank
            // on totals rows.
            if (!itemRecord.header) {
                textView.setText(Integer.toString(i + 1));
            }
        } else if (col.getType().equals("date") || col.getType().equals("time") || col.getType().equals("datetime") || col.getType().equals("timestamp")) {
            textView.setText(AppHelper.formatDateValue(value, col.getType(), false));
        } else if (col.getType().equals("image")) {
            // An image column holds "1" when a picture exists. The file <item id>_<column id>.png
            // is decoded from picturesDir with a size argument of 250 and used as the text view's
            // background.
            if (value.equals("1")) {
                String filename = itemRecord.getId() + "_" + col.getColumnarId() + ".png";
                File file = new File(AppHelper.picturesDir, filename);
                Bitmap bitmap = StringUtils.decodeSampledBitmap(file, 250);
                textView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                rectLayout.addView(textView);
                colLayout.addView(rectLayout);
            }
        } else if (col.getType().equals("counter")) {
            textView.setText(value);
            btnLayout.addView(textView);
            colLayout.addView(btnLayout);
        } else if (col.getType().equals("switcher") && !itemRecord.header) {
            // Only the "1" state gets a background. Any other value leaves an empty 13dp box.
            if (value.equals("1")) {
                switcherView.setBackgroundResource(R.drawable.switch_on);
            }
            switcherView.setHeight(StringUtils.dpToPx(13.0F));
            switcherView.setWidth(StringUtils.dpToPx(13.0F));
            btnLayout.addView(switcherView);
            colLayout.addView(btnLayout);
        } else if (col.getType().equals("3WaySwitch")) {
            // An empty value draws nothing. Values other than 1 to 3, including 0, give a blank
            // 13dp box.
            if (!value.equals("")) {
                int designation = StringUtils.toInt(value);
                switcherView.setHeight(StringUtils.dpToPx(13.0F));
                switcherView.setWidth(StringUtils.dpToPx(13.0F));
                switch (designation) {
                    case 1:
                        switcherView.setBackgroundResource(R.drawable.way_switch_1);
                        break;
                    case 2:
                        switcherView.setBackgroundResource(R.drawable.way_switch_2);
                        break;
                    case 3:
                        switcherView.setBackgroundResource(R.drawable.way_switch_3);
                        break;
                    default:
                }
                btnLayout.addView(switcherView);
                colLayout.addView(btnLayout);
            }
        } else if (col.getType().equals("currency")) {
            textView.setText(AppHelper.formatCurrency(value));
        } else if (col.getType().equals("url")) {
            if (!value.equals("")) {
                SpannableString tempString = new SpannableString(value);
                tempString.setSpan(new UnderlineSpan(), 0, tempString.length(), 0);
                textView.setText(tempString);
                if (editable) {
                    UrlClickListener urlListener = new UrlClickListener(this, value);
                    textView.setOnClickListener(urlListener);
                }
            }
        } else if (col.getType().equals("phone")) {
            if (!value.equals("")) {
                SpannableString tempString = new SpannableString(value);
                tempString.setSpan(new UnderlineSpan(), 0, tempString.length(), 0);
                textView.setText(tempString);
                if (editable) {
                    PhoneClickListener phoneListener = new PhoneClickListener(this, value);
                    textView.setOnClickListener(phoneListener);
                }
            }
        } else if (col.getType().equals("email")) {
            if (!value.equals("")) {
                SpannableString tempString = new SpannableString(value);
                tempString.setSpan(new UnderlineSpan(), 0, tempString.length(), 0);
                textView.setText(tempString);
                if (editable) {
                    EmailClickListener emailListener = new EmailClickListener(this, value);
                    textView.setOnClickListener(emailListener);
                }
            }
        } else {
            textView.setText(value);
        }
        // Image cells keep textView inside rectLayout, and switch and counter cells live in
        // btnLayout. Every other type, including switchers on totals rows, adds textView straight
        // to colLayout. Tap listeners are added only when editable.
        if (col.getType().equals("image")) {
            if (value.equals("1")) {
                if (editable) {
                    ImageClickListener imageListener = new ImageClickListener(this, itemRecord, col);
                    rectLayout.setOnClickListener(imageListener);
                }
            }
        } else if ((col.getType().equals("switcher") && !itemRecord.header) || col.getType().equals("counter") || col.getType().equals("3WaySwitch")) {
            if (editable) {
                ColumnValueClickListener colValListener = new ColumnValueClickListener(this, col, value, itemRecord);
                btnLayout.setOnClickListener(colValListener);
            }
        } else {
            colLayout.addView(textView);
        }
        int align = Gravity.CENTER_VERTICAL;
        // Numeric types align right and special types are centered. Other types keep only vertical
        // centering.
        if (AppHelper.numericTypes.contains(col.getType())) {
            align |= Gravity.RIGHT;
        } else if (AppHelper.specialTypes.contains(col.getType())) {
            align |= Gravity.CENTER_HORIZONTAL;
        }
        textView.setGravity(align);

        // Header text size is capped at 14sp.
        float fontSize = itemRecord.header ? Math.min(14.0F, StringUtils.toSp(AppHelper.getStringPref("font_size"))) : StringUtils.toSp(AppHelper.getStringPref("font_size"));
        textView.setTextSize(fontSize);

        int fontColor;
        // Text color precedence: totals rows first, then selected, then hidden, then crossed-off
        // checked items, and last a color derived from the item's color and text color.
        if (itemRecord.header) {
            fontColor = Color.DKGRAY;
        } else if (itemRecord.isSelected()) {
            fontColor = Color.BLACK;
        } else if (itemRecord.isHidden()) {
            fontColor = AppHelper.lockedColor;
        } else if (itemRecord.isChecked() && AppHelper.getBooleanPref("cross_off_items_flag")) {
            fontColor = AppHelper.disabledColor;
        } else {
            fontColor = AppHelper.getBackgroundColor(itemRecord.getColor(), itemRecord.getTextColor());
        }
        textView.setTextColor(fontColor);

        // Only textarea cells may wrap onto several lines.
        if (!col.getType().equals("textarea")) {
            textView.setMaxLines(1);
        }
        textView.setEllipsize(TextUtils.TruncateAt.END);

        if (itemRecord.header) {
            textView.setTypeface(null, Typeface.BOLD);
        }

        return colLayout;
    }
}
