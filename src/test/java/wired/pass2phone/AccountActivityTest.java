/*
 * Drives AccountActivity through Robolectric: start builds it from the package's launch intent,
 * and login fills the ID and password fields and clicks login. The tests then check the latest
 * toast, the saved files or the next started activity. Background tasks run inline and the main
 * looper is idled, so results arrive before the assertions. The service test needs the AppService
 * HTTPS server running and stops it in finally, so port 443 is free for the next start.
 */
package wired.pass2phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import stubs.AppService;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

	/**
	 * Fails unless the launcher intent resolves to AccountActivity, so a manifest change that
	 * moves the launcher entry is caught here.
	 */
	AccountActivity start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("wired.pass2phone");
		assertEquals(AccountActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(AccountActivity.class, launch).setup().get();
	}

	AccountActivity login(String id, String pw) {
		// Runs AsyncTask work on the calling thread, so the login request finishes inside
		// performClick instead of on a pool thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		AccountActivity a = start();
		((EditText) a.findViewById(R.id.input_id)).setText(id);
		((EditText) a.findViewById(R.id.input_pw)).setText(pw);
		a.findViewById(R.id.login).performClick();
		// Delivers posted main-thread work, such as the result callback and its toast, before the
		// caller asserts.
		ShadowLooper.idleMainLooper();
		return a;
	}

	String text(AccountActivity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	String file(AccountActivity a, String name) throws Exception {
		return new String(Files.readAllBytes(new File(a.getFilesDir(), name).toPath()));
	}

	void assertToast(AccountActivity a, int id) {
		assertEquals(a.getString(id), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void startShowsLastLogin() throws Exception {
		try (FileOutputStream id = RuntimeEnvironment.getApplication().openFileOutput("userid.dat", 0);
				FileOutputStream pw = RuntimeEnvironment.getApplication().openFileOutput("userpw.dat", 0)) {
			id.write("kim".getBytes());
			pw.write("secret".getBytes());
		}
		AccountActivity a = start();
		assertEquals("kim", text(a, R.id.input_id));
		assertEquals("secret", text(a, R.id.input_pw));
	}

	@Test
	public void registerOpensJoinPage() {
		AccountActivity a = start();
		a.findViewById(R.id.register).performClick();
		// The button and the menu item must each start a view intent for the join page; the loop
		// reads the two back in start order.
		shadowOf(a).clickMenuItem(R.id.menu_adduser);
		for (int i = 0; i < 2; i++) {
			Intent started = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, started.getAction());
			assertEquals(Uri.parse("https://app-service.example/join.php"), started.getData());
		}
	}

	@Test
	public void loginNeedsIdAndPassword() {
		assertToast(login("", "secret"), R.string.s_enterid);
		assertToast(login("kim", ""), R.string.s_enterpassword);
	}

	@Test
	public void loginAsksService() throws Exception {
		HttpServer server = AppService.start();
		try {
			AppService.accounts.put("kim", "secret");
			assertToast(login("kim", "wrong"), R.string.s_wrongpassword);
			assertToast(login("lee", "secret"), R.string.s_wrongid);
			AccountActivity a = login("kim", "secret");
			// A successful login stores the pair in the same files that startShowsLastLogin
			// writes, so the next launch shows them.
			assertEquals("kim", file(a, "userid.dat"));
			assertEquals("secret", file(a, "userpw.dat"));
			assertTrue(a.isFinishing());
			Intent started = shadowOf(a).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
			// Checks that MainActivity set its toolbar as the action bar.
			assertNotNull(Robolectric.buildActivity(MainActivity.class, started).setup().get().getSupportActionBar());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void loginWithoutServiceAsksToCheckInternet() {
		// No server is started here, so the request fails and the activity asks the user to check
		// the connection.
		assertToast(login("kim", "secret"), R.string.s_checkinternet);
	}
}
