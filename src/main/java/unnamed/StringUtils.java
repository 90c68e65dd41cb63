package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Static string, number, CSV, unit and dialog helpers. appContext is set by MyApplication before
 * any of the Context users below run.
 */
public class StringUtils {

	public static Context appContext;

	public static String toStr(Object o) {
		return o == null ? "" : o.toString();
	}

	public static String orDefault(Object value, String def) {
		return value == null ? def : value.toString();
	}

	public static boolean isNumeric(Object o) {
		try {
			Double.parseDouble(toStr(o).trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	// null, empty and non-numeric text give 0
	public static Double toDouble(Object o) {
		return isNumeric(o) ? Double.valueOf(toStr(o).trim()) : 0D;
	}

	public static float toFloat(String s) {
		return toDouble(s).floatValue();
	}

	public static int toInt(Object o) {
		return toDouble(o).intValue();
	}

	public static String removeLastChar(String s) {
		return truncate(s, 1);
	}

	// Drops the last n characters, e.g. a trailing ", "
	public static String truncate(String s, int n) {
		return s.length() < n ? "" : s.substring(0, s.length() - n);
	}

	public static String pad(String s, int len, String padChar, boolean left) {
		while (s.length() < len) {
			s = left ? padChar + s : s + padChar;
		}
		return s;
	}

	// Gives to when value equals from, e.g. a counter's "4" becomes "0"
	public static String replaceIfNotEqual(String value, String from, String to) {
		return from.equals(value) ? to : value;
	}

	// Every caller passes the global flag "g", so every occurrence is replaced
	public static Object replaceAllOccurrences(Object value, String find, String replacement, String flags) {
		return toStr(value).replace(find, replacement);
	}

	public static String toFlag(String flag) {
		return "1".equals(flag) ? "0" : "1";
	}

	public static int countOccurrences(String s, String sub) {
		int count = 0;
		for (int i = toStr(s).indexOf(sub); i != -1; i = s.indexOf(sub, i + sub.length())) {
			count++;
		}
		return count;
	}

	public static int indexOf(String[] a, String key) {
		return Arrays.asList(a).indexOf(key);
	}

	// The title paired with value, or value itself when it is not among the values
	public static String lookupValue(String[] values, String[] titles, String value) {
		int i = indexOf(values, value);
		return i == -1 ? value : titles[i];
	}

	public static List toList(String[] a) {
		return Arrays.asList(a);
	}

	public static Vector toVector(Object[] a) {
		return new Vector(Arrays.asList(a));
	}

	public static String[] toArray(Collection c) {
		String[] result = new String[c.size()];
		int i = 0;
		for (Object o : c) {
			result[i++] = toStr(o);
		}
		return result;
	}

	public static HashMap firstMap(ArrayList rows) {
		return rows.isEmpty() ? new HashMap() : (HashMap) rows.get(0);
	}

	// null when there are no rows
	public static String getFromFirstMap(String key, ArrayList rows) {
		return rows.isEmpty() ? null : (String) firstMap(rows).get(key);
	}

	public static Vector extractColumn(ArrayList rows, String key) {
		Vector result = new Vector();
		for (Object row : rows) {
			result.add(toStr(((HashMap) row).get(key)));
		}
		return result;
	}

	// The largest numeric key, or -1 for none
	public static int maxKey(HashMap m) {
		int max = -1;
		for (Object key : m.keySet()) {
			max = Math.max(max, toInt(key));
		}
		return max;
	}

	public static String normalizeCsv(String text) {
		return text.replace("\r\n", "\n").replace('\r', '\n');
	}

	public static Vector splitCsvLine(String line) {
		ArrayList records = parseCsv(line);
		return records.isEmpty() ? new Vector() : (Vector) records.get(0);
	}

	/**
	 * Rows after the heading line, each a map from heading to value. With headings null the first
	 * line gives them. Blank lines are skipped.
	 */
	public static ArrayList parseRows(String text, Vector headings) {
		ArrayList records = parseCsv(text);
		if (headings == null && !records.isEmpty()) {
			headings = (Vector) records.remove(0);
		}
		ArrayList rows = new ArrayList();
		for (Object o : records) {
			Vector record = (Vector) o;
			if (record.size() == 1 && record.get(0).equals("")) continue;
			HashMap row = new HashMap();
			for (int i = 0; i < record.size() && i < headings.size(); i++) {
				row.put(headings.get(i), record.get(i));
			}
			rows.add(row);
		}
		return rows;
	}

	// Splits CSV text into records of fields. Quoted fields may hold commas, line breaks and
	// doubled quotes.
	private static ArrayList parseCsv(String text) {
		ArrayList records = new ArrayList();
		Vector record = new Vector();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		String s = normalizeCsv(text);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (quoted) {
				if (c != '"') {
					field.append(c);
				} else if (i + 1 < s.length() && s.charAt(i + 1) == '"') {
					field.append(c);
					i++;
				} else {
					quoted = false;
				}
			} else if (c == '"') {
				quoted = true;
			} else if (c == ',') {
				record.add(field.toString());
				field.setLength(0);
			} else if (c == '\n') {
				record.add(field.toString());
				field.setLength(0);
				records.add(record);
				record = new Vector();
			} else {
				field.append(c);
			}
		}
		if (field.length() > 0 || !record.isEmpty()) {
			record.add(field.toString());
			records.add(record);
		}
		return records;
	}

	// 9-digit "RRRGGGBBB" codes; anything else gives white
	public static int parseColor(String rgb) {
		if (!isNumeric(rgb) || rgb.length() != 9) return Color.WHITE;
		return Color.rgb(Integer.parseInt(rgb.substring(0, 3)), Integer.parseInt(rgb.substring(3, 6)), Integer.parseInt(rgb.substring(6)));
	}

	public static int dpToPx(float dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, appContext.getResources().getDisplayMetrics()));
	}

	public static int dpToPx(String dp) {
		return dpToPx(toFloat(dp));
	}

	public static float spToPx(float sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, appContext.getResources().getDisplayMetrics());
	}

	// The font-size preference in sp, 16 when it is not set
	public static float toSp(String fontSize) {
		return isNumeric(fontSize) ? toFloat(fontSize) : 16F;
	}

	public static void setButtonSize(Button b, int widthDp, int heightDp) {
		b.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(widthDp), dpToPx(heightDp)));
	}

	public static LinearLayout.LayoutParams defaultLayoutParams() {
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	public static boolean isLandscape() {
		return appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isNetworkConnected() {
		NetworkInfo info = ((ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// Decodes with the largest power-of-two reduction that keeps both sides at least reqSize;
	// null when the file can't be read
	public static Bitmap decodeSampledBitmap(File f, int reqSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), options);
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= reqSize && options.outHeight / (options.inSampleSize * 2) >= reqSize) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(f.getPath(), options);
	}

	public static void showToast(String msg, boolean longDuration) {
		Toast.makeText(appContext, msg, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static void showDialog(String title, String message, Context ctx) {
		new AlertDialog.Builder(ctx).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
	}

	public static void showMessage(String message, Context ctx) {
		showDialog(null, message, ctx);
	}
}
