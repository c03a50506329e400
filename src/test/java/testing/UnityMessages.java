/*
 * A JUnit rule that, for the length of a test, copies everything written to System.out into a
 * buffer while still echoing it, and puts the old stream back afterwards. all() splits the
 * buffered text into lines and returns each line that begins with the prefix, with the prefix cut
 * off; clear() empties the buffer so later calls see only newer output.
 */
package testing;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;

/** Reads the lines the Unity stand-in prints for UnitySendMessage, as "object method message". */
public class UnityMessages extends ExternalResource {
    private static final String PREFIX = "UnitySendMessage ";
    private final ByteArrayOutputStream seen = new ByteArrayOutputStream();
    private PrintStream original;

    @Override
    protected void before() {
        // Kept both to echo each byte and to restore in after().
        original = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public synchronized void write(int b) {
                seen.write(b);
                original.write(b);
            }
        }, true));
    }

    @Override
    protected void after() {
        System.setOut(original);
    }

    public synchronized List<String> all() {
        List<String> messages = new ArrayList<>();
        // Each call rescans the whole buffer, so earlier messages are returned again unless
        // clear() has run.
        for (String line : seen.toString().split("\n")) {
            if (line.startsWith(PREFIX)) {
                messages.add(line.substring(PREFIX.length()));
            }
        }
        return messages;
    }

    public void clear() {
        seen.reset();
    }
}
