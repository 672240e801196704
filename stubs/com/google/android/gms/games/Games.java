// Stand-in for Google Play Games services, which no registry here serves: the entry points for
// the games API.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.video.Videos;

public final class Games
{
  public static final GoogleApiClient.Api API = new GoogleApiClient.Api();
  public static final GoogleApiClient.Scope SCOPE_GAMES = new GoogleApiClient.Scope();
  public static final Achievements Achievements = new Achievements();
  public static final Videos Videos = new Videos();
}
