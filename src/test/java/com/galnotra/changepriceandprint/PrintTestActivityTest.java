/*
 * Drives PrintTestActivity under Robolectric and checks the lines that the stub printer appended
 * to its log file. Each test records the log's length before it runs. printed then decodes only
 * the bytes after that offset, so output from earlier tests is ignored, and SettingActivityTest
 * reuses it the same way. open writes the device model into the "savedata" preferences before it
 * builds the activity. tearDown clears the printer.sdk property so that one test's SDK choice does
 * not reach the next.
 */
package com.galnotra.changepriceandprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import stubs.device.PrinterOutput;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintTestActivityTest {
    private static final File LOG = new File(PrinterOutput.dir(), PrinterOutput.LOG_FILE);
    /**
     * Byte offset of the log's end when the test began; File.length gives 0 while the log does not
     * exist yet.
     */
    private long mark;

    @Before
    public void setUp() {
        mark = LOG.length();
    }

    @After
    public void tearDown() {
        System.clearProperty("printer.sdk");
    }

    /** The printer-log lines written since the test started. */
    static List<String> printed(long since) throws Exception {
        byte[] all = LOG.exists() ? Files.readAllBytes(LOG.toPath()) : new byte[0];
        // The offset counts bytes, not characters, so the slice is cut before decoding; each
        // character of the Chinese sample text takes three UTF-8 bytes. If the log held 120 bytes
        // at the mark and 150 now, only the last 30 are decoded.
        String text = new String(all, (int) since, all.length - (int) since, StandardCharsets.UTF_8);
        // An empty slice gives an empty list, because splitting "" would give one empty line
        // instead.
        return text.isEmpty() ? List.of() : Arrays.asList(text.split("\n"));
    }

    private static PrintTestActivity open(String model) {
        RuntimeEnvironment.getApplication().getSharedPreferences("savedata", Context.MODE_PRIVATE)
                .edit().putString("device_model", model).commit();
        return Robolectric.buildActivity(PrintTestActivity.class).setup().get();
    }

    @Test
    public void eachButtonPrintsOnS60() throws Exception {
        PrintTestActivity activity = open("S60");
        ((EditText) activity.findViewById(R.id.et_print_text)).setText("测试打印");
        activity.findViewById(R.id.btn_print_text).performClick();
        // With no saved print-line count, the text job ends with a feed of 3; SettingActivityTest
        // saves 5 and expects [feed 5].
        assertEquals(List.of("[feed 1]", "测试打印", "[feed 1]", "[feed 3]", "[start]"), printed(mark));

        // Nothing has been loaded yet, so this click adds no lines; the next click produces
        // indices 5 to 7.
        activity.findViewById(R.id.btn_print_loaded_bitmap).performClick();
        activity.findViewById(R.id.btn_load_print_bitmap).performClick();
        List<String> lines = printed(mark);
        assertEquals(List.of("[feed 3]", "[start]"), lines.subList(6, 8));
        assertTrue(lines.get(5), lines.get(5).matches("\\[bitmap print-\\d+\\.png \\d+x\\d+]"));
        // Takes the width from a line such as "[bitmap print-1.png 384x300]", giving 384. The
        // uncompressed load must be wider than 200 and at most 460.
        int full = Integer.parseInt(lines.get(5).replaceAll(".* (\\d+)x\\d+]", "$1"));
        assertTrue(full > 200 && full <= 460);

        activity.findViewById(R.id.btn_load_compress_print_bitmap).performClick();
        activity.findViewById(R.id.btn_load_bitmap).performClick();
        activity.findViewById(R.id.btn_print_loaded_bitmap).performClick();
        lines = printed(mark);
        // 14 lines are the earlier 8 plus two bitmap jobs of three lines each, so the load-only
        // button printed nothing. The bitmap lines sit at indices 8 and 11.
        assertEquals(14, lines.size());
        for (int i : new int[]{8, 11}) {
            int width = Integer.parseInt(lines.get(i).replaceAll(".* (\\d+)x\\d+]", "$1"));
            assertTrue(lines.get(i), width > 0 && width <= 200);
        }
    }

    @Test
    public void oldSdkGoesToNextMarkWhenFeedIsOff() throws Exception {
        // Picks the old printer SDK; with "remin" off, it ends the job by moving to the next mark
        // instead of feeding.
        System.setProperty("printer.sdk", "old");
        RuntimeEnvironment.getApplication().getSharedPreferences("savedata", Context.MODE_PRIVATE)
                .edit().putBoolean("remin", false).commit();
        PrintTestActivity activity = open("S60");
        ((EditText) activity.findViewById(R.id.et_print_text)).setText("old");
        activity.findViewById(R.id.btn_print_text).performClick();
        assertEquals(List.of("[feed 1]", "old", "[feed 1]", "[next mark]", "[end]"), printed(mark));
    }

    @Test
    public void k60PrintsNothingHere() throws Exception {
        // Under the K60 model, neither the text button nor the bitmap button writes anything to
        // this log.
        PrintTestActivity activity = open("K60");
        ((EditText) activity.findViewById(R.id.et_print_text)).setText("k60");
        activity.findViewById(R.id.btn_print_text).performClick();
        activity.findViewById(R.id.btn_load_print_bitmap).performClick();
        assertEquals(List.of(), printed(mark));
    }
}
