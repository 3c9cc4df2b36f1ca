package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK's Graph API request: the Graph can't be reached here, so a
 * request answers with the JSON a test set for its path (setAnswer), or null.
 */
public class GraphRequest {
    private static final Map<String, JSONObject> ANSWERS = new HashMap<>();

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private Bundle parameters;
    private Callback callback;
    private GraphJSONObjectCallback jsonCallback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    /** A GET request for "/me" whose callback gets the answer's JSON object. */
    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        GraphRequest request = new GraphRequest(accessToken, "/me", null, HttpMethod.GET, null);
        request.jsonCallback = callback;
        return request;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Posts the callback on the main thread. The response holds the answer set for this path
     * when the request has a token, else null.
     */
    public void executeAsync() {
        JSONObject answer = accessToken != null ? answerFor(graphPath) : null;
        final GraphResponse response = new GraphResponse(answer);
        final Callback plain = callback;
        final GraphJSONObjectCallback json = jsonCallback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (json != null) {
                    json.onCompleted(response.getJSONObject(), response);
                }
                if (plain != null) {
                    plain.onCompleted(response);
                }
            }
        });
    }

    /** Test hook: what the Graph answers for graphPath (a trailing '/' is ignored). */
    public static void setAnswer(String graphPath, JSONObject answer) {
        synchronized (ANSWERS) {
            ANSWERS.put(normalize(graphPath), answer);
        }
    }

    /** Test hook: forgets every answer set with setAnswer. */
    public static void clearAnswers() {
        synchronized (ANSWERS) {
            ANSWERS.clear();
        }
    }

    private static JSONObject answerFor(String graphPath) {
        synchronized (ANSWERS) {
            return ANSWERS.get(normalize(graphPath));
        }
    }

    private static String normalize(String graphPath) {
        String path = graphPath == null ? "" : graphPath;
        while (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }
}
