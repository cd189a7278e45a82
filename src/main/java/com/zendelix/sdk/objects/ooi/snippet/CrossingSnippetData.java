package com.zendelix.sdk.objects.ooi.snippet;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Data of a route crossing shown as a snippet: the crossing and its turn announcement.
 */
public class CrossingSnippetData extends OtherSnippetData {

  /**
   * Read when the data's type is "crossing"; null when the JSON has no crossing.
   */
  @JsonProperty("crossing")
  private Crossing mCrossing;

  public Crossing getCrossing() {
    return mCrossing;
  }

  public static class Crossing {

    @JsonProperty("announcement")
    private Announcement mAnnouncement;

    public Announcement getAnnouncement() {
      return mAnnouncement;
    }
  }

  /**
   * A turn announcement; its sign is the turn as a number: -3 sharp left, -2 left, -1 slight left,
   * 0 straight on, 1 slight right, 2 right, 3 sharp right, 4 destination.
   */
  public static class Announcement {

    @JsonProperty("text")
    private String mText;

    /**
     * An absent sign reads as 0, the same value as straight on.
     */
    @JsonProperty("sign")
    private int mSign;

    public String getText() {
      return mText;
    }

    public int getSign() {
      return mSign;
    }
  }
}
