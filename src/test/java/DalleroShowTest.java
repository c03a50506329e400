/*
 * Shows DalleroUnity's full-screen image and video ads inside the launched activity and drives
 * them by hand. The main looper's clock is advanced to run countdowns and playback, and the views
 * the SDK added are found in the decor tree and tapped. Unity messages report each outcome as "Ads
 * OnShowAd <ADResult ordinal>;;;<token>" or as "Ads OnReward <token>". The show helper loads first
 * and returns the token. play supplies the prepared MediaPlayer that a VideoView cannot open here.
 */
import static com.dallero.sdk.adview.adutils.ADResultListener.ADResult.adClicked;
import static com.dallero.sdk.adview.adutils.ADResultListener.ADResult.adImageClosed;
import static com.dallero.sdk.adview.adutils.ADResultListener.ADResult.adVideoClosedAfterFulView;
import static com.dallero.sdk.adview.adutils.ADResultListener.ADResult.adVideoClosedOnView;
import static com.dallero.sdk.adview.adutils.ADResultListener.ADResult.noAdReady;
import static com.dallero.sdk.adview.adutils.VerifyTokenListener.TokenResult.SUCCESS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import com.dallero.sdk.adview.Dallero;
import com.dallero.sdk.adview.DalleroUnity;
import com.dallero.sdk.display.image.WebLayout;
import com.dallero.sdk.display.video.ControllerView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/**
 * Showing Dallero's full-screen ads through DalleroUnity: the server gives 5 s to close an image, 10 s a video.
 * The clock checks leave a margin: Robolectric's Choreographer moves the clock on while an animation runs.
 */
public class DalleroShowTest extends DalleroGame {
    /**
     * Duration in ms registered for the video's media in play, and the span the clock moves to
     * reach the end. It exceeds the 10 s close delay, so an early close can be tested.
     */
    private static final int VIDEO_LENGTH = 15000;

    @Before
    public void initialize() throws Exception {
        DalleroUnity.initialize(DalleroServer.APP, false);
        UnityHost.idleUntil(DalleroUnity::isInitializeDone);
    }

    @Test
    public void imageAdClosesAfterItsCountdown() throws Exception {
        DalleroUnity.showAd("Ads", "OnShowAd", "OnReward", "image-unit");
        // Before any load, showAd answers at once with noAdReady and an empty token, so last() is
        // read without idling.
        assertEquals("Ads OnShowAd " + noAdReady.ordinal() + ";;;", last());
        String adToken = show("image-unit");
        WebLayout layout = find(WebLayout.class);
        WebView page = (WebView) layout.getChildAt(0);
        // The layout's first child is the WebView, and its last loaded URL must be the ad's HTML
        // file.
        assertEquals("http://127.0.0.1:18080/files/image-ad.html", shadowOf(page).getLastLoadedUrl());
        // Calling the WebViewClient directly acts like a link tap in the page. The ad reports
        // adClicked and starts an activity for the target.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://example.com/volley-cup");
        assertEquals("Ads OnShowAd " + adClicked.ordinal() + ";;;" + adToken, last());
        assertEquals("https://example.com/volley-cup", shadowOf(activity).getNextStartedActivity().getDataString());

        // At 4500 ms the close icon is still inert and the last message stays adClicked. Another
        // 500 ms reaches the 5000 ms delay, and the next tap closes the ad and detaches the
        // layout.
        clock(4500);
        tap(layout.getCloseIcon());
        assertEquals("Ads OnShowAd " + adClicked.ordinal() + ";;;" + adToken, last());
        clock(500);
        tap(layout.getCloseIcon());
        assertEquals("Ads OnShowAd " + adImageClosed.ordinal() + ";;;" + adToken, last());
        assertNull(layout.getParent());
        // The shown ad is used up, so a second showAd without a load answers noAdReady.
        DalleroUnity.showAd("Ads", "OnShowAd", "OnReward", "image-unit");
        assertEquals("Ads OnShowAd " + noAdReady.ordinal() + ";;;", last());

        DalleroUnity.verifyToken("Ads", "OnVerified", adToken);
        UnityHost.idleUntil(() -> last().startsWith("Ads OnVerified"));
        assertEquals("Ads OnVerified " + SUCCESS.ordinal(), last());
    }

