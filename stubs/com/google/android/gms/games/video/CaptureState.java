// Stand-in for Google Play Games services, which no registry here serves: whether the capture
// overlay is visible.
package com.google.android.gms.games.video;

public class CaptureState
{
  private final boolean overlayVisible;

  public CaptureState(boolean overlayVisible)
  {
    this.overlayVisible = overlayVisible;
  }

  public boolean isOverlayVisible()
  {
    return overlayVisible;
  }
}
