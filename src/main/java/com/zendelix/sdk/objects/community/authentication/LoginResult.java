package com.zendelix.sdk.objects.community.authentication;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The answer to a community login: on success a session with its token, else a message.
 */
public class LoginResult {

  /**
   * A missing "success" reads as false.
   */
  @JsonProperty("success")
  private boolean mSuccess;

  @JsonProperty("message")
  private String mMessage;

  /**
   * Null when the JSON holds no "session"; check isSuccess and this before reading the token.
   */
  @JsonProperty("session")
  private Session mSession;

  public boolean isSuccess() {
    return mSuccess;
  }

  public String getMessage() {
    return mMessage;
  }

  public Session getSession() {
    return mSession;
  }

  public static class Session {

    @JsonProperty("token")
    private String mToken;

    public String getToken() {
      return mToken;
    }
  }
}
