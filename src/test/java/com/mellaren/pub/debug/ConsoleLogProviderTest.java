/*
 * Exercises, under Robolectric, the content provider registered for the psvdebugger.logs
 * authority, which serves files kept under the app's external files folder PSVDebugger. Before
 * each test, writeLog writes Logs/console.txt there. The tests then reach files only through
 * content URIs built by uri(), going through the ContentResolver or, where routing would get in
 * the way, the provider object itself. They cover the metadata cursor, the MIME type, stream
 * contents, projections, the path rules and refused operations. The write and read helpers are
 * shared with ConsoleLogShareTest.
 */
package com.mellaren.pub.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ConsoleLogProviderTest {
    /**
     * Must equal the authority the provider is registered under, or the resolver finds no provider
     * for these URIs.
     */
    private static final String AUTHORITY = "com.mellaren.pub.debug.psvdebugger.logs";

    private ContentResolver resolver;
    private File debugger;

    @Before
    public void writeLog() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        // The same root the provider resolves URI paths against, so a file written at debugger
        // plus a path is what the URI with that path names.
        debugger = new File(context.getExternalFilesDir(null), "PSVDebugger");
        write(new File(debugger, "Logs/console.txt"), "log line\n");
    }

    /**
     * Creates missing parent folders first, then writes the text as UTF-8, replacing any earlier
     * content.
     */
    static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Reads the whole stream the resolver opens and decodes it as UTF-8; try-with-resources closes
     * the stream before the string is returned.
     */
    static String read(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The path is appended without encoding, so a test can pass escapes such as %2F and have them
     * reach the provider inside one path segment.
     */
    private static Uri uri(String path) {
        return Uri.parse("content://" + AUTHORITY + "/" + path);
    }

    @Test
    public void servesLogFileThroughResolver() throws IOException {
        Uri uri = uri("Logs/console.txt");
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("console.txt", cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            // "log line\n" is eight characters plus a newline, so SIZE reports 9, the file's
            // length in bytes.
            assertEquals(9, cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
        assertEquals("text/plain", resolver.getType(uri));
        assertEquals("log line\n", read(resolver, uri));
    }

    @Test
    public void projectionKeepsItsColumnsWithNullForUnknown() throws IOException {
        // Reports is accepted as a folder alongside Logs.
        write(new File(debugger, "Reports/report.txt"), "ok");
        try (Cursor cursor = resolver.query(uri("Reports/report.txt"),
                new String[]{ "unknown", OpenableColumns.SIZE }, null, null, null)) {
            cursor.moveToFirst();
            // The cursor keeps both requested columns in the requested order; the unknown one
            // holds null, and SIZE for "ok" is 2 bytes.
            assertEquals(2, cursor.getColumnCount());
            assertEquals(true, cursor.isNull(0));
            assertEquals(2, cursor.getLong(1));
        }
    }

    @Test
    public void refusesPathsOutsideTheCategoryFiles() throws IOException {
        // Each refused name exists, so only the rule under test refuses it.
        for (String name : new String[]{ "Other/console.txt", "Logs/a..txt", "Logs/a\\b.txt", "Logs/a/b.txt" }) {
            write(new File(debugger, name), "x");
        }
        // Makes Logs/folder a directory, so a path naming it, or reaching through it, cannot be
        // served as a file.
        new File(debugger, "Logs/folder").mkdirs();
        // %2F and %5C decode to a slash and a backslash inside one segment. Logs/a/b.txt and a
        // file literally named a\b.txt were written above, so those two paths are refused for the
        // separator, not because the file is missing. Plain "Logs" names a folder with no file
        // part.
        String[] refused = {
                "Other/console.txt", "Logs/a..txt", "Logs/a%2Fb.txt", "Logs/a%5Cb.txt",
                "Logs/missing.txt", "Logs/folder", "Logs/folder/console.txt", "Logs"
        };
        // Every refused path must fail the same way on all three entry points: query and getType
        // give null, and openInputStream throws FileNotFoundException.
        for (String path : refused) {
            assertNull(path, resolver.query(uri(path), null, null, null, null));
            assertNull(path, resolver.getType(uri(path)));
            assertThrows(path, FileNotFoundException.class, () -> resolver.openInputStream(uri(path)));
        }
    }

    @Test
    public void refusesOtherAuthorityWritesAndModes() {
        // Uses the provider object directly because the resolver routes by authority and would
        // never hand it a URI for another authority.
        ContentProvider provider = resolver.acquireContentProviderClient(AUTHORITY).getLocalContentProvider();
        Uri uri = uri("Logs/console.txt");
        assertNull(provider.query(Uri.parse("content://other.psvdebugger.logs/Logs/console.txt"),
                null, null, null, null));
        // Only reading is allowed: write mode is refused, and so is "rt", even though it starts
        // with r.
        assertThrows(FileNotFoundException.class, () -> provider.openFile(uri, "w"));
        assertThrows(FileNotFoundException.class, () -> provider.openFile(uri, "rt"));
        // The provider is read-only, so insert, update and delete throw rather than quietly doing
        // nothing.
        assertThrows(UnsupportedOperationException.class, () -> resolver.insert(uri, new ContentValues()));
        assertThrows(UnsupportedOperationException.class, () -> resolver.update(uri, new ContentValues(), null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.delete(uri, null, null));
    }
}
