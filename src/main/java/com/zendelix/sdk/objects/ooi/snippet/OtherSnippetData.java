package com.zendelix.sdk.objects.ooi.snippet;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * The data of an {@link OtherSnippet}. Its "type" (a {@link Type} wire value: the constant's name
 * in lower case, e.g. "offline_map") picks the data class; types without a class of their own
 * (location, segment point) read into a plain OtherSnippetData.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type", visible = true)
@JsonSubTypes({
    // These names must match the Type constants' JSON names; a new data class needs both a
    // constant and an entry here.
    @JsonSubTypes.Type(value = OfflineMapSnippetData.class, name = "offline_map"),
    @JsonSubTypes.Type(value = CrossingSnippetData.class, name = "crossing"),
    @JsonSubTypes.Type(value = WaypointSnippetData.class, name = "waypoint"),
    @JsonSubTypes.Type(value = SegmentSnippetData.class, name = "segment"),
    @JsonSubTypes.Type(value = BuddyBeaconSnippetData.class, name = "buddy_beacon")
})
public class OtherSnippetData {

  // Filled from the same "type" that picked the subclass, because the type info is marked visible.
  @JsonProperty("type")
  private Type mType;

  public Type getType() {
    return mType;
  }

  public enum Type {
    @JsonProperty("offline_map") OFFLINE_MAP,
    @JsonProperty("crossing") CROSSING,
    @JsonProperty("location") LOCATION,
    @JsonProperty("segment_point") SEGMENT_POINT,
    @JsonProperty("segment") SEGMENT,
    @JsonProperty("waypoint") WAYPOINT,
    @JsonProperty("buddy_beacon") BUDDY_BEACON
  }
}
