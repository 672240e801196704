// Stand-in for Google Play Games services, which no registry here serves: a client whose connect
// always succeeds and which keeps the games state (achievements, capture overlay) in memory.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.video.Videos;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GoogleApiClient
{
  /** Steps recorded per achievement id; an unlocked achievement without steps holds 0. */
  public final Map<String, Integer> achievements = new LinkedHashMap<>();
  public final List<Videos.CaptureOverlayStateListener> overlayListeners = new ArrayList<>();
  public boolean overlayVisible = false;
  private final List<ConnectionCallbacks> callbacks;
  private boolean connected = false;

  private GoogleApiClient(List<ConnectionCallbacks> callbacks)
  {
    this.callbacks = callbacks;
  }

  public void connect()
  {
    connected = true;
    for(ConnectionCallbacks callback : callbacks)
    {
      // Connect succeeds at once here and calls each callback synchronously with a null bundle,
      // whereas Play services connects asynchronously and may fail.
      callback.onConnected(null);
    }
  }

  public boolean isConnected()
  {
    return connected;
  }

  public static class Builder
  {
    private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

    public Builder(Context context)
    {
    }

    public Builder addApi(Api api)
    {
      return this;
    }

    public Builder addScope(Scope scope)
    {
      return this;
    }

    /**
     * This stub drops the failure listener, so no failure is ever reported.
     */
    public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener)
    {
      return this;
    }

    public Builder addConnectionCallbacks(ConnectionCallbacks callback)
    {
      callbacks.add(callback);
      return this;
    }

    public GoogleApiClient build()
    {
      return new GoogleApiClient(callbacks);
    }
  }

  public interface ConnectionCallbacks
  {
    void onConnected(Bundle bundle);

    void onConnectionSuspended(int cause);
  }

  public interface OnConnectionFailedListener
  {
    void onConnectionFailed(ConnectionResult result);
  }

  public static class Api
  {
  }

  public static class Scope
  {
  }
}
