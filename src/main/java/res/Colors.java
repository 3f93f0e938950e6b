/*
 * Maps the colour resources to short constants; the values are generated R ids, not colours.
 */
package res;

import de.ixralio.onlinecheckin.R;

/** The app's colour ids, under the names that its code reads them by. */
public final class Colors {
    public static final int text = R.color.text;
    public static final int background = R.color.background;
}
