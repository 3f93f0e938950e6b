/*
 * Names the four status images by their R.drawable ids. ApiResponse.getStatusIcon picks between
 * the checked-in and checked-out ones from the server's status.
 */
package res;

import de.ixralio.onlinecheckin.R;

/** The app's drawable ids, under the names that its code reads them by. */
public final class Drawables {
    public static final int statusError = R.drawable.status_error;
    public static final int statusErrorPerson = R.drawable.status_error_person;
    public static final int statusCheckedIn = R.drawable.status_checked_in;
    public static final int statusCheckedOut = R.drawable.status_checked_out;
}
