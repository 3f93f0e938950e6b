/*
 * Replaces zxing's capture layout with the app's own. That layout must hold a DecoratedBarcodeView
 * under the id looked up here, or the capture has no view to decode in.
 */
package de.ixralio.onlinecheckin.activity;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import res.Ids;
import res.Layouts;

/** The app's own camera scanner screen: zxing's decoder in the app's layout. */
public class CustomScannerActivity extends CaptureActivity {

    @Override
    protected DecoratedBarcodeView initializeContent() {
        setContentView(Layouts.activityCustomScanner);
        return findViewById(Ids.zxingBarcodeScanner);
    }
}
