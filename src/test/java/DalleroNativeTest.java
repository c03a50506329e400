/*
 * Checks DalleroNativeUnity against DalleroServer. A load answers Unity with "object method unit",
 * then "***", then either the first ad as JSON or an error name. A click records the ad's token on
 * the server and opens its target. Errors here are names such as noAdReady, not the ordinals
 * DalleroUnity sends.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dallero.sdk.nativead.DalleroNativeUnity;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DalleroNativeTest extends DalleroGame {

    @Test
    public void loadOfTwoAdsGivesUnityTheFirstAsJson() throws Exception {
        DalleroNativeUnity.initialize(DalleroServer.APP);
        // The separator is escaped because split takes a regex, where "*" is a quantifier.
        String[] message = load("native-unit", 2).split("\\*\\*\\*");
        assertEquals("Native OnLoaded native-unit", message[0]);
        JSONObject ad = new JSONObject(message[1]);
        // Every URL in the ad shares this site prefix, and the click test expects the ad's target
        // to be the bare site.
        String site = "https://example.com/volley-cup";
        assertEquals("Volley Cup", ad.getString("title"));
        assertEquals("Spike your way to the cup", ad.getString("description"));
        assertEquals("Install", ad.getString("buttonText"));
        assertEquals(site + "/icon.png", ad.getString("icon"));
        assertEquals(site + "/market.png", ad.getString("marketIcon"));
        assertEquals("volley-cup", ad.getString("token"));
        JSONObject banners = ad.getJSONObject("banners");
        // Banners are keyed by aspect-ratio name, and exactly these two are expected.
        assertEquals(2, banners.length());
        assertEquals(site + "/16x9.png", banners.getString("AR16x9"));
        assertEquals(site + "/1x1.png", banners.getString("AR1x1"));
        // A click for another game object before the load answers leaves the answer with the loading one.
        DalleroNativeUnity.load("Native", "empty-native-unit", 1, "OnLoaded", "OnError");
        DalleroNativeUnity.click("Other", "");
        assertEquals("Native OnError empty-native-unit***noAdReady", nextMessage());
    }

    @Test
    public void clickIsRecordedAndOpensTheTargetInANewTask() throws Exception {
        DalleroNativeUnity.initialize(DalleroServer.APP);
        String token = new JSONObject(load("native-unit", 2).split("\\*\\*\\*")[1]).getString("token");
        // An unknown token is clicked first. The single recorded click and the single started
        // activity show it was ignored.
        DalleroNativeUnity.click("Native", "no-such-ad");
        DalleroNativeUnity.click("Native", token);
        // Clicks reach the server asynchronously. After the first one shows up, 100 ms more idling
        // gives any stray second click time to arrive before the list is compared.
        DalleroServer server = DalleroServer.start();
        UnityHost.idleUntil(() -> !server.clicks().isEmpty());
        UnityHost.idle(100);
        // Each recorded click reads as the app token, a space and the ad token.
        assertEquals(Collections.singletonList(DalleroServer.APP + " volley-cup"), server.clicks());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/volley-cup", intent.getDataString());
        // Only the NEW_TASK bit is compared, so other flags on the intent do not matter.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void loadErrors() throws Exception {
        // With an unknown app token, the native load answers notInitialized rather than an
        // app-not-found error.
        DalleroNativeUnity.initialize("no-such-app");
        assertEquals("Native OnError native-unit***notInitialized", load("native-unit", 2));
        DalleroNativeUnity.initialize(DalleroServer.APP);
        assertEquals("Native OnError no-unit***adUnitNotFound", load("no-unit", 2));
        assertEquals("Native OnError empty-native-unit***noAdReady", load("empty-native-unit", 2));
        DalleroServer.stop();
        // Once the server is stopped, the load that worked before reports noInternetAccess.
        assertEquals("Native OnError native-unit***noInternetAccess", load("native-unit", 2));
    }

    private String load(String unit, int count) throws Exception {
        DalleroNativeUnity.load("Native", unit, count, "OnLoaded", "OnError");
        return nextMessage();
    }
}
