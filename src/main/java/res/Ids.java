/*
 * Re-exports generated view and menu-item ids so that activities and tests share one set of names.
 * They cover the main result view, the bottom-navigation and options-menu items, the setup and
 * code forms, and zxing's scanner view. Tests click and read these ids, so renaming a constant
 * affects both sides.
 */
package res;

import de.ixralio.onlinecheckin.R;

/** The app's view ids, under the names that its code reads them by. */
public final class Ids {
    public static final int rootLayout = R.id.rootLayout;
    public static final int statusIcon = R.id.statusIcon;
    public static final int resultLayout = R.id.resultLayout;
    public static final int guestsLayout = R.id.guestsLayout;
    public static final int primaryText = R.id.primaryText;
    public static final int messageText = R.id.messageText;
    public static final int programText = R.id.programText;
    public static final int barcodeText = R.id.barcodeText;
    public static final int guestCountText = R.id.guestCountText;
    public static final int checkoutButton = R.id.checkoutButton;
    public static final int openCodeButton = R.id.openCodeButton;
    public static final int statusText = R.id.statusText;
    public static final int bottomNavigation = R.id.bottomNavigation;
    public static final int navCheckin = R.id.navCheckin;
    public static final int navCheckout = R.id.navCheckout;
    public static final int navRegisterDevice = R.id.navRegisterDevice;
    public static final int navCode = R.id.navCode;
    /**
     * Tests click this item to start the camera scanner for a result.
     */
    public static final int menuCameraScan = R.id.menuCameraScan;
    public static final int menuSettings = R.id.menuSettings;
    public static final int menuRegisterDevice = R.id.menuRegisterDevice;
    public static final int menuBaseItem = R.id.menuBaseItem;
    public static final int menuOptionalItem = R.id.menuOptionalItem;
    public static final int serverUrlInput = R.id.serverUrlInput;
    public static final int tokenInput = R.id.tokenInput;
    public static final int checkpointInput = R.id.checkpointInput;
    public static final int saveButton = R.id.saveButton;
    public static final int codeInput = R.id.codeInput;
    public static final int sendButton = R.id.sendButton;
    /**
     * Must match the id that CustomScannerActivity's layout gives its DecoratedBarcodeView.
     */
    public static final int zxingBarcodeScanner = R.id.zxing_barcode_scanner;
}
