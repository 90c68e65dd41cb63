/*
 * Checks that a CSV file opened from another app becomes a new list, and that at the free version
 * limit the import stops and offers the store. The open helper registers the CSV text on the
 * shadow content resolver, checks that the manifest routes a text/csv VIEW intent to Import, and
 * starts Import with that intent. The tests then type a title and save or skip, and read the
 * result from the database and from the screens that follow.
 */
package com.lorberia.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;

import com.lorberia.AppTest;
import com.lorberia.R;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppHelper;

public class ImportTest extends AppTest {

	// CHK, DUE DATE and COLOR may stand anywhere among the headings; the others become columns
	static final String CSV = "Name,CHK,Qty,DUE DATE,COLOR\r\n\"Smith, Jo\",1,2,2024-05-01,255228225\r\n\"Say \"\"hi\"\"\",0,3,,000000000\r\n";

	@Test
	public void csvFromAnotherAppBecomesAListUnderImports() { // J62
		Import importer = open(CSV);
		// The preview shows the lines without carriage returns and without the final newline,
		// which is why one is added back before comparing.
		assertEquals(CSV.replace("\r", ""), text(importer.findViewById(R.id.preview)) + "\n");
		((EditText) importer.findViewById(R.id.list_title)).setText("Party");
		importer.findViewById(R.id.save_button).performClick();
		Things imports = next(importer, Things.class);
		assertEquals("IMPORTS", query("select title from list where parent_list_id=0 and list_id=?", "title", imports.getIntent().getStringExtra("LIST_ID")));
		// "1/2" counts the checked items out of all of them, since only the Smith row has CHK 1.
		assertEquals("Party | 1/2", text(row(imports, 0)));
		String party = query("select list_id from list where title='Party'", "list_id");
		// Both flags are set because the CSV has CHK and DUE DATE headings.
		assertEquals("1 1", query("select checkable_flag||' '||due_date_flag as f from list where list_id=?", "f", party));
		assertEquals("Name Qty", query("select group_concat(title, ' ') as t from (select title from columnar where list_id=? order by column_i)", "t", party));
		// The quoted fields are unescaped: the comma stays inside "Smith, Jo" and the doubled
		// quotes become one. Special columns go to checked_flag, due_date and color instead of
		// columns.
		assertEquals("Smith, Jo|2|1|2024-05-01|255228225 Say \"hi\"|3|0||000000000", query("select group_concat(v, ' ') as v from (select column_0||'|'||column_1||'|'"
				+ "||checked_flag||'|'||due_date||'|'||color as v from item where list_id=? order by item_id)", "v", party));
	}

	@Test
	public void atTheLiteLimitImportStopsWithItsDialog() { // J62, J36
		// Nineteen entries plus the first imported row make 20, so the import stops after "Smith,
		// Jo".
		for (int i = 0; i < 19; i++) newItem("6", "entry " + i).insert();
		// This row ends with a bare newline and leaves its last two fields empty.
		Import importer = open(CSV + "Third,0,1,,\n");
		((EditText) importer.findViewById(R.id.list_title)).setText("Party");
		importer.findViewById(R.id.save_button).performClick();
		assertEquals("Smith, Jo", query("select group_concat(column_0) as n from item where list_id=(select list_id from list where title='Party')", "n"));
		AlertDialog limit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Free version limit", shadowOf(limit).getTitle());
		// Drains the activity started by the save so that the next read returns the store intent.
		shadowOf(importer).getNextStartedActivity();
		press(limit, DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.lorberia.full", shadowOf(importer).getNextStartedActivity().getDataString());
	}

	@Test
	public void skipReturnsToTheLists() { // J62
		Import importer = open(CSV);
		importer.findViewById(R.id.cancel_button).performClick();
		Things home = next(importer, Things.class);
		assertNull(AppHelper.getSelectedList());
		assertEquals("SAMPLES", text(row(home, 0)));
	}

	// Another app opens a csv file with this app, as the manifest's filter lets it
	static Import open(String csv) {
		Uri uri = Uri.parse("content://files/party.csv");
		// The same Uri always serves these CSV bytes, so each test registers its own text before
		// starting Import.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(csv.getBytes()));
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "text/csv");
		ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
		assertEquals(Import.class.getName(), handler.activityInfo.name);
		return Robolectric.buildActivity(Import.class, view).setup().get();
	}
}
