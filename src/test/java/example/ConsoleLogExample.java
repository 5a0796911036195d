/*
 * Runs ConsoleLogShare end to end and prints what a receiver sees instead of asserting. It writes
 * two session logs under PSVDebugger/Logs, shares the first alone and then shares both. After each
 * share, receive takes the chooser that share started, unwraps the inner intent and reads every
 * URI through the activity's ContentResolver. Each share must be followed by its own receive,
 * because receive takes whichever started activity comes next.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.mellaren.pub.debug.ConsoleLogShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Writes two console logs, shares them and reads each shared URI back as the receiving app. */
@RunWith(RobolectricTestRunner.class)
public class ConsoleLogExample {

    @Test
    public void shareAndReadBack() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File logs = new File(activity.getExternalFilesDir(null), "PSVDebugger/Logs");
        // FileWriter does not create missing folders, so Logs has to exist before the files are
        // opened.
        logs.mkdirs();
        File first = new File(logs, "session-1.txt");
        File second = new File(logs, "session-2.txt");
        // FileWriter uses the platform default charset; the text is plain ASCII, so decoding it as
        // UTF-8 below gives back the same characters.
        try (FileWriter out = new FileWriter(first)) {
            out.write("12:00:01 app started\n");
        }
        try (FileWriter out = new FileWriter(second)) {
            out.write("12:05:09 request failed: timeout\n");
        }

        // The two-argument form uses the default subject and chooser title.
        ConsoleLogShare.share(activity, first.getPath());
        receive(activity);
        ConsoleLogShare.shareMultiple(activity, new String[]{ first.getPath(), second.getPath() },
                "Both sessions", "Send logs");
        receive(activity);
    }

    private static void receive(Activity activity) throws IOException {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        System.out.println("chooser \"" + chooser.getCharSequenceExtra(Intent.EXTRA_TITLE) + "\": "
                + shared.getAction() + ", subject \"" + shared.getStringExtra(Intent.EXTRA_SUBJECT) + "\"");
        // ACTION_SEND carries one Uri in EXTRA_STREAM, while ACTION_SEND_MULTIPLE carries an
        // ArrayList; the single Uri is wrapped in a list so one loop handles both.
        ArrayList<Uri> uris = Intent.ACTION_SEND.equals(shared.getAction())
                ? new ArrayList<>(List.of(shared.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class)))
                : shared.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri.class);
        ContentResolver resolver = activity.getContentResolver();
        for (Uri uri : uris) {
            // The cursor and the stream are both closed at the end of every pass.
            try (Cursor cursor = resolver.query(uri, null, null, null, null);
                 InputStream in = resolver.openInputStream(uri)) {
                cursor.moveToFirst();
                System.out.println("  " + uri + "\n    name " + cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME))
                        + ", size " + cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE))
                        + ", type " + resolver.getType(uri)
                        + ", text: " + new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
            }
        }
    }
}
