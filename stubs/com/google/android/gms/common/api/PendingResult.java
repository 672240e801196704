// Stand-in for Google Play Games services, which no registry here serves: a result that is ready
// at once.
package com.google.android.gms.common.api;

public class PendingResult<R>
{
  private final R result;

  public PendingResult(R result)
  {
    this.result = result;
  }

  public R await()
  {
    return result;
  }

  public void setResultCallback(ResultCallback<R> callback)
  {
    callback.onResult(result);
  }
}
