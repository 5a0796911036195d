package com.mellaren.pub.debug;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

public final class ConsoleLogShare {
    /**
     * Must match the suffix ConsoleLogUriPolicy expects, or the provider rejects every URI built
     * here.
     */
    private static final String PROVIDER_SUFFIX = ".psvdebugger.logs";

    private ConsoleLogShare() {
    }

    public static void share(Activity activity, String path) {
        // Null checks for activity and path happen later in uriForPath.
        share(activity, path, "PSV Debugger log", "Export logs");
    }

    public static void share(Activity activity, String path, String subject, String chooserTitle) {
        // Validation runs first, so a bad path throws before any intent is built.
        Uri uri = uriForPath(activity, path);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TITLE, new File(path).getName());
        intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject(subject));
        // The read grant covers URIs in the intent's ClipData, so the stream URI is repeated
        // there.
        intent.setClipData(new ClipData(
                new ClipDescription("PSV Debugger file", new String[]{ "text/plain" }),
                new ClipData.Item(uri)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startChooser(activity, intent, chooserTitle);
    }

    public static void shareMultiple(Activity activity, String[] paths, String subject, String chooserTitle) {
        if (activity == null || paths == null || paths.length == 0) {
            throw new IllegalArgumentException("Activity and debugger file paths are required.");
        }

        ArrayList<Uri> uris = new ArrayList<>(paths.length);
        // One invalid path throws and aborts the whole share; nothing partial is sent.
        for (String path : paths) {
            uris.add(uriForPath(activity, path));
        }

        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("text/plain");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.putExtra(Intent.EXTRA_TITLE, "PSV Debugger files");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject(subject));
        // ClipData needs one item at construction, which the non-empty check above guarantees; the
        // loop adds the rest from index 1.
        ClipData clipData = new ClipData(
                new ClipDescription("PSV Debugger files", new String[]{ "text/plain" }),
                new ClipData.Item(uris.get(0)));
        for (int index = 1; index < uris.size(); index++) {
            clipData.addItem(new ClipData.Item(uris.get(index)));
        }
        intent.setClipData(clipData);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startChooser(activity, intent, chooserTitle);
    }

    private static Uri uriForPath(Activity activity, String path) {
        if (activity == null || path == null || path.length() == 0) {
            throw new IllegalArgumentException("Activity and debugger file path are required.");
        }

        File file = new File(path);
        if (!file.isFile()) {
            throw new IllegalArgumentException("Debugger file does not exist.");
        }

        File parent = file.getParentFile();
        // Only the parent directory's name is checked, against Logs and Reports. The URI keeps
        // just that name and the file name, so the provider opens that name inside its own
        // PSVDebugger category directory, not the path given here.
        if (parent == null || !ConsoleLogUriPolicy.hasSafeCategory(parent.getName())) {
            throw new IllegalArgumentException("Debugger file directory is not shareable.");
        }

        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(activity.getPackageName() + PROVIDER_SUFFIX)
                .appendPath(parent.getName())
                .appendPath(file.getName())
                .build();
    }

    private static String shareSubject(String subject) {
        return subject == null || subject.length() == 0 ? "PSV Debugger file" : subject;
    }

    private static void startChooser(Activity activity, Intent intent, String chooserTitle) {
        try {
            activity.startActivity(Intent.createChooser(
                    intent,
                    chooserTitle == null || chooserTitle.length() == 0 ? "Share file" : chooserTitle));
        } catch (ActivityNotFoundException exception) {
            // Rethrown unchecked, so callers do not have to handle ActivityNotFoundException
            // themselves.
            throw new IllegalStateException("No application is available to share debugger files.", exception);
        }
    }
}
