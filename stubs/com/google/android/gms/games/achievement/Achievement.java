// Stand-in for Google Play Games services, which no registry here serves: one achievement and
// its steps.
package com.google.android.gms.games.achievement;

public class Achievement
{
  private final String id;
  private final int steps;

  public Achievement(String id, int steps)
  {
    this.id = id;
    this.steps = steps;
  }

  public String getAchievementId()
  {
    return id;
  }

  public int getCurrentSteps()
  {
    return steps;
  }
}
