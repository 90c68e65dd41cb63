/*
 * Runs the app's sync, login, registration, renewal, logout and e-mail flows end to end under
 * Robolectric, against a SyncServer that listens on the port of AppHelper.serverBaseUrl and writes
 * sent mail into the outbox folder. Tests click through Things, WebLogin, WebRegister and WebPay.
 * When a screen finishes, the test passes its result back by hand with receiveResult to the screen
 * that opened it. use swaps the single listsDB file between numbered slots, so one test can act as
 * two installs. Assertions compare local tables, read through query and count, with what the
 * server's Account holds. The server and outbox are static, so they outlive a single test until
 * serverDown drops them.
 */
package syncserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.lorberia.AppTest.dialogTitle;
import static com.lorberia.AppTest.newItem;
import static com.lorberia.AppTest.newList;
import static com.lorberia.AppTest.openList;
import static com.lorberia.AppTest.query;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.lorberia.R;
import com.lorberia.c.Things;
import com.lorberia.c.WebLogin;
import com.lorberia.c.WebPay;
import com.lorberia.c.WebRegister;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppHelper;
import unnamed.ColumnRecord;
import unnamed.DatabaseHelper;
import unnamed.ItemRecord;
import unnamed.ListActions;
import unnamed.SyncListener;
import unnamed.TodoList;

