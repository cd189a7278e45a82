package com.zendelix.sdk.objects.ooi;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zendelix.sdk.objects.IdObject;

/**
 * Where an OOI comes from: name and favicon image; read from the "source" of its meta.
 */
public class Source {

  @JsonProperty("name")
  private String mName;

  /**
   * Read as a bare IdObject: only the favicon's image id is kept.
   */
  @JsonProperty("favicon")
  private IdObject mFavicon;

  public String getName() {
    return mName;
  }

  public IdObject getFavicon() {
    return mFavicon;
  }

}
