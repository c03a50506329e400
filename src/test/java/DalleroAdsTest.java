/*
 * Checks DalleroUnity's load and verify calls end to end against DalleroServer. Each call answers
 * Unity asynchronously, and the tests read that answer as an "object method payload" string
 * through DalleroGame.nextMessage. A load answer carries the unit id, then ";;;", then either the
 * ad token or a LoadErrorStatus ordinal. A verify answer carries a bare TokenResult ordinal.
 * Initialization is asynchronous as well, so every test starts by waiting until isInitializeDone
 * holds.
 */
import static com.dallero.sdk.adview.adutils.AdLoadListener.LoadErrorStatus.adUnitDisabled;
import static com.dallero.sdk.adview.adutils.AdLoadListener.LoadErrorStatus.adUnitNotFound;
import static com.dallero.sdk.adview.adutils.AdLoadListener.LoadErrorStatus.appNotFound;
import static com.dallero.sdk.adview.adutils.AdLoadListener.LoadErrorStatus.noAdReady;
import static com.dallero.sdk.adview.adutils.AdLoadListener.LoadErrorStatus.noInternetAccess;
import static com.dallero.sdk.adview.adutils.VerifyTokenListener.TokenResult.INTERNAL_ERROR;
import static com.dallero.sdk.adview.adutils.VerifyTokenListener.TokenResult.NOT_USED;
import static com.dallero.sdk.adview.adutils.VerifyTokenListener.TokenResult.SUCCESS;
import static com.dallero.sdk.adview.adutils.VerifyTokenListener.TokenResult.TOKEN_EXPIRED;
import static com.dallero.sdk.adview.adutils.VerifyTokenListener.TokenResult.TOKEN_NOT_FOUND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dallero.sdk.adview.DalleroUnity;
import com.dallero.sdk.core.AdProcessor;
import com.dallero.sdk.core.files.prefs.AdPreferences;
import com.unity3d.player.UnityPlayer;


import org.junit.Test;

public class DalleroAdsTest extends DalleroGame {

    @Test
    public void initializeWaitsForTheServerToAcceptTheToken() throws Exception {
        // An unknown app token goes first. The test expects the helper's wait to end with the flag
        // still false, so a rejected token does not count as done.
        initialize("no-such-app");
        assertFalse(DalleroUnity.isInitializeDone());
        // The call returns before the server has answered, so the flag is still false on the next
        // line and turns true only after idling.
        DalleroUnity.initialize(DalleroServer.APP, false);
        assertFalse(DalleroUnity.isInitializeDone());
        UnityHost.idleUntil(DalleroUnity::isInitializeDone);
        assertTrue(DalleroUnity.isInitializeDone());
        assertEquals("3.0.5", DalleroUnity.getDalleroVersion());
        // Initialization stores the server's close delays in AdPreferences, and a fresh instance
        // reads them back here: 5000 and 10000 ms.
        AdPreferences preferences = new AdPreferences(UnityPlayer.currentActivity);
        assertEquals(5000, preferences.getPrimaryCloseDelay());
        assertEquals(10000, preferences.getSecondaryCloseDelay());
    }

    @Test
    public void loadGivesUnityTheAdToken() throws Exception {
        initialize(DalleroServer.APP);
        // The token after ";;;" must be 36 hex digits and dashes, which is the length and alphabet
        // of a UUID string.
        assertTrue(load("image-unit").matches("Ads OnAdReady image-unit;;;[0-9a-f-]{36}"));
        // A verify for another game object before the load answers leaves the answer with the loading one.
        unity.clear();
        DalleroUnity.loadAd("Ads", "OnAdReady", "OnLoadError", "image-unit");
        DalleroUnity.verifyToken("Other", "OnVerified", "no-such-token");
        // Both answers are awaited by count, because nextMessage would return only the latest one.
        // Index 0 must still be the load's answer to "Ads".
        UnityHost.idleUntil(() -> unity.all().size() == 2);
        assertTrue(unity.all().toString(), unity.all().get(0).matches("Ads OnAdReady image-unit;;;[0-9a-f-]{36}"));
        assertEquals("Other OnVerified " + TOKEN_NOT_FOUND.ordinal(), unity.all().get(1));
    }

    @Test
    public void verifyAnswersWhetherTheAdWasShown() throws Exception {
        initialize(DalleroServer.APP);
        // split(";;;")[1] drops everything before the separator; "Ads OnAdReady video-unit;;;abc"
        // gives "abc".
        String adToken = load("video-unit").split(";;;")[1];
        assertEquals("Ads OnVerified " + NOT_USED.ordinal(), verify(adToken));
        // Reporting the show straight to AdProcessor marks the token used without displaying the
        // ad. That turns the verify result from NOT_USED into SUCCESS.
        AdProcessor.getInstance(UnityPlayer.currentActivity).reportShown(adToken);
        assertEquals("Ads OnVerified " + SUCCESS.ordinal(), verify(adToken));
    }

    @Test
    public void loadErrors() throws Exception {
        initialize(DalleroServer.APP);
        assertEquals("Ads OnLoadError no-unit;;;" + adUnitNotFound.ordinal(), load("no-unit"));
        assertEquals("Ads OnLoadError paused-unit;;;" + adUnitDisabled.ordinal(), load("paused-unit"));
        assertEquals("Ads OnLoadError empty-unit;;;" + noAdReady.ordinal(), load("empty-unit"));
        // After re-initializing with an unknown app token, the same unit that loaded before is
        // expected to fail with appNotFound.
        initialize("no-such-app");
        assertEquals("Ads OnLoadError image-unit;;;" + appNotFound.ordinal(), load("image-unit"));
        // With the server stopped, a load reports noInternetAccess, while a verify in verifyErrors
        // reports INTERNAL_ERROR for the same condition.
        DalleroServer.stop();
        assertEquals("Ads OnLoadError image-unit;;;" + noInternetAccess.ordinal(), load("image-unit"));
    }

    @Test
    public void verifyErrors() throws Exception {
        initialize(DalleroServer.APP);
        assertEquals("Ads OnVerified " + TOKEN_NOT_FOUND.ordinal(), verify("no-such-token"));
        String adToken = load("image-unit").split(";;;")[1];
        // start() returns a server handle whose age call puts the loaded token one past
        // TOKEN_LIFETIME, so the server now reports it expired.
        DalleroServer.start().age(adToken, DalleroServer.TOKEN_LIFETIME + 1);
        assertEquals("Ads OnVerified " + TOKEN_EXPIRED.ordinal(), verify(adToken));
        DalleroServer.stop();
        assertEquals("Ads OnVerified " + INTERNAL_ERROR.ordinal(), verify(adToken));
    }

    /**
     * Waits until DalleroUnity reports initialization done; for a rejected token the wait ends
     * without that, as the first test shows.
     */
    private void initialize(String token) throws Exception {
        DalleroUnity.initialize(token, false);
        UnityHost.idleUntil(DalleroUnity::isInitializeDone);
    }

    /**
     * Answers always go to game object "Ads" as OnAdReady or OnLoadError, and the helper returns
     * whichever message arrives next.
     */
    private String load(String unitId) throws Exception {
        DalleroUnity.loadAd("Ads", "OnAdReady", "OnLoadError", unitId);
        return nextMessage();
    }

    private String verify(String adToken) throws Exception {
        DalleroUnity.verifyToken("Ads", "OnVerified", adToken);
        return nextMessage();
    }

}
