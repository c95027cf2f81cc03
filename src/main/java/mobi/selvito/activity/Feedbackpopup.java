/*
 * Shows a dialog without a title where the user types text and sends it by email, either as
 * general feedback or as a word report. showFeedbackPopup stores the activity and the text field,
 * which onSubmit and canSubmit read later, so it must run before them. Send stays disabled until
 * the text watcher finds text. Pressing it emails the text with the package name and the app
 * context map, shows a thank-you toast and dismisses the dialog.
 */
package mobi.selvito.activity;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.common.base.Strings;

import java.util.Map;

import mobi.selvito.R;
import mobi.selvito.util.EmailUtils;
import mobi.selvito.util.FeedbackUtils;

/**
 * Popup for sending feedback or reporting a word
 */
public class Feedbackpopup
{
    BaseActivity activity;
    EditText feedback;


    public Feedbackpopup()
    {

    }


    public void showFeedbackPopup(BaseActivity activity, final boolean wordReporting)
    {
        this.activity = activity;

        // custom dialog
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_feedback);

        feedback = (EditText) dialog.findViewById(R.id.feedback);
        final Button btnSend = (Button) dialog.findViewById(R.id.btnSendFeedback);
        ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.btnClose);
        // Starts disabled because the field is empty; only afterTextChanged turns it on.
        btnSend.setEnabled(false);

        btnSend.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Submit runs before dismiss, while the text field can still be read;
                        // wordReporting picks BADWORD or FEEDBACK.
                        onSubmit(wordReporting);

                        thankyou();

                        dialog.dismiss();

                    }
                }
        );

        btnClose.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }
        );

        feedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Send follows the text: enabled while it can be submitted, disabled once cleared.
                btnSend.setEnabled(canSubmit());

            }
        });

        dialog.show();

    }


    /**
     * Protected so subclasses can change what is sent; it relies on fields set by
     * showFeedbackPopup.
     */
    protected void onSubmit(boolean wordReporting)
    {

        EmailUtils.sendEmail( wordReporting? EmailUtils.EmailType.BADWORD : EmailUtils.EmailType.FEEDBACK,
                feedback.getText().toString(),
                activity.getPackageName(), getContext());

    }

    private void thankyou(){
        Toast.makeText(activity, activity.getResources().getString(R.string.Thank_you_for_your_feedback), Toast.LENGTH_LONG).show();
    }

    private Map<String,String> getContext() {
        return FeedbackUtils.getGeneralAppContext(activity);
    }

    /**
     * isNullOrEmpty does not trim, so a single space already enables Send.
     */
    protected boolean canSubmit()
    {
        return !Strings.isNullOrEmpty( feedback.getText().toString());
    }

}
