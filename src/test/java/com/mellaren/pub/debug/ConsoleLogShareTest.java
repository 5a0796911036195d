/*
 * Tests ConsoleLogShare, which turns file paths under PSVDebugger into content URIs and starts a
 * chooser that wraps an ACTION_SEND or ACTION_SEND_MULTIPLE intent. Each test calls share or
 * shareMultiple on a Robolectric activity. sharedIntent then takes the chooser that was started
 * and checks what every share must carry: the chooser title, a read grant and text/plain. The
 * shared URIs are read back through the activity's resolver, so the share helper and the provider
 * are checked together. Refusal tests require bad input to throw before any activity starts, and
 * require a missing share target to end in IllegalStateException.
 */
package com.mellaren.pub.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConsoleLogShareTest {
    private Activity activity;
    private File log;
    private File report;

    @Before
    public void writeFiles() throws IOException {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        File debugger = new File(activity.getExternalFilesDir(null), "PSVDebugger");
        log = new File(debugger, "Logs/console.txt");
        report = new File(debugger, "Reports/crash.txt");
        // Files are written with the provider test's helper so both tests use the same PSVDebugger
        // root.
        ConsoleLogProviderTest.write(log, "log line");
        ConsoleLogProviderTest.write(report, "report");
    }

    private Intent sharedIntent(String chooserTitle) {
        // Takes the next started activity off Robolectric's queue, so it must be called once per
        // share, and only after that share.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(chooserTitle, chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        // Without the read grant, the receiving app could not open the content URIs it is handed.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("text/plain", intent.getType());
        return intent;
    }

    @Test
    public void sharesOneFileThatTheReceiverCanRead() throws IOException {
        // The two-argument share gives this log the chooser title "Export logs" and the subject
        // "PSV Debugger log".
        ConsoleLogShare.share(activity, log.getPath());

        Intent intent = sharedIntent("Export logs");
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        // The URI is the provider authority plus the file's path relative to PSVDebugger.
        assertEquals(Uri.parse("content://com.mellaren.pub.debug.psvdebugger.logs/Logs/console.txt"), uri);
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        // The URI is also placed in ClipData, which is where the read grant flag on the intent
        // takes effect.
        assertEquals(uri, intent.getClipData().getItemAt(0).getUri());
        assertEquals("console.txt", intent.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("PSV Debugger log", intent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("log line", ConsoleLogProviderTest.read(activity.getContentResolver(), uri));
    }

    @Test
    public void emptySubjectAndTitleFallBackToDefaults() {
        // An empty subject counts as missing, just as the null chooser title does, so both fall
        // back; for this report the defaults are "PSV Debugger file" and "Share file".
        ConsoleLogShare.share(activity, report.getPath(), "", null);

        assertEquals("PSV Debugger file", sharedIntent("Share file").getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void sharesSeveralFilesInStreamAndClipData() throws IOException {
        // Arguments after the paths are the subject and then the chooser title.
        ConsoleLogShare.shareMultiple(activity, new String[]{ log.getPath(), report.getPath() }, "Crash", "Send");

        Intent intent = sharedIntent("Send");
        assertEquals(Intent.ACTION_SEND_MULTIPLE, intent.getAction());
        assertEquals("Crash", intent.getStringExtra(Intent.EXTRA_SUBJECT));
        List<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri.class);
        ClipData clip = intent.getClipData();
        // The stream list and ClipData hold the same URIs in the order the paths were given.
        assertEquals(2, uris.size());
        assertEquals(2, clip.getItemCount());
        assertEquals(uris.get(1), clip.getItemAt(1).getUri());
        assertEquals("report", ConsoleLogProviderTest.read(activity.getContentResolver(), uris.get(1)));
    }

    @Test
    public void refusesBadPathsBeforeStartingAnything() throws IOException {
        // Other sits beside Logs and Reports and the file really exists, so it can only be refused
        // for its folder.
        File other = new File(log.getParentFile().getParentFile(), "Other/console.txt");
        ConsoleLogProviderTest.write(other, "x");
        // Covers null, empty, a missing file, the Logs folder itself and a file in a folder that
        // is not accepted.
        String[] refused = { null, "", log.getPath() + ".missing", log.getParent(), other.getPath() };
        for (String path : refused) {
            assertThrows(String.valueOf(path), IllegalArgumentException.class,
                    () -> ConsoleLogShare.share(activity, path));
        }
        assertThrows(IllegalArgumentException.class,
                () -> ConsoleLogShare.shareMultiple(activity, new String[0], null, null));
        // One bad path refuses the whole batch, even when a good path comes first.
        assertThrows(IllegalArgumentException.class,
                () -> ConsoleLogShare.shareMultiple(activity, new String[]{ log.getPath(), other.getPath() }, null, null));
        // None of the refused calls started a chooser.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noShareTargetIsAnIllegalState() {
        // With activity checking on, starting an intent that no installed activity handles fails,
        // so this stands for a device with no share target.
        shadowOf(activity.getApplication()).checkActivities(true);

        assertThrows(IllegalStateException.class, () -> ConsoleLogShare.share(activity, log.getPath()));
    }
}
