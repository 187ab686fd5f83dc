package com.rennodor.base;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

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

    /** Waits for the list to hold count rows. */
    public static void awaitRows(final RecyclerView list, final int count) throws Exception {
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
    }

    /** The view of the row at position, scrolled into sight. */
    public static View row(final RecyclerView list, final int position) throws Exception {
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The activity the app started last. */
    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
