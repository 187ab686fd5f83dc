/*
 * Shared support for the Robolectric tests. use starts one RecipeServer per JVM on a free port and
 * publishes its address in the recipes.url and server.url system properties. gate puts an HTTP
 * proxy in front of that server which can fail or hold page 2 requests. The app sends its requests
 * to server.url, so tests change that property and set it back afterwards. await pumps the main
 * looper in short steps until a condition holds, and awaitRows and row build on it.
 */
package com.rennodor.base;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import recipes.RecipeServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the stand-in server for the whole run, and waiting for the app's callbacks. */
public final class Server {

    /** Points the app at the stand-in server on the data file beside it. */
    public static void use() throws IOException {
        // recipes.url doubles as a once-only flag: the first call starts the server on port 0 so
        // the system picks a free port, and later calls in the same JVM reuse that server.
        if (System.getProperty("recipes.url") == null) {
            System.setProperty("recipes.url", new RecipeServer(0, Paths.get("stubs/server/posts.tsv")).url());
        }
        // server.url is reset to the direct server on every call, which undoes a gate or a failing
        // address left behind by an earlier test.
        System.setProperty("server.url", System.getProperty("recipes.url"));
    }

    /**
     * Points the app at a server in front of the stand-in. A request for page 2 gets status 500
     * when failing, else it is passed on once a permit of the returned semaphore is released.
     */
    public static Semaphore gate(final boolean failing) throws IOException {
        use();
        // The semaphore starts with no permits, so each page 2 request blocks until the test calls
        // release, and one release lets exactly one request through.
        final Semaphore held = new Semaphore(0);
        HttpServer gate = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool runs each exchange on its own thread, so a request parked on the semaphore
        // does not stop page 1 or any other request.
        gate.setExecutor(Executors.newCachedThreadPool());
        gate.createContext("/", exchange -> {
            try {
                // Ampersands around the raw query match page=2 only as a whole parameter:
                // q=a&page=2 becomes &q=a&page=2&, which matches, while page=20 or xpage=2 do not.
                // A missing query becomes &null& and is passed through.
                if (("&" + exchange.getRequestURI().getRawQuery() + "&").contains("&page=2&")) {
                    if (failing) {
                        // Length -1 sends the 500 with no body, and the finally block still closes
                        // the exchange.
                        exchange.sendResponseHeaders(500, -1);
                        return;
                    }
                    held.acquire();
                }
                // The same path and query are forwarded to the direct server. Its body and content
                // type are copied into a 200 reply, and its own status is not passed on.
                URLConnection answer = new URL(System.getProperty("recipes.url") + exchange.getRequestURI()).openConnection();
                byte[] body = ByteStreams.toByteArray(answer.getInputStream());
                exchange.getResponseHeaders().set("Content-Type", answer.getContentType());
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the exchange is then closed without a reply.
                Thread.currentThread().interrupt();
            } finally {
                exchange.close();
            }
        });
        gate.start();
        // The app switches to the proxy only once the proxy is running. recipes.url still names
        // the direct server, which the proxy forwards to.
        System.setProperty("server.url", "http://127.0.0.1:" + gate.getAddress().getPort());
        return held;
    }

    /** Runs the main looper until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Each of up to 500 rounds advances the looper clock by 20 ms and sleeps 20 ms of real
        // time, so background threads get about 10 real seconds before the test fails.
        for (int i = 0; i < 500; i++) {
            // Idling runs posted and delayed main-thread work, such as network replies handed to
            // the UI, before the condition is checked.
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
        // Scrolling first makes the list lay out a holder for this position, because
        // findViewHolderForAdapterPosition only finds attached rows. Reaching the last loaded row
        // is also how the tests trigger the next page.
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The activity the app started last. */
    public static Intent started() {
        // Takes the next recorded start intent off the application, or null when none is left, so
        // each call consumes one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
