/*
 * Robolectric tests of the game-services overlay helper's static API: creating and connecting a
 * client, remembering the last connection error, tracking achievements, and opening the
 * achievements and capture-overlay screens. The helper keeps its state in static fields of
 * CaptureClientStateHandler, which carry over from one test to the next, so the tests that read
 * such a field reset it first. connectedClient runs the create, connect and on-connected calls in
 * that order before achievements are recorded.
 */
package android.telsato.com.vcoverlayplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import android.telsato.com.vcoverlayplugin.VCOverlayUtil.CaptureClientStateHandler;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.video.Videos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class VCOverlayUtilTest
{
  private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

  private GoogleApiClient connectedClient()
  {
    GoogleApiClient client = VCOverlayUtil.CreateAPIClient(activity);
    VCOverlayUtil.ConnectAPIClient(client);
    VCOverlayUtil.OnClientConnected(client);
    return client;
  }

  @Test
  public void connectsAndKeepsLastFailure()
  {
    // A failure passed to the listener is kept as code 7 with its message, and connected stays
    // false.
    VCOverlayUtil.clientInfo.onConnectionFailed(new ConnectionResult(7, "network error"));
    assertEquals(7, VCOverlayUtil.GetLastConnectErrorCode());
    assertEquals("network error", VCOverlayUtil.GetLastConnectErrorMessage());
    assertFalse(CaptureClientStateHandler.connected);

    GoogleApiClient client = VCOverlayUtil.CreateAPIClient(activity);
    assertFalse(VCOverlayUtil.IsAPIClientConnected(client));
    // In this environment the connection completes before the call returns, so the state has
    // already changed at the next assertion.
    VCOverlayUtil.ConnectAPIClient(client);
    assertTrue(VCOverlayUtil.IsAPIClientConnected(client));
    assertTrue(CaptureClientStateHandler.connected);
    VCOverlayUtil.OnClientConnected(client);
    // OnClientConnected loads the achievements; nothing has been recorded yet, so the buffer is
    // empty.
    assertEquals(0, CaptureClientStateHandler.achievementData.getCount());
  }

  @Test
  public void recordsAndReadsAchievements()
  {
    // Before any load has delivered, ids are unknown.
    CaptureClientStateHandler.achievementData = null;
    // With no buffer loaded, both lookups report absence: false and -1.
    assertFalse(VCOverlayUtil.HasAchievemntID("first"));
    assertEquals(-1, VCOverlayUtil.GetAchievementSteps("first"));

    GoogleApiClient client = connectedClient();
    VCOverlayUtil.CompleteAchievement(client, "first");
    VCOverlayUtil.IncrementAchievement(client, "steps", 3);
    VCOverlayUtil.IncrementAchievement(client, "steps", 2);
    // The lookups below read the buffer this call loads.
    VCOverlayUtil.GetAchievementsBuffer(client);

    assertTrue(VCOverlayUtil.HasAchievemntID("first"));
    assertTrue(VCOverlayUtil.HasAchievemntID("steps"));
    assertFalse(VCOverlayUtil.HasAchievemntID("missing"));
    // A completed achievement reads 0 steps, while the two increments add up to 3 + 2 = 5.
    assertEquals(0, VCOverlayUtil.GetAchievementSteps("first"));
    assertEquals(5, VCOverlayUtil.GetAchievementSteps("steps"));
    assertEquals(-1, VCOverlayUtil.GetAchievementSteps("missing"));
  }

  @Test
  public void showsAchievementsOnlyWithParentAndConnection()
  {
    GoogleApiClient client = VCOverlayUtil.CreateAPIClient(activity);
    // The first call has no connection and the second has no parent activity, so neither one
    // starts an activity.
    VCOverlayUtil.ShowAchievementDisplay(activity, client);
    VCOverlayUtil.ConnectAPIClient(client);
    VCOverlayUtil.ShowAchievementDisplay(null, client);
    assertNull(shadowOf(activity).getNextStartedActivityForResult());

    VCOverlayUtil.ShowAchievementDisplay(activity, client);
    IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
    // The achievements screen is started with request code 777.
    assertEquals(777, started.requestCode);
    Intent expected = Games.Achievements.getAchievementsIntent(client);
    assertEquals(expected.getAction(), started.intent.getAction());
  }

  @Test
  public void showsCaptureOverlayOnceWhileVisible()
  {
    // Reset because the state is static and another test may have left the overlay visible.
    CaptureClientStateHandler.captureState = 0;
    GoogleApiClient client = connectedClient();
    VCOverlayUtil.ShowVideoCaptureOverlay(activity, client);
    assertEquals(777, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    assertEquals(Videos.OVERLAY_VISIBLE, VCOverlayUtil.GetCaptureState());

    // While the state is OVERLAY_VISIBLE, a second show starts nothing.
    VCOverlayUtil.ShowVideoCaptureOverlay(activity, client);
    assertNull(shadowOf(activity).getNextStartedActivityForResult());
  }
}
