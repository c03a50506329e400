import android.app.Activity;

import com.altedex.games.provolleyball.MainActivity;
import com.dallero.sdk.adview.Dallero;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.UnityMessages;

/** The game as Dallero's tests see it: the server stand-in, MainActivity launched, Unity's messages read. */
@RunWith(RobolectricTestRunner.class)
public abstract class DalleroGame {
    @Rule
    public final UnityMessages unity = new UnityMessages();
    protected Activity activity;

    @Before
    public void launch() throws Exception {
        DalleroServer.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void destroy() {
        Dallero.newInstance(activity).destroy();
    }

    /** The last message Unity got, or "". */
    protected String last() {
        List<String> messages = unity.all();
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1);
    }

    /** Waits for Unity's next message and returns it. */
    protected String nextMessage() throws Exception {
        int seen = unity.all().size();
        UnityHost.idleUntil(() -> unity.all().size() > seen);
        return last();
    }
}
