/*
 * Collects an email, subject and comment plus a comment-or-report choice, and posts them as a form
 * to ApiConfig.FEEDBACK_URL. Text watchers keep the email, subject and comment fields set to
 * whatever the ViewUtils validators return as the user types, and trySend treats a null field as
 * invalid and marks that input. A valid send sets the sending flag, shows a progress dialog and
 * starts SendFeedbackTask one second later through the handler. The task posts on a background
 * thread, and onFeedbackResult clears the flag, closes the dialog and reports the outcome from the
 * decoded JSON status.
 */
package com.aldara.laguindiaterbaru;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.a.a.c;
import com.aldara.laguindiaterbaru.a.ResponseParser;
import com.aldara.laguindiaterbaru.a.MessageNotifier;
import com.aldara.laguindiaterbaru.a.ViewUtils;
import com.aldara.laguindiaterbaru.c.ApiConfig;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONObject;

public class FeedbackActivity extends AppCompatActivity {
    private Handler handler;
    private SendFeedbackTask sendTask;
    private EditText subjectInput;
    private EditText emailInput;
    private EditText commentInput;
    private TextView sendButton;
    private TextView titleView;

    OkHttpClient httpClient;
    private ProgressDialog progressDialog;
    /**
     * Set in trySend and cleared only in onFeedbackResult, so taps during a send are ignored.
     */
    private boolean sending = false;
    /**
     * These three stay null until their input's watcher fires; watchers run only on text changes,
     * so an untouched input stays null and fails validation.
     */
    private String subject;
    private String email;
    private String comment;
    private RadioGroup typeGroup;
    /**
     * 0 is posted as "Comment" and any other value as "Report"; kept current by the radio group
     * listener.
     */
    private int feedbackType = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        c.a(this);

        handler = new Handler();
        // Built once and reused for every send: trySend shows it and onFeedbackResult cancels it.
        progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        progressDialog.setMessage(getString(R.string.sending));

        setContentView(R.layout.activity_feedback);
        httpClient = new OkHttpClient();

        setupViews();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        c.b(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        c.c(this);
    }

    protected void setupViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        titleView = (TextView) toolbar.findViewById(R.id.myTextViewTitle);
        titleView.setText(getString(R.string.feedback));

        emailInput = (EditText) findViewById(R.id.myEditTextEmailFeedback);
        subjectInput = (EditText) findViewById(R.id.myEditTextSubject);
        commentInput = (EditText) findViewById(R.id.myEditTextComment);

        typeGroup = (RadioGroup) findViewById(R.id.myRadioGroup);
        // The comment button is checked before the listener is attached, so feedbackType is set to
        // 0 by hand to match.
        typeGroup.check(R.id.myRadioButtonComment);
        feedbackType = 0;
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any checked button other than the comment button counts as a report.
                if (i == R.id.myRadioButtonComment) {
                    feedbackType = 0;
                } else {
                    feedbackType = 1;
                }
            }
        });

        email = null;
        subject = null;
        comment = null;

        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Keeps email in step with the input using the value ViewUtils.getValidEmail
                    // returns; trySend rejects only null.
                    email = ViewUtils.getValidEmail(FeedbackActivity.this, emailInput);
                } catch (NumberFormatException e) {

                }
            }
        });

        subjectInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    subject = ViewUtils.getRequiredText(FeedbackActivity.this, subjectInput);
                } catch (NumberFormatException e) {

                }
            }
        });

        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    comment = ViewUtils.getRequiredText(FeedbackActivity.this, commentInput);
                } catch (NumberFormatException e) {

                }
            }
        });

        sendButton = (TextView) findViewById(R.id.myTextViewSendFeedback);
        // The image button and the text label both start the same send.
        findViewById(R.id.myImageButtonSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trySend();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trySend();
            }
        });
    }

    private void trySend() {
        boolean validateOK = true;

        // Every missing field gets its own error, not just the first, so all problems show at
        // once.
        if ((email == null) || (subject == null) || (comment == null)) {
            validateOK = false;

            if (email == null) {
                ViewUtils.showError(emailInput, getString(R.string.check_email));
            }

            if (subject == null) {
                ViewUtils.showError(subjectInput, getString(R.string.can_not_be_null));
            }

            if (comment == null) {
                ViewUtils.showError(commentInput, getString(R.string.can_not_be_null));
            }
        }

        if (validateOK) {
            // Only one send at a time: taps while sending is true do nothing.
            if (!sending) {
                sending = true;
                progressDialog.show();
                // Waits 1000 ms with the dialog showing; the field values are read when
                // sendRunnable runs, not at the tap.
                handler.postDelayed(sendRunnable, 1000);
            }
        }
    }

    Runnable sendRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops any other pending copies of this runnable before starting the task.
            handler.removeCallbacks(sendRunnable);
            startSend(email, subject, comment);
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu stays empty.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void startSend(String email, String subject, String comment) {
        sendTask = new SendFeedbackTask(this, email, subject, comment);
        sendTask.execute(new Void[0]);
    }

    /**
     * Raw AsyncTask: doInBackground runs postFeedback off the main thread and onPostExecute passes
     * its String result to onFeedbackResult on the main thread; it reads feedbackType, httpClient,
     * sending and progressDialog from the activity.
     */
    private class SendFeedbackTask extends AsyncTask {
        Context context;
        private String email;
        private String subject;
        private String content;

        public SendFeedbackTask(Context context, String email, String subject, String content) {
            this.context = context;
            this.content = content;
            this.email = email;
            this.subject = subject;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return postFeedback((Void[])params);
        }

        protected String postFeedback(Void... params) {
            String result = null;
            try {
                // feedbackType is read from the activity when the task runs, not captured at
                // construction.
                String feedbackTypeStr = feedbackType == 0 ? "Comment" : "Report";

                RequestBody body = new FormEncodingBuilder()
                        .add("subject", subject)
                        .add("email", email)
                        .add("content", content)
                        .add("type", feedbackTypeStr)
                        .add("package_name", getPackageName())
                        .build();
                Request request = new Request.Builder()
                        .url(ApiConfig.FEEDBACK_URL)
                        .post(body).build();

                try {
                    // A blocking execute call, which runs here on the task's background thread.
                    Response response = httpClient.newCall(request).execute();

                    if (response != null) {
                        // The body string becomes the result whatever the status code; any
                        // exception leaves result null.
                        result = response.body().string();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            onFeedbackResult((String)result);
        }

        protected void onFeedbackResult(String result) {
            super.onPostExecute(result);
            sending = false;
            progressDialog.cancel();

            // A null or empty body is reported as unsuccessful without any parsing.
            if ((result == null) || (result.equals(""))) {
                MessageNotifier.getInstance(context).show(getString(R.string.unsuccessful));
            } else {
                try {
                    // The body passes through ViewUtils.decodeResponse, then
                    // ResponseParser.decrypt, before JSON parsing; only a status of exactly 1 is
                    // success, and a missing status reads as 0 through optInt.
                    String jsonResponse = ResponseParser.decrypt(ViewUtils.decodeResponse(result));
                    JSONObject root = new JSONObject(jsonResponse);
                    int status = root.optInt("status");

                    if (status == 1) {
                        MessageNotifier.getInstance(context).show(getString(R.string.submit_success));
                        // Clearing the inputs fires their watchers again, which re-run validation
                        // on the now empty text.
                        emailInput.setText("");
                        subjectInput.setText("");
                        commentInput.setText("");
                    } else {
                        MessageNotifier.getInstance(context).show(getString(R.string.unsuccessful));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MessageNotifier.getInstance(context).show(getString(R.string.unsuccessful));
                }
            }
        }
    }
}
