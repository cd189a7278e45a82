package com.zendelix.sdk.objects.community.authentication;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The answer to a request to send the activation mail again.
 */
public class ResendActivationResult {

  /**
   * A missing "success" reads as false, the same as a failed request.
   */
  @JsonProperty("success")
  private boolean mSuccess;

  @JsonProperty("message")
  private String mMessage;

  public boolean isSuccess() {
    return mSuccess;
  }

  public String getMessage() {
    return mMessage;
  }
}
