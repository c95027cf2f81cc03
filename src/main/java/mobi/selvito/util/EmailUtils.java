package mobi.selvito.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;

import mobi.selvito.D;
import mobi.selvito.R;

/**
 * E-mails to the app's support address, written in the user's e-mail app.
 */
public class EmailUtils {

    public enum EmailType {
        BADWORD, FEEDBACK
    }

    static final String SUPPORT_EMAIL = "support@sample-vendor.example";

    /**
     * The text, then the app context a line each. The current screen starts the e-mail app.
     */
    public static void sendEmail(EmailType type, String text, String packageName, Map<String, String> context) {
        StringBuilder body = new StringBuilder(text).append("\n\n");
        for (Map.Entry<String, String> entry : context.entrySet()) {
            body.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
        }
        startEmail(D.getAppState().getCurrentActivity(), type + " " + packageName, body.toString());
    }

    public static void openContactEmail(Activity activity) {
        startEmail(activity, activity.getString(R.string.Contact_Help), "");
    }

    private static void startEmail(Activity activity, String subject, String body) {
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + SUPPORT_EMAIL));
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        email.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(Intent.createChooser(email, subject));
    }
}
