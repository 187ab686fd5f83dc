package com.rennodor.base;

import android.os.Looper;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import recipes.RecipeServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the stand-in server for the whole run, and waiting for the app's callbacks. */
public final class Server {

    /** Points the app at the stand-in server on the data file beside it. */
    public static void use() throws IOException {
        if (System.getProperty("recipes.url") == null) {
            System.setProperty("recipes.url", new RecipeServer(0, Paths.get("stubs/server/posts.tsv")).url());
        }
        System.setProperty("server.url", System.getProperty("recipes.url"));
    }

    /** Runs the main looper until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
