/*
 * Aliases the single options menu resource.
 */
package res;

import de.ixralio.onlinecheckin.R;

/** The app's menu ids, under the names that its code reads them by. */
public final class Menus {
    public static final int main = R.menu.main;
}
