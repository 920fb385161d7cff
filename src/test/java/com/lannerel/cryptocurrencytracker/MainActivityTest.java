/*
 * Tests MainActivity end to end under Robolectric: a local HTTP server answers at the crypto.url
 * address with fixed JSON, and the activity's table, toast, loading dialog and chart launch are
 * checked. The waiting and cell-reading helpers come from Start. Each test that calls launch binds
 * a server, and stopServer releases it after the test so the next test can bind the same port.
 */
package com.lannerel.cryptocurrencytracker;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * One complete coin whose values are all distinct text except Open and low, so each cell's
     * position in a row can be checked.
     */
    private static final String BTC = "{\"symbol\":\"BTC-USD\",\"Name\":\"Bitcoin\",\"currency\":\"BTC\",\"ltp\":\"43450\",\"chg\":\"449.5\","
            + "\"chgPer\":\"1.05\",\"Open\":\"43000.5\",\"high\":\"43900\",\"low\":\"43000.5\",\"Volume\":\"300\",\"marketCap\":\"8.5E11\"}";
    /**
     * Three coins: the full BTC quote, the same quote without its currency key, and a copy with
     * every "BTC" turned into "ETH" (symbol ETH-USD, currency ETH, Name still Bitcoin).
     */
    private static final String QUOTES = "{\"final_data\":[" + BTC + "," + BTC.replace("\"currency\":\"BTC\",", "") + ","
            + BTC.replace("BTC", "ETH") + "]}";

    private HttpServer server;

    /**
     * Serves json for every request to crypto.url's path, then builds the activity. The server
     * must be running first so that the request the activity makes at start finds it.
     */
    private MainActivity launch(String json) throws Exception {
        URI url = URI.create(System.getProperty("crypto.url"));
        server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext(url.getPath(), exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        // JUnit makes a new instance for each test, so server is still null in tests that never
        // called launch.
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void servedCoinsBecomeRowsAndACoinLackingAFieldIsSkipped() throws Exception {
        TableLayout rows = Start.awaitQuotes(launch(QUOTES));
        // Three coins are served but only two rows appear, because the one without currency is
        // dropped.
        assertEquals(2, rows.getChildCount());
        assertEquals(asList("BTC-USD", "43450", "449.5", "1.05", "43000.5", "43900", "43000.5", "300", "8.5E11"),
                Start.cells(rows.getChildAt(0)));
        // ETH-USD is the second row, so skipping a coin keeps the others in order.
        assertEquals("ETH-USD", Start.cells(rows.getChildAt(1)).get(0));
        for (int i = 0; i < 2; i++) {
            assertNotNull(((ImageView) ((TableRow) rows.getChildAt(i)).getChildAt(0)).getDrawable());
        }
    }

    @Test
    public void failedRequestShowsToast() throws Exception {
        // No server is started, so nothing answers at crypto.url and the request fails.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, Start.awaitQuotes(activity).getChildCount());
        assertEquals("Some error occurred!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadingDialogClosesAfterTwoSeconds() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Loading...", shadowOf(dialog).getTitle());
        // Waits half a second past the two-second mark, then runs whatever is queued on the main
        // looper.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tappingARowOpensItsChart() throws Exception {
        MainActivity activity = launch(QUOTES);
        Start.awaitQuotes(activity).getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The row shows BTC-USD, but the extra drops the dash.
        assertEquals("BTCUSD", intent.getStringExtra("Symbol"));
        // The chart is built from the intent the click produced.
        Chart chart = Robolectric.buildActivity(Chart.class, intent).setup().get();
        assertEquals("Chart : BTCUSD", chart.getTitle());
        assertEquals("https://in.tradingview.com/chart/?symbol=BTCUSD&interval=5&container_id=tradingview_41121",
                shadowOf((WebView) chart.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
