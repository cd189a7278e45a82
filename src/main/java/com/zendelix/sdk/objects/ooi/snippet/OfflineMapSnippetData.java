package com.zendelix.sdk.objects.ooi.snippet;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zendelix.sdk.objects.offlinemap.OfflineMap;

/**
 * Data of an offline map shown as a snippet.
 */
public class OfflineMapSnippetData extends OtherSnippetData {

  /**
   * Read when the data's type is "offline_map"; null if the JSON omits it.
   */
  @JsonProperty("offlineMap")
  private OfflineMap mOfflineMap;

  public OfflineMap getOfflineMap() {
    return mOfflineMap;
  }
}
