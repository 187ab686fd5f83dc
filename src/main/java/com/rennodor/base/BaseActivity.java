/*
 * Every screen inherits two fields from here: a likes store opened in onCreate, and a Retrofit
 * client that exists only once setBaseUrl has run. Both fields start null. Subclasses must call
 * super.onCreate before they use prefs, and must call setBaseUrl before they use retrofit.
 * fromJson parses raw bodies with a new Gson each time, for responses that do not go through the
 * converter.
 */
package com.rennodor.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;

import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of every screen: the shared Retrofit client and the likes store.
 */
public class BaseActivity extends AppCompatActivity {

    public Retrofit retrofit;
    public DataBase prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each activity instance gets its own helper, and every helper opens the same likes.db
        // file.
        prefs = new DataBase(this);
    }

    /**
     * Points retrofit at the given base URL. When the system property "server.url" is set, its
     * scheme, host and port replace the URL's own and the path stays.
     */
    public void setBaseUrl(String url) {
        // HttpUrl.get throws IllegalArgumentException for a malformed url, and the property is
        // parsed the same way just below.
        HttpUrl base = HttpUrl.get(url);
        String server = System.getProperty("server.url");
        if (server != null && !server.isEmpty()) {
            HttpUrl host = HttpUrl.get(server);
            // Only the scheme, host and port are swapped, so a base whose path is /rego/ still
            // ends in /rego/ after the override.
            base = base.newBuilder().scheme(host.scheme()).host(host.host()).port(host.port()).build();
        }
        // Callbacks of enqueued calls are posted through this handler to the main looper, so they
        // may touch views directly.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        retrofit = new Retrofit.Builder()
                .baseUrl(base)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
    }

    public <T> T fromJson(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}
