/*
 * Runs one form POST per instance as an AsyncTask. onPreExecute calls listener.onStart,
 * doInBackground builds the body and reads the reply, and onPostExecute passes that reply to
 * listener.onEnd. Like any AsyncTask, an instance can execute only once.
 */
package evvoro.application.gamgam.asyncTask;

import android.os.AsyncTask;

import evvoro.application.gamgam.interfaces.RequestListener;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * POSTs the params form-encoded to the url off the main thread; the listener gets the body back on
 * the main thread, or an empty one when the request fails.
 */
public class Request extends AsyncTask<Void, Void, String> {
    RequestListener listener;
    HashMap<String, Object> params;
    String url;

    public Request(RequestListener listener, HashMap<String, Object> params, String url) {
        this.listener = listener;
        this.params = params;
        this.url = url;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, Object> param : params.entrySet()) {
                // Puts '&' before every pair except the first. For example, {version=3,
                // auth=device-1} gives version=3&auth=device-1 or the reverse, because HashMap
                // order is not fixed; no params sends an empty body.
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }

            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }

            // getInputStream throws for a 4xx or 5xx status, and an empty body makes next() throw.
            // Both land in the catch and yield an empty string.
            try (Scanner response = new Scanner(connection.getInputStream(), "UTF-8")) {
                return response.useDelimiter("\\A").next();
            }
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected void onPostExecute(String response) {
        listener.onEnd(response);
    }
}
