/*
 * Runs one form POST off the main thread. onPreExecute may show a wait dialog. doInBackground
 * builds the body from params, sends it and reads the whole reply. onPostExecute closes the dialog
 * and calls the listener. The URL comes from the first argument to execute. The message, pairs,
 * listener, request code and cancel flag are fixed by the constructor. The request code lets one
 * listener tell several requests apart.
 */
package com.valrelia.datazone.httpHandler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Posts the given pairs form-encoded (UTF-8) to the URL passed to execute, and hands the reply's
 * body, or "" when the request fails, to listener.completeTask on the main thread together with
 * the request code. A wait dialog is shown only when the context is an Activity.
 */
public class AsyncHttpsRequest extends AsyncTask<String, Void, String> {

    private String message;
    private Context context;
    private List<? extends Pair> params;
    private CompleteTaskListner listener;
    private int requestCode;
    private boolean cancelable;
    private ProgressDialog dialog;

    public AsyncHttpsRequest(String message, Context context, List<? extends Pair> params, CompleteTaskListner listener, int requestCode, boolean cancelable) {
        this.message = message;
        this.context = context;
        this.params = params;
        this.listener = listener;
        this.requestCode = requestCode;
        this.cancelable = cancelable;
    }

    @Override
    protected void onPreExecute() {
        // Other contexts get no dialog because a dialog needs an activity window to attach to.
        if (context instanceof Activity) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(message);
            dialog.setCancelable(cancelable);
            dialog.show();
        }
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            StringBuilder body = new StringBuilder();
            for (Pair pair : params) {
                // The separator goes in front of every pair but the first, so the pairs (a,1) and
                // (b,2) give a=1&b=2.
                if (body.length() > 0) {
                    body.append('&');
                }
                // String.valueOf turns a null key or value into the text null instead of failing.
                // URLEncoder turns a space into + and escapes & and =.
                body.append(URLEncoder.encode(String.valueOf(pair.first), "UTF-8"));
                body.append('=');
                body.append(URLEncoder.encode(String.valueOf(pair.second), "UTF-8"));
            }
            // Only urls[0] is read; any further arguments to execute are ignored.
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();

            // For error status codes such as 404 or 500, getInputStream throws an IOException, so
            // those replies also end in the catch.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                reply.write(buffer, 0, read);
            }
            in.close();
            connection.disconnect();
            // The bytes are collected first and decoded once, so a multi-byte UTF-8 character that
            // is split across two reads stays whole.
            return reply.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // The listener cannot tell a failed request from an empty reply body, because both
            // arrive as an empty string.
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // The activity may have been closed while the request ran; its window is gone then.
        if (dialog != null && dialog.isShowing() && !((Activity) context).isDestroyed()) {
            // A non-null dialog means onPreExecute found an Activity, and that is what makes the
            // cast in the condition hold.
            dialog.dismiss();
        }
        // Runs on the main thread even when the activity has been destroyed, so the listener is
        // called on a screen that may already be gone.
        listener.completeTask(result, requestCode);
    }
}
