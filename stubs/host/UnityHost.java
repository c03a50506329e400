// Stand-in for the game's C# side in the Unity engine (a host, not rebuilt). It starts the ad servers' stand-ins,
// launches MainActivity as Android would, then runs the calls file named by -Dcalls, one call a line, the way
// Unity's AndroidJavaObject.Call / AndroidJavaClass.CallStatic would, and prints each result.
// Run it by name: mvn -q test -Dtest=UnityHost -Dcalls=examples/game.calls
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.altedex.games.provolleyball.MainActivity;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    private static final Pattern TOKEN = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"|(\\S+)");

    private Activity activity;
    private Object last;

    @Test
    public void run() throws Exception {
        String calls = System.getProperty("calls");
        if (calls == null || calls.isEmpty()) {
            throw new IllegalArgumentException("name the calls file: -Dcalls=FILE");
        }
        startServers();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String line : Files.readAllLines(Paths.get(calls))) {
            List<Object> words = parse(line);
            if (words.isEmpty()) {
                continue;
            }
            System.out.println("<- " + line.trim());
            Object result = call(words);
            idle(0);
            System.out.println("-> " + result);
        }
    }

    /** The ad servers the SDKs talk to, on this machine only. */
    static void startServers() throws Exception {
        DalleroServer.start();
        AdadServer.start();
    }

    /**
     * Advances the main looper's clock by ms, a step at a time, and gives the SDKs' background threads as much real
     * time in between to post their answers.
     */
    public static void idle(long ms) throws InterruptedException {
        long step = 50;
        for (long done = 0; done <= ms; done += step) {
            Thread.sleep(Math.min(step, ms - done) + 5);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.min(step, ms - done)));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Idles until done, or for about five seconds: for a test that waits on an SDK's request. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle(50);
        }
    }

    private Object call(List<Object> words) throws Exception {
        String target = (String) words.get(0);
        if (target.equals("idle")) {
            idle(((Number) words.get(1)).longValue());
            return "idle";
        }
        String name = (String) words.get(1);
        Object[] args = words.subList(2, words.size()).toArray();
        Object self = target.equals("activity") ? activity : target.equals("_") ? last : null;
        Class<?> type = self != null ? self.getClass() : Class.forName(target);
        // Like JNI, Unity reaches a method whatever its access.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length
                        && (self != null || Modifier.isStatic(method.getModifiers())) && fits(method.getParameterTypes(), args)) {
                    method.setAccessible(true);
                    last = method.invoke(self, args);
                    return last;
                }
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name + " with " + args.length + " arguments");
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        for (int i = 0; i < types.length; i++) {
            Object arg = args[i];
            Class<?> type = types[i];
            boolean ok = arg instanceof Integer ? type == int.class || type == long.class || type == Integer.class
                    : arg instanceof Boolean ? type == boolean.class || type == Boolean.class
                    : type.isInstance(arg);
            if (!ok) {
                return false;
            }
            if (arg instanceof Integer && type == long.class) {
                args[i] = ((Integer) arg).longValue();
            }
        }
        return true;
    }

    private List<Object> parse(String line) {
        List<Object> words = new ArrayList<>();
        Matcher m = TOKEN.matcher(line);
        while (m.find()) {
            if (m.group(1) != null) {
                words.add(m.group(1).replace("\\\"", "\"").replace("\\\\", "\\"));
                continue;
            }
            String word = m.group(2);
            if (word.startsWith("#")) {
                break;
            }
            if (words.size() < 2) {
                words.add(word);
            } else if (word.equals("activity")) {
                words.add(activity);
            } else if (word.equals("true") || word.equals("false")) {
                words.add(Boolean.valueOf(word));
            } else if (word.matches("-?\\d+")) {
                words.add(Integer.valueOf(word));
            } else {
                words.add(word);
            }
        }
        if (words.size() == 2 && words.get(0).equals("idle")) {
            words.set(1, Integer.valueOf((String) words.get(1)));
        }
        return words;
    }
}
