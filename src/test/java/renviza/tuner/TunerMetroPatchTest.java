/*
 * Runs the metronome patch in a real Pd process and checks its timing from the printed log, not
 * from audio. runPd starts pd headless, drains its merged output on a second thread and returns
 * the lines once pd has exited with code 0. The test collects heavy_a value/time pairs and the off
 * time, fails on any line that reports an error, then checks alternating values, a fixed spacing
 * and the exact tick count.
 */
package renviza.tuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Runs src/main/pd/tunermetro.pd in Debian's Pd (puredata-core + puredata-extra) through the
 * harness src/test/resources/pd/tunermetro_test.pd, in batch mode (logical time, no audio).
 * The harness sets sub_a 2, bpm_a 120, onOff_a 1 at logical time 0, onOff_a 0 at 1100 ms,
 * quits at 1600 ms, and prints "heavy: VALUE MS" for every heavy_a and "off: MS".
 * Fails (is not skipped) if pd is missing.
 */
public class TunerMetroPatchTest {

    private static final double BPM = 120;
    private static final double SUB = 2;
    /**
     * 60000 ms per minute over 120 × 2 = 240 ticks per minute gives 250 ms between ticks.
     */
    private static final double INTERVAL_MS = 60000.0 / (BPM * SUB); // 250 ms

    static final String[] PD_COMMAND = {
        "pd", "-nogui", "-nosound", "-batch", "-stderr",
        "-path", "src/main/pd",
        "-open", "src/test/resources/pd/tunermetro_test.pd"
    };

    @Test
    public void heavyAlternatesAtTheMetroIntervalAndStopsWhenOff() throws Exception {
        List<String> out = runPd();
        List<double[]> heavy = new ArrayList<>();
        double offMs = -1;
        for (String line : out) {
            // Lines of any other shape, such as Pd's own log messages, match neither branch and
            // are only checked for errors.
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("heavy:") && f.length == 3) {
                heavy.add(new double[] {Double.parseDouble(f[1]), Double.parseDouble(f[2])});
            } else if (f[0].equals("off:") && f.length == 2) {
                offMs = Double.parseDouble(f[1]);
            }
            assertFalse("Pd error: " + line, line.contains("couldn't create") || line.contains("error"));
        }
        String all = String.join("\n", out);
        assertTrue("no 'off:' line in Pd output:\n" + all, offMs > 0);
        assertTrue("expected >= 4 heavy_a messages:\n" + all, heavy.size() >= 4);

        assertEquals("first heavy_a comes at once on onOff_a 1", 0.0, heavy.get(0)[1], 1.0);
        for (int i = 0; i < heavy.size(); i++) {
            // Values must run 0, 1, 0, 1 from the first tick, so heavy_a flips on each tick.
            assertEquals("heavy_a value #" + i + ":\n" + all, i % 2, heavy.get(i)[0], 0.0);
            if (i > 0) {
                assertEquals("interval before heavy_a #" + i + ":\n" + all,
                        INTERVAL_MS, heavy.get(i)[1] - heavy.get(i - 1)[1], 1.0);
            }
            assertTrue("heavy_a after onOff_a 0:\n" + all, heavy.get(i)[1] < offMs);
        }
        // every tick up to onOff_a 0 arrived (0, 250, ..., 1000 for off at 1100)
        assertEquals(all, (int) Math.floor(offMs / INTERVAL_MS) + 1, heavy.size());
    }

    private static List<String> runPd() throws IOException, InterruptedException {
        Process p;
        try {
            // Merging stderr into stdout lets one reader see Pd's -stderr log along with the
            // harness prints.
            p = new ProcessBuilder(PD_COMMAND).redirectErrorStream(true).start();
        } catch (IOException e) {
            throw new AssertionError("cannot run pd (apt-get install puredata-core puredata-extra)", e);
        }
        List<String> lines = new ArrayList<>();
        // Output is drained on its own thread so that a full pipe buffer cannot stall pd while
        // waitFor blocks.
        Thread reader = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(
                    new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
                for (String l; (l = r.readLine()) != null; ) {
                    // Locked because this thread adds lines while the test thread later reads and
                    // copies them.
                    synchronized (lines) {
                        lines.add(l);
                    }
                }
            } catch (IOException ignored) {
                // process killed
            }
        });
        reader.start();
        boolean done = p.waitFor(30, TimeUnit.SECONDS);
        if (!done) {
            p.destroyForcibly();
        }
        reader.join(5000);
        synchronized (lines) {
            assertTrue("pd did not quit within 30 s:\n" + String.join("\n", lines), done);
            // exitValue is reached only after the done check passes, since it throws while the
            // process is still running.
            assertEquals("pd exit code:\n" + String.join("\n", lines), 0, p.exitValue());
            return new ArrayList<>(lines);
        }
    }
}
