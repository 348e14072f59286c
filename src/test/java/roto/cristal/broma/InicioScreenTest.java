/*
 * Drives InicioScreen under Robolectric to check its rating prompt. On launch the screen shows the
 * fondo background and an AlertDialog with Yes and No buttons. Yes stores MEM2 = 1 in the
 * activity's preferences and starts a market view intent, and later launches show no new dialog.
 * No stores nothing, and the next launch asks again. The static helpers are shared with Launch and
 * PromotionCrossTest; they always act on the latest dialog Robolectric recorded, so label and
 * click follow whichever dialog was shown last.
 */
package roto.cristal.broma;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cristal.roto.broma.broken.glass.R;

@RunWith(RobolectricTestRunner.class)
public class InicioScreenTest {

	static InicioScreen launch() {
		return Robolectric.buildActivity(InicioScreen.class).setup().get();
	}

	static AlertDialog prompt() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static String label(int which) {
		return prompt().getButton(which).getText().toString();
	}

	static void click(int which) {
		prompt().getButton(which).performClick();
		// Runs what the click posted to the main looper, such as the dialog's listener, so the
		// caller's assertions see its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchShowsSplashAndRatingPrompt() {
		ActivityController<InicioScreen> controller = Robolectric.buildActivity(InicioScreen.class).setup();
		ViewGroup content = controller.get().findViewById(android.R.id.content);
		assertEquals(R.drawable.fondo, shadowOf(content.getChildAt(0).getBackground()).getCreatedFromResId());
		assertTrue(prompt().isShowing());
		assertEquals("Help Me. Give us 5 Stars", ((TextView) prompt().findViewById(android.R.id.message)).getText().toString());
		assertEquals("Yes", label(BUTTON_POSITIVE));
		assertEquals("No", label(BUTTON_NEGATIVE));
		// Walks the activity through its remaining lifecycle callbacks so that code in them runs
		// at least once without throwing.
		controller.pause().resume().pause().stop().destroy();
	}

	@Test
	public void yesSavesRatingOpensMarketAndLaterLaunchesDontAsk() {
		InicioScreen activity = launch();
		click(BUTTON_POSITIVE);
		assertFalse(prompt().isShowing());
		assertEquals(1, activity.getPreferences(Context.MODE_PRIVATE).getInt("MEM2", 0));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=cristal.roto.broma.broken.glass", intent.getDataString());
		// Keeps the answered dialog: if the second launch opened no dialog, the latest dialog is
		// still this same object.
		AlertDialog answered = prompt();
		launch();
		assertSame(answered, prompt());
	}

	@Test
	public void noClosesThePromptAndTheNextLaunchAsksAgain() {
		InicioScreen activity = launch();
		click(BUTTON_NEGATIVE);
		assertFalse(prompt().isShowing());
		// No must leave the key absent, not set to 0, which is why the next launch asks again.
		assertFalse(activity.getPreferences(Context.MODE_PRIVATE).contains("MEM2"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		launch();
		assertTrue(prompt().isShowing());
	}
}
