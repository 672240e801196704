// Stand-in for Google Play Games services, which no registry here serves: receives a
// PendingResult's result.
package com.google.android.gms.common.api;

public interface ResultCallback<R>
{
  void onResult(R result);
}
