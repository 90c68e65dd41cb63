/*
 * Static helper for the app that keeps the application Context handed to init and uses it for
 * resources, default shared preferences and the MyApplication object that holds the current list,
 * row, column and edit buffers. It also formats dates and currency, maps color codes, adds small
 * icon and spacer views to row LinearLayouts, and validates and evaluates column formulas built
 * from ColumnMath tokens. It exports a list as CSV or as an HTML table with an optional totals
 * row, and runs a recursive text search that takes its options from public static fields. init
 * must run before any method that reads ctx, since resource, preference and shared-state calls all
 * go through it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorberia.MyApplication;
import com.lorberia.R;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import org.acra.ErrorReporter;

/**
 * Every member is static, so the fields below act as process-wide state shared by every caller.
 */
public final class AppHelper {

    /**
     * Assigned only by init; until then it is null, and any helper that reads resources,
     * preferences or the application object throws NullPointerException.
     */
    static Context ctx;

    /**
     * Both tests compare fixed literals, so this always resolves to the third host.
     * The system property sync.server, when set, takes the third host's place (README).
     */
    public static final String serverBaseUrl = "prod".equals("dev") ? "http://dev.sync-host.example"
            : "prod".equals("qa") ? "http://qa.sync-host.example" : System.getProperty("sync.server", "http://www.sync-host.example");
    /**
     * Built once when the class loads, so a sync.server property set after AppHelper is first
     * touched does not change this URL.
     */
    public static final String syncUrl = serverBaseUrl + "/network/sync2.ashx";
    /**
     * These four directories stay null until init runs; init creates each one when it is missing.
     */
    public static File picturesDir;
    public static File csvDir;
    public static File dataDir;
    public static File backupDir;

    public static String defaultDuration = "30 days";
    public static String defaultPrice = "$15";
    /**
     * addStatusIcon and createDivider compare darkColor with opaque black 0xff000000 to choose the
     * dark or light drawable, so assigning a different value here switches those views to their
     * light variants.
     */
    public static int darkColor = 0xff000000;
    public static int lightColor = 0xffffffff;
    /**
     * Color.parseColor with a six-digit hex string gives an opaque ARGB int; lockedColor and
     * disabledColor hold the same value.
     */
    public static final int selectedColor = Color.parseColor("#DDDDFF");
    public static final int filteredColor = Color.parseColor("#B6B6B6");
    public static final int lockedColor = Color.parseColor("#777777");
    public static final int disabledColor = Color.parseColor("#777777");

    /**
     * The result depends only on DatabaseHelper.countItems(), not on the device's OS: a count of
     * 30 or more returns true and 29 returns false.
     */
    public static final boolean isModernAndroid() {
        return DatabaseHelper.countItems() >= 30;
    }

    /**
     * Reads versionName from this package's PackageInfo; if the package lookup throws
     * NameNotFoundException, the placeholder "???" is returned instead.
     */
    public static final String getVersionName() {
        String versionString = "???";
        try {
            versionString = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
        }
        return versionString;
    }

    /**
     * Appends "_lite" to the id AppIdentity derives from the context, so a device id "abc" gives
     * "abc_lite".
     */
    public static final String getAppId() {
        return AppIdentity.getDeviceId(ctx) + "_lite";
    }

