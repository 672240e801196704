/*
 * End-to-end Robolectric tests of the analytics wrapper. Each test starts the SDK with its
 * built-in config pointed at a local AnalyticsCollector, then checks the parameters of the events
 * as they arrive there. The SDK keeps process-wide singletons and named dispatch queues, so
 * newProcess waits for queued work, nulls those singletons and clears the queue map; it runs
 * before and after each test, and inside tests that simulate a restart. config rewrites the
 * server, flush threshold and queue size, start sets the manifest key and calls loggingStart, and
 * next takes the next received event. Tests read events in order, so a call that is rejected shows
 * up as the following accepted event arriving in its place.
 */
package kr.co.callalin.npaccount.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import analytics.AnalyticsCollector;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.lanlevel.nxsignal.NxActivityManager;
import com.lanlevel.nxsignal.adapters.NxAdapterManager;
import com.lanlevel.nxsignal.config.NxConfigurationManager;
import com.lanlevel.nxsignal.event.NxSDKGeneratedValues;
import com.lanlevel.nxsignal.queue.DispatchQueue;
import com.lanlevel.nxsignal.utils.NxAndroidHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NPMapWrapperTest {
    /**
     * Sent as the manifest key. The launch test checks that the collector receives it and that the
     * signature is built from it.
     */
    private static final String KEY = "game-key";
    private AnalyticsCollector collector;
    private ActivityController<Activity> controller;
    private Activity game;
    /**
     * Key carried by the event most recently taken by next.
     */
    private String lastKey;

    @Before
    public void setUp() throws Exception {
        newProcess();
        // Built with 0, and its actual port is read back through getPort in config, so no test
        // depends on a fixed port.
        collector = new AnalyticsCollector(0);
        controller = Robolectric.buildActivity(Activity.class).setup();
        game = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        // Waits for the SDK's queued work before the collector stops.
        newProcess();
        collector.stop();
    }

    /** Waits for the work that the SDK has queued so far. */
    private static void awaitQueues() throws Exception {
        // Adds a marker task to each serial queue. When the marker runs, every task queued before
        // it has already run.
        for (String name : new String[] {"io.Nexon.ActivityManager.ActivityQueue", "io.Nexon.EventHandler"}) {
            CountDownLatch done = new CountDownLatch(1);
            DispatchQueue.getQueueWithKey(name, DispatchQueue.DrainStrategy.SERIAL).add(done::countDown);
            // A timeout is not reported; the wait simply ends after ten seconds.
            done.await(10, TimeUnit.SECONDS);
        }
    }

    /** Drops the SDK's singletons once its work is done, as a new process of the game would. */
    private static void newProcess() throws Exception {
        // A null main activity means the SDK has not started in this process, as the
        // internal-start test shows, so there is nothing to wait for.
        if (NxAndroidHelper.getInstance().getMainActivity() != null) {
            awaitQueues();
        }
        for (Class<?> type : new Class<?>[] {NxActivityManager.class, NxAndroidHelper.class, NxConfigurationManager.class,
                NxSDKGeneratedValues.class, NxAdapterManager.class}) {
            // Nulling each sharedInstance makes the next start build fresh objects, as a new
            // process would; after this, the device id reads null until the next start.
            field(type, "sharedInstance").set(null, null);
        }
        ((Map<?, ?>) field(DispatchQueue.class, "queues").get(null)).clear();
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The game's own config: the built-in one with its dev server at the collector. */
    private String config(int flushThreshold, int maxQueueSize) throws Exception {
        // Each replace must match the built-in text exactly; otherwise the defaults of threshold
        // 20 and queue size 100 silently stay.
        return ((String) field(NPMapWrapper.class, "NXSIGNAL_CONFIG").get(null))
                .replace("https://dev-catcher.analytics.example/", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + collector.getPort() + "/")
                .replace("\"number_of_events_in_queue_flush_threshold\": 20", "\"number_of_events_in_queue_flush_threshold\": " + flushThreshold)
                .replace("\"max_acceptable_queue_size\": 100", "\"max_acceptable_queue_size\": " + maxQueueSize);
    }

    private void setGameKey(String key) {
        Bundle metaData = new Bundle();
        metaData.putString("NPAccountMapApiKey", key);
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData = metaData;
    }

    private void start(int flushThreshold, int maxQueueSize) throws Exception {
        setGameKey(KEY);
        // The env argument "dev" is what later events carry as env.
        NPMapWrapper.loggingStart(game, config(flushThreshold, maxQueueSize), "dev");
    }

    /** Starts as the game does and returns its launch_f. */
    private JSONObject start() throws Exception {
        // With threshold 1 the launch is sent as soon as it is stored, so next can take it
        // straight away.
        start(1, 100);
        return next();
    }

    /** The parameters of the next event that reaches the collector. */
    private JSONObject next() throws Exception {
        // poll waits up to ten seconds and returns null on timeout, which fails the assertion
        // below.
        String[] event = collector.received.poll(10, TimeUnit.SECONDS);
        assertNotNull("no event reached the collector", event);
        // event[0] is the key the request carried and event[1] is its JSON body.
        lastKey = event[0];
        return new JSONObject(event[1]).getJSONObject("parameters");
    }

    @Test
    public void launchReachesCollectorWithGeneratedValues() throws Exception {
        JSONObject launch = start();
        assertEquals(KEY, lastKey);
        assertEquals("launch_f", launch.getString("event_type"));
        assertEquals("app_open", launch.getString("launch_type"));
        assertEquals("dev", launch.getString("env"));
        assertEquals("1.3.34", launch.getString("app_version"));
        assertEquals("nxk", launch.getString("partner_id"));
        assertEquals("2.3.2", launch.getString("sdk_version"));
        String deviceId = launch.getString("nexon_device_id");
        assertEquals(NPMapWrapper.getNexonDeviceId(), deviceId);
        // The expected signature is the SHA-256 of the key followed by the device id, written as
        // lowercase hex zero-padded to 64 digits.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((KEY + deviceId).getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%064x", new BigInteger(1, digest)), launch.getString("signature"));
    }

    @Test
    public void internalStartOnlyWithoutGameKey() throws Exception {
        // Without an activity, nothing starts.
        NPMapWrapper.loggingStart(null, "service-1");
        // Runs any work posted to the main thread before the check below.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(NxAndroidHelper.getInstance().getMainActivity());

        setGameKey("game-key");
        // The two-argument start does nothing while the manifest holds a non-empty game key.
        NPMapWrapper.loggingStart(game, "service-1");
        assertNull(NxAndroidHelper.getInstance().getMainActivity());

        setGameKey("");
        // With an empty key it does start, using env prod and the built-in config unchanged.
        NPMapWrapper.loggingStart(game, "service-1");
        assertEquals("prod", NxActivityManager.getInstance().getNxSignalOptions().getEnvironment());
        assertEquals(field(NPMapWrapper.class, "NXSIGNAL_CONFIG").get(null), NxActivityManager.getInstance().getNxSignalOptions().getConfig());
        // Below the built-in flush threshold the event stays stored; a later launch with the game's key sends it.
        NPMapWrapper.action("open_shop", new HashMap<String, Object>());
        newProcess();
        start(1, 100);
        // The stored action keeps the service id and env of the process that created it, not those
        // of the later dev start.
        JSONObject action = next();
        assertEquals("sdk_action_f", action.getString("event_type"));
        assertEquals("service-1", action.getString("service_id"));
        assertEquals("prod", action.getString("env"));
    }

    @Test
    public void customEventsSentOnlyWithValidType() throws Exception {
        start();
        // This type fails the wrapper's check and is never sent, so the first event received is
        // level_up.
        NPMapWrapper.reportCustomEvent("Level-Up", new JSONObject().put("level", 3));
        NPMapWrapper.reportCustomEvent("level_up", new JSONObject().put("level", 3));
        JSONObject event = next();
        assertEquals("level_up", event.getString("event_type"));
        assertEquals(3, event.getInt("level"));
    }

    @Test
    public void revenueEventsFollowPurchaseSchema() throws Exception {
        start();
        // The null SKU and the payment type cash are both rejected; only the third call reaches
        // the collector.
        NPMapWrapper.reportRevenueEvent(null, "1.99", "USD", "r-1", "google", "currency", null);
        NPMapWrapper.reportRevenueEvent("gem_pack", "1.99", "USD", "r-1", "google", "cash", null);
        // Extra fields such as quantity_purchased are added to the event's parameters.
        NPMapWrapper.reportRevenueEvent("gem_pack", "1.99", "USD", "r-1", "google", "currency", new JSONObject().put("quantity_purchased", 2));
        JSONObject purchase = next();
        assertEquals("purchase_f", purchase.getString("event_type"));
        assertEquals("gem_pack", purchase.getString("iap_sku"));
        assertEquals("1.99", purchase.getString("displayed_price"));
        assertEquals("USD", purchase.getString("price_locale"));
        assertEquals("r-1", purchase.getString("receipt_id"));
        assertEquals("google", purchase.getString("store_id"));
        assertEquals("currency", purchase.getString("payment_type"));
        assertEquals(2, purchase.getInt("quantity_purchased"));
    }

    @Test
    public void schemaChecksTypesLengthsAndRanges() throws Exception {
        start();
        // A string state fails the type check.
        NPMapWrapper.billingAction(new HashMap<String, Object>(Map.of("state", "done")));
        // 65 characters is over the length limit for npsn.
        NPMapWrapper.billingAction(new HashMap<String, Object>(Map.of("npsn", "n".repeat(65))));
        // A global default that is too long makes the next event fail even though its own fields
        // are valid.
        NPMapWrapper.setGlobalDefaultValues(new JSONObject().put("funnel_id", "f".repeat(257)));
        NPMapWrapper.billingAction(new HashMap<String, Object>(Map.of("state", 1)));
        NPMapWrapper.setGlobalDefaultValues(new JSONObject());
        // Once the defaults are set to an empty object, the same call passes, so it is the first
        // event received.
        NPMapWrapper.billingAction(new HashMap<String, Object>(Map.of("state", 1)));
        // 721 lies outside the allowed range for utc_offset_minutes even on an undeclared type;
        // the second call shows that unknown fields such as extra pass through.
        NPMapWrapper.reportCustomEvent("undeclared_f", new JSONObject().put("utc_offset_minutes", 721).put("extra", "kept"));
        NPMapWrapper.reportCustomEvent("undeclared_f", new JSONObject().put("extra", "kept"));
        assertEquals("sdk_billing_f", next().getString("event_type"));
        assertEquals("kept", next().getString("extra"));
    }

    @Test
    public void globalDefaultsReachLaterEventsAndPlayerIdIsKept() throws Exception {
        start();
        // A JSONObject.NULL value leaves its key out of later events.
        NPMapWrapper.setGlobalDefaultValues(new JSONObject().put("developer_player_id", "player-7").put("funnel_id", "tutorial").put("gone", JSONObject.NULL));
        NPMapWrapper.reportCustomEvent("level_up", null);
        JSONObject event = next();
        assertEquals("player-7", event.getString("developer_player_id"));
        assertEquals("tutorial", event.getString("funnel_id"));
        assertFalse(event.has("gone"));

        // After a restart, the player id is still there but the funnel id is gone.
        newProcess();
        JSONObject launch = start();
        assertEquals("player-7", launch.getString("developer_player_id"));
        assertFalse(launch.has("funnel_id"));
    }

    @Test
    public void setOptionsChangesLoggingButKeepsEnvAndConfig() throws Exception {
        start();
        // Turning logging on writes each event to the log under the NxActivityManager tag; env
        // stays as set by loggingStart.
        NPMapWrapper.setOptions(true, "verbose");
        NPMapWrapper.reportCustomEvent("level_up", null);
        assertEquals("dev", next().getString("env"));
        assertTrue(ShadowLog.getLogsForTag("NxActivityManager").stream().anyMatch(log -> log.msg.contains("event_type=level_up")));

        // With logging off, later events are still sent but no longer logged.
        NPMapWrapper.setOptions(false, "verbose");
        NPMapWrapper.reportCustomEvent("level_down", null);
        assertEquals("dev", next().getString("env"));
        assertTrue(ShadowLog.getLogsForTag("NxActivityManager").stream().noneMatch(log -> log.msg.contains("event_type=level_down")));
    }

    @Test
    public void deviceIdSurvivesRestart() throws Exception {
        String deviceId = start().getString("nexon_device_id");
        newProcess();
        // Until the SDK is started, the new process has no device id.
        assertNull(NPMapWrapper.getNexonDeviceId());
        start();
        // The same id comes back after the restart, so it is kept across processes.
        assertEquals(deviceId, NPMapWrapper.getNexonDeviceId());
    }

    @Test
    public void billingActionSendsGivenOrEmptyMap() throws Exception {
        start();
        // A null map still sends a billing event that has no extra fields.
        NPMapWrapper.billingAction(null);
        NPMapWrapper.billingAction(new HashMap<String, Object>(Map.of("ticket_id", "t-1", "state", 2)));
        JSONObject empty = next();
        assertEquals("sdk_billing_f", empty.getString("event_type"));
        assertFalse(empty.has("ticket_id"));
        JSONObject billing = next();
        assertEquals("t-1", billing.getString("ticket_id"));
        assertEquals(2, billing.getInt("state"));
    }

    @Test
    public void actionsAndResponseTimesAreSent() throws Exception {
        start();
        NPMapWrapper.action("open_shop", new HashMap<String, Object>(Map.of("toy_user_id", "u-1")));
        // action also accepts a JSON string in place of a map.
        NPMapWrapper.action("close_shop", "{\"toy_user_id\": \"u-2\"}");
        // The name and the time arrive as response and elapsed_time.
        NPMapWrapper.responseElapsedTime("login", 120);
        JSONObject action = next();
        assertEquals("sdk_action_f", action.getString("event_type"));
        assertEquals("open_shop", action.getString("action"));
        assertEquals("u-1", action.getString("toy_user_id"));
        assertEquals("u-2", next().getString("toy_user_id"));
        JSONObject response = next();
        assertEquals("sdk_response_f", response.getString("event_type"));
        assertEquals("login", response.getString("response"));
        assertEquals(120, response.getInt("elapsed_time"));
    }

    @Test
    public void laterResumeSendsLaunchResume() throws Exception {
        start();
        // Pausing and then resuming after the launch sends a second launch_f, with launch_type
        // resume.
        controller.pause().resume();
        JSONObject launch = next();
        assertEquals("launch_f", launch.getString("event_type"));
        assertEquals("resume", launch.getString("launch_type"));
    }

    @Test
    public void storedEventsWaitForServerAndThreshold() throws Exception {
        int port = collector.getPort();
        // With the collector down, events can only be stored.
        collector.stop();
        // Threshold 2 holds events back until two are stored; queue size 2 caps how many are kept
        // while the server is unreachable.
        start(2, 2);
        NPMapWrapper.reportCustomEvent("level_up", null);
        NPMapWrapper.reportCustomEvent("level_down", null);
        // Makes sure the events are stored before the server comes back.
        awaitQueues();
        // Reuses the same port, because the config still points there.
        collector = new AnalyticsCollector(port);
        // A connectivity broadcast prompts the SDK to send what it has stored.
        NxActivityManager.onReceive(game, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The launch was the oldest of three, so it was dropped past the queue size of two.
        assertEquals("level_up", next().getString("event_type"));
        assertEquals("level_down", next().getString("event_type"));

        NPMapWrapper.reportCustomEvent("quest_start", null);
        // One stored event is below threshold 2, so nothing arrives within half a second.
        assertNull(collector.received.poll(500, TimeUnit.MILLISECONDS));
        // The second event reaches the threshold, and the two are sent oldest first.
        NPMapWrapper.reportCustomEvent("quest_end", null);
        assertEquals("quest_start", next().getString("event_type"));
    }

    @Test
    public void storedEventsSentOnLaterStart() throws Exception {
        int port = collector.getPort();
        collector.stop();
        // This launch is stored, because the server is down.
        start(1, 100);
        newProcess();
        collector = new AnalyticsCollector(port);
        // The second start sends both the stored launch and its own launch, each with launch_type
        // app_open.
        start(1, 100);
        assertEquals("app_open", next().getString("launch_type"));
        assertEquals("app_open", next().getString("launch_type"));
    }

    @Test
    public void sessionIdChangesAfterFiveIdleMinutes() throws Exception {
        double session = start().getDouble("session_id");
        NPMapWrapper.reportCustomEvent("level_up", null);
        assertEquals(session, next().getDouble("session_id"), 0);

        // Backdating the last send by 301 seconds, just over five minutes, makes the next event
        // start a new session.
        NxSDKGeneratedValues.getInstance().storeLastEventSentTimestamp(System.currentTimeMillis() / 1000.0 - 301);
        NPMapWrapper.reportCustomEvent("level_up", null);
        assertNotEquals(session, next().getDouble("session_id"), 0);
    }
}
