/*
 * Aliases the string resources the code shows or formats: mode names, format strings, scanner
 * status texts and the field error. Format strings take arguments through getString(id, args);
 * aboutFormat, for example, takes the version and the device id. A resource's placeholders must
 * therefore match its callers.
 */
package res;

import de.ixralio.onlinecheckin.R;

/** The app's string ids, under the names that its code reads them by. */
public final class Strings {
    public static final int checkinMode = R.string.checkin_mode;
    public static final int checkoutMode = R.string.checkout_mode;
    public static final int guestNameFormat = R.string.guest_name_format;
    public static final int furtherGuestsFormat = R.string.further_guests_format;
    public static final int barcodeFormat = R.string.barcode_format;
    public static final int httpErrorFormat = R.string.http_error_format;
    public static final int aboutFormat = R.string.about_format;
    public static final int scanPrompt = R.string.scan_prompt;
    public static final int barcodeManagerError = R.string.barcode_manager_error;
    public static final int scannerNotFound = R.string.scanner_not_found;
    public static final int emdkOpened = R.string.emdk_opened;
    public static final int emdkOpenFailed = R.string.emdk_open_failed;
    public static final int emdkClosed = R.string.emdk_closed;
    public static final int scannerIdle = R.string.scanner_idle;
    public static final int scannerWaiting = R.string.scanner_waiting;
    public static final int scannerScanning = R.string.scanner_scanning;
    public static final int scannerError = R.string.scanner_error;
    /**
     * Set as the error on blank fields by CodeActivity and SetupActivity.
     */
    public static final int fieldRequired = R.string.field_required;
}
