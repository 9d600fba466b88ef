package com.obtatra.quicklyc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtatra.quicklyc.datatype.AddressObj;
import com.obtatra.quicklyc.datatype.AppConfig;
import com.obtatra.quicklyc.homepage.ServiceActivity;
import com.obtatra.quicklyc.pay.PayActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app in Robolectric against the server stand-in of stubs/, started on 127.0.0.1 for
 * each test and reached through the JVM's proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * The login tests use this number throughout, and savedLogin and addAddress store it as the
	 * account and the contact phone.
	 */
	protected static final String PHONE = "13800138000";
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		// The stubs.data system property can swap the data file. Port 0 lets the OS pick a free
		// port, so runs do not clash over a fixed one.
		server = new StubServer(new File(System.getProperty("stubs.data", "stubs/data/server.json")), new File("stubs/files"));
		int port = server.start(0);
		// Set again on every test, since useData and NetworkErrorTest change the port.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Restarts the server stand-in with other starting data, as a run may give it. */
	protected void useData(JSONObject data) throws Exception {
		// The new server gets its own fresh port, so the proxy port must be set again below.
		server.stop();
		File file = File.createTempFile("server", ".json");
		// The file outlives the test but not the JVM.
		file.deleteOnExit();
		Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		server = new StubServer(file, new File("stubs/files"));
		System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
	}

	@After
	public void stopServer() {
		// Stops whichever server is current, including one that useData started.
		server.stop();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected static void waitFor(BooleanSupplier condition) {
		// The condition is checked before the deadline test, so a condition that holds at the last
		// check still passes.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Robolectric's main looper is paused. Without idling, posted work and the results of
			// background requests are never delivered, and the condition never changes.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// Gives background threads time between idles.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets the looper and the background threads run for a while. */
	protected static void settle() {
		// Waits at least 500 ms, in steps of 50 ms idle plus 20 ms sleep, so main-thread work
		// keeps running.
		long until = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > until);
	}

	/** Waits until the activity starts another one and returns what it started. */
	protected static Intent nextStarted(Activity activity) {
		// Peeking leaves the intent in place. getNextStartedActivity then consumes it, so a later
		// call waits for a new start.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Starts the activity that the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T launch(Intent intent) {
		try {
			// The caller's T is unchecked here. A wrong type fails with a ClassCastException at
			// the call site, and an intent without a component throws NullPointerException.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** What an earlier session leaves in the config after logging in and picking a branch. */
	protected void savedLogin(String img) {
		AppConfig config = SysApp.getMe().getConfig();
		config.saveData("Account", PHONE);
		// The stored password is a code the server just issued, so the login that runs on start
		// succeeds. MainTest overwrites it to make it fail.
		config.saveData("PassWord", server.issueCode(PHONE));
		config.saveData("img", img);
		config.saveData("City", "北京");
		config.saveData("city_id", 3);
		config.saveData("branch", "朝阳区");
		config.saveData("branchid", 31);
	}

	/** Logs in through LoginActivity as a user would, and returns the screen it opens. */
	protected <T extends Activity> T logIn(String phone) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.PhoneeditText)).setText(phone);
		// The earlier code is noted so the wait ends only when a new code is issued, not on one
		// left from before.
		String before = server.lastCode(phone);
		click(login, R.id.VerCodebutton);
		waitFor(() -> server.lastCode(phone) != null && !server.lastCode(phone).equals(before));
		((EditText) login.findViewById(R.id.VerCodeeditText)).setText(server.lastCode(phone));
		click(login, R.id.Submitbutton);
		return launch(nextStarted(login));
	}

	/** Logs in, picks the first branch of the first city and returns the main screen. */
	protected MainActivity openMain() {
		SelectActivity select = logIn(PHONE);
		ListView branches = (ListView) select.findViewById(R.id.branch_list);
		waitFor(() -> branches.getAdapter().getCount() > 0);
		// Passing a null view is enough here. Only the position reaches the list's item listener.
		branches.performItemClick(null, 0, 0);
		return launch(nextStarted(select));
	}

	/** Opens a service from the home page's gallery, as a tap on it would. */
	protected ServiceActivity openService(MainActivity main, int index) {
		// The gallery is inflated only once the home page has loaded, so it may be absent at
		// first.
		waitFor(() -> main.findViewById(R.id.vp_gv) != null);
		((GridView) main.findViewById(R.id.vp_gv)).performItemClick(null, index, index);
		return launch(nextStarted(main));
	}

	/** An address that an earlier session added. */
	protected static void addAddress(String address) {
		AddressObj obj = new AddressObj();
		obj.address = address;
		obj.contact = "张先生";
		obj.tel = PHONE;
		SysApp.getMe().getAddressObj().add(obj);
	}

	/** Picks tomorrow at 08:00 in the time popup of an order screen. */
	protected static void pickTime(Activity screen) {
		click(screen, R.id.serve_time);
		// The latest popup is the one that the serve_time click opened.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.tomorrow_str).performClick();
		((GridView) popup.findViewById(R.id.concrete_time)).performItemClick(null, 0, 0);
		popup.findViewById(R.id.affirm_bt).performClick();
	}

	/** Orders three hours of the first service and returns the order screen, submitted. */
	protected ServiceActivity submitOrder(MainActivity main) {
		addAddress("北京朝阳区阳光小区3号楼101");
		ServiceActivity service = openService(main, 0);
		click(service, R.id.addition);
		pickTime(service);
		click(service, R.id.submit_order);
		return service;
	}

	/** The pay screen that a submitted order opens. */
	protected PayActivity placeOrder(MainActivity main) {
		return launch(nextStarted(submitOrder(main)));
	}

	protected static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
	}
}
