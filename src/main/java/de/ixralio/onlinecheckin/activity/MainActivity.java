/*
 * Runs the check-in station screen. Codes arrive from an EMDK hardware scanner, from a ScanManager
 * broadcast scanner, from the camera scan contract or from CodeActivity. All of them reach
 * submitCode, which drops blank and repeated codes and posts each code on a background thread to a
 * server endpoint chosen by requestType. The reply is parsed with Gson into an ApiResponse back on
 * the UI thread and shown as a success, failure or lookup result, with vibration and sound as the
 * settings allow. A Handler clears the result 10 seconds later, and scanner resources are taken in
 * onResume and given back in onPause, depending on the device kind DeviceUtil reports.
 */
package de.ixralio.onlinecheckin.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.device.ScanManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;
import com.symbol.emdk.EMDKManager;
import com.symbol.emdk.EMDKResults;
import com.symbol.emdk.barcode.BarcodeManager;
import com.symbol.emdk.barcode.ScanDataCollection;
import com.symbol.emdk.barcode.Scanner;
import com.symbol.emdk.barcode.ScannerConfig;
import com.symbol.emdk.barcode.ScannerException;
import com.symbol.emdk.barcode.ScannerResults;
import com.symbol.emdk.barcode.StatusData;

import de.ixralio.onlinecheckin.application.OnlineCheckinApp;
import de.ixralio.onlinecheckin.model.ApiResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import res.Colors;
import res.Drawables;
import res.Ids;
import res.Layouts;
import res.Menus;
import res.Sounds;
import res.Strings;

import base.BaseActivity;

import adapter.FurtherGuestAdapter;

import util.Constants;
import util.DeviceUtil;

/**
 * Holds one shared mode, requestType, which every code source uses, plus one shared reset timer.
 * Whichever scanner path is active feeds the same submitCode pipeline.
 */
public class MainActivity extends BaseActivity {

    /**
     * Set only in the EMDK onOpened callback. It is released and nulled in onClosed, in onPause
     * and when enabling the scanner fails.
     */
    private EMDKManager emdkManager = null;
    private BarcodeManager barcodeManager = null;
    /**
     * The EMDK device opened by initScanner. It stays null until then so that initScanner opens at
     * most one device.
     */
    private Scanner scanner = null;

    private TextView primaryText;
    private TextView messageText;
    private TextView programText;
    private TextView statusText;
    private TextView barcodeText;
    private TextView guestCountText;
    private RecyclerView guestList;
    private LinearLayout rootLayout;
    private LinearLayout resultLayout;
    private LinearLayout guestsLayout;
    private ImageView statusIcon;

    private MenuItem settingsMenuItem;
    private MenuItem cameraMenuItem;

    private Button checkoutButton;
    private Button openCodeButton;

    /**
     * Created with the no-argument constructor while the activity is built, so it posts to the
     * main looper. This lets resetRunnable touch views directly.
     */
    private final Handler handler = new Handler();
    private Vibrator vibrator;

    private ScanManager scanManager;
    private BroadcastReceiver scanReceiver;

    // 100 = device registration, 200 = check-in, 300 = check-out
    private int requestType = 200;
    /**
     * Mode to return to after a device registration request (requestType 100). The registration
     * menu item saves it, and showSuccess or resetView(true) restores it.
     */
    private int previousRequestType = requestType;
    /**
     * Text for the mode-switch confirmation dialog. Null means the navigation switch happens
     * without asking.
     */
    private String modeLabel = null;
    /**
     * Navigation item that is currently in effect. When the user declines a switch, the bottom bar
     * is reset to this item.
     */
    private int selectedNavItemId = 0;
    /**
     * When false, the next navigation change skips the dialog. This is used when the bar is moved
     * back after a "no" answer, and selectMode sets it back to true.
     */
    private boolean confirmModeSwitch = true;

    private int defaultBackgroundColor;
    private int defaultTextColor;

    /**
     * Last code that was actually sent, used by the five-second duplicate filter. It is also the
     * fallback code for resendCode.
     */
    private String lastCode;
    private long lastCodeTime;

    /**
     * True while a server result is on screen. In that state Back clears the result instead of
     * leaving the activity.
     */
    private boolean showingResult;
    /**
     * Assigned at the end of onCreate. It is posted 10 s after each result and removed whenever a
     * new code is submitted.
     */
    private Runnable resetRunnable;

    /**
     * The blocking OkHttp call must stay off the UI thread, so each code gets a fresh thread.
     * sendCode takes the same arguments with requestType first.
     */
    private void sendCodeAsync(String code, int requestType, boolean forceCheckin) {
        new Thread(() -> sendCode(requestType, code, forceCheckin)).start();
    }

