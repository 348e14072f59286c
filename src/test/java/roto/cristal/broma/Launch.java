/*
 * Launches InicioScreen with InicioScreenTest's helpers and prints either its prompt's message and
 * button labels or a note that no dialog came up.
 */
package roto.cristal.broma;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static roto.cristal.broma.InicioScreenTest.*;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Not a test: starts the manifest's launcher activity, InicioScreen, as the launcher would and prints
// what the user then sees. Run it as README.md says.
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() {
		launch();
		// Null means Robolectric recorded no dialog during this run.
		if (prompt() == null) {
			System.out.println("InicioScreen shows its splash screen and no prompt");
		} else {
			System.out.println("InicioScreen asks: " + ((TextView) prompt().findViewById(android.R.id.message)).getText()
					+ " [" + label(BUTTON_POSITIVE) + "] [" + label(BUTTON_NEGATIVE) + "]");
		}
	}
}
