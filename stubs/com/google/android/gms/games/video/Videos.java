// Stand-in for Google Play Games services, which no registry here serves: the video capture
// overlay, whose visibility lives on the client.
package com.google.android.gms.games.video;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public class Videos
{
  /** The state handed to overlay listeners once the overlay is shown. */
  public static final int OVERLAY_VISIBLE = 1;

  public PendingResult<CaptureStateResult> getCaptureState(GoogleApiClient client)
  {
    return new PendingResult<>(new CaptureStateResult(new CaptureState(client.overlayVisible)));
  }

  public Intent getCaptureOverlayIntent(GoogleApiClient client)
  {
    client.overlayVisible = true;
    for(CaptureOverlayStateListener listener : client.overlayListeners)
    {
      listener.onCaptureOverlayStateChanged(OVERLAY_VISIBLE);
    }
    return new Intent("stand-in.games.SHOW_CAPTURE_OVERLAY");
  }

  public void registerCaptureOverlayStateChangedListener(GoogleApiClient client,
                                                         CaptureOverlayStateListener listener)
  {
    client.overlayListeners.add(listener);
  }

  public interface CaptureOverlayStateListener
  {
    void onCaptureOverlayStateChanged(int overlayState);
  }

  public static class CaptureStateResult
  {
    private final CaptureState state;

    public CaptureStateResult(CaptureState state)
    {
      this.state = state;
    }

    public CaptureState getCaptureState()
    {
      return state;
    }
  }
}
