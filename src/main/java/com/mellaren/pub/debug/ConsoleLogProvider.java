/*
 * Serves files from the app's external files directory under PSVDebugger/Logs or
 * PSVDebugger/Reports as read-only content URIs. Every entry point sends the URI through
 * fileForUri. It checks the scheme, authority and segment count, filters the category and name
 * through ConsoleLogUriPolicy, then resolves canonical paths. It also confirms the result sits
 * directly inside the category directory and is a regular file. Failures surface as
 * FileNotFoundException, which openFile rethrows and getType and query turn into null; insert,
 * update and delete always throw.
 */
package com.mellaren.pub.debug;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class ConsoleLogProvider extends ContentProvider {
    private static final String DEBUGGER_RELATIVE_PATH = "PSVDebugger";

    /**
     * Nothing to set up: directories are resolved per request from getContext, so the provider
     * keeps no state.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only the exact mode "r" is accepted; "w", "rw" and even "rt" are refused before any path
        // work.
        if (!"r".equals(mode)) {
            throw new FileNotFoundException("Console logs are read-only.");
        }
        return ParcelFileDescriptor.open(fileForUri(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        try {
            // The resolved file is discarded; this call only decides between text/plain and a null
            // type.
            fileForUri(uri);
            return "text/plain";
        } catch (FileNotFoundException ignored) {
            return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            File file = fileForUri(uri);
            // With no projection the cursor reports the OpenableColumns display name and size.
            if (projection == null) {
                projection = new String[]{ OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE };
            }

            MatrixCursor cursor = new MatrixCursor(projection, 1);
            MatrixCursor.RowBuilder row = cursor.newRow();
            for (String column : projection) {
                if (OpenableColumns.DISPLAY_NAME.equals(column)) {
                    row.add(file.getName());
                } else if (OpenableColumns.SIZE.equals(column)) {
                    row.add(file.length());
                } else {
                    // Unknown columns still get a null cell so the row stays as wide as the
                    // projection.
                    row.add(null);
                }
            }
            return cursor;
        } catch (FileNotFoundException ignored) {
            return null;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Console logs are read-only.");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Console logs are read-only.");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Console logs are read-only.");
    }

    private File fileForUri(Uri uri) throws FileNotFoundException {
        if (!isExpectedUri(uri) || uri.getPathSegments().size() != 2) {
            throw new FileNotFoundException("Invalid debugger file URI.");
        }

        String category = uri.getPathSegments().get(0);
        // With exactly two segments the last segment is the same as get(1), the file name.
        String filename = uri.getLastPathSegment();
        if (!ConsoleLogUriPolicy.hasSafeCategory(category)
                || !ConsoleLogUriPolicy.hasSafeFilename(filename)) {
            throw new FileNotFoundException("Invalid debugger file path.");
        }

        try {
            File categoryDirectory = getCategoryDirectory(category);
            File canonicalFile = new File(categoryDirectory, filename).getCanonicalFile();
            // Canonicalizing resolves links and dot segments, so a name whose real target lies
            // outside the category directory, or is a directory, ends up here.
            if (!categoryDirectory.equals(canonicalFile.getParentFile()) || !canonicalFile.isFile()) {
                throw new FileNotFoundException("Debugger file does not exist.");
            }
            return canonicalFile;
        } catch (IOException exception) {
            // getCanonicalFile can throw IOException; mapping it keeps callers to one exception
            // type.
            throw new FileNotFoundException("Could not resolve debugger file path.");
        }
    }

    private File getCategoryDirectory(String category) throws IOException, FileNotFoundException {
        Context context = getContext();
        // getContext returns null before the provider is attached.
        if (context == null) {
            throw new FileNotFoundException("Debugger file provider context is unavailable.");
        }

        File externalFilesDirectory = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable.
        if (externalFilesDirectory == null) {
            throw new FileNotFoundException("App external files directory is unavailable.");
        }

        File debuggerDirectory = new File(externalFilesDirectory, DEBUGGER_RELATIVE_PATH)
                .getCanonicalFile();
        File categoryDirectory = new File(debuggerDirectory, category).getCanonicalFile();
        // The category comes from a fixed list, but a link named Logs or Reports that resolves
        // elsewhere still fails this parent check.
        if (!debuggerDirectory.equals(categoryDirectory.getParentFile())) {
            throw new FileNotFoundException("Invalid debugger file directory.");
        }
        return categoryDirectory;
    }

    private boolean isExpectedUri(Uri uri) {
        Context context = getContext();
        // Authority must equal the package name plus ".psvdebugger.logs"; without a context every
        // URI is refused.
        return uri != null
                && "content".equals(uri.getScheme())
                && context != null
                && ConsoleLogUriPolicy.hasExpectedAuthority(
                        context.getPackageName(), uri.getAuthority());
    }
}
