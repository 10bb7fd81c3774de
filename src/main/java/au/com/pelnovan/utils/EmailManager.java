/*
 * Builds a mail intent with recipients, subject, body and optional files, and hands it to a
 * chooser started from the held activity. Files become content URIs from the FileProvider whose
 * authority is the package name plus ".provider", and the receiving app gets read permission on
 * them. When no app can take the intent, a toast says so instead of the screen failing.
 */
package au.com.pelnovan.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

/** Opens the user's mail app with a prepared message, files attached through the app's FileProvider. */
public class EmailManager {
    private final Activity activity;

    public EmailManager(Activity activity) {
        this.activity = activity;
    }

    public void sendEmail(String[] to, String[] cc, String subject, String message) {
        // Passing null attachments selects the plain ACTION_SEND path.
        sendEmail(to, cc, subject, message, null);
    }

    public void sendEmail(String[] to, String[] cc, String subject, String message, ArrayList<File> attachments) {
        // Files go into EXTRA_STREAM as a list, which needs ACTION_SEND_MULTIPLE. Null and empty
        // lists both count as no attachments.
        Intent intent = new Intent(attachments == null || attachments.isEmpty() ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        intent.setType("message/rfc822");
        if (to != null)
            intent.putExtra(Intent.EXTRA_EMAIL, to);
        if (cc != null)
            intent.putExtra(Intent.EXTRA_CC, cc);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        if (attachments != null && !attachments.isEmpty()) {
            ArrayList<Uri> uris = new ArrayList<>();
            for (File file : attachments)
                uris.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file));
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            // Lets the chosen app read the content URIs it receives.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        try {
            activity.startActivity(Intent.createChooser(intent, "Send email"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No email app found", Toast.LENGTH_SHORT).show();
        }
    }
}
