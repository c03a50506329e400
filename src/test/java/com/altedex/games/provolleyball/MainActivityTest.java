/*
 * Runs MainActivity's Unity-facing methods under Robolectric. The tests check their return codes,
 * the intents, services, settings and files they touch, and the messages they send Unity, which
 * the UnityMessages rule captures as "object method payload". Many methods answer 1 or 2, or "ok"
 * or "no", and send later results through Unity. The Bluetooth tests reach the activity's
 * listening thread by field name, feed bytes to shadow sockets and poll with waitFor, because the
 * reading threads post their messages to the main looper.
 */
package com.altedex.games.provolleyball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import testing.UnityMessages;

/**
 * Each test builds and sets up a new MainActivity; no ad server is started here.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public UnityMessages unity = new UnityMessages();

    /**
     * The activity under test, plus its shadow, which records started activities, services and
     * permission requests and delivers results back.
     */
    private MainActivity activity;
    private ShadowActivity shadow;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadow = shadowOf(activity);
    }

    private static void idle() {
        // Runs the main looper's queued tasks, which is where dialogs, toasts and posted Unity
        // messages take effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the Bluetooth threads run, then the messages they posted. */
    private void waitFor(String message) throws InterruptedException {
        // Up to 100 rounds of 20 ms, about 2 s in all. Sleeping lets background threads run, and
        // idle() delivers what they posted. The failure text lists the messages that did arrive.
        for (int i = 0; i < 100 && !unity.all().contains(message); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(unity.all() + " lacks " + message, unity.all().contains(message));
    }

    @Test
    public void deviceInformation() {
        // Values seen under Robolectric: the model, an SDK level of 35 whose VERSION string starts
        // "35 [", "unity" for both ids, and a 36-character third id.
        assertEquals("robolectric", activity.getModel());
        assertEquals(35, activity.getVer());
        assertTrue(activity.getVERSION().startsWith("35 ["));
        assertEquals("unity", activity.getId());
        assertEquals("unity", activity.getserial());
        assertEquals(36, activity.getId3().length());
    }

    /** Answers the last permission request the way Android does. */
    private void answer(int result) {
        // Only the last request is answered, with a single result, so this suits requests for one
        // permission.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // Permission results reach an activity as an activity result under this internal "who"
        // key. Building the names and results extras by hand routes the answer through
        // onRequestPermissionsResult as the framework would.
        shadow.internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {result}));
    }

    @Test
    public void permissionAnswersFollowTheCallersNumber() {
        // Without the permission, the check returns "no" and asks for WRITE_EXTERNAL_STORAGE;
        // granting it sends "reg" to CoiCre.
        assertEquals("no", activity.checkPermissionStorge(1));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(Collections.singletonList("CoiCre recivePermission reg"), unity.all());

        unity.clear();
        // Location answers, whether granted or denied, send nothing to Unity.
        assertEquals("no", activity.checkPermissionLocation2(2));
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals("no", activity.checkPermissionLocation(1));
        answer(PackageManager.PERMISSION_DENIED);
        assertTrue(unity.all().isEmpty());
        // permissionCallback 2 is the phone-state answer "men"; a denial sends nothing.
        activity.onRequestPermissionsResult(999, new String[] {Manifest.permission.READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_DENIED});
        // The number passed here selects the answer sent on the next phone-state grant; 2 gives
        // "men".
        activity.checkPermissionLocation2(2);
        activity.onRequestPermissionsResult(999, new String[] {Manifest.permission.READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Collections.singletonList("CoiCre recivePermission men"), unity.all());
        // A cancelled request answers with empty arrays: nothing is granted and nothing is sent.
        for (int code : new int[] {999, 786, 554, 347}) activity.onRequestPermissionsResult(code, new String[0], new int[0]);
        // The empty answers left the list at the single "men" message.
        assertEquals(1, unity.all().size());

        // Once the permission is already granted, the checks answer "ok" without making a request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals("ok", activity.checkPermissionLocation(1));
        assertEquals("ok", activity.checkPermissionID(1));
    }

    @Test
    public void commentPageOpensInEachStore() {
        // Store 1 gets an ACTION_EDIT intent aimed at the store's package, with a details URI
        // carrying this game's package id.
        activity.CommentStart(1);
        Intent bazaar = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, bazaar.getAction());
        assertEquals("com.farsitel.bazaar", bazaar.getPackage());
        assertEquals("bazaar://details?id=com.altedex.games.provolleyball", bazaar.getDataString());

        activity.CommentStart(2);
        // Store 2 opens a comment URI in its own scheme.
        assertEquals("myket://comment?id=com.altedex.games.provolleyball", shadow.getNextStartedActivity().getDataString());

        // Store 3 falls back to a web URL while its app is absent, and uses its app scheme once
        // that package is installed.
        activity.CommentStart(3);
        assertTrue(shadow.getNextStartedActivity().getDataString().startsWith("http://iranapps.ir/app/"));
        install("ir.tgbs.android.iranapp", "IranApps");
        activity.CommentStart(3);
        assertTrue(shadow.getNextStartedActivity().getDataString().startsWith("iranapps://app/"));
    }

    @Test
    public void timerServiceStartsAndStops() {
        // startTimer starts LocalService, yet checkTimer answers 2 while ActivityManager lists no
        // running services. The shadow does not list a started service by itself, so the test adds
        // one, after which checkTimer answers 1.
        activity.startTimer();
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(LocalService.class.getName(), started.getComponent().getClassName());
        assertEquals(2, activity.checkTimer());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(activity, LocalService.class);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        assertEquals(1, activity.checkTimer());

        activity.stopTimer();
        // stopTimer must stop the same LocalService component.
        assertEquals(LocalService.class.getName(),
                shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    /**
     * Registers a package with the shadow package manager. nonLocalizedLabel is what the label
     * lookup returns, so name queries find the given label.
     */
    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void installedAppQueries() {
        // Before the install, the package check answers 2, the name is "" and the label search
        // answers 2. After it, they answer 1, the label, and 1.
        assertEquals(2, activity.appInstalledOrNot("com.farsitel.bazaar"));
        assertEquals("", activity.getNameApp("com.farsitel.bazaar"));
        assertEquals(2, activity.appNameInstalled("Bazaar"));
        install("com.farsitel.bazaar", "Bazaar");
        assertEquals(1, activity.appInstalledOrNot("com.farsitel.bazaar"));
        assertEquals("Bazaar", activity.getNameApp("com.farsitel.bazaar"));
        assertEquals(1, activity.appNameInstalled("Bazaar"));
    }

    @Test
    public void showTouchesSetting() throws Exception {
        // enbdesTouch writes the system setting "show_touches" as 1 or 0.
        activity.enbdesTouch(1);
        assertEquals(1, Settings.System.getInt(activity.getContentResolver(), "show_touches"));
        activity.enbdesTouch(0);
        assertEquals(0, Settings.System.getInt(activity.getContentResolver(), "show_touches"));
    }

    @Test
    public void connectivityChecks() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // checkInternet is static and answers 1 with the shadow's default network. It answers 2
        // after both Wi-Fi and mobile are set to disconnected.
        assertEquals(1, MainActivity.checkInternet());
        // newInstance takes the detailed state, type, subtype, availability and state, in that
        // order.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, activity.wifiEnabeledOrNot());
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        assertEquals(2, MainActivity.checkInternet());
        assertEquals(2, activity.wifiEnabeledOrNot());
    }

    @Test
    public void wifiNetworkConnectAndHotspotCalls() {
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        // connectWifi turns Wi-Fi on, adds a network with the game's SSID and enables that
        // network.
        MainActivity.connectWifi();
        assertTrue(wifi.isWifiEnabled());
        WifiConfiguration added = wifi.getConfiguredNetworks().get(0);
        assertEquals("Pro Volleyball", added.SSID);
        // The game's hotspot is open: joining it asks for no pre-shared key.
        assertFalse(added.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        // getLastEnabledNetwork pairs the enabled network id with a flag, and its first item must
        // be the added network's id.
        assertEquals(added.networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);

        // This Android version has no hotspot methods: the calls do nothing and tell Unity nothing.
        MainActivity.enableWifi();
        activity.disableWifi("Pro Volleyball", "secret", "WPA_PSK");
        activity.disableWifi2();
        assertTrue(unity.all().isEmpty());
        activity.disconnectWifi();
        // disconnectWifi must turn Wi-Fi off.
        assertFalse(wifi.isWifiEnabled());
    }

    private AlertDialog dialog() {
        // Idles so the posted show() runs, then resets the shadow's record so the next call cannot
        // return this dialog again.
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ShadowDialog.reset();
        return dialog;
    }

    private void click(AlertDialog dialog, int which) {
        // Idling after the click runs the work the button's listener posted.
        dialog.getButton(which).performClick();
        idle();
    }

    @Test
    public void dialogButtons() {
        // Yes sends "learn", No sends "menu" and the exit dialog's button sends "exit", each to
        // Main Camera's getOfAlert. alertBack2's negative button sends its last choice to the
        // object and method it was given.
        activity.alertYesNo("Exit", "Leave?", "Yes", "No");
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        activity.alertYesNo("Exit", "Leave?", "Yes", "No");
        click(dialog(), AlertDialog.BUTTON_NEGATIVE);
        activity.alertExit("Exit", "Leave?", "Ok");
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        activity.alertBack2("t", "x", "A", "B", "Obj", "m", "two", "three");
        click(dialog(), AlertDialog.BUTTON_NEGATIVE);
        // A further idle gives any late message a chance to arrive before the list is compared
        // exactly.
        idle();
        assertEquals(java.util.Arrays.asList("Main Camera getOfAlert learn", "Main Camera getOfAlert menu",
                "Main Camera getOfAlert exit", "Obj m three"), unity.all());

        activity.alertUrl2("t", "x", "Open", "Later", "Sure?", "Leave?", "Yes", "No", "https://example.org/p");
        // The positive button opens the URL; the negative one opens a second dialog titled with
        // the confirmation text "Sure?".
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("https://example.org/p", shadow.getNextStartedActivity().getDataString());
        activity.alertUrl2("t", "x", "Open", "Later", "Sure?", "Leave?", "Yes", "No", "https://example.org/p");
        click(dialog(), AlertDialog.BUTTON_NEGATIVE);
        AlertDialog next = dialog();
        assertEquals("Sure?", shadowOf(next).getTitle());
        activity.alertFirst("t", "x", "Ok", "Then", "more", "Ok");
        // alertFirst's positive button opens a follow-up dialog titled "Then".
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Then", shadowOf(dialog()).getTitle());
    }

    @Test
    public void toastAndProgressDialog() {
        // Toasts and dialogs are shown through the main looper, so each check idles first.
        activity.makeToast("Welcome");
        idle();
        assertEquals("Welcome", ShadowToast.getTextOfLatestToast());

        activity.waiteDialog("Wait", "Connecting");
        idle();
        // The progress dialog is read from the activity's field, and DialogDisable must hide it
        // again.
        ProgressDialog progress = activity.progressDialog;
        assertTrue(progress.isShowing());
        activity.DialogDisable();
        idle();
        assertFalse(progress.isShowing());
    }

    @Test
    public void screenshotFile() {
        // The screenshot is written under external storage by the given name and confirmed with
        // the toast "Okk". checkimage answers 1 once the file exists.
        activity.takeScreenshot("shot.jpg");
        idle();
        File shot = new File(Environment.getExternalStorageDirectory(), "shot.jpg");
        assertEquals("Okk", ShadowToast.getTextOfLatestToast());
        assertEquals(1, activity.checkimage(shot.getPath()));
    }

    @Test
    public void galleryPickIsCompressedToTheAskedFile() throws Exception {
        // A 400 by 200 PNG in the cache directory serves as the picked image.
        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String path = Environment.getExternalStorageDirectory() + "/avatar.jpg";
        // checkimage answers 0 while the target file is missing.
        assertEquals(0, activity.checkimage(path));

        // Asks for the picked image to be saved as avatar.jpg within 100 by 100, at quality 80.
        activity.getImageFromGallery("avatar.jpg", 100, 100, 80);
        // peek leaves the request queued. receiveResult matches it by intent and delivers the
        // result with its request code.
        Intent asked = shadow.peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        shadow.receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        assertEquals(1, activity.checkimage(path));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Only the bounds are decoded, which gives the size without loading the pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, size);
        // The aspect ratio is kept: 400 by 200 scaled by 100/400 gives 100 by 50.
        assertEquals(100, size.outWidth);
        assertEquals(50, size.outHeight);
        // The gallery's answer is not taken for the Bluetooth one.
        assertTrue(unity.all().isEmpty());
    }

    @Test
    public void bluetoothEnableAnswer() {
        // With the adapter off, the call answers 2 and asks Android to enable Bluetooth, and
        // RESULT_OK is forwarded as "GotoBluetooth ok". Once the adapter is enabled, the call
        // answers 1.
        assertEquals(2, activity.enablebBluetooth());
        Intent asked = shadow.getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, asked.getAction());
        shadow.receiveResult(asked, Activity.RESULT_OK, null);
        assertEquals(Collections.singletonList("Main Camera GotoBluetooth ok"), unity.all());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        assertEquals(1, activity.enablebBluetooth());
    }

    @Test
    public void discoveryAndPairedLists() {
        BluetoothDevice paired = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(paired).setName("Ali");
        // A bonded device is reported through pairedD as AddParied with its address.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(Collections.singleton(paired)));
        activity.pairedD();

        // startRes listens for ACTION_FOUND, so the first broadcast is forwarded as AddNew; after
        // notSearch, the same broadcast is not.
        activity.startRes();
        BluetoothDevice found = ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB");
        shadowOf(found).setName("Sara");
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        idle();
        activity.notSearch();
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        idle();
        // Each message is "address\nname"; after notSearch no found device is forwarded.
        assertEquals(java.util.Arrays.asList("Main Camera AddParied 00:11:22:33:44:55",
                "Main Camera AddNew 66:77:88:99:AA:BB"), unity.all());
    }

    @Test
    public void clientConnect() throws Exception {
        // The connect runs on a background thread, so the test polls until it reports "connected".
        activity.clientconnect("00:11:22:33:44:55");
        waitFor("Main Camera reciveOfJava connected");
    }

    /** The discoverable answer starts the server side; a peer connects and the two exchange framed messages. */
    @Test
    public void serverSideMessageExchange() throws Exception {
        activity.discovery();
        Intent asked = shadow.getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, asked.getAction());
        // For a discoverable request, the result code is the granted duration in seconds rather
        // than RESULT_OK. Receiving one starts the listening side, which reports "started".
        shadow.receiveResult(asked, 90, null);
        assertEquals("Main Camera reciveOfJava started", unity.all().get(0));

        BluetoothDevice peer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        // The listening thread and its server socket are private and reached by field name.
        // deviceConnected hands the peer's socket to the waiting accept, which then reports
        // "connected".
        Object server = ReflectionHelpers.getField(activity, "tA");
        BluetoothSocket socket = shadowOf((BluetoothServerSocket) ReflectionHelpers.getField(server, "mmServerSocket"))
                .deviceConnected(peer);
        waitFor("Main Camera reciveOfJava connected");

        // Outgoing text is written as is: the sink yields exactly the nine UTF-8 bytes given.
        activity.sendmessage("@$serve#@");
        InputStream sent = shadowOf(socket).getOutputStreamSink();
        byte[] read = new byte[9];
        assertEquals(9, sent.read(read));
        assertEquals("@$serve#@", new String(read, "UTF-8"));

        // Frames open with "@$" and close with "#@". "@$ab#@@$c" completes "ab" and leaves "@$c"
        // pending; "d#@" then completes it as "cd", and "ab" is forwarded only once.
        shadowOf(socket).getInputStreamFeeder().write("@$ab#@@$c".getBytes("UTF-8"));
        waitFor("CoiCre reciveMessage ab");
        shadowOf(socket).getInputStreamFeeder().write("d#@".getBytes("UTF-8"));
        waitFor("CoiCre reciveMessage cd");
        assertEquals(1, java.util.Collections.frequency(unity.all(), "CoiCre reciveMessage ab"));

        // Reads that come before the main thread handles the earlier ones keep their own bytes, and a
        // frame whose closing "@" comes in a later read is forwarded once, when it comes.
        unity.clear();
        InputStream received = socket.getInputStream();
        // Each part is written only after the reading side has drained the previous one, so the
        // three parts arrive as separate reads. "ef" closes only when the lone "@" arrives, and
        // "gh" comes whole in the third read.
        for (String part : new String[] {"@$ef#", "@", "@$gh#@"}) {
            shadowOf(socket).getInputStreamFeeder().write(part.getBytes("UTF-8"));
            while (received.available() > 0) Thread.sleep(5);
        }
        waitFor("CoiCre reciveMessage gh");
        assertEquals(java.util.Arrays.asList("CoiCre reciveMessage ef", "CoiCre reciveMessage gh"), unity.all());
    }

    /** Only one write is in flight: messages sent meanwhile are queued and drained oldest first. */
    @Test
    public void sendQueueDrainsInOrder() throws Exception {
        // With send set, a write counts as in flight, so both messages wait in chat1 and read back
        // oldest first.
        activity.send = true;
        activity.sendmessage("first");
        activity.sendmessage("second");
        assertEquals(java.util.Arrays.asList("first", "second"), new java.util.ArrayList<>(activity.chat1.values()));
        activity.send = false;
        // No connection yet: the write fails, send is cleared and the oldest message has left the queue.
        activity.sendmessage("dictinary");
        assertFalse(activity.send);
        assertEquals(Collections.singletonList("second"), new java.util.ArrayList<>(activity.chat1.values()));
    }
}
