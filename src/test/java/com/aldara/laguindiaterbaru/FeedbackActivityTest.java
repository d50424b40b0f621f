/*
 * Checks FeedbackActivity's form against a local HTTP server. A complete report is sent and the
 * form is cleared. Invalid fields stop the send with an error on each one. A reply with status 0,
 * or no server at all, ends in the failure toast. The send helper fills every field, picks the
 * report type and polls for the toast, since the reply does not come within the click.
 */
package com.aldara.laguindiaterbaru;

import android.widget.EditText;

import com.aldara.laguindiaterbaru.c.ApiConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class FeedbackActivityTest extends AppTest {
    /**
     * Set by each test that builds the screen; field reads from it.
     */
    private FeedbackActivity activity;

    private EditText field(int id) {
        return (EditText) activity.findViewById(id);
    }

    // Fills the form, sends it and gives the message shown when the reply has come.
    private String send(String email) throws Exception {
        activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        field(R.id.myEditTextEmailFeedback).setText(email);
        field(R.id.myEditTextSubject).setText("Playback");
        field(R.id.myEditTextComment).setText("It stops after a song");
        // Picks the Report type, which the server records under the key type.
        activity.findViewById(R.id.myRadioButtonReport).performClick();
        activity.findViewById(R.id.myTextViewSendFeedback).performClick();
        // Runs what the click posted before polling for the toast.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return toast();
    }

    @Test
    public void feedbackIsSentAndTheFormCleared() throws Exception {
        startServer();
        assertEquals("Thank you, your feedback is sent", send("me@example.com"));
        // A successful send empties the comment field.
        assertEquals("", field(R.id.myEditTextComment).getText().toString());
        // The newest entry in the server's feedback list is this form.
        assertEquals("Report", ApiServer.feedback.get(ApiServer.feedback.size() - 1).get("type"));
    }

    @Test
    public void everyBadFieldShowsItsErrorAndNothingIsSent() {
        activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        field(R.id.myEditTextEmailFeedback).setText("not an email");
        // This test uses the image button, while send uses the text view; with all three fields
        // bad, each one gets its own error.
        activity.findViewById(R.id.myImageButtonSend).performClick();

        assertEquals("Check the email address", field(R.id.myEditTextEmailFeedback).getError().toString());
        assertEquals("This can not be empty", field(R.id.myEditTextSubject).getError().toString());
        assertEquals("This can not be empty", field(R.id.myEditTextComment).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void statusZeroOrNoServerIsUnsuccessful() throws Exception {
        // A server of its own on a free port, which answers every request with status 0, encrypted
        // and URL-encoded the way ApiServer encodes its replies.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] reply = URLEncoder.encode(ApiServer.encrypt("{\"status\":0}"), "UTF-8").getBytes();
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        // Points the app's feedback address at that server.
        ApiConfig.FEEDBACK_URL = "http://localhost:" + server.getAddress().getPort() + "/feedback";
        assertEquals("Sending failed, please try again", send("me@example.com"));

        // With the server stopped, the request cannot connect, and the same message is expected.
        server.stop(0);
        // Clears the last toast so send waits for a new one instead of returning the earlier
        // message at once.
        ShadowToast.reset();
        assertEquals("Sending failed, please try again", send("me@example.com"));
    }
}
