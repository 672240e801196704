// Stand-in for Google Play Games services, which no registry here serves: the outcome of a
// connection attempt, where error code 0 means success.
package com.google.android.gms.common;

public class ConnectionResult
{
  private final int errorCode;
  private final String errorMessage;

  public ConnectionResult(int errorCode, String errorMessage)
  {
    this.errorCode = errorCode;
    this.errorMessage = errorMessage;
  }

  public boolean isSuccess()
  {
    return errorCode == 0;
  }

  public int getErrorCode()
  {
    return errorCode;
  }

  public String getErrorMessage()
  {
    return errorMessage;
  }
}
