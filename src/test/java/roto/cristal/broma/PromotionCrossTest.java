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
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cristal.roto.broma.broken.glass.R;

@RunWith(RobolectricTestRunner.class)
public class PromotionCrossTest {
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
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/promo/PromoServer.java", "0", folder.getPath()).start();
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
		System.setProperty("http.proxyPort", port);
		write("mostrar2.txt", "si");
	}

	static void write(String name, String line) throws Exception {
		Files.writeString(new File(folder, name).toPath(), line + "\n");
	}

	static String text(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(R.id.textView)).getText().toString();
	}

	@Test
	public void promoIsOnOnlyWhenTheServerSaysSi() throws Exception {
		assertTrue(launch().promoActive);
		write("mostrar2.txt", "no");
		assertFalse(launch().promoActive);
		write("mostrar2.txt", "si");
		System.setProperty("http.proxyPort", "1");
		assertFalse(launch().promoActive);
	}

	@Test
	public void backShowsThePromoInTheDevicesLanguageAndNoCloses() throws Exception {
		InicioScreen activity = launch();
		activity.onBackPressed();
		assertEquals("Get our other prank", text(prompt()));
		assertEquals("Yes", label(BUTTON_NEGATIVE));
		assertEquals("No", label(BUTTON_POSITIVE));
		ImageView image = prompt().findViewById(R.id.imageView);
		for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		}
		assertNotNull(image.getDrawable());
		click(BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());

		Locale locale = Locale.getDefault();
		Locale.setDefault(new Locale("es"));
		try {
			launch().onBackPressed();
			assertEquals("Descarga nuestra otra broma", text(prompt()));
			assertEquals("Si ", label(BUTTON_NEGATIVE));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void yesOpensThePromotedAddressAndCloses() throws Exception {
		InicioScreen activity = launch();
		activity.onBackPressed();
		click(BUTTON_NEGATIVE);
		Intent intent = null;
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
	public void backDoesNothingWithThePromoOff() throws Exception {
		write("mostrar2.txt", "no");
		InicioScreen activity = launch();
		AlertDialog ratingPrompt = prompt();
		activity.onBackPressed();
		assertSame(ratingPrompt, prompt());
		assertFalse(activity.isFinishing());
	}
}
