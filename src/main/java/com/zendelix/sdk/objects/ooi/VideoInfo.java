package com.zendelix.sdk.objects.ooi;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The video an image snippet stands for; read from JSON.
 */
public class VideoInfo {

  /**
   * Kept as a string; nothing here parses or checks the URL.
   */
  @JsonProperty("url")
  private String mUrl;

  public String getUrl() {
    return mUrl;
  }

}
