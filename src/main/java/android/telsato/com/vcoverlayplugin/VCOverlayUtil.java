/*
 * Wraps a Google Play Games API client for a host activity: it builds and connects the client,
 * opens the video capture overlay and achievements screens, and unlocks or increments
 * achievements. One static CaptureClientStateHandler receives connection and overlay callbacks and
 * writes them into static fields, which the getter methods read back. Once connected,
 * OnClientConnected registers the overlay listener and starts the asynchronous achievement load
 * that HasAchievemntID and GetAchievementSteps scan. Until that load completes, those lookups
 * return false and -1.
 */
package android.telsato.com.vcoverlayplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.video.CaptureState;
import com.google.android.gms.games.video.Videos;

public class VCOverlayUtil
{
  /**
   * Every client built here uses this one handler as both connection listener and overlay
   * listener. Its state lives in static fields, so all clients write to the same values.
   */
  public static CaptureClientStateHandler clientInfo = new CaptureClientStateHandler();

  /**
   * Returns null for a null activity. Otherwise it builds a client that requests the Games API and
   * scope from the activity's base context, but does not connect it.
   */
  public static GoogleApiClient CreateAPIClient(
          Activity parent)
  {
    if(parent == null)
    {
      return null;
    }
    return new GoogleApiClient.Builder(parent.getBaseContext())
        .addApi(Games.API).addScope(Games.SCOPE_GAMES)
        .addOnConnectionFailedListener(clientInfo)
        .addConnectionCallbacks(clientInfo)
        .build();
  }

  /**
   * Starts the connection asynchronously; the outcome arrives later through clientInfo's
   * onConnected or onConnectionFailed. A null client is ignored.
   */
  public static void ConnectAPIClient(GoogleApiClient client)
  {
    if(client != null)
    {
      client.connect();
    }
  }

  public static void OnClientConnected(GoogleApiClient client)
  {
    if(client != null)
    {
      // Registers the overlay listener so captureState follows overlay changes, then loads the
      // achievement data used by the lookups below.
      Games.Videos.registerCaptureOverlayStateChangedListener(client, clientInfo);
      GetAchievementsBuffer(client);
    }
  }

  public static boolean IsAPIClientConnected(GoogleApiClient client)
  {
    if(client == null)
    {
      return false;
    }
    return client.isConnected();
  }

  /**
   * Returns whatever the last failed connection stored; before any failure these are 0 and an
   * empty message.
   */
  public static int GetLastConnectErrorCode()
  {
    return CaptureClientStateHandler.connectErrorCode;
  }

  public static String GetLastConnectErrorMessage()
  {
    return CaptureClientStateHandler.connectErrorMessage;
  }

  public static int GetCaptureState()
  {
    return CaptureClientStateHandler.captureState;
  }

  public static void ShowVideoCaptureOverlay(
      Activity parent,
      GoogleApiClient client)
  {
    // Does nothing unless there is an activity and the client is connected.
    if((parent == null) || (!IsAPIClientConnected(client)))
    {
      return;
    }

    // await blocks the calling thread until the capture state is returned.
    Videos.CaptureStateResult result =
        Games.Videos.getCaptureState(client).await();

    CaptureState state = result.getCaptureState();

    // Skips opening a second overlay when one is already showing.
    if(state.isOverlayVisible() == true)
    {
      return;
    }

    Intent intent = Games.Videos.getCaptureOverlayIntent(client);
    // Uses the same request code as the achievements screen.
    parent.startActivityForResult(intent, 777);
  }

  public static void CompleteAchievement(GoogleApiClient client, String id)
  {
    if(client != null)
    {
      // The returned result is not read, and the client is checked only for null, not for a
      // connection.
      Games.Achievements.unlock(client, id);
    }
  }

  public static void IncrementAchievement(GoogleApiClient client, String id,
                                          int numSteps)
  {
    if(client != null)
    {
      Games.Achievements.increment(client, id, numSteps);
    }
  }

  public static void   ShowAchievementDisplay(Activity parent,
                                              GoogleApiClient client)
  {
    if((parent == null) || (!IsAPIClientConnected(client)))
    {
      return;
    }

    Intent intent = Games.Achievements.getAchievementsIntent(client);
    parent.startActivityForResult(intent, 777);
  }

  public static void GetAchievementsBuffer(GoogleApiClient client)
  {
    // Passes false for forceReload, so the service may answer from cached data.
    PendingResult<Achievements.LoadAchievementsResult> loadResult =
        Games.Achievements.load(client,false);

    loadResult.setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>()
    {
      @Override
      public void onResult(Achievements.LoadAchievementsResult resultData)
      {
        // Replaces the buffer wholesale on each load; lookups read whatever load finished last.
        // The buffer before is released first.
        if(CaptureClientStateHandler.achievementData != null)
        {
          CaptureClientStateHandler.achievementData.release();
        }
        CaptureClientStateHandler.achievementData = resultData.getAchievements();
      }
    });


  }


  /**
   * Scans the loaded buffer linearly, and a null id never matches. Example: with 3 entries and the
   * id at index 1, it returns true after two comparisons.
   */
  public static boolean HasAchievemntID(String id)
  {
    if(CaptureClientStateHandler.achievementData == null)
    {
      return false;
    }
    int count = CaptureClientStateHandler.achievementData.getCount();
    boolean result = false;

    for(int i = 0 ; i < count ; i++)
    {
      if(id != null && id.equals(CaptureClientStateHandler.achievementData.get(i).getAchievementId()))
      {
        result = true;
        break;
      }
    }

    return result;
  }


  /**
   * Returns -1 when the id is null or not in the loaded data, or before any data has loaded, which
   * keeps it apart from a real count of 0 steps.
   */
  public static int GetAchievementSteps(String id)
  {
    if(CaptureClientStateHandler.achievementData == null)
    {
      return -1;
    }
    int count = CaptureClientStateHandler.achievementData.getCount();
    int result = -1;

    for(int i = 0 ; i < count ; i++)
    {
      Achievement info = CaptureClientStateHandler.achievementData.get(i);
      if(id != null && id.equals(info.getAchievementId()))
      {
        result = info.getCurrentSteps();
        break;
      }
    }

    return result;
  }

  /**
   * Connection and overlay listener whose fields are all static, so state is shared across
   * instances and read by the outer class's getters.
   */
  public static class CaptureClientStateHandler implements
      GoogleApiClient.OnConnectionFailedListener,
      Videos.CaptureOverlayStateListener, GoogleApiClient.ConnectionCallbacks
  {
    public static boolean connected = false;
    public static int connectErrorCode = 0;
    public static String connectErrorMessage = "";
    public static int captureState = 0;
    public static AchievementBuffer achievementData = null;

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {
      // Stores isSuccess, the error code and the message from the failed result. The code and
      // message stay until the next failure, even after a later successful connect.
      connected = connectionResult.isSuccess();
      connectErrorCode = connectionResult.getErrorCode();
      connectErrorMessage = connectionResult.getErrorMessage();
    }


    @Override
    public void onCaptureOverlayStateChanged(int ev)
    {
      // Stores the overlay event value as received; GetCaptureState returns it unchanged.
      captureState = ev;
    }


    @Override
    public void onConnected(@Nullable Bundle bundle)
    {
      connected = true;

    }

    @Override
    public void onConnectionSuspended(int i)
    {
      connected = false;
    }
  }
}
