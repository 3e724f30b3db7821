/*
 * Lets the user write feedback and send it through another app. A click on the send view builds a
 * plain-text ACTION_SEND intent. Its subject is the feedback_subject string formatted with the app
 * name, and its body is the typed text. The system chooser then opens so the user picks the app.
 */
package com.obvidex.fastestflashlight.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obvidex.fastestflashlight.R;

/**
 * The feedback screen: the text written here is handed to a mail or messaging app of the user's
 * choice.
 */
public class FeedBackActivity extends Activity {
    /**
     * Set in onCreate; only sendFeedback reads it, after the layout has been inflated.
     */
    private EditText mInput;

    public static Intent newIntent(Context context) {
        return new Intent(context, FeedBackActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        mInput = (EditText) findViewById(R.id.feedback_input);
        findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
    }

    private void sendFeedback() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject, getString(R.string.app_name)));
        // An empty field is still sent, as an empty body. createChooser makes the system ask every
        // time, even when one app is set as the default for text/plain.
        send.putExtra(Intent.EXTRA_TEXT, mInput.getText().toString());
        startActivity(Intent.createChooser(send, getString(R.string.feedback_chooser)));
    }
}
