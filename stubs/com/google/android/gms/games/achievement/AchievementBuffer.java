// Stand-in for Google Play Games services, which no registry here serves: the achievements a
// load handed back.
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AchievementBuffer
{
  private final List<Achievement> items = new ArrayList<>();

  public AchievementBuffer(Map<String, Integer> steps)
  {
    steps.forEach((id, count) -> items.add(new Achievement(id, count)));
  }

  public int getCount()
  {
    return items.size();
  }

  public Achievement get(int index)
  {
    return items.get(index);
  }

  public void release()
  {
    items.clear();
  }
}