    public static final String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " " + Build.DEVICE + " (" + Build.PRODUCT + ")";
    }

    /**
     * Produces text in the form release(SDK_INT CODENAME), for example a release "10" on SDK 29
     * gives "10(29 REL)" when the codename is REL.
     */
    public static final String getOsInfo() {
        return Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + " " + Build.VERSION.CODENAME + ")";
    }

    /**
     * StringUtils.toStr turns the stored preference into a String for callers; hasUserId below is
     * the check for whether the key was ever stored.
     */
    public static final String getUserId() {
        return StringUtils.toStr((Object) getStringPref("user_id"));
    }
    /**
     * True whenever the "user_id" preference exists at all, so an empty string stored under that
     * key still counts as present.
     */
    public static final Boolean hasUserId() {
        if (getStringPref("user_id") != null) {
            return true;
        }
        return false;
    }

    /**
     * The UserId segment appears only when the preference exists, and the string ends with two
     * newlines so whatever text follows starts after a blank line.
     */
    public static final String getDiagnosticInfo() {
        String userId = hasUserId() ? " | UserId: " + getUserId() : "";
        return "Model: " + getDeviceInfo() + " | OS: " + getOsInfo() + " | App: " + getVersionName() + userId + " | DeviceId: " + getAppId() + "\n\n";
    }

    /**
     * This getter and the setters and getters below all cast the application context to
     * MyApplication, so they throw ClassCastException if the app's Application class is anything
     * else.
     */
    public static final TodoList getCurrentList() {
        return ((MyApplication) ctx.getApplicationContext()).getCurrentList();
    }

    public static final void setCurrentList(TodoList r) {
        ((MyApplication) ctx.getApplicationContext()).setCurrentList(r);
    }

    public static final TodoList getSelectedList() {
        return ((MyApplication) ctx.getApplicationContext()).getSelectedList();
    }

    public static final void setSelectedList(TodoList r) {
        ((MyApplication) ctx.getApplicationContext()).setSelectedList(r);
    }

    public static final ItemRecord getCurrentRow() {
        return ((MyApplication) ctx.getApplicationContext()).getCurrentRow();
    }

    public static final void setCurrentRow(ItemRecord r) {
        ((MyApplication) ctx.getApplicationContext()).setCurrentRow(r);
    }

    public static final ColumnRecord getCurrentColumn() {
        return ((MyApplication) ctx.getApplicationContext()).getCurrentColumn();
    }

    public static final void setCurrentColumn(ColumnRecord r) {
        ((MyApplication) ctx.getApplicationContext()).setCurrentColumn(r);
    }

    /**
     * The edit buffers are raw ArrayLists; nothing here checks the element types, so callers must
     * agree on what they store.
     */
    public static final ArrayList getEditedColumns() {
        return ((MyApplication) ctx.getApplicationContext()).getEditedColumns();
    }

    public static final void setEditedColumns(ArrayList arr) {
        ((MyApplication) ctx.getApplicationContext()).setEditedColumns(arr);
    }

    public static final ArrayList getEditedMathItems() {
        return ((MyApplication) ctx.getApplicationContext()).getEditedMathItems();
    }

    public static final void setEditedMathItems(ArrayList arr) {
        ((MyApplication) ctx.getApplicationContext()).setEditedMathItems(arr);
    }

    public static final ArrayList getHomeThings() {
        return ((MyApplication) ctx.getApplicationContext()).getHomeThings();
    }

    public static final void setHomeThings(ArrayList arr) {
        ((MyApplication) ctx.getApplicationContext()).setHomeThings(arr);
    }

    /**
     * Returns true when there is no connection, after showing a long toast, so callers should stop
     * the feature when this returns true and carry on when it returns false.
     */
    public static final boolean requireInternet() {
        if (!StringUtils.isNetworkConnected()) {
            StringUtils.showToast("You need to be connected to the internet to use this feature.", true);
            return true;
        }
        return false;
    }

    public static final Context getContext() {
        return ctx;
    }
    /**
     * A numeric imageUrl is treated as a color code and looked up in colorRgbToName, falling back
     * to "c", so "168168168" gives drawable "folder_c" while "star" gives "icon_star". The
     * resource id is cached as a decimal string keyed by imageUrl; getIdentifier returns 0 when no
     * drawable matches, and that 0 is cached and returned too.
     */
    public static final int getIconId(String imageUrl) {
        String folder = StringUtils.isNumeric((Object) imageUrl) ? "folder_" + StringUtils.orDefault(colorRgbToName.get(imageUrl), "c").toLowerCase() : "icon_" + imageUrl;
        String id = (String) iconIdCache.get(imageUrl);
        if (id == null) {
            id = Integer.toString(ctx.getResources().getIdentifier("drawable/" + folder, null, ctx.getPackageName()));
            iconIdCache.put(imageUrl, id);
        }
        return Integer.parseInt(id);
    }
    /**
     * Same caching scheme as getIconId but for view ids under "id/"; an unknown name yields 0,
     * which is cached.
     */
    public static final int getViewId(String id) {
        String myId = (String) viewIdCache.get(id);
        if (myId == null) {
            myId = Integer.toString(ctx.getResources().getIdentifier("id/" + id, null, ctx.getPackageName()));
            viewIdCache.put(id, myId);
        }
        return Integer.parseInt(myId);
    }

    /**
     * These caches are filled on first lookup and never cleared in this class, so entries last for
     * the life of the process.
     */
    private static final HashMap iconIdCache = new HashMap();
    private static final HashMap viewIdCache = new HashMap();
    private static final HashMap stringArrayCache = new HashMap();
    /**
     * Keys are the resource id as a decimal string; the same array object is handed to every
     * caller, so changing its elements changes what later calls see.
     */
    public static final String[] getStringArray(int resourceId) {
        String[] arr = (String[]) stringArrayCache.get(Integer.toString(resourceId));
        if (arr == null) {
            arr = ctx.getResources().getStringArray(resourceId);
            stringArrayCache.put(Integer.toString(resourceId), arr);
        }
        return arr;
    }
    public static final Vector getStringList(int resourceId) {
        return StringUtils.toVector(getStringArray(resourceId));
    }

    /**
     * ctx must be stored first because getVersionName, and getContext for backupDir, read it. The
     * version and a fixed environment tag are attached to the error reporter; the three data
     * directories sit under external storage while backups go under the app's internal files
     * directory, and mkdirs results are not checked.
     */
    public static final void init(Context ctx) {
        AppHelper.ctx = ctx;
        ErrorReporter.getInstance().addCustomData("ListMaster_Version", AppHelper.getVersionName());
        ErrorReporter.getInstance().addCustomData("ListMaster_Environ", "prod");
        picturesDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.lorberia/files/Pictures");
        if (!picturesDir.exists()) {
            picturesDir.mkdirs();
        }
        csvDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.lorberia/files/csv");
        if (!csvDir.exists()) {
            csvDir.mkdirs();
        }
        dataDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.lorberia/files/data");
        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }
        backupDir = new File(AppHelper.getContext().getFilesDir() + "/backups");
        if (!backupDir.exists()) {
            backupDir.mkdirs();
        }
    }

    /**
     * commit writes to disk synchronously and its boolean result is ignored; putBooleanPref below
     * does the same.
     */
    public static final void putStringPref(String key, String val) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, val);
        editor.commit();
    }
    public static final void putBooleanPref(String key, boolean val) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, val);
        editor.commit();
    }
    /**
     * Returns null when the key is absent, which is what hasUserId relies on; getBooleanPref
     * returns false for an absent key.
     */
    public static final String getStringPref(String key) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        return preferences.getString(key, null);
    }
    public static final boolean getBooleanPref(String key) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        return preferences.getBoolean(key, false);
    }

    /**
     * The root list is the row whose parent_list_id is '-10000'; only list_id from the first
     * result map is returned.
     */
    public static final String getRootListId() {
        return StringUtils.getFromFirstMap("list_id", DatabaseHelper.query("select list_id from list where parent_list_id='-10000'"));
    }

    public static final void refreshViews() {
        ListActions.clearDeletedRows();
        ListActions.markAllForResend();
    }
    /**
     * Both flags give "Items/Lists", one flag gives its own word, and neither shows no toast; for
     * example (true, false, "deleted") shows "Items deleted.".
     */
    public static final void showChangeToast(boolean isItems, boolean isLists, String text) {
        String objName = (isItems && isLists) ? "Items/Lists" : isItems ? "Items" : isLists ? "Lists" : null;
        if (objName == null) {
            return;
        }
        Toast.makeText(ctx, objName + " " + text + ".", Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the string's length selects the format: 5 reads HH:mm and keeps today's date, 10 reads
     * yyyy-MM-dd and keeps the current time, and 16 reads yyyy-MM-dd HH:mm. Digits are taken by
     * position and separators are not checked, so "09:30" sets hour 9 and minute 30; seconds and
     * milliseconds keep their current values. Any other length, a null string or a non-numeric
     * part returns null.
     */
    public static final Calendar parseDateTime(String str) {
        Calendar cal = Calendar.getInstance();
        try {
            if (str.length() == 5) {
                cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(str.substring(0, 2)));
                cal.set(Calendar.MINUTE, Integer.parseInt(str.substring(3)));
            } else if (str.length() == 10) {
                cal.set(Calendar.YEAR, Integer.parseInt(str.substring(0, 4)));
                // Calendar months count from zero, hence the minus one: a month part of "03" is
                // stored as 2.
                cal.set(Calendar.MONTH, Integer.parseInt(str.substring(5, 7)) - 1);
                cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(str.substring(8)));
            } else if (str.length() == 16) {
                cal.set(Calendar.YEAR, Integer.parseInt(str.substring(0, 4)));
                cal.set(Calendar.MONTH, Integer.parseInt(str.substring(5, 7)) - 1);
                cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(str.substring(8, 10)));
                cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(str.substring(11, 13)));
                cal.set(Calendar.MINUTE, Integer.parseInt(str.substring(14)));
            } else {
                cal = null;
            }
        } catch (Exception ex) {
            cal = null;
        }
        return cal;
    }

    /**
     * Null or empty input gives "". When parseDateTime returns null, getTime throws inside the try
     * and the catch decides: "Touch to set" only if showIfEmpty is true and the type is not
     * "timestamp", otherwise "". The display formats follow the device's default locale, and an
     * unknown type also gives "".
     */
    public static final String formatDateValue(String val, String type, boolean showIfEmpty) {
        String formattedValue = "";
        if (StringUtils.toStr((Object) val).equals("")) {
            formattedValue = "";
        } else {
            try {
                if (type.equals("date")) {
                    formattedValue = dateFormat.format(parseDateTime(val).getTime());
                } else if (type.equals("time")) {
                    formattedValue = timeFormat.format(parseDateTime(val).getTime());
                } else if (type.equals("datetime")) {
                    formattedValue = dateTimeFormat.format(parseDateTime(val).getTime());
                } else if (type.equals("timestamp")) {
                    formattedValue = dateTimeFormat.format(parseDateTime(val).getTime());
                }
            } catch (Exception ex) {
                if (showIfEmpty && !type.equals("timestamp")) {
                    formattedValue = "Touch to set";
                }
            }
        }
        return formattedValue;
    }
    /**
     * Uses the default-locale currency format captured at class load; for example "12.5" gives
     * "$12.50" in a US locale, while empty or unparseable input gives "".
     */
    public static final String formatCurrency(String val) {
        String formattedValue = "";
        if (StringUtils.toStr((Object) val).equals("")) {
            formattedValue = "";
        } else {
            try {
                formattedValue = currencyFormat.format(Double.parseDouble(val));
            } catch (Exception ex) {
            }
        }
        return formattedValue;
    }
    /**
     * Anything other than "a", including "d", null-free unknown codes or "", returns "a"; only "a"
     * flips to "d".
     */
    public static final String flipSortDirection(String val) {
        return val.equals("a") ? "d" : "a";
    }
    /**
     * Expects nine decimal digits, three per channel; shorter input returns "FFFFFF". For example
     * "255128000" splits into 255, 128 and 0, which become "ff", "80" and "00" after padding,
     * giving "ff8000" in lowercase. Non-digit characters make parseInt throw
     * NumberFormatException, which is not caught here.
     */
    public static final String colorCodeToHex(String code) {
        if (code.length() < 9) return "FFFFFF";

        int redDec = Integer.parseInt(code.substring(0, 3));
        int grnDec = Integer.parseInt(code.substring(3, 6));
        int bluDec = Integer.parseInt(code.substring(6));

        return StringUtils.pad(Integer.toHexString(redDec), 2, "0", true)
        + StringUtils.pad(Integer.toHexString(grnDec), 2, "0", true)
        + StringUtils.pad(Integer.toHexString(bluDec), 2, "0", true);
    }
    /**
     * Returns "FFFFFF" only when getBackgroundColor yields opaque white, which happens for names
     * in the dark color array or a custom text color that parses to white; everything else gives
     * "000000".
     */
    public static final String getTextColorForBackground(String colorName, String textColor) {
        return getBackgroundColor(colorName, textColor) == 0xFFFFFFFF ? "FFFFFF" : "000000";
    }
    /**
     * Reads the resource array on every call rather than through getStringArray's cache; a name
     * missing from item_color_rgb_a counts as custom.
     */
    public static final boolean isCustomColor(String colorName) {
        return StringUtils.indexOf(ctx.getResources().getStringArray(R.array.item_color_rgb_a), colorName) == -1;
    }
    /**
     * A custom color name with a non-null textColor returns that color parsed; otherwise names in
     * dark_color_rgb_a give opaque white and all others give opaque black. A null textColor skips
     * the custom branch even for a custom name.
     */
    public static final int getBackgroundColor(String colorName, String textColor) {
        if (textColor != null && isCustomColor(colorName)) {
            return StringUtils.parseColor(textColor);
        } else {
            Vector darkBgColors = StringUtils.toVector(ctx.getResources().getStringArray(R.array.dark_color_rgb_a));
            if (darkBgColors.contains(colorName)) {
                return 0xFFFFFFFF;
            } else {
                return 0xFF000000;
            }
        }
    }

    /**
     * Selection wins over filtering for both the background color and the drawable; the icon is
     * 40dp wide and fills the row height, and a spacer is added after it.
     */
    public static final void addStatusIcon(LinearLayout mLayout, boolean isSelected, boolean isFiltered) {
        int mColor = isSelected ? AppHelper.selectedColor : isFiltered ? AppHelper.filteredColor : AppHelper.darkColor;

        LinearLayout.LayoutParams mIconLayoutParams = new LinearLayout.LayoutParams(StringUtils.dpToPx(40.0F), LinearLayout.LayoutParams.FILL_PARENT);
        mIconLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        ImageView mIcon = new ImageView(AppHelper.getContext());
        mIcon.setLayoutParams(mIconLayoutParams);
        mIcon.setImageResource(isSelected ? R.drawable.selected : isFiltered ? R.drawable.filtered : AppHelper.darkColor == 0xff000000 ? R.drawable.unselected_dark : R.drawable.unselected);
        mIcon.setAdjustViewBounds(true);
        mIcon.setBackgroundColor(mColor);
        mLayout.addView(mIcon);
        mLayout.addView(createSpacer());
    }

    /**
     * The spacer goes before the handle here, the reverse of addStatusIcon; the handle's view id
     * is the R.string.drag_handle constant, so code that finds the handle by id must use that same
     * constant.
     */
    public static final void addDragHandle(LinearLayout mLayout) {
        mLayout.addView(createSpacer());

        LinearLayout.LayoutParams mIconLayoutParams = new LinearLayout.LayoutParams(StringUtils.dpToPx(37.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
        mIconLayoutParams.setMargins(StringUtils.dpToPx(10.0F), 0, StringUtils.dpToPx(10.0F), 0);
        mIconLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        ImageView mIcon = new ImageView(AppHelper.getContext());
        mIcon.setLayoutParams(mIconLayoutParams);
        mIcon.setId(R.string.drag_handle);
        mIcon.setImageResource(R.drawable.icmpmove);
        mIcon.setAdjustViewBounds(true);
        mLayout.addView(mIcon);
    }

    /**
     * The width is wrap_content, so the spacer's width comes from the rect drawable's own size
     * while it stretches to the row height.
     */
    public static final ImageView createSpacer() {
        LinearLayout.LayoutParams mSpacerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
        ImageView mSpacer = new ImageView(AppHelper.getContext());
        mSpacer.setLayoutParams(mSpacerLayoutParams);
        mSpacer.setImageDrawable(AppHelper.getContext().getResources().getDrawable(R.drawable.rect));
        return mSpacer;
    }
    /**
     * No layout params are set, so the divider takes whatever defaults its parent layout assigns;
     * the drawable follows the same darkColor test as addStatusIcon.
     */
    public static final View createDivider() {
        ImageView mDivider = new ImageView(AppHelper.getContext());
        mDivider.setImageDrawable(AppHelper.getContext().getResources().getDrawable(AppHelper.darkColor == 0xff000000 ? R.drawable.divider_h_black : R.drawable.divider_h_white));
        return mDivider;
    }
    /**
     * Depth-first search that loads each list's things before scanning them and returns at the
     * first child list whose id matches, checking a child's id before descending into it. The
     * starting list's own id is never compared.
     */
    public static final boolean containsListId(TodoList list, String listId) {
        list.loadThings(false, false);
        for (Object thing : list.getThings()) {
            if (!(thing instanceof TodoList)) continue;

            TodoList curList = (TodoList) thing;
            if (curList.getId().equals(listId)) {
                return true;
            } else if (containsListId(curList, listId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * numericTypes marks column types holding numbers, inputTypes marks the types searchRows
     * reads, and specialTypes marks types with their own editors. "lineNumber" is numeric but not
     * an input type, so searchRows never matches against it.
     */
    public static final Vector numericTypes = new Vector();
    public static final Vector inputTypes = new Vector();
    public static final Vector specialTypes = new Vector();
    static {
        numericTypes.add("currency");
        numericTypes.add("number");
        numericTypes.add("float");
        numericTypes.add("lineNumber");
        numericTypes.add("counter");

        inputTypes.add("text");
        inputTypes.add("textarea");
        inputTypes.add("number");
        inputTypes.add("float");
        inputTypes.add("currency");
        inputTypes.add("phone");
        inputTypes.add("email");
        inputTypes.add("url");
        inputTypes.add("counter");
        inputTypes.add("date");
        inputTypes.add("time");
        inputTypes.add("datetime");

        specialTypes.add("date");
        specialTypes.add("time");
        specialTypes.add("datetime");
        specialTypes.add("phone");
        specialTypes.add("email");
        specialTypes.add("url");
        specialTypes.add("image");
        specialTypes.add("switcher");
        specialTypes.add("3WaySwitch");
    }
    /**
     * Each name maps to a nine-digit code in the three-digits-per-channel form colorCodeToHex
     * reads, and colorRgbToName holds the reverse pairs; a new color needs entries in both maps,
     * since getIconId looks colors up by code.
     */
    public static final HashMap colorNameToRgb = new HashMap();
    public static final HashMap colorRgbToName = new HashMap();
    static {
        colorNameToRgb.put("BK", "067067067");
        colorNameToRgb.put("BKD", "038038038");
        colorNameToRgb.put("BKL", "103103103");
        colorNameToRgb.put("BLD", "050083220");
        colorNameToRgb.put("BLL", "190206253");
        colorNameToRgb.put("BR", "206147092");
        colorNameToRgb.put("BRD", "142096063");
        colorNameToRgb.put("BRL", "227194163");
        colorNameToRgb.put("C", "168168168");
        colorNameToRgb.put("E", "251120113");
        colorNameToRgb.put("GRD", "064206061");
        colorNameToRgb.put("GRL", "159252144");
        colorNameToRgb.put("GYD", "131131131");
        colorNameToRgb.put("GYL", "187187187");
        colorNameToRgb.put("H", "253188116");
        colorNameToRgb.put("I", "255253122");
        colorNameToRgb.put("IRD", "028162249");
        colorNameToRgb.put("IRL", "217241253");
        colorNameToRgb.put("J", "096251071");
        colorNameToRgb.put("K", "098125232");
        colorNameToRgb.put("L", "131208249");
        colorNameToRgb.put("N", "185138252");
        colorNameToRgb.put("ORD", "231144054");
        colorNameToRgb.put("ORL", "253214177");
        colorNameToRgb.put("PI", "250134252");
        colorNameToRgb.put("PID", "224062231");
        colorNameToRgb.put("PIL", "251195252");
        colorNameToRgb.put("RED", "215062060");
        colorNameToRgb.put("REL", "252199200");
        colorNameToRgb.put("VID", "176050251");
        colorNameToRgb.put("VIL", "223205252");
        colorNameToRgb.put("WH", "234234234");
        colorNameToRgb.put("WHD", "199199199");
        colorNameToRgb.put("WHL", "253253253");
        colorNameToRgb.put("YED", "214211075");
        colorNameToRgb.put("YEL", "249252144");

        colorRgbToName.put("067067067", "BK");
        colorRgbToName.put("038038038", "BKD");
        colorRgbToName.put("103103103", "BKL");
        colorRgbToName.put("050083220", "BLD");
        colorRgbToName.put("190206253", "BLL");
        colorRgbToName.put("206147092", "BR");
        colorRgbToName.put("142096063", "BRD");
        colorRgbToName.put("227194163", "BRL");
        colorRgbToName.put("168168168", "C");
        colorRgbToName.put("251120113", "E");
        colorRgbToName.put("064206061", "GRD");
        colorRgbToName.put("159252144", "GRL");
        colorRgbToName.put("131131131", "GYD");
        colorRgbToName.put("187187187", "GYL");
        colorRgbToName.put("253188116", "H");
        colorRgbToName.put("255253122", "I");
        colorRgbToName.put("028162249", "IRD");
        colorRgbToName.put("217241253", "IRL");
        colorRgbToName.put("096251071", "J");
        colorRgbToName.put("098125232", "K");
        colorRgbToName.put("131208249", "L");
        colorRgbToName.put("185138252", "N");
        colorRgbToName.put("231144054", "ORD");
        colorRgbToName.put("253214177", "ORL");
        colorRgbToName.put("250134252", "PI");
        colorRgbToName.put("224062231", "PID");
        colorRgbToName.put("251195252", "PIL");
        colorRgbToName.put("215062060", "RED");
        colorRgbToName.put("252199200", "REL");
        colorRgbToName.put("176050251", "VID");
        colorRgbToName.put("223205252", "VIL");
        colorRgbToName.put("234234234", "WH");
        colorRgbToName.put("199199199", "WHD");
        colorRgbToName.put("253253253", "WHL");
        colorRgbToName.put("214211075", "YED");
        colorRgbToName.put("249252144", "YEL");
    }

    /**
     * Every token is prefixed with a space, so the text starts with one; for example a column
     * titled "Qty", an operator "x" and a constant "2" give " Qty x 2". Tokens of any other type
     * are left out.
     */
    public static String buildFormulaText(ArrayList fieldMaths) {
        String fieldFormula = "";
        for (Object fieldMath : fieldMaths) {
            if (((ColumnMath) fieldMath).getType().equals("operator")) {
                fieldFormula += " " + ((ColumnMath) fieldMath).getOperator();
            } else if (((ColumnMath) fieldMath).getType().equals("column")) {
                fieldFormula += " " + ((ColumnMath) fieldMath).getTitle();
            } else if (((ColumnMath) fieldMath).getType().equals("constant")) {
                fieldFormula += " " + ((ColumnMath) fieldMath).getOperandConstant();
            }
        }
        return fieldFormula;
    }
    /**
     * An empty token list passes both checks and returns true; an empty constant fails at once.
     */
    public static Boolean isValidFormula(ArrayList fieldMaths) {
        String curType = "";
        String prevType = "";
        int balance = 0;
        for (Object fieldMath : fieldMaths) {
            if (((ColumnMath) fieldMath).getType().equals("constant") && ((ColumnMath) fieldMath).getOperandConstant().length() == 0) {
                return false;
            }
            prevType = curType;
            // Tokens are classed as open, close, operator or operand; "" as the previous class
            // means the start. Open and operand may follow the start, an operator or an open;
            // close and operator may follow only an operand or a close, so ") a" fails at its
            // first token.
            curType = ((ColumnMath) fieldMath).getType().equals("operator") ? (((ColumnMath) fieldMath).getOperator().equals("(") ? "open" : (((ColumnMath) fieldMath).getOperator().equals(")") ? "close" : "operator")) : "operand";
            if (curType.equals("open")) {
                if (!prevType.equals("operator") && !prevType.equals("open") && !prevType.equals("")) {
                    return false;
                }
            } else if (curType.equals("close")) {
                if (!prevType.equals("operand") && !prevType.equals("close")) {
                    return false;
                }
            } else if (curType.equals("operator")) {
                if (!prevType.equals("operand") && !prevType.equals("close")) {
                    return false;
                }
            } else if (curType.equals("operand")) {
                if (!prevType.equals("operator") && !prevType.equals("open") && !prevType.equals("")) {
                    return false;
                }
            }
            // The running balance must never go negative, and after the loop any unclosed
            // parenthesis fails; for example "( a + b ) x 2" goes 1, 1, 1, 1, 0, 0, 0 and passes.
            balance += curType.equals("open") ? 1 : (curType.equals("close") ? -1 : 0);
            if (balance < 0) return false;
        }
        if (balance > 0) return false;
        // Second pass ignores parentheses and requires non-parenthesis tokens to alternate between
        // a non-operator and an operator, starting with a non-operator.
        Boolean expectOperand = false;
        for (Object fieldMath : fieldMaths) {
            if (((ColumnMath) fieldMath).getOperator().equals("(")||((ColumnMath) fieldMath).getOperator().equals(")")) continue;
            if (expectOperand) {
                if (!((ColumnMath) fieldMath).getType().equals("operator")) {
                    return false;
                }
            } else if (((ColumnMath) fieldMath).getType().equals("operator")) {
                return false;
            }
            expectOperand = !expectOperand;
        }
        return true;
    }

    /**
     * Evaluates in three steps: collapse parenthesized groups to values, wrap each run of x and /
     * that follows a + or - in new parentheses and collapse again, then fold the flat token list
     * left to right from 0. For example "2 + 3 x 4" becomes "2 + ( 3 x 4 )", then "2 + 12", giving
     * "14" rather than the 20 a plain left-to-right fold would give.
     */
    public static String evaluateFormula(ArrayList fieldMaths) {

        // Remove parenthesis
        ArrayList newFieldMaths = new ArrayList();
        expandParentheses(fieldMaths, newFieldMaths);

        // Add parenthesis around each multiplication
        ArrayList fieldMaths3 = new ArrayList();
        Boolean expandedParentheses = false;
        Boolean addd = false;
        Boolean addm = false;
        for (Object newFieldMath : newFieldMaths) {
            // addd records that a + or - has appeared; a leading run like "2 x 3 + 4" needs no
            // wrapping because the left-to-right fold already gives 10.
            if ((((ColumnMath) newFieldMath).getOperator().equals("x") || ((ColumnMath) newFieldMath).getOperator().equals("/"))) {
                if (addd && !addm) {
                    ColumnMath open = new ColumnMath();
                    open.setOperator("(");
                    // The open parenthesis goes before the last token added, which is the operand
                    // to the left of the x or /, so that operand joins the wrapped run.
                    fieldMaths3.add(fieldMaths3.size() - 1, open);
                    addm = true;
                    expandedParentheses = true;
                }
            } else if ((((ColumnMath) newFieldMath).getOperator().equals("+") || ((ColumnMath) newFieldMath).getOperator().equals("-"))) {
                addd = true;
                if (addm) {
                    ColumnMath close = new ColumnMath();
                    close.setOperator(")");
                    fieldMaths3.add(close);
                    addm = false;
                }
            }
            fieldMaths3.add(newFieldMath);
        }
        // A run still open at the end of the tokens is closed here so the second expansion sees
        // balanced parentheses.
        if (addm) {
            ColumnMath close = new ColumnMath();
            close.setOperator(")");
            fieldMaths3.add(close);
        }
        // Only when a run was wrapped is the list rebuilt; otherwise the first expansion's result
        // is used unchanged.
        if (expandedParentheses) {
            newFieldMaths.clear();
            expandParentheses(fieldMaths3, newFieldMaths);
        }

        String formattedValue = "";
        try {
            double valSum = 0;
            String oldOp = "+";
            // Each operand is applied with the most recent operator, starting from 0 with "+". The
            // placeholder tokens from expandParentheses have type "", so they take the operand
            // branch and their computed value is used.
            for (Object newFieldMath : newFieldMaths) {
                if (((ColumnMath) newFieldMath).getType().equals("operator")) {
                    oldOp = ((ColumnMath) newFieldMath).getOperator();
                } else {
                    // Commas are stripped so "1,200" parses as 1200, and the cleaned value is
                    // written back into the token; tokens outside any parenthesis are the caller's
                    // own ColumnMath objects, so their values change in place.
                    String curVal = StringUtils.replaceIfNotEqual(((ColumnMath) newFieldMath).getValue(), "", "0");
                    curVal = curVal.replace(",", "");
                    ((ColumnMath) newFieldMath).setValue(curVal);
                    if (oldOp.equals("+")) {
                        valSum += Double.parseDouble(curVal);
                    } else if (oldOp.equals("-")) {
                        valSum -= Double.parseDouble(curVal);
                    } else if (oldOp.equals("x")) {
                        valSum *= Double.parseDouble(curVal);
                    } else if (oldOp.equals("/")) {
                        valSum /= Double.parseDouble(curVal);
                    }
                }
            }
            // Up to five decimals and no grouping: 14.0 gives "14" and 1 divided by 3 gives
            // "0.33333". A failed parse or null value returns "" instead.
            formattedValue = new DecimalFormat("#.#####").format(valSum);
        } catch (NumberFormatException ex) {
            return formattedValue;
        } catch (NullPointerException ex) {
            return formattedValue;
        }

        return formattedValue;
    }
    /**
     * Replaces each outermost parenthesized group with one token whose type and operator are ""
     * and whose value is the group evaluated by evaluateFormula; tokens outside groups are
     * appended as the same objects.
     */
    private static void expandParentheses(ArrayList fieldMaths, ArrayList newFieldMaths) {
        ArrayList groupFieldMaths = new ArrayList();
        Boolean openParen = false;
        int nestedParen = 0;
        for (Object fieldMath : fieldMaths) {
            // Only the outermost open starts a new group; inner parentheses are kept inside it so
            // the recursive evaluateFormula call handles them.
            if (((ColumnMath) fieldMath).getOperator().equals("(")) {
                nestedParen++;
                if (nestedParen > 1) {
                    groupFieldMaths.add(fieldMath);
                } else {
                    openParen = true;
                    groupFieldMaths.clear();
                }
            } else if (((ColumnMath) fieldMath).getOperator().equals(")")) {
                // Reaching depth zero closes the group and evaluates it at once, before the shared
                // group list can be cleared for the next group. Tokens after an open parenthesis
                // with no match are collected but never appended.
                nestedParen--;
                if (nestedParen > 0) {
                    groupFieldMaths.add(fieldMath);
                } else {
                    openParen = false;
                    ColumnMath newFieldMath = new ColumnMath();
                    newFieldMath.setType("");
                    newFieldMath.setOperator("");
                    newFieldMath.setValue(evaluateFormula(groupFieldMaths));
                    newFieldMaths.add(newFieldMath);
                }
            } else {
                if (openParen) {
                    groupFieldMaths.add(fieldMath);
                } else {
                    newFieldMaths.add(fieldMath);
                }
            }
        }
    }

    /**
     * Returns "" when the list has no items. The header carries optional COLOR, CHK and DUE DATE
     * cells, then every column title quoted with inner quotes doubled, so a title He said "hi"
     * becomes "He said ""hi""". The trailing comma is dropped from each line.
     */
    public static final String buildCsv(TodoList currentList) {
        if (currentList.hasItems()) {
            String csv = "";
            if ("1".equals(currentList.getColorFlag())) {
                csv += "COLOR,";
            }
            if (currentList.isCheckable()) {
                csv += "CHK,";
            }
            if (currentList.isDueDateFlagged()) {
                csv += "DUE DATE,";
            }
            for (Object o : currentList.getColumns()) {
                ColumnRecord curColumn = (ColumnRecord) o;
                csv += "\"" + curColumn.getTitle().replace("\"", "\"\"") + "\",";
            }
            csv = StringUtils.removeLastChar(csv);
            csv += "\n";
            // Only ItemRecord entries become rows; child lists in the same list are skipped. CHK
            // and DUE DATE values are written unquoted, while color and field values are quoted.
            for (Object o : currentList.getThings()) {
                ListEntry curThing = (ListEntry) o;
                if (curThing instanceof ItemRecord) {
                    ItemRecord curItem = (ItemRecord) curThing;
                    if ("1".equals(currentList.getColorFlag())) {
                        csv += "\"" + curItem.getColor() + "\"" + ",";
                    }
                    if (currentList.isCheckable()) {
                        csv += curItem.getCheckedCount() + ",";
                    }
                    if (currentList.isDueDateFlagged()) {
                        csv += curItem.getDueDate() + ",";
                    }
                    for (Object o2 : currentList.getColumns()) {
                        ColumnRecord curColumn = (ColumnRecord) o2;
                        // Field values are stored under "column_" plus the column's index, the
                        // same key used by buildHtmlTable, accumulateTotals and searchRows.
                        String curValue = StringUtils.toStr(curItem.getFieldValues().get("column_" + curColumn.getColumnI()));
                        csv += "\"" + curValue.replace("\"", "\"\"") + "\",";
                    }
                    csv = StringUtils.removeLastChar(csv);
                    csv += "\n";
                }
            }
            return csv;
        }
        return "";
    }

    /**
     * Returns "" for a list without items. The checkable and due-date flags must be "0" or "1"
     * strings because they are parsed to count the title row's colspan; with both set and three
     * columns it is 5. Item colors become row backgrounds rather than a column.
     */
    public static final String buildHtmlTable(TodoList curList) {
        String htmlTable = "";
        if (curList.hasItems()) {

            int counter = 1;
            htmlTable += "<table border='1' cellspacing='0' cellpadding='4'><form>";
            htmlTable += "<tr style='background-color:#3F5A8B;color:#FFFFFF'><th colspan='" + (Integer.parseInt(curList.getCheckableFlag()) + Integer.parseInt(curList.getDueDateFlag()) + curList.getColumns().size()) + "'>" + curList.getTitle() + "</th></tr>";
            htmlTable += "<tr>";
            if (curList.isCheckable()) {
                htmlTable += "<th nowrap>CHK</th>";
            }
            if (curList.isDueDateFlagged()) {
                htmlTable += "<th nowrap>DUE DATE</th>";
            }
            for (Object o : curList.getColumns()) {
                ColumnRecord curColumn = (ColumnRecord) o;
                htmlTable += "<th nowrap>" + curColumn.getTitle() + "</th>";
            }
            htmlTable += "</tr>";
            for (Object o: curList.getThings()) {
                ListEntry curThing = (ListEntry) o;
                if (curThing instanceof ItemRecord) {
                    ItemRecord curItem = (ItemRecord) curThing;
                    // Row background comes from colorCodeToHex and text color from
                    // getTextColorForBackground, so an item color shorter than nine characters
                    // gives a white background.
                    htmlTable += "<tr style='background-color:#" + colorCodeToHex(curItem.getColor()) + ";color:#" + getTextColorForBackground(curItem.getColor(), curItem.getTextColor()) + "'>";

                    if (curList.isCheckable()) {
                        htmlTable += "<td nowrap style='text-align:center'><input type='checkbox' " + (curItem.isChecked() ? "checked" : "") + "></td>";
                    }
                    if (curList.isDueDateFlagged()) {
                        htmlTable += "<td nowrap>" + AppHelper.formatDateValue(curItem.getDueDate(), "datetime", false) + "<br/></td>";
                    }
                    for (Object o2 : curList.getColumns()) {
                        ColumnRecord curColumn = (ColumnRecord) o2;
                        htmlTable += "<td nowrap";
                        // Numeric types are right-aligned and switch types centered; dates use the
                        // locale display format, image and switcher values of "1" become "[img]"
                        // and "*", and currency uses formatCurrency.
                        if (curColumn.getType().equals("number") || curColumn.getType().equals("counter") || curColumn.getType().equals("lineNumber") || curColumn.getType().equals("float") || curColumn.getType().equals("currency")) {
                            htmlTable += " style='text-align:right'";
                        } else if (curColumn.getType().equals("switcher") || curColumn.getType().equals("3WaySwitch")) {
                            htmlTable += " style='text-align:center'";
                        }
                        String curValue = StringUtils.toStr(curItem.getFieldValues().get("column_" + curColumn.getColumnI()));
                        if (curColumn.getType().equals("datetime") || curColumn.getType().equals("date") || curColumn.getType().equals("time")) {
                            if (!curValue.equals("")) {
                                curValue = AppHelper.formatDateValue(curValue, curColumn.getType(), false);
                            }
                        } else if (curColumn.getType().equals("image")) {
                            curValue = curValue.equals("1") ? "[img]" : "";
                        } else if (curColumn.getType().equals("switcher")) {
                            curValue = curValue.equals("1") ? "*" : "";
                        } else if (curColumn.getType().equals("currency")) {
                            curValue = AppHelper.formatCurrency(curValue);
                        } else if (curColumn.getType().equals("lineNumber")) {
                            // counter increments once per lineNumber cell, starting at 1, so with
                            // one such column the values number the item rows 1, 2, 3 and skip
                            // child lists.
                            curValue = Integer.toString(counter++);
                        }
                        // Values longer than 50 characters widen the cell to 600 so long text
                        // wraps instead of stretching the table.
                        if (curValue.length() > 50) {
                            htmlTable += " width='600'";
                        }
                        curValue = curValue.replace("\n", "<br>");

                        htmlTable += ">" + curValue + "<br/></td>";
                    }
                    htmlTable += "</tr>";
                }

                // Checked after each entry: once the markup passes 49000 characters a warning row
                // spanning the full width is added and the loop stops. The total row below then
                // never appears, since its test needs a length under 49000.
                if (htmlTable.length() > 49000) {
                    htmlTable += "<tr style='background-color:#" + colorCodeToHex("163010010") + ";color:#FFFFFF'><th colspan='" + (Integer.parseInt(curList.getCheckableFlag()) + Integer.parseInt(curList.getDueDateFlag()) + curList.getColumns().size()) + "'>*** WARNING: THIS LIST WAS TRUNCATED: IT WAS TOO LARGE TO EMAIL INLINE.  TRY EMAILING AS AN ATTACHMENT INSTEAD. ***</th></tr>";
                    break;
                }
            }
            // The total row is a fresh ItemRecord given a fixed color code and a "0" checked
            // count, which accumulateTotals needs to parse; the current list is passed explicitly
            // instead of the selected list.
            if ("1".equals(curList.getTotalRowFlag()) && htmlTable.length() < 49000) {
                ItemRecord totalRow = new ItemRecord();
                totalRow.markDeleted();
                totalRow.clearColors();
                totalRow.totalRow = true;
                totalRow.setColor("200200200");
                totalRow.setCheckedCount("0");
                accumulateTotals(totalRow, curList.getThings(), curList);

                htmlTable += "<tr style='background-color:#" + colorCodeToHex(totalRow.getColor()) + ";color:#" + getTextColorForBackground(totalRow.getColor(), totalRow.getTextColor()) + "'>";
                if (curList.isCheckable()) {
                    // The check column shows the list's own count text after loadItemCounts, not
                    // the "checked/rows" string that accumulateTotals leaves on the total row.
                    curList.loadItemCounts();
                    htmlTable += "<td nowrap style='text-align:center'>" + curList.getCountText() + "</td>";
                }
                if (curList.isDueDateFlagged()) {
                    htmlTable += "<td nowrap><br/></td>";
                }
                for (Object o2 : curList.getColumns()) {
                    ColumnRecord curColumn = (ColumnRecord) o2;
                    htmlTable += "<td nowrap";
                    if (curColumn.getType().equals("number") || curColumn.getType().equals("counter") || curColumn.getType().equals("lineNumber") || curColumn.getType().equals("float") || curColumn.getType().equals("currency")) {
                        htmlTable += " style='text-align:right'";
                    } else if (curColumn.getType().equals("switcher") || curColumn.getType().equals("3WaySwitch")) {
                        htmlTable += " style='text-align:center'";
                    }
                    String curValue = StringUtils.toStr(totalRow.getFieldValues().get("column_" + curColumn.getColumnI()));
                    if (curColumn.getType().equals("currency")) {
                        curValue = AppHelper.formatCurrency(curValue);
                    }
                    if (curValue.length() > 50) {
                        htmlTable += " width='600'";
                    }
                    curValue = curValue.replace("\n", "<br>");

                    htmlTable += ">" + curValue + "<br/></td>";
                }
                htmlTable += "</tr>";
            }
            htmlTable += "</table><br><br>";
        }

        return htmlTable;
    }
    /**
     * Flags and columns come from currentList, in the two-argument form from getSelectedList(),
     * which must then be the list being totalled. mainRow's checked count must already be an
     * integer string such as "0".
     */
    public static final void accumulateTotals(ItemRecord mainRow, ArrayList items) {
        accumulateTotals(mainRow, items, AppHelper.getSelectedList());
    }
    /**
     * Adds every ItemRecord of items into mainRow; child lists are skipped and do not count as
     * rows.
     */
    public static final void accumulateTotals(ItemRecord mainRow, ArrayList items, TodoList currentList) {
        int numRows = 0;
        for (Object o: items) {
            ListEntry item = (ListEntry) o;
            if (item instanceof ItemRecord) {
                ItemRecord curItem = (ItemRecord) item;
                numRows++;

                // An empty checked count is normalized to "0" in the item itself before parsing,
                // and every row's count is added whether or not its columns are totalled.
                if (curItem.getCheckedCount().equals("")) {
                    curItem.setCheckedCount("0");
                }
                mainRow.setCheckedCount(Integer.toString(Integer.parseInt(mainRow.getCheckedCount()) + Integer.parseInt(curItem.getCheckedCount())));

                // With both total flags "0" every row is totalled; the checked flag adds rows
                // whose count is "1", and the unchecked flag adds rows whose count is "0". A count
                // such as "2" is totalled only when both flags are "0".
                if ("0".equals(currentList.getTotalCheckedFlag()) && "0".equals(currentList.getTotalUncheckedFlag()) || "1".equals(currentList.getTotalCheckedFlag()) && "1".equals(curItem.getCheckedCount()) || "1".equals(currentList.getTotalUncheckedFlag()) && "0".equals(curItem.getCheckedCount())) {
                    for (Object o2: currentList.getColumns()) {
                        ColumnRecord curColumn = (ColumnRecord) o2;
                        // Only number, counter, switcher, float and currency columns are summed;
                        // lineNumber and text columns keep whatever mainRow already holds.
                        if (curColumn.getType().equals("number") || curColumn.getType().equals("counter") || curColumn.getType().equals("switcher") || curColumn.getType().equals("float") || curColumn.getType().equals("currency")) {
                            double curValue = StringUtils.toDouble(mainRow.getFieldValues().get("column_" + curColumn.getColumnI())) + StringUtils.toDouble(curItem.getFieldValues().get("column_" + curColumn.getColumnI()));
                            // The int cast runs on the running total at each step, so number
                            // values "1.5" and "1.5" give "1" and then "2"; float and currency
                            // keep decimals through Double.toString, for example "1.5" plus "2"
                            // gives "3.5".
                            String newValue = curColumn.getType().equals("number") || curColumn.getType().equals("counter") || curColumn.getType().equals("switcher") ? Integer.toString((int) curValue) : Double.toString(curValue);

                            mainRow.getFieldValues().put("column_" + curColumn.getColumnI(), newValue);
                        }
                    }
                }
            }
        }
        // The final count reads checked over rows, so 2 checked rows out of 5 gives "2/5"; with no
        // item rows it becomes "".
        mainRow.setCheckedCount(numRows == 0 ? "" : mainRow.getCheckedCount() + "/" + numRows);
    }

    /**
     * In child mode (topLevel false), a match adds the list once rather than the item. Clearing
     * searchItems then stops the rest of that list's items being scanned.
     */
    public static final void searchRows(ArrayList rows, TodoList curList, boolean topLevel, boolean searchItems) {
        for (Object o: curList.getThings()) {
            ListEntry item = (ListEntry) o;
            if (item instanceof ItemRecord && searchItems) {
                ItemRecord curItem = (ItemRecord) item;
                for (Object o3: curList.getColumns()) {
                    ColumnRecord curColumn = (ColumnRecord) o3;
                    // A column is searched only if its type is in inputTypes and, when the list's
                    // pending list is non-empty, only if that list contains the column's columnar
                    // id.
                    if (AppHelper.inputTypes.contains(curColumn.getType()) && (curList.getPendingList().isEmpty() || curList.getPendingList().contains(curColumn.getColumnarId()))) {
                        String fieldValue = StringUtils.toStr(curItem.getFieldValues().get("column_" + curColumn.getColumnI()));
                        // Date, time and datetime fields are compared in their displayed,
                        // locale-formatted form rather than the stored yyyy-MM-dd text.
                        if (curColumn.getType().equals("date") || curColumn.getType().equals("time") || curColumn.getType().equals("datetime")) {
                            fieldValue = AppHelper.formatDateValue(fieldValue, curColumn.getType(), false);
                        }
                        // The break after the first matching column means each item is added at
                        // most once however many of its columns match.
                        if (AppHelper.matchesSearch(AppHelper.searchText, fieldValue)) {
                            if (topLevel) {
                                rows.add(curItem);
                            } else {
                                // a match inside a child list adds the list itself once
                                rows.add(curList);
                                searchItems = false;
                            }
                            break;
                        }
                    }
                }
            }
            // Child lists are examined only when the pending list is empty; a title match adds the
            // child, and searchChildren controls whether its own items and lists are loaded and
            // searched.
            if (item instanceof TodoList && curList.getPendingList().isEmpty()) {
                TodoList childList = (TodoList) item;
                boolean matches = AppHelper.matchesSearch(AppHelper.searchText, childList.getTitle());
                if (matches) {
                    rows.add(childList);
                }
                if (searchChildren) {
                    childList.loadColumns();
                    childList.loadThings(false, true);
                    // Passing !matches means a child whose title already matched is not added a
                    // second time for its items; deeper levels run with topLevel false, so matches
                    // there add the containing list.
                    searchRows(rows, childList, false, !matches);
                }
            }
        }
    }
    /**
     * searchText must be set before searching, since matchesSearch calls toUpperCase on it; the
     * match flags are read by matchesSearch on every comparison.
     */
    public static String searchText;
    public static boolean enabled = false;
    public static boolean searchChildren = true;
    public static boolean ignoreCase = true;
    public static boolean matchWhole = false;
    public static boolean matchPrefix = false;
    public static boolean matchSuffix = false;
    public static boolean negateMatch = false;
    public static ArrayList pendingItems = new ArrayList();
    public static boolean keepOpen = false;

    /**
     * Case folding uses Locale.US so matching does not change with the device locale. matchWhole,
     * matchPrefix and matchSuffix are checked in that order and the first true one wins; otherwise
     * it is a substring test, where an empty search text matches every field. negateMatch inverts
     * the result last, so "ab" against "xABy" with ignoreCase is true, or false when negated.
     */
    public static final boolean matchesSearch(String searchValue, String fieldValue) {
        boolean match;
        if (ignoreCase) {
            searchValue = searchValue.toUpperCase(Locale.US);
            fieldValue = fieldValue.toUpperCase(Locale.US);
        }
        if (matchWhole) {
            match = fieldValue.equals(searchValue);
        } else if (matchPrefix) {
            match = fieldValue.startsWith(searchValue);
        } else if (matchSuffix) {
            match = fieldValue.endsWith(searchValue);
        } else {
            match = fieldValue.contains(searchValue);
        }
        if (negateMatch) {
            match = match ? false : true;
        }

        return match;
    }

    private static String cachedValue = null;
    /**
     * Builds a new Vector of the same four type names on every call; isDesktop does not change the
     * result.
     */
    public static final Vector getSupportedListTypes(Boolean isDesktop) {
        Vector listTypes = new Vector();
        listTypes.add("list");
        listTypes.add("item");
        listTypes.add("columnar");
        listTypes.add("column_math");

        return listTypes;
    }

    /**
     * These three follow the device's default locale and are used for display by formatDateValue.
     * The Locale.US patterns below fix the text form: the two "yyyy-MM-dd HH:mm" formats match the
     * 16-character form parseDateTime reads, isoDateFormat the 10-character form and clockFormat
     * the 5-character form.
     */
    public static final DateFormat dateFormat = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM);
    public static final DateFormat timeFormat = SimpleDateFormat.getTimeInstance(DateFormat.SHORT);
    public static final DateFormat dateTimeFormat = SimpleDateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    public static final SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
    public static final SimpleDateFormat fileStampFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
    public static final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public static final SimpleDateFormat clockFormat = new SimpleDateFormat("HH:mm", Locale.US);
    public static final SimpleDateFormat dateMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
    /**
     * The locale is captured when the class loads, so a later change of default locale does not
     * affect formatCurrency.
     */
    public static final NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
}