/** The sync, account and e-mail jobs, driven from their screens against the stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {

	/**
	 * Shared by every test of the class. setUp starts it only while it is null, so a running
	 * server carries its accounts over to later tests until serverDown clears it.
	 */
	static SyncServer server;
	/**
	 * Folder the server writes e-mail into. sent reads and empties it, so mail left by an earlier
	 * test has to be drained first, as j29 does.
	 */
	static File outbox;
	static Application app;
	/**
	 * Slot number of the install whose database is in listsDB now. It is 0 until the first use
	 * call of a test, so that call discards the current database instead of saving it.
	 */
	int device = 0;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		if (server == null) {
			// The temporary folder is created together with the server, not once per test.
			outbox = Files.createTempDirectory("outbox").toFile();
			// The port comes from the app's configured server URL, so the app under test reaches
			// this server as it is.
			server = new SyncServer(URI.create(AppHelper.serverBaseUrl).getPort(), outbox);
			server.start();
		}
		// commit writes the value at once, before any activity of the test reads it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("alert.welcome", true).commit();
		// AsyncTask background work runs inline on the calling thread, so a click's network job
		// has run before the click returns. The results posted back to the main looper still wait
		// for idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		// Closes the database handle after each test, so the next test opens its listsDB afresh.
		DatabaseHelper.closeDatabase();
	}

	// Another install: this one's database is put aside, the other's (or a new one) takes its place
	void use(int d) throws Exception {
		// listsDB is the live database; slot is where install d's copy is kept between switches.
		File db = app.getDatabasePath("listsDB"), slot = new File(app.getFilesDir(), "device" + d);
		// Opening and then closing makes sure the file exists and no open handle holds it before
		// it is copied or deleted.
		DatabaseHelper.ensureDatabase();
		DatabaseHelper.closeDatabase();
		// Saves the outgoing install's database into its own slot. With device 0, nothing is
		// saved.
		if (device != 0) Files.copy(db.toPath(), new File(app.getFilesDir(), "device" + device).toPath(), StandardCopyOption.REPLACE_EXISTING);
		db.delete();
		// An install seen before gets its saved copy back; a new install is left with no database
		// file.
		if (slot.exists()) Files.copy(slot.toPath(), db.toPath());
		// Only device_id is switched. Every other preference, user_id included, is shared by all
		// installs.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("device_id", "device" + d).commit();
		device = d;
	}

	// The stand-in stops answering; the next test's setUp starts a new one
	static void serverDown() {
		server.stop();
		// The outbox is replaced along with the server when setUp next runs.
		server = null;
	}

	static void idle() {
		// Runs every task queued on the paused main looper, such as the results that background
		// jobs post back.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Things sync(Things t) {
		t.findViewById(R.id.sync_button).performClick();
		// Lets the sync job's posted results, including any screen it opens, take effect before
		// the caller checks.
		idle();
		return t;
	}

	static <T extends Activity> T started(Activity from, Class<T> type) {
		// Takes the oldest intent that from started and removes it from the shadow's queue, so
		// successive calls check each started screen in turn.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		// setup drives the new activity through create, start and resume with that intent, as if
		// the system had launched it.
		return Robolectric.buildActivity(type, i).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	// The sync button with no account opens WebLogin; a login hands its result back to Things
	static Things login(String email, String password) {
		Things t = sync(openList(null));
		WebLogin login = answerLogin(t, email, password, DialogInterface.BUTTON_POSITIVE);
		// Only a finishing WebLogin has a result to deliver. After a refused login it stays open,
		// and the caller checks the dialog instead.
		if (login.isFinishing()) shadowOf(t).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
		idle();
		return t;
	}

	// Fills in WebLogin, opened from t, and answers its confirmation with the button
	static WebLogin answerLogin(Things t, String email, String password, int button) {
		WebLogin login = started(t, WebLogin.class);
		type(login, R.id.emailAddress, email);
		type(login, R.id.password, password);
		login.findViewById(R.id.loginButton).performClick();
		// The login button raises a confirmation dialog. BUTTON_POSITIVE goes on; BUTTON_NEGATIVE
		// cancels, which j32 checks leaves RESULT_CANCELED.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
		return login;
	}

	// WebLogin's "Create an Account" opens WebRegister; its result goes back through WebLogin
	static Things register(String email, String password) {
		Things t = sync(openList(null));
		WebLogin login = started(t, WebLogin.class);
		login.findViewById(R.id.continueButton).performClick();
		WebRegister register = started(login, WebRegister.class);
		type(register, R.id.emailAddress, email);
		type(register, R.id.password, password);
		type(register, R.id.passwordConfirm, password);
		register.findViewById(R.id.continueButton).performClick();
		// Results are passed back innermost first: WebLogin has to receive WebRegister's result
		// before its own result code is read for Things.
		if (register.isFinishing()) {
			shadowOf(login).receiveResult(register.getIntent(), shadowOf(register).getResultCode(), null);
			shadowOf(t).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
		}
		idle();
		return t;
	}

	/**
	 * table may carry a where clause, as in count("list where title=?", "Movies"), and args fill
	 * its placeholders.
	 */
	static int count(String table, String... args) {
		return Integer.parseInt(query("select count(*) as n from " + table, "n", args));
	}

	static ItemRecord item(String text) {
		// Looks the text up in item's column_0. It returns null when no item matches, which the
		// tests use to prove that a rename or delete arrived.
		return (ItemRecord) ListActions.findRecord(text, "column_0", "item");
	}

	static String formula(String listTitle, String columnTitle) {
		// Takes the first list that query returns for the title. A column's math has to be loaded
		// before its formula text can be built. The method returns null when no column has
		// columnTitle.
		TodoList list = new TodoList(query("select list_id from list where title=?", "list_id", listTitle));
		list.loadColumns();
		for (Object o : list.getColumns()) {
			ColumnRecord c = (ColumnRecord) o;
			c.loadMath();
			if (c.getTitle().equals(columnTitle)) return AppHelper.buildFormulaText(c.getMathItems());
		}
		return null;
	}

	@Test
	public void j31ListsItemsColumnsAndCalculationsReachTheOtherInstallBothWays() throws Exception {
		use(1);
		Things one = register("j31@example.com", "pw31");
		SyncServer.Account account = server.account("j31@example.com");
		account.paid = true;
		for (int i = 0; i < 25; i++) newItem("3", "task " + i).insert();
		sync(one);
		// The server now holds 13 lists, the 10 sample items plus the 25 new ones, and the
		// samples' 3 math rows.
		assertEquals(13, account.live("list").size());
		assertEquals(35, account.live("item").size());
		assertEquals(3, account.live("column_math").size());
		assertEquals(count("columnar"), account.live("columnar").size());
		// Nothing is left pending: every item lost its action and got a server_id.
		assertEquals("0", query("select count(*) as n from item where action<>'' or server_id=''", "n"));

		use(2);
		Things two = login("j31@example.com", "pw31");
		assertEquals(13, count("list"));
		// The account holds 35 items, yet this install is expected to hold 30.
		assertEquals(30, count("item"));
		assertEquals(account.live("columnar").size(), count("columnar"));
		assertEquals(" Quantity x Price", formula("Groceries", "Total"));
		assertEquals("SAMPLES", query("select title from list where parent_list_id=0", "title"));
		// No column row points at a list that was not downloaded.
		assertEquals(0, count("columnar where list_id not in (select list_id from list)"));
		assertTrue(item("Rent director's cut.") != null);
		item("Bananas").updateValues(null, new String[] { "column_0=PLANTAINS €2" });
		new TodoList(query("select list_id from list where title='Movies'", "list_id")).markDeleted();
		sync(two);
		assertEquals(0, count("list where title=?", "Movies"));
		// Marking Movies deleted removed it here and left 12 live lists on the server.
		assertEquals(12, account.live("list").size());

		use(1);
		// Back on the first install, a plain sync pulls the second install's rename and delete.
		one = sync(openList(null));
		assertNull(item("Bananas"));
		assertEquals("PLANTAINS €2", item("PLANTAINS €2").getFieldValues().get("column_0"));
		assertEquals(0, count("list where title=?", "Movies"));
		item("task 0").markDeleted();
		item("task 1").updateValues(null, new String[] { "column_0=task one" });
		sync(one);
		assertEquals(0, count("item where column_0=?", "task 0"));

		use(2);
		// The second install gets the first one's delete and rename, and its item count stays at
		// 30.
		sync(openList(null));
		assertNull(item("task 0"));
		assertTrue(item("task one") != null);
		assertEquals(30, count("item"));
	}

	@Test
	public void j32LogInFromTheSyncButtonReplacesTheLocalLists() throws Exception {
		use(1);
		Things one = register("j32@example.com", "secret");
		server.account("j32@example.com").paid = true;
		newItem("3", "from the account").insert();
		sync(one);

		use(2);
		newItem("3", "only on this install").insert();
		// Cancelling WebLogin's confirmation has to leave the login screen with RESULT_CANCELED.
		WebLogin cancelled = answerLogin(sync(openList(null)), "j32@example.com", "secret", DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
		login("j32@example.com", "wrong");
		assertEquals("Password incorrect", dialogTitle());
		login("nobody@example.com", "secret");
		assertEquals("Email Address not found", dialogTitle());
		// The failed logins left the local lists alone.
		assertTrue(item("only on this install") != null);
		// A good login throws away this install's own item and loads the account's lists in their
		// place.
		login("j32@example.com", "secret");
		assertNull(item("only on this install"));
		assertEquals(server.account("j32@example.com").userId, AppHelper.getUserId());
		assertTrue(item("from the account") != null);
		assertEquals(server.account("j32@example.com").live("list").size(), count("list"));
		// Dropping user_id makes the sync button open WebLogin again, which login needs. With the
		// server stopped, the login itself fails.
		PreferenceManager.getDefaultSharedPreferences(app).edit().remove("user_id").commit();
		serverDown();
		login("j32@example.com", "secret");
		assertEquals("Login Failed", dialogTitle());
	}

	@Test
	public void j33RegisterRefusesATakenAddressAndShowsAccountCreated() {
		register("j33@example.com", "pw");
		assertEquals("Account Created", dialogTitle());
		assertEquals(server.account("j33@example.com").userId, AppHelper.getUserId());
		// Right after registering, the local items already carry the action add.
		assertEquals("add", query("select action from item limit 1", "action"));
		PreferenceManager.getDefaultSharedPreferences(app).edit().remove("user_id").commit();
		// The same address in other letter case counts as taken.
		register("J33@example.com", "other");
		assertEquals("Email Already Registered", dialogTitle());
		assertFalse(AppHelper.hasUserId());
		serverDown();
		register("j33b@example.com", "pw");
		assertEquals("Registration Failed", dialogTitle());
	}

	@Test
	public void j34UnpaidSyncOpensTheRenewalScreenWhoseSignUpOpensTheBrowser() {
		// register returns Things. A further sync on the new, unpaid account opens WebPay and
		// uploads no items.
		Things t = sync(register("j34@example.com", "pw"));
		WebPay pay = started(t, WebPay.class);
		// The extra has to be -1 here, not the 0 that getIntExtra falls back to when it is
		// missing.
		assertEquals(-1, pay.getIntent().getIntExtra("EXPIRING_DAYS", 0));
		assertTrue(server.account("j34@example.com").live("item").isEmpty());
		pay.findViewById(R.id.signUp).performClick();
		// Sign up launches a view intent whose address reuses the configured server port and
		// carries this install's app id.
		Intent browser = shadowOf(pay).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://127.0.0.1:" + URI.create(AppHelper.serverBaseUrl).getPort() + "/members/signup.aspx?deviceId=" + AppHelper.getAppId(),
				browser.getDataString());
	}

	// Sends the e-mail form from the Email menu of the list open on t
	static void email(Things t) {
		shadowOf(t).clickMenuItem(R.id.Email);
		// Choosing the HTML layout opens a second dialog, the form, so the latest dialog is
		// fetched again after this click.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.as_html_layout).performClick();
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) form.findViewById(R.id.from)).setText("me@example.com");
		((TextView) form.findViewById(R.id.to)).setText("you@example.com");
		form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	// The messages the outbox holds, which are then taken out of it
	static String sent() throws Exception {
		String mails = "";
		for (File f : outbox.listFiles()) {
			mails += new String(Files.readAllBytes(f.toPath()), "UTF-8");
			// Each message read is deleted, so the next call sees only mail sent since.
			f.delete();
		}
		return mails;
	}

	@Test
	public void j29EmailAListAndAllListsAsAnHtmlTable() throws Exception {
		// Drains mail left in the shared outbox by earlier tests.
		sent();
		newItem("2", "Stove – 2 burners").insert();
		email(openList("2"));
		String mail = sent();
		assertTrue(mail.startsWith("From: me@example.com\nTo: you@example.com\nSubject: Groceries\n"));
		assertTrue(mail.contains("<table") && mail.contains("Stove – 2 burners") && !mail.contains("Leg Press"));
		// Exactly one message: splitting on the From header gives one more piece than there are
		// headers.
		assertEquals(1, mail.split("From: ").length - 1);

		email(openList(null));
		mail = sent();
		// Sending from the root list includes items of several lists, and a split length of 11
		// means ten tables.
		assertTrue(mail.contains("Bananas") && mail.contains("Leg Press") && mail.split("<table").length == 11);

		TodoList empty = newList("1", "Empty");
		empty.create(null);
		email(openList(empty.getId()));
		// An empty list sends nothing and warns with a toast.
		assertEquals("There are no items to send.", ShadowToast.getTextOfLatestToast());

		// With no active network, the send is refused as offline and nothing reaches the outbox.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		email(openList("2"));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("offline"));
		assertEquals("", sent());
	}

	@Test
	public void j65LogoutSignsTheDeviceOut() {
		Things t = register("j65@example.com", "pw");
		server.account("j65@example.com").paid = true;
		assertTrue(server.account("j65@example.com").devices.contains(AppHelper.getAppId()));
		// The device list is checked right after logoutAndWait returns, so the sign-out must be
		// complete by then.
		new SyncListener().logoutAndWait(t);
		assertFalse(server.account("j65@example.com").devices.contains(AppHelper.getAppId()));
		// After logout, the sync button asks for a login again.
		started(sync(t), WebLogin.class);
	}

	@Test
	public void j66PushOnlyUploadsTheLocalChanges() {
		Things t = register("j66@example.com", "pw");
		SyncServer.Account account = server.account("j66@example.com");
		account.paid = true;
		ItemRecord item = newItem("3", "pushed");
		item.insert();
		// Only local changes go up: the server ends with the 10 sample items plus this one.
		new SyncListener().pushAndWait(t);
		// The upload wrote the server's id for the item back into the local row.
		String serverId = query("select server_id from item where item_id=?", "server_id", item.getId());
		assertEquals("pushed", account.find("item", serverId).fields.get("column_0"));
		assertEquals(11, account.live("item").size());
		assertEquals("0", query("select count(*) as n from list where action<>''", "n"));
		TodoList errands = null;
		while (errands == null || !errands.getId().equals("56")) { // lists up to 56, the id of Groceries' Total column
			errands = newList("1", "Errands");
			errands.create(null);
		}
		// The lists are pushed, then list 56 is deleted and that deletion is pushed. This must not
		// touch Total's math rows, whose columnar_id is also 56.
		new SyncListener().pushAndWait(t);
		errands.markDeleted();
		new SyncListener().pushAndWait(t);
		// 43 Errands lists remain once the deleted one is gone.
		assertEquals(43, count("list where title=?", "Errands"));
		assertEquals(3, count("column_math where columnar_id=?", "56"));
		newItem("3", "not sent").insert();
		serverDown();
		// With the server stopped and one item unsent, pushAndWait is expected to return 1.
		assertEquals(1, new SyncListener().pushAndWait(t));
	}

	@Test
	public void j67ResetResendsEverything() {
		Things t = register("j67@example.com", "pw");
		SyncServer.Account account = server.account("j67@example.com");
		account.paid = true;
		sync(t);
		// The server forgets every record, so the next push has to send the whole database, not
		// just the changes.
		account.records.clear();
		AppHelper.refreshViews();
		new SyncListener().pushAndWait(t);
		assertEquals(count("list"), account.live("list").size());
		assertEquals(10, account.live("item").size());
		assertEquals(count("columnar"), account.live("columnar").size());
		assertEquals(3, account.live("column_math").size());
		// Every math row has been sent again and is no longer pending.
		assertEquals("0", query("select count(*) as n from column_math where action<>'' or server_id=''", "n"));
	}
}
