// Stand-in for Google Play Games services, which no registry here serves: records achievements
// on the client and loads them back.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public class Achievements
{
  public void unlock(GoogleApiClient client, String id)
  {
    client.achievements.putIfAbsent(id, 0);
  }

  public void increment(GoogleApiClient client, String id, int numSteps)
  {
    client.achievements.merge(id, numSteps, Integer::sum);
  }

  public Intent getAchievementsIntent(GoogleApiClient client)
  {
    return new Intent("stand-in.games.SHOW_ACHIEVEMENTS");
  }

  public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload)
  {
    // forceReload is ignored; the load reads the client's in-memory map at once rather than
    // querying Play Games.
    return new PendingResult<>(new LoadAchievementsResult(new AchievementBuffer(client.achievements)));
  }

  public static class LoadAchievementsResult
  {
    private final AchievementBuffer achievements;

    public LoadAchievementsResult(AchievementBuffer achievements)
    {
      this.achievements = achievements;
    }

    public AchievementBuffer getAchievements()
    {
      return achievements;
    }
  }
}
