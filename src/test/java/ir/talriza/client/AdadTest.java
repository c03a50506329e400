/*
 * Drives the Adad SDK under Robolectric as a game would. start resets the SDK's static state,
 * starts the local page server, launches the game activity, initializes Adad through the Unity
 * plugin and waits for the Master WebView; each test then calls that WebView's JavaScript bridge
 * directly. Results are read from what the bridge returns and from the last script a WebView
 * evaluated, compared with onAdadNotification calls built by notice. The page server and UnityHost
 * sit in the unnamed package, which a named package cannot import, so they are reached by
 * reflection.
 */
package ir.talriza.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.altedex.games.provolleyball.MainActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Adad started from Unity's call; the bridge called as the client would (a WebView here runs no JavaScript). */
@RunWith(RobolectricTestRunner.class)
public class AdadTest {
    /**
     * Port and path must match those the page server holds the client under; the master is
     * expected to load the client with this as its base URL.
     */
    private static final String CLIENT_URL = "http://127.0.0.1:18081/client.html";
    /**
     * The server's live page map: tests read expected content from it and add pages to it.
     */
    private Map<String, String> pages;
    private Activity game;
    private Master master;
    private ClientInterfaceImp bridge;

    @Before
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Robolectric keeps static fields from test to test: the SDK's singletons start over.
        for (Class<?> c : new Class<?>[]{AdadUnityPlugin.class, AdadScript.class, Master.class, AdadSettings.class,
                LocationMethods.class, UniqueIdMethods.class, AdadActivity.class}) {
            for (Field f : c.getDeclaredFields()) {
                // Instance fields and primitives are left alone; only static references are reset.
                if (!Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive()) continue;
                f.setAccessible(true);
                // Maps are cleared rather than replaced, which also resets final maps; other final
                // fields keep their values.
                if (f.get(null) instanceof Map) ((Map<?, ?>) f.get(null)).clear();
                else if (!Modifier.isFinal(f.getModifiers())) f.set(null, null);
            }
        }
        // start puts /client.html back on every call but creates the HTTP server only once.
        Class.forName("AdadServer").getMethod("start").invoke(null);
        // An unchecked cast, hence the suppression on this method.
        pages = (Map<String, String>) Class.forName("AdadServer").getField("PAGES").get(null);
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdadUnityPlugin.getInstance().initializeAdad(game);
        // The Master appears only after work run by idling, so the test waits for it before
        // reading the instance.
        idleUntil(() -> Master.getInstance() != null);
        master = Master.getInstance();
        bridge = bridge(master);
    }

    private static void idle(long ms) throws Exception {
        Class.forName("UnityHost").getMethod("idle", long.class).invoke(null, ms);
    }

    private static void idleUntil(BooleanSupplier done) throws Exception {
        Class.forName("UnityHost").getMethod("idleUntil", BooleanSupplier.class).invoke(null, done);
    }

    /**
     * Robolectric's shadow keeps the objects added as JavaScript interfaces; "AdadClient" is the
     * name the client page's script calls.
     */
    private static ClientInterfaceImp bridge(WebView view) {
        return (ClientInterfaceImp) shadowOf(view).getJavascriptInterface("AdadClient");
    }

    /**
     * Only the most recent script is kept, so each check must come right after the idle that
     * follows the action and before any later notification replaces it.
     */
    private static String notice(WebView view) {
        return shadowOf(view).getLastEvaluatedJavascript();
    }

    /**
     * Both arguments go through JSONObject.quote and data through String.valueOf, so
     * notice("onOrder", "load") gives onAdadNotification("onOrder", "load") and an int id becomes
     * its decimal text in quotes.
     */
    private static String notice(String name, Object data) {
        return "onAdadNotification(" + JSONObject.quote(name) + ", " + JSONObject.quote(String.valueOf(data)) + ")";
    }

    private Interstitial createInterstitial() throws Exception {
        assertTrue(bridge.createInterstitial());
        // Runs the posted work that creates the slave; in a freshly reset test the new
        // interstitial is the only available slave, hence index 0.
        idle(0);
        return (Interstitial) Master.getAvailableSlaves().get(0);
    }

    @Test
    public void startFetchesTheClientIntoOneMaster() throws Exception {
        assertEquals("master", bridge.getRole());
        assertEquals(CLIENT_URL, shadowOf(master).getLastLoadDataWithBaseURL().baseUrl);
        assertEquals(pages.get("/client.html"), shadowOf(master).getLastLoadDataWithBaseURL().data);

        // A second initialize, given 500 ms to act, must keep the existing Master rather than
        // build another.
        AdadUnityPlugin.getInstance().initializeAdad(game);
        idle(500);
        assertSame(master, Master.getInstance());
    }

    @Test
    public void interstitialIsShownInAdadActivityAndDisposedWhenHidden() throws Exception {
        Interstitial ad = createInterstitial();
        ClientInterfaceImp adBridge = bridge(ad);
        assertEquals(pages.get("/client.html"), shadowOf(ad).getLastLoadDataWithBaseURL().data);

        assertTrue(bridge.showInterstitial());
        // Robolectric only records the started intent, so the test builds AdadActivity from it to
        // play the launch.
        Intent shown = shadowOf(game.getApplication()).getNextStartedActivity();
        AdadActivity activity = Robolectric.buildActivity(AdadActivity.class, shown).setup().get();
        // The ad WebView is expected as the first child of the activity's content view.
        assertSame(ad, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertSame(activity, adBridge.getAdActivity());
        adBridge.onAdOpened();
        idle(0);
        assertEquals(notice("onInterstitialAdDisplayed", ad.getAdViewId()), notice(master));
        adBridge.onInterstitialClosed();
        idle(0);
        assertEquals(notice("onInterstitialClosed", ad.getAdViewId()), notice(master));

        // Hiding finishes the activity, destroys the ad's WebView and removes it from the slaves,
        // so a second hide has nothing to hide and returns false.
        assertTrue(adBridge.hideInterstitial());
        idle(0);
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(ad).wasDestroyCalled());
        assertTrue(Master.getAvailableSlaves().isEmpty());
        assertFalse(bridge.hideInterstitial());
    }

    @Test
    public void storageKeepsValuesAndTellsTheClientsOfChanges() throws Exception {
        assertEquals("none", bridge.getStringData("name", "none"));
        assertTrue(bridge.setStringData("name", "Ali"));
        assertTrue(bridge.setIntData("level", 3));
        assertTrue(bridge.setBooleanData("sound", true));
        idle(0);
        assertEquals("Ali", bridge.getStringData("name", "none"));
        assertEquals(3, bridge.getIntData("level", 0));
        assertTrue(bridge.getBooleanData("sound", false));
        // Only the last change is visible, which is why "sound", set last, is the key checked.
        assertEquals(notice("onSharedPreferenceChanged", "sound"), notice(master));
    }

    @Test
    public void propertiesAndSettingsComeFromDeviceAndManifest() throws Exception {
        assertEquals("unity", bridge.getDeviceProperty("LIBRARY_NAME"));
        assertEquals("provolleyball-token", bridge.getManifestProperty("AdadToken", "", false));
        // An absent manifest key yields the given default.
        assertEquals("none", bridge.getManifestProperty("NoSuchKey", "none", true));
        JSONObject medium = new JSONObject(bridge.getMediumInfo());
        assertEquals(game.getPackageName(), medium.getString("114rr"));
        assertEquals("provolleyball-token", medium.getString("115rr"));
        assertEquals("", bridge.getAdvertisingId()); // no Google Play services on this device

        assertTrue(bridge.isTestMode());
        // The JSON object sets 60x to false, which turns test mode off; text that is not JSON
        // makes the call return false.
        assertTrue(bridge.sendMessageToHost("{\"60x\": false}"));
        assertFalse(bridge.isTestMode());
        assertFalse(bridge.sendMessageToHost("not json"));

        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Permission alone gives no location until a fix has arrived.
        assertNull(bridge.getDeviceLocation());
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLongitude(51.25);
        fix.setLatitude(35.5);
        shadowOf((LocationManager) game.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle(0);
        // The format is longitude, then latitude, each to six decimals, joined by an underscore.
        assertEquals("51.250000_35.500000", bridge.getDeviceLocation());
    }

    @Test
    public void aLockHasOneOwnerAtATime() throws Exception {
        ClientInterfaceImp other = bridge(createInterstitial());
        assertTrue(bridge.tryAndAcquireLock("ads"));
        // The owner may acquire again; the second call also succeeds.
        assertTrue(bridge.tryAndAcquireLock("ads"));
        assertFalse(other.tryAndAcquireLock("ads"));
        // A non-owner can neither take nor release the lock; once the owner releases it the other
        // bridge can take it.
        assertFalse(other.releaseLock("ads"));
        assertTrue(bridge.releaseLock("ads"));
        assertTrue(other.tryAndAcquireLock("ads"));
    }

    @Test
    public void masterListsOrdersAndHearsItsSlaves() throws Exception {
        Interstitial ad = createInterstitial();
        ClientInterfaceImp adBridge = bridge(ad);
        String list = "[{\"id\":" + ad.getAdViewId() + ",\"role\":\"interstitial\"}]";
        assertEquals(list, bridge.getAvailableSlaves());
        // A slave is available as soon as it exists but active only after its client reports
        // ready.
        assertEquals("[]", bridge.getActiveSlaves());
        adBridge.onClientReady();
        assertEquals(list, bridge.getActiveSlaves());

        bridge.orderSlaves("load");
        idle(0);
        assertEquals(notice("onOrder", "load"), notice(ad));
        bridge.orderSelectedSlaves("[" + ad.getAdViewId() + "]", "show");
        idle(0);
        assertEquals(notice("onOrder", "show"), notice(ad));
        adBridge.begMaster("{\"want\": \"ad\"}");
        idle(0);
        assertEquals(notice("onSlaveRequest", "{\"want\": \"ad\"}"), notice(master));
        adBridge.onAdLoaded();
        idle(0);
        assertEquals(notice("onAdLoaded", ad.getAdViewId()), notice(master));

        // Stopping the master destroys every slave WebView and the master itself, and clears the
        // singleton.
        assertTrue(bridge.masterStopped());
        idle(0);
        assertTrue(shadowOf(ad).wasDestroyCalled());
        assertTrue(shadowOf(master).wasDestroyCalled());
        assertNull(Master.getInstance());
    }

    @Test
    public void clientUrlIsASettingTheClientCanChange() throws Exception {
        JSONObject url = new JSONObject(bridge.getClientUrlJson());
        assertEquals(CLIENT_URL, url.getString("url"));
        assertFalse(url.getBoolean("https"));

        pages.put("/v2.html", "<html>v2</html>");
        assertTrue(bridge.setClientUrl("{\"url\": \"http://127.0.0.1:18081/v2.html\"}"));
        bridge.redownloadClient();
        // The download is asynchronous, so the test idles until the stored client holds the new
        // page.
        idleUntil(() -> "<html>v2</html>".equals(AdadScript.getInstance().getClient()));
        assertEquals("<html>v2</html>", AdadScript.getInstance().getClient());
        // setClientUrl accepts the URL even though the server answers 404 for it; the failed
        // download leaves the earlier client in place.
        assertTrue(bridge.setClientUrl("{\"url\": \"http://127.0.0.1:18081/gone.html\"}"));
        bridge.redownloadClient();
        idle(500);
        assertEquals("<html>v2</html>", AdadScript.getInstance().getClient());
        // JSON with no url is refused.
        assertFalse(bridge.setClientUrl("{}"));

        assertTrue(bridge.setLoadForHttps(true));
        assertTrue(new JSONObject(bridge.getClientUrlJson()).getBoolean("https"));
    }

    @Test
    public void intentsAreCheckedOpenedAndAnswered() throws Exception {
        String market = "market://details?id=com.altedex.games.provolleyball";
        assertFalse(bridge.checkIntent(market));
        // checkIntent turns true only once the package manager can resolve a VIEW intent for the
        // market URI.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(market)), new ResolveInfo());
        assertTrue(bridge.checkIntent(market));
        bridge.openIntent(market, "com.farsitel.bazaar");
        Intent opened = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(market, opened.getDataString());
        assertEquals("com.farsitel.bazaar", opened.getPackage());

        // A result cannot come back without an activity, so the request goes through AdadActivity,
        // which starts the real intent for a result.
        bridge.openIntentForResult("{\"action\": \"android.intent.action.PICK\", \"uri\": \"content://contacts\"}", 7);
        Intent trampoline = shadowOf(game.getApplication()).getNextStartedActivity();
        AdadActivity activity = Robolectric.buildActivity(AdadActivity.class, trampoline).setup().get();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, asked.getAction());
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent(null, Uri.parse("content://contacts/1")));
        idle(0);
        // The result code -1 is RESULT_OK, the intent id 7 is sent as text and the data URI's
        // slashes are escaped by JSON.
        assertEquals(notice("onActivityResult", "{\"intentId\":\"7\",\"resultCode\":\"-1\",\"data\":\"content:\\/\\/contacts\\/1\"}"), notice(master));
        assertTrue(activity.isFinishing());
    }
}
