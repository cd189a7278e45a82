package com.zendelix.sdk.objects.ooi.snippet;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Data of a route waypoint shown as a snippet.
 */
public class WaypointSnippetData extends OtherSnippetData {

  /**
   * Null when the input has no "waypoint" object.
   */
  @JsonProperty("waypoint")
  private Waypoint mWaypoint;

  public Waypoint getWaypoint() {
    return mWaypoint;
  }

  /**
   * A waypoint: its title and the name of its icon.
   */
  public static class Waypoint {

    /**
     * Static, so Jackson can create it without an enclosing instance. Title and icon stay null
     * when their keys are missing.
     */
    @JsonProperty("title")
    private String mTitle;

    @JsonProperty("icon")
    private String mIcon;

    public String getTitle() {
      return mTitle;
    }

    public String getIcon() {
      return mIcon;
    }
  }
}