    @Test
    public void videoAdRewardsOnlyAfterItsEnd() throws Exception {
        String adToken = show("video-unit");
        ControllerView controller = find(ControllerView.class);
        // The loading indicator stays up until play hands the view a prepared player.
        assertEquals(View.VISIBLE, controller.getLoading().getVisibility());
        MediaPlayer player = play(find(VideoView.class));
        assertEquals(View.GONE, controller.getLoading().getVisibility());
        tap(controller.getMuteImage());
        // Muting must set the player's left volume to 0.
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        // The test idles until the link layout shows, then taps its first child, which reports
        // adClicked and opens the video's target.
        UnityHost.idleUntil(() -> controller.getForceLinkLayout().getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, controller.getForceLinkLayout().getVisibility());
        tap(controller.getForceLinkLayout().getChildAt(0));
        assertEquals("Ads OnShowAd " + adClicked.ordinal() + ";;;" + adToken, last());
        assertEquals("https://example.com/beach-stars", shadowOf(activity).getNextStartedActivity().getDataString());

        // Running the clock for the whole VIDEO_LENGTH fills the progress bar to 15000 and sends
        // the reward before any close tap.
        clock(VIDEO_LENGTH);
        assertEquals(VIDEO_LENGTH, controller.getProgressView().getProgress());
        assertEquals("Ads OnReward " + adToken, last());
        tap(controller.getCloseView());
        assertEquals("Ads OnShowAd " + adVideoClosedAfterFulView.ordinal() + ";;;" + adToken, last());

        adToken = show("video-unit");
        ControllerView again = find(ControllerView.class);
        play(find(VideoView.class));
        // In the second round, the close tap at 9000 ms does nothing, so the last message is still
        // the load's OnAdReady. At 11000 ms, past the 10 s delay, the tap closes the ad with
        // adVideoClosedOnView.
        clock(9000);
        tap(again.getCloseView());
        assertEquals("Ads OnAdReady video-unit;;;" + adToken, last());
        clock(2000);
        tap(again.getCloseView());
        assertEquals("Ads OnShowAd " + adVideoClosedOnView.ordinal() + ";;;" + adToken, last());
        // Running past the video's end after an early close sends no reward, because play's
        // listener drops completion once the view is stopped.
        clock(VIDEO_LENGTH);
        assertFalse(unity.all().contains("Ads OnReward " + adToken));
    }

    /** Loads an ad for the unit and shows it; returns its ad token. */
    private String show(String unitId) throws Exception {
        DalleroUnity.loadAd("Ads", "OnAdReady", "OnLoadError", unitId);
        UnityHost.idleUntil(() -> last().startsWith("Ads OnAdReady"));
        String adToken = last().split(";;;")[1];
        DalleroUnity.showAd("Ads", "OnShowAd", "OnReward", unitId);
        // Idles so that work posted by showAd can run before the caller looks for the ad's views.
        UnityHost.idle(0);
        return adToken;
    }

    /**
     * Robolectric's VideoView opens no media player: here the platform's part is played by a MediaPlayer shadow
     * over the view's video, prepared, given to the view's listeners and started.
     */
    private static MediaPlayer play(VideoView view) throws Exception {
        ShadowVideoView video = shadowOf(view);
        // MediaInfo(VIDEO_LENGTH, 0) gives the video its 15000 ms length and no preparation delay,
        // so prepare() completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getVideoURIString()),
                new ShadowMediaPlayer.MediaInfo(VIDEO_LENGTH, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getVideoURIString());
        player.prepare();
        // A stopped VideoView has let its player go: that one completes nothing.
        player.setOnCompletionListener(mp -> {
            if (video.getCurrentVideoState() != ShadowVideoView.STOP) {
                video.getOnCompletionListener().onCompletion(mp);
            }
        });
        // The view's own prepared listener receives the player, as it would from the platform,
        // which is what hides the loading indicator. start() then lets the looper clock move the
        // playback position.
        video.getOnPreparedListener().onPrepared(player);
        player.start();
        return player;
    }

    private static void clock(long ms) {
        // Runs every main-looper task due within ms and moves the looper's clock forward by that
        // much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void tap(View view) {
        // A down followed by an up at (1, 1) makes a tap. Idling afterwards runs the click
        // handlers the view posts.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T find(Class<T> type) {
        return find(activity.getWindow().getDecorView(), type);
    }

    /**
     * Searches depth first, parent before children, and returns the first match or null. A view
     * that is not a ViewGroup ends the loop at once.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