    /**
     * Clears the screen and sets the endpoint mode for the chosen navigation item. The
     * registration item sets requestType 100 without saving previousRequestType. The code-entry
     * item keeps the current mode and opens CodeActivity, whose result is submitted as a lookup in
     * that mode.
     */
    private void selectMode(int itemId) {
        this.selectedNavItemId = itemId;
        resetView(false);
        if (itemId == Ids.navRegisterDevice) {
            this.requestType = 100;
        } else if (itemId == Ids.navCheckin) {
            this.modeLabel = getString(Strings.checkinMode);
            this.requestType = 200;
        } else if (itemId == Ids.navCheckout) {
            this.modeLabel = getString(Strings.checkoutMode);
            this.requestType = 300;
        }
        this.confirmModeSwitch = true;
        if (itemId == Ids.navCode) {
            this.codeLauncher.launch(new Intent(this, CodeActivity.class));
        }
    }

    /**
     * For a registration reply, only the server message is shown and the previous mode is
     * restored. Otherwise the guest name with age, the program and the status icon are filled in,
     * and a list is added when further guests come with the reply.
     */
    private void showSuccess(final ApiResponse response) {
        if (this.requestType == 100) {
            this.primaryText.setVisibility(View.VISIBLE);
            this.primaryText.setTextColor(getResources().getColor(Colors.text, getTheme()));
            this.primaryText.setText(response.getMessage());
            this.requestType = this.previousRequestType;
            return;
        }
        this.barcodeText.setVisibility(View.GONE);
        this.primaryText.setVisibility(View.VISIBLE);
        this.primaryText.setTextColor(getResources().getColor(Colors.text, getTheme()));
        this.primaryText.setText(String.format(getString(Strings.guestNameFormat), response.getFirstname(), response.getLastname(), Integer.valueOf(response.getAge())));
        this.programText.setVisibility(View.VISIBLE);
        this.programText.setText(response.getProgram());
        this.statusIcon.setVisibility(View.VISIBLE);
        this.statusIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), response.getStatusIcon()));
        if (response.getFurtherGuestsCount() > 0) {
            this.guestsLayout.setVisibility(View.VISIBLE);
            this.guestCountText.setText(String.format(Locale.getDefault(), getString(Strings.furtherGuestsFormat), Integer.valueOf(response.getFurtherGuestsCount())));
            LinearLayoutManager manager = new LinearLayoutManager(this);
            // The divider reads the manager's default orientation, which is already vertical. So
            // building it before setOrientation gives the same result.
            DividerItemDecoration decoration = new DividerItemDecoration(this.guestList.getContext(), manager.getOrientation());
            // 1 is the vertical orientation constant of LinearLayoutManager.
            manager.setOrientation(1);
            // The adapter is given a callback that restarts the 10 s reset timer, so using the
            // guest list keeps the result on screen longer.
            FurtherGuestAdapter guestAdapter = new FurtherGuestAdapter(this, response.getFurtherGuests(), () -> {
                MainActivity.this.restartResetTimer();
            });
            this.guestList.setLayoutManager(manager);
            this.guestList.setHasFixedSize(true);
            // The RecyclerView is reused for every result, so the divider is added once only;
            // otherwise the dividers would stack up.
            if (this.guestList.getItemDecorationCount() == 0) {
                this.guestList.addItemDecoration(decoration);
            }
            this.guestList.setAdapter(guestAdapter);
        }
    }

    /**
     * With requestCheckin true, a pending registration mode returns to previousRequestType.
     */
    private void resetView(final boolean requestCheckin) {
        // Puts every result view back to hidden, empty and default colours, so a new result never
        // shows fields left over from the previous one.
        this.rootLayout.setBackgroundColor(this.defaultBackgroundColor);
        this.statusIcon.setVisibility(View.GONE);
        this.programText.setVisibility(View.GONE);
        this.programText.setText(null);
        this.primaryText.setVisibility(View.GONE);
        this.primaryText.setText(null);
        this.messageText.setVisibility(View.GONE);
        this.messageText.setText(null);
        this.barcodeText.setVisibility(View.GONE);
        this.barcodeText.setText(null);
        this.guestsLayout.setVisibility(View.GONE);
        this.checkoutButton.setVisibility(View.GONE);
        this.openCodeButton.setVisibility(View.GONE);
        this.primaryText.setTextColor(this.defaultTextColor);
        this.messageText.setTextColor(this.defaultTextColor);
        this.programText.setTextColor(this.defaultTextColor);
        this.statusText.setTextColor(this.defaultTextColor);
        // The result area shows only on hardware-scanner devices.
        this.resultLayout.setVisibility((DeviceUtil.isScanManagerDevice() || DeviceUtil.isEmdkDevice()) ? View.VISIBLE : View.GONE);
        if (requestCheckin && this.requestType == 100) {
            this.requestType = this.previousRequestType;
        }
        this.showingResult = false;
    }

    /**
     * Releases the EMDK device and nulls the field so that a later initScanner can open it again.
     * A release error is only reported on the status line.
     */
    private void deInitScanner() {
        Scanner scanner = this.scanner;
        if (scanner != null) {
            try {
                scanner.release();
            } catch (Exception e10) {
                postStatus("DeInitScanner: " + e10.getMessage());
            }
            this.scanner = null;
        }
    }

    /**
     * -65536 is opaque red (0xFFFF0000) and -1 is opaque white, so failures show white text on a
     * red screen. The person-error icon and the name line appear only when the reply carries both
     * first and last name.
     */
    private void showFailure(final ApiResponse response) {
        this.rootLayout.setBackgroundColor(-65536);
        this.primaryText.setTextColor(-1);
        this.messageText.setTextColor(-1);
        this.programText.setTextColor(-1);
        int statusIconId = Drawables.statusError;
        if (response.getFirstname() != null && response.getLastname() != null) {
            statusIconId = Drawables.statusErrorPerson;
            this.primaryText.setVisibility(View.VISIBLE);
            this.primaryText.setText(String.format("%1$s %2$s", response.getFirstname(), response.getLastname()));
        }
        this.statusIcon.setVisibility(View.VISIBLE);
        this.statusIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), statusIconId));
        this.programText.setVisibility(View.VISIBLE);
        this.programText.setText(response.getProgram());
        this.statusText.setTextColor(-1);
        this.messageText.setVisibility(View.VISIBLE);
        this.messageText.setText(response.getMessageDict(getApplicationContext()));
    }

    /**
     * A null response means nothing could be parsed; any error text already shown stays as it is.
     * Otherwise the view is reset, marked as showing a result and given a fresh 10 s auto-reset.
     */
    private void handleApiResponse(final ApiResponse response, final String code, final boolean forceCheckin) {
        if (response == null) {
            return;
        }
        Log.i(Constants.TAG, "handleApiResponse: " + code);
        resetView(false);
        this.showingResult = true;
        this.resultLayout.setVisibility(View.GONE);
        this.handler.postDelayed(this.resetRunnable, 10000L);
        if (settings.isVibrationEnabled()) {
            Vibrator vibrator;
            VibrationEffect effect;
            if (response.isSuccess()) {
                vibrator = this.vibrator;
                // A 300 ms single pulse at default amplitude (-1) marks success. The error
                // waveform's repeat index of -1 means it plays once.
                effect = VibrationEffect.createOneShot(300L, -1);
            } else {
                vibrator = this.vibrator;
                effect = VibrationEffect.createWaveform(Constants.ERROR_VIBRATION_TIMINGS, Constants.ERROR_VIBRATION_AMPLITUDES, -1);
            }
            vibrator.vibrate(effect);
        }
        // Sound is skipped for lookups from CodeActivity, which pass forceCheckin true. Each
        // MediaPlayer releases itself when playback ends.
        if (settings.isSoundEnabled() && !forceCheckin) {
            MediaPlayer player = MediaPlayer.create(this, response.isSuccess() ? Sounds.success : Sounds.error);
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
        this.primaryText.setVisibility(View.VISIBLE);
        // A successful lookup (forceCheckin) shows the barcode and the checkout button instead of
        // the normal check-in result.
        if (response.isSuccess()) {
            if (forceCheckin) {
                showLookupResult(response);
            } else {
                showSuccess(response);
            }
        } else {
            showFailure(response);
        }
    }

    /**
     * Called from onOpened after emdkManager is set. Without a barcode feature the activity
     * finishes, and initScanner then finds barcodeManager null and does nothing.
     */
    private void initBarcodeManager() {
        BarcodeManager barcodeManager = (BarcodeManager) this.emdkManager.getInstance(EMDKManager.FEATURE_TYPE.BARCODE);
        this.barcodeManager = barcodeManager;
        if (barcodeManager == null) {
            postStatus(getString(Strings.barcodeManagerError));
            finish();
        }
    }

    /**
     * The scanner is opened only when it is not already on. If opening fails, a dialog tells the
     * user and no retry follows.
     */
    private void openScanManagerScanner() {
        boolean scannerOn = this.scanManager.getScannerState();
        this.scanManager.switchOutputMode(0);
        if (!scannerOn && !this.scanManager.openScanner()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Scanner cannot be turned on!");
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                MainActivity.dismissDialog(dialog, which);
            });
            AlertDialog dlg = builder.create();
            dlg.show();
        }
    }

    private void initScanner() {
        // Only one device per EMDK session, so repeated calls do not stack listeners. Without a
        // barcode manager there is no device to open.
        if (this.scanner == null && this.barcodeManager != null) {
            Scanner device = this.barcodeManager.getDevice(BarcodeManager.DeviceIdentifier.DEFAULT);
            this.scanner = device;
            if (device != null) {
                device.addDataListener(new Scanner.DataListener() {
                    public void onData(ScanDataCollection scanDataCollection) {
                        MainActivity.this.onScanData(scanDataCollection);
                    }
                });
                this.scanner.addStatusListener(new Scanner.StatusListener() {
                    public void onStatus(StatusData statusData) {
                        MainActivity.this.onScannerStatus(statusData);
                    }
                });
                // Reads are started by the hardware trigger rather than by software.
                this.scanner.triggerType = Scanner.TriggerType.HARD;
                // When enabling fails, the whole EMDK session is released and initEmdk starts a
                // new one. Its onOpened callback runs initBarcodeManager and initScanner again, so
                // every failed enable begins another full cycle.
                try {
                    this.scanner.enable();
                } catch (ScannerException e10) {
                    postStatus("Init scanner: " + e10.getMessage());
                    e10.printStackTrace();
                    try {
                        deInitScanner();
                        if (this.scanner != null) {
                            this.scanner.release();
                        }
                        if (this.emdkManager != null) {
                            this.emdkManager.release();
                            this.emdkManager = null;
                        }
                    } catch (Exception e11) {
                        e11.printStackTrace();
                    }
                    initEmdk();
                }
            } else {
                postStatus(getString(Strings.scannerNotFound));
            }
        }
    }

    /**
     * A new receiver is built on each resume, and setScanReceiverEnabled registers it. A decoded
     * broadcast is turned into text and sent in the current mode; a missing length extra gives an
     * empty string, which submitCode ignores.
     */
    private void initScanManager() {
        this.scanReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Log.e(Constants.TAG, "Action: " + action);
                byte[] barCode = intent.getByteArrayExtra("barcode");
                int len = intent.getIntExtra("length", 0);
                byte barcodeType = intent.getByteExtra("barcodeType", (byte) 0);
                String barcodeStr = intent.getStringExtra("barcode_string");
                Log.e(Constants.TAG, "barcode type:" + barcodeType);
                // The image-capture result carries no barcode.
                if (barCode == null) {
                    return;
                }
                // Only the first len bytes are decoded, using the platform default charset.
                String codeId = new String(barCode, 0, len);
                MainActivity.this.processCode(codeId, MainActivity.this.requestType);
                String scanResult = " length\uff1a" + len + "\n"
                        + "barcode\uff1a" + codeId + "\n"
                        + "bytesToHexString" + "\uff1a" + MainActivity.bytesToHexString(barCode) + "\n"
                        + "barcodeStr:" + barcodeStr;
                Log.e(Constants.TAG, scanResult);
            }
        };
        this.scanManager = new ScanManager();
        openScanManagerScanner();
    }

    /**
     * Opening is asynchronous: the status line reports only whether the request was accepted.
     * Scanner setup waits for onOpened.
     */
    private void initEmdk() {
        EMDKResults results = EMDKManager.getEMDKManager(getApplicationContext(), new EMDKManager.EMDKListener() {
            public void onClosed() {
                if (MainActivity.this.emdkManager != null) {
                    MainActivity.this.emdkManager.release();
                    MainActivity.this.emdkManager = null;
                }
                MainActivity.this.postStatus(MainActivity.this.getString(Strings.emdkClosed));
            }

            public void onOpened(EMDKManager eMDKManager) {
                MainActivity.this.emdkManager = eMDKManager;
                MainActivity.this.initBarcodeManager();
                MainActivity.this.initScanner();
            }
        });
        postStatus(getString(results.statusCode != EMDKResults.STATUS_CODE.SUCCESS ? Strings.emdkOpenFailed : Strings.emdkOpened));
    }

    /**
     * Runs on the UI thread after sendCode. The body can be read only once, so it is read into
     * data, shown raw in primaryText and then parsed with Gson. Gson returns null for null input,
     * so a missing body ends in handleApiResponse's null check.
     */
    private void handleHttpResponse(Response result, final String code, final boolean forceCheckin) {
        if (result == null) {
            return;
        }
        int responseCode = result.code();
        ResponseBody body = result.body();
        String data = null;
        if (body != null) {
            try {
                data = body.string();
            } catch (IOException e10) {
                showColoredMessage("Error: " + e10.getMessage(), -65536);
            }
        }
        Log.i(Constants.TAG, "Response: " + data);
        this.primaryText.setText(data);
        ApiResponse response = null;
        try {
            response = new com.google.gson.GsonBuilder().create().fromJson(data, ApiResponse.class);
        } catch (com.google.gson.JsonParseException e10) {
            showColoredMessage("Error: " + e10.getMessage(), -65536);
        }
        // A non-200 status shows the HTTP error line, but the parsed body is still handled. This
        // lets a server error payload reach showFailure.
        if (responseCode != 200) {
            showMessage(String.format(Locale.getDefault(), getString(Strings.httpErrorFormat), responseCode));
        }
        handleApiResponse(response, code, forceCheckin);
    }

    /**
     * Runs on the worker thread from sendCodeAsync. Any failure leaves result null, and the
     * UI-thread step then returns without changing the screen.
     */
    private void sendCode(final int requestType, final String code, final boolean forceCheckin) {
        Response result = null;
        try {
            String urlBase = settings.getServerUrl();
            String pathSuffix = "";
            if (requestType == 100) {
                pathSuffix = "token/device.php";
            } else if (requestType == 200) {
                pathSuffix = "token/checkin.php";
            } else if (requestType == 300) {
                pathSuffix = "token/checkout.php";
            }
            // The path is appended straight onto the configured server URL, so that URL has to end
            // with a slash. An unknown requestType posts to the bare server URL.
            String url = urlBase + pathSuffix;
            if (settings.isDebugEnabled()) {
                Log.i(Constants.TAG, url);
            }
            OkHttpClient client = new OkHttpClient();
            JSONObject json = new JSONObject();
            json.put("token", settings.getToken());
            json.put("checkpoint", settings.getCheckpoint());
            json.put("code", code);
            json.put("device", OnlineCheckinApp.getDeviceId(getApplicationContext()));
            // The lookup flag is sent under the key nocheckin. It is true only for codes that come
            // back from CodeActivity.
            json.put("nocheckin", forceCheckin);
            RequestBody body = RequestBody.create(json.toString(), BaseActivity.JSON_MEDIA_TYPE);
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("X-Requested-With", "XMLHttpRequest")
                    .post(body)
                    .build();
            result = client.newCall(request).execute();
        } catch (Exception e10) {
            showColoredMessage("Error: " + e10.getMessage(), -65536);
            e10.printStackTrace();
        }
        final Response finalResult = result;
        runOnUiThread(() -> {
            MainActivity.this.handleHttpResponse(finalResult, code, forceCheckin);
        });
    }

    /**
     * Removing the callback before posting makes sure only one reset is pending. The 10 s delay
     * then counts from the latest interaction.
     */
    private void restartResetTimer() {
        this.handler.removeCallbacks(this.resetRunnable);
        this.handler.postDelayed(this.resetRunnable, 10000L);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onScannedCode(String code) {
        processCode(code, this.requestType);
    }

    /**
     * Called on the EMDK listener thread. Each decoded value in a successful collection is passed
     * to the UI thread separately, so several codes in one read are each submitted.
     */
    private void onScanData(ScanDataCollection collection) {
        if (collection != null && collection.getResult() == ScannerResults.SUCCESS) {
            ArrayList<ScanDataCollection.ScanData> results = collection.getScanData();
            for (ScanDataCollection.ScanData data : results) {
                final String code = data.getData();
                Log.e(Constants.TAG, code);
                runOnUiThread(() -> {
                    MainActivity.this.onScannedCode(code);
                });
            }
        }
    }

    /**
     * Every time the scanner goes idle, haptic feedback is set again and a new read is armed,
     * which keeps the hardware trigger working after each decode. A state without a case posts an
     * empty status.
     */
    private void onScannerStatus(StatusData status) {
        StatusData.ScannerStates state = status.getState();
        String text = "";
        switch (state) {
            case IDLE: {
                String statusStr = status.getFriendlyName() + getString(Strings.scannerIdle);
                enableHapticFeedback();
                try {
                    scanner.read();
                } catch (ScannerException e) {
                    postStatus("Read: " + e.getMessage());
                }
                text = statusStr;
                break;
            }
            case WAITING:
                text = getString(Strings.scannerWaiting);
                break;
            case SCANNING:
                text = getString(Strings.scannerScanning);
                break;
            case ERROR:
                text = getString(Strings.scannerError);
                break;
        }
        postStatus(text);
    }

    /**
     * Contents are null when the camera scan is cancelled, and then nothing is sent.
     */
    private void onScanResult(final ScanIntentResult result) {
        if (result.getContents() != null) {
            processCode(result.getContents(), this.requestType);
        }
    }

    /**
     * -1 is RESULT_OK. Codes entered in CodeActivity are sent with forceCheckin true, so the
     * server lookup is shown with a checkout button instead of checking the guest in.
     */
    private void onCodeActivityResult(final ActivityResult result) {
        if (result.getResultCode() != -1) {
            return;
        }
        Intent data = result.getData();
        if (data == null || !data.hasExtra("CODE")) {
            return;
        }
        String code = data.getStringExtra("CODE");
        if (code == null) {
            return;
        }
        submitCode(code, this.requestType, true);
    }

    private void onOpenCodeClick(View view) {
        Intent intent = new Intent(getApplicationContext(), CodeActivity.class);
        this.codeLauncher.launch(intent);
    }

    /**
     * -1 is the positive button. For any other answer, including cancel mapped to -2, the bar is
     * moved back to the previous item, with confirmation turned off so the move does not ask
     * again.
     */
    private void onModeSwitchConfirmed(MenuItem menu, BottomNavigationView nav, DialogInterface dialog, int which) {
        if (which == -1) {
            selectMode(menu.getItemId());
        } else {
            this.confirmModeSwitch = false;
            nav.setSelectedItemId(this.selectedNavItemId);
        }
    }

    /**
     * Always returns true, so the bar shows the tapped item even while the dialog is open. A
     * dialog appears only for the check-in and check-out items, only when confirmation is on and
     * only when the item differs from the current one; other cases switch at once.
     */
    private boolean onNavigationItemSelected(final BottomNavigationView nav, final MenuItem item) {
        this.modeLabel = null;
        if (item.getItemId() == Ids.navCheckin) {
            this.modeLabel = getString(Strings.checkinMode);
        } else if (item.getItemId() == Ids.navCheckout) {
            this.modeLabel = getString(Strings.checkoutMode);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        DialogInterface.OnClickListener clickListener = (dialog, which) -> {
            MainActivity.this.onModeSwitchConfirmed(item, nav, dialog, which);
        };
        if ((this.confirmModeSwitch && this.modeLabel != null) && (nav.getSelectedItemId() != item.getItemId())) {
            builder.setMessage(modeLabel + "?")
                    .setPositiveButton(getText(android.R.string.yes), clickListener)
                    .setNegativeButton(getText(android.R.string.no), clickListener)
                    .setOnCancelListener(dialog -> clickListener.onClick(dialog, -2))
                    .show();
        } else {
            selectMode(item.getItemId());
        }
        return true;
    }

    /**
     * Target of resetRunnable. When auto reset is off, the result stays until Back or the next
     * code.
     */
    private void autoReset() {
        if (settings.isAutoResetEnabled()) {
            resetView(true);
        }
    }

    /**
     * Checkout button action after a lookup. lastCode is cleared so the duplicate filter cannot
     * drop this immediate resend. The code is taken before clearing, falling back to lastCode when
     * the reply has no barcode.
     */
    private void resendCode(final ApiResponse response, final View view) {
        resetView(true);
        String code = (response.getBarcode() != null) ? response.getBarcode() : lastCode;
        lastCode = null;
        processCode(code, requestType);
    }

    private void showStatus(String message) {
        Log.e(Constants.TAG, message);
        statusText.setText(message);
    }

    /**
     * With false, decoding is stopped and the receiver is unregistered, but only when a
     * ScanManager exists. With true, the broadcast action comes from the first parameter string
     * the scanner returns when it is non-empty, otherwise the default decode action.
     */
    private void setScanReceiverEnabled(boolean startReadIntent) {
        if (!startReadIntent || this.scanManager == null) {
            ScanManager scanManager = this.scanManager;
            if (scanManager != null) {
                scanManager.stopDecode();
                unregisterReceiver(this.scanReceiver);
                return;
            }
            return;
        }
        IntentFilter filter = new IntentFilter();
        int[] idbuf = new int[]{200000, 200002};
        String[] titlebuf = this.scanManager.getParameterString(idbuf);
        String action = "android.intent.ACTION_DECODE_DATA";
        if (titlebuf != null && titlebuf[0] != null && !titlebuf[0].equals("")) {
            action = titlebuf[0];
        }
        filter.addAction(action);
        filter.addAction("scanner_capture_image_result");
        // From API 33 on, the receiver is registered as not exported, so it accepts only
        // broadcasts the system allows to reach non-exported receivers.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(this.scanReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.scanReceiver, filter);
        }
    }

    /**
     * Path for live scans: these always do a real check-in or check-out, never a lookup.
     */
    private void processCode(String code, int requestType) {
        submitCode(code, requestType, false);
    }

    /**
     * Null or blank codes are dropped, and the rest go on trimmed. With the filter on, a code
     * equal to the last one sent at t=0 is dropped at t=3000 ms but sent at t=6000 ms. A dropped
     * repeat does not move lastCodeTime, so the window counts from the last code actually sent.
     */
    private void submitCode(String code, int requestType, boolean forceCheckin) {
        Log.e(Constants.TAG, "Code:" + code);
        if (code == null || code.trim().length() == 0) {
            return;
        }

        String trimmed = code.trim();
        // ignore the same code scanned again within 5 seconds
        if (settings.isDuplicateFilterEnabled()) {
            if (trimmed.equals(this.lastCode) && System.currentTimeMillis() - this.lastCodeTime < 5000) {
                return;
            }
        }

        if (settings.isCodeToastEnabled()) {
            Toast.makeText(getApplicationContext(), trimmed, Toast.LENGTH_LONG).show();
        }

        this.lastCode = trimmed;
        this.lastCodeTime = System.currentTimeMillis();
        // Stops a pending reset from an earlier result so it cannot clear the coming result;
        // handleApiResponse posts a new one.
        this.handler.removeCallbacks(this.resetRunnable);
        sendCodeAsync(trimmed, requestType, forceCheckin);
    }

    /**
     * Turns on decode haptic feedback only where the scanner says the parameter is supported, then
     * writes the config back.
     */
    private void enableHapticFeedback() {
        if (this.scanner != null) {
            try {
                ScannerConfig config = scanner.getConfig();
                if (config.isParamSupported("config.scanParams.decodeHapticFeedback")) {
                    config.scanParams.decodeHapticFeedback = true;
                }
                scanner.setConfig(config);
            } catch (ScannerException e) {
                postStatus("Set config: " + e.getMessage());
            }
        }
    }

    /**
     * Lookup view: the barcode, name and program are shown with the checkout and open-code
     * buttons. The checkout click resends this reply's barcode in the current mode.
     */
    private void showLookupResult(final ApiResponse response) {
        this.barcodeText.setVisibility(View.VISIBLE);
        this.barcodeText.setText(String.format(getString(Strings.barcodeFormat), response.getBarcode()));
        this.programText.setVisibility(View.VISIBLE);
        this.programText.setText(response.getProgram());
        this.primaryText.setVisibility(View.VISIBLE);
        this.primaryText.setText(String.format(getString(Strings.guestNameFormat), response.getFirstname(), response.getLastname(), Integer.valueOf(response.getAge())));
        this.checkoutButton.setVisibility(View.VISIBLE);
        this.checkoutButton.setOnClickListener(view -> {
            MainActivity.this.resendCode(response, view);
        });
        this.openCodeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Scanner and EMDK callbacks run off the UI thread, so status text is always passed to the UI
     * thread before it is shown.
     */
    private void postStatus(String message) {
        runOnUiThread(() -> {
            MainActivity.this.showStatus(message);
        });
    }

    /**
     * While a result is shown, Back clears it and restores a pending registration mode instead of
     * closing the screen.
     */
    @Override
    public void onBackPressed() {
        if (showingResult) {
            resetView(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Binds the views, sets the result area's top margin by scanner kind (200 px or 80 px), and
     * connects navigation. resetRunnable is assigned last, before any code can be submitted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.activityMain);

        this.rootLayout = (LinearLayout) findViewById(Ids.rootLayout);
        this.statusIcon = (ImageView) findViewById(Ids.statusIcon);
        this.resultLayout = (LinearLayout) findViewById(Ids.resultLayout);

        if (DeviceUtil.isScanManagerDevice()) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 200, 0, 0); // left, top, right, bottom
            this.resultLayout.setLayoutParams(layoutParams);
        } else if (DeviceUtil.isEmdkDevice()) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 80, 0, 0); // left, top, right, bottom
            this.resultLayout.setLayoutParams(layoutParams);
        }

        this.guestsLayout = (LinearLayout) findViewById(Ids.guestsLayout);

        this.defaultBackgroundColor = getResources().getColor(Colors.background, getTheme());
        this.defaultTextColor = getResources().getColor(Colors.text, getTheme());

        this.primaryText = (TextView) findViewById(Ids.primaryText);
        this.messageText = (TextView) findViewById(Ids.messageText);
        this.programText = (TextView) findViewById(Ids.programText);
        this.barcodeText = (TextView) findViewById(Ids.barcodeText);
        this.guestCountText = (TextView) findViewById(Ids.guestCountText);
        this.guestList = (RecyclerView) findViewById(android.R.id.list);

        this.checkoutButton = (Button) findViewById(Ids.checkoutButton);

        this.openCodeButton = (Button) findViewById(Ids.openCodeButton);
        this.openCodeButton.setOnClickListener((view) -> {
            onOpenCodeClick(view);
        });

        this.statusText = findViewById(Ids.statusText);

        this.vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        BottomNavigationView bottomNavigation = (BottomNavigationView) findViewById(Ids.bottomNavigation);
        // Check-in is selected before the listener is attached, so startup raises no confirmation
        // dialog.
        bottomNavigation.setSelectedItemId(Ids.navCheckin);
        this.selectedNavItemId = bottomNavigation.getSelectedItemId();
        bottomNavigation.setOnItemSelectedListener((menu) -> {
            return onNavigationItemSelected(bottomNavigation, menu);
        });

        if (this.requestType == 100) {
            processCode(OnlineCheckinApp.getDeviceId(getApplicationContext()), requestType);
        }

        this.resetRunnable = () -> {
            autoReset();
        };
    }

    /**
     * The optional item follows the setting, and camera scanning is offered only on devices
     * without a hardware scanner. Both are refreshed again in onResume.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(Menus.main, menu);

        this.settingsMenuItem = menu.findItem(Ids.menuOptionalItem);
        if (this.settingsMenuItem != null) {
            this.settingsMenuItem.setVisible(settings.isOptionalMenuVisible());
        }

        this.cameraMenuItem = menu.findItem(Ids.menuCameraScan);
        if (this.cameraMenuItem != null) {
            this.cameraMenuItem.setVisible(!(DeviceUtil.isEmdkDevice() || DeviceUtil.isScanManagerDevice()));
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Launchers are registered as field initializers because registerForActivityResult has to be
     * called before the activity is started.
     */
    private final ActivityResultLauncher<ScanOptions> barcodeScanLauncher = registerForActivityResult(
            new ScanContract(),
            result -> {
                onScanResult(result);
            });

    ActivityResultLauncher<Intent> codeLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                onCodeActivityResult(result);
            });

    /**
     * Locks the orientation and uses the beep setting. The custom capture activity is used when
     * the settings ask for it.
     */
    private void startCameraScan() {
        ScanOptions options = new ScanOptions();
        options.setOrientationLocked(true);
        options.setBeepEnabled(settings.isBeepEnabled());
        options.setPrompt(getString(Strings.scanPrompt));
        options.setCaptureActivity(settings.useCustomScanner() ? CustomScannerActivity.class : CaptureActivity.class);
        this.barcodeScanLauncher.launch(options);
    }

    /**
     * Each byte is masked to 0..255 and padded to two hex digits. For example, {0x0A, (byte) 0xFF}
     * gives "0aff". A null or empty array gives null.
     */
    public static String bytesToHexString(byte[] barcode) {
        StringBuilder buffer = new StringBuilder();
        if (barcode == null || barcode.length <= 0) {
            return null;
        }
        for (byte b : barcode) {
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() < 2) {
                buffer.append(0);
            }
            buffer.append(hex);
        }
        return buffer.toString();
    }

    // Handle menu item clicks
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == Ids.menuCameraScan) {
            startCameraScan();
        } else if (item.getItemId() == Ids.menuSettings) {
            Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
            startActivity(intent);
        } else if (item.getItemId() == Ids.menuRegisterDevice) {
            // Saves the current mode and sends "APP:" plus the device id to the registration
            // endpoint. showSuccess or a reset then returns to the saved mode.
            this.previousRequestType = this.requestType;
            this.requestType = 100;
            processCode("APP:" + OnlineCheckinApp.getDeviceId(getApplicationContext()), this.requestType);
        } else if (item.getItemId() == Ids.menuBaseItem) {
            onBaseMenuItemSelected();
        } else if (item.getItemId() == Ids.menuOptionalItem) {
            onOptionalMenuItemSelected();
        }
        return true;
    }

    /**
     * The EMDK session is released on every pause and rebuilt by initEmdk on resume, and the
     * broadcast receiver is unregistered. Once paused, this screen holds no scanner resources.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (DeviceUtil.isEmdkDevice()) {
            try {
                deInitScanner();
                if (this.scanner != null) {
                    this.scanner.release();
                }
                if (this.emdkManager != null) {
                    this.emdkManager.release();
                    this.emdkManager = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (DeviceUtil.isScanManagerDevice()) {
            setScanReceiverEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Without configuration, the setup screen is started and this activity finishes; the rest
        // of this method still runs first.
        if (!settings.isConfigured()) {
            Intent intent = new Intent(getApplicationContext(), SetupActivity.class);
            startActivity(intent);
            finish();
        }

        if (this.settingsMenuItem != null) {
            this.settingsMenuItem.setVisible(settings.isOptionalMenuVisible());
        }
        if (this.cameraMenuItem != null) {
            this.cameraMenuItem.setVisible(!(DeviceUtil.isEmdkDevice() || DeviceUtil.isScanManagerDevice()));
        }

        this.resultLayout.setVisibility((DeviceUtil.isScanManagerDevice() || DeviceUtil.isEmdkDevice()) ? LinearLayout.VISIBLE : LinearLayout.GONE);

        if (DeviceUtil.isEmdkDevice()) {
            initEmdk();
        }

        // A new receiver and ScanManager are created on every resume, matching the unregister done
        // in onPause.
        if (DeviceUtil.isScanManagerDevice()) {
            initScanManager();
            setScanReceiverEnabled(true);
        }
    }

}
