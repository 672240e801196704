package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telsato.com.vcoverlayplugin.VCOverlayUtil;

import com.google.android.gms.common.api.GoogleApiClient;
import com.telsato.diskutils.DiskUtils;

import kr.co.callalin.npaccount.stats.NPMapWrapper;
import kr.co.callalin.toy.android.common.NXToyCommonPreferenceController;
import kr.co.callalin.toy.android.session.NXToySession;
import kr.co.callalin.toy.android.session.NXToySessionManager;
import kr.co.callalin.toy.android.ui.board.NXToyCSActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The host's part, which the Unity game plays on a device: a plain Activity stands in for the
 * game's, calls the plug-in classes as the game does, and Android (here Robolectric) starts the
 * customer-service screen. The game's analytics config points at -Dcollector.url (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void playGame() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        System.out.println(DiskUtils.getDebugStats(game));
        System.out.println("busySpace(secondary)=" + DiskUtils.busySpace(game, false));

        GoogleApiClient client = VCOverlayUtil.CreateAPIClient(game);
        VCOverlayUtil.ConnectAPIClient(client);
        VCOverlayUtil.OnClientConnected(client);
        VCOverlayUtil.IncrementAchievement(client, "ten_wins", 3);
        VCOverlayUtil.GetAchievementsBuffer(client);
        VCOverlayUtil.ShowVideoCaptureOverlay(game, client);
        System.out.println("connected=" + VCOverlayUtil.IsAPIClientConnected(client) + " ten_wins steps="
                + VCOverlayUtil.GetAchievementSteps("ten_wins") + " capture state=" + VCOverlayUtil.GetCaptureState()
                + " started=" + shadowOf(game).getNextStartedActivityForResult().intent.getAction());

        // The game's manifest key and its own config: the SDK's built-in one with the dev server at the collector.
        Bundle metaData = new Bundle();
        metaData.putString("NPAccountMapApiKey", "example-game-key");
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData = metaData;
        Field builtInConfig = NPMapWrapper.class.getDeclaredField("NXSIGNAL_CONFIG");
        builtInConfig.setAccessible(true);
        String config = ((String) builtInConfig.get(null)).replace("https://dev-catcher.analytics.example/", System.getProperty("collector.url"));
        NPMapWrapper.loggingStart(game, config, "dev");
        NPMapWrapper.reportCustomEvent("level_up", new JSONObject().put("level", 2));
        NPMapWrapper.reportRevenueEvent("gem_pack", "1.99", "USD", "receipt-1", "google", "currency", null);
        System.out.println("nexon device id=" + NPMapWrapper.getNexonDeviceId());

        // What the missing login would have set.
        NXToySessionManager.getInstance().setSession(new NXToySession(1234L, "example-token", "player@mail.example", 4));
        new NXToyCommonPreferenceController(game).setServiceClientId("example-client");
        game.startActivity(new Intent(game, NXToyCSActivity.class).putExtra("meta", "{\"server\": \"asia\"}"));
        NXToyCSActivity cs = Robolectric.buildActivity(NXToyCSActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        System.out.println("customer service page=" + cs.getURL());

        // The analytics events go out on the SDK's own threads.
        Thread.sleep(2000);
    }
}
