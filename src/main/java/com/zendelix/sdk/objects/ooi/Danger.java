package com.zendelix.sdk.objects.ooi;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An avalanche danger rating; its levels give the rating at the top and at the bottom of the
 * slopes (1 to 5).
 */
public class Danger {

  @JsonProperty("dangerLevels")
  private DangerLevels mDangerLevels;

  public DangerLevels getDangerLevels() {
    return mDangerLevels;
  }

  public static class DangerLevels {

    /**
     * An absent level reads as 0, below the 1 to 5 scale, so 0 means the level was not sent.
     */
    @JsonProperty("top")
    private int mTop;

    @JsonProperty("bottom")
    private int mBottom;

    public int getTop() {
      return mTop;
    }

    public int getBottom() {
      return mBottom;
    }
  }
}
