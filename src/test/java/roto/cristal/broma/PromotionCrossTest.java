/*
 * Checks InicioScreen's cross-promotion against PromoServer, which runs as a separate process and
 * serves files from a temporary folder. The app reaches it through the http.proxyHost and
 * http.proxyPort properties. Each test turns the promo on by writing "si" to mostrar2.txt and
 * setting the port, because some tests rewrite that file or repoint the proxy. fetched() launches
 * the activity and polls its promoActive flag. Once the flag is set, back either shows the promo
 * dialog in the default locale's language, with Yes and No on swapped buttons, or just finishes.
 */
package roto.cristal.broma;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static roto.cristal.broma.InicioScreenTest.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cristal.roto.broma.broken.glass.R;

@RunWith(RobolectricTestRunner.class)
public class PromotionCrossTest {
	/**
	 * Shared by all tests: the server process, the folder it serves, and the port it printed, read
	 * once in startServer.
	 */
	static Process server;
	static File folder;
	static String port;

	// The promo server's replacement, stubs/promo, serving this test's files through the proxy setting
	@BeforeClass
	public static void startServer() throws Exception {
		folder = Files.createTempDirectory("promo").toFile();
		Files.copy(new File("stubs/promo/2.jpg").toPath(), new File(folder, "2.jpg").toPath());
		write("espanish2.txt", "Descarga nuestra otra broma");
		write("ingles2.txt", "Get our other prank");
		write("url2.txt", "http://promo.example/app");
		// Port 0 lets the server pick a free port; it prints that port as its first line of
		// output.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/promo/PromoServer.java", "0", folder.getPath()).start();
		// Blocks until the server has bound and printed its port, so no test runs before it is
		// listening.
		port = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		System.setProperty("http.proxyHost", "127.0.0.1");
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Before
	public void promoOn() throws Exception {
		// Set before every test because promoIsOnOnlyWhenTheServerSaysSi points the proxy at other
		// ports.
		System.setProperty("http.proxyPort", port);
		write("mostrar2.txt", "si");
	}

	static void write(String name, String line) throws Exception {
		Files.writeString(new File(folder, name).toPath(), line + "\n");
	}

	// The app fetches its promo settings in the background: waits for them
	static InicioScreen fetched() throws Exception {
		InicioScreen activity = launch();
		// Polls for at most 100 × 20 ms = 2 s; when the promo stays off, the loop runs out and the
		// activity comes back with promoActive false.
		for (int i = 0; i < 100 && !activity.promoActive; i++) {
			Thread.sleep(20);
		}
		return activity;
	}

	static String text(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(R.id.textView)).getText().toString();
	}

	@Test
	public void promoIsOnOnlyWhenTheServerSaysSi() throws Exception {
		assertTrue(fetched().promoActive);
		write("mostrar2.txt", "no");
		assertFalse(fetched().promoActive);
		write("mostrar2.txt", "si");
		// Nothing listens on port 1, so the fetch fails to connect and the promo must stay off.
		System.setProperty("http.proxyPort", "1");
		assertFalse(fetched().promoActive);

		// With a backlog of 3 and no accept call, connections are queued but never answered, so
		// the fetch stalls until the timer closes the socket 4 s later.
		try (ServerSocket stalled = new ServerSocket(0, 3, InetAddress.getLoopbackAddress())) {
			System.setProperty("http.proxyPort", "" + stalled.getLocalPort());
			ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
			timer.schedule(() -> { stalled.close(); return null; }, 4, TimeUnit.SECONDS);
			timer.shutdown();
			long start = System.nanoTime();
			launch();
			// The launch must return in under 2 s while the server stalls for 4 s, so the fetch
			// cannot sit on the start path.
			assertTrue("the start waits for a stalled server", System.nanoTime() - start < 2_000_000_000L);
		}
	}

	@Test
	public void backShowsThePromoInTheDevicesLanguageAndNoCloses() throws Exception {
		InicioScreen activity = fetched();
		activity.onBackPressed();
		assertEquals("Get our other prank", text(prompt()));
		// The promo dialog puts Yes on the negative button and No on the positive one, the reverse
		// of the rating prompt.
		assertEquals("Yes", label(BUTTON_NEGATIVE));
		assertEquals("No", label(BUTTON_POSITIVE));
		ImageView image = prompt().findViewById(R.id.imageView);
		// The image arrives from the server in the background. Each round sleeps so the fetch can
		// finish and then advances the main looper so its result is posted, giving up after 100
		// rounds.
		for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		}
		assertNotNull(image.getDrawable());
		click(BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());

		Locale locale = Locale.getDefault();
		// The Spanish default locale selects the espanish2.txt text and a Spanish Yes label.
		Locale.setDefault(new Locale("es"));
		try {
			fetched().onBackPressed();
			assertEquals("Descarga nuestra otra broma", text(prompt()));
			// The label is expected with its trailing space, exactly as the app sets it.
			assertEquals("Si ", label(BUTTON_NEGATIVE));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void yesOpensThePromotedAddressAndCloses() throws Exception {
		InicioScreen activity = fetched();
		activity.onBackPressed();
		click(BUTTON_NEGATIVE);
		Intent intent = null;
		// Waits until both the intent has been started and the activity is finishing, since the
		// two can happen at different times.
		for (int i = 0; i < 100 && (intent == null || !activity.isFinishing()); i++) {
			Thread.sleep(20);
			if (intent == null) intent = shadowOf(activity).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://promo.example/app", intent.getDataString());
		assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backLeavesWithThePromoOff() throws Exception {
		write("mostrar2.txt", "no");
		InicioScreen activity = fetched();
		AlertDialog ratingPrompt = prompt();
		activity.onBackPressed();
		// With the promo off, back opens no dialog, so the latest one is still the rating prompt.
		assertSame(ratingPrompt, prompt());
		assertTrue(activity.isFinishing());
	}
}
