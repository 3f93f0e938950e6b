/*
 * Aliases the four screen layouts; activityCustomScanner is the one CustomScannerActivity inflates
 * in place of zxing's default.
 */
package res;

import de.ixralio.onlinecheckin.R;

/** The app's layout ids, under the names that its code reads them by. */
public final class Layouts {
    public static final int activityMain = R.layout.activity_main;
    public static final int activitySetup = R.layout.activity_setup;
    public static final int activityCode = R.layout.activity_code;
    public static final int activityCustomScanner = R.layout.activity_custom_scanner;
}
