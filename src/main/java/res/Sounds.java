/*
 * Aliases the two raw sounds; the tests register both with Robolectric's MediaPlayer.
 */
package res;

import de.ixralio.onlinecheckin.R;

/** The app's sound ids, under the names that its code reads them by. */
public final class Sounds {
    public static final int success = R.raw.success;
    public static final int error = R.raw.error;
}
