/*
 * A detailed OOI of type TRACK whose instances come from its Builder, both in code and when
 * Jackson reads JSON. apply hands the track to an action as a Track, and newBuilder or the copying
 * constructor starts a builder from an existing track.
 */
package com.zendelix.sdk.objects.ooi.verbose;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zendelix.sdk.objects.ooi.snippet.OoiType;

/**
 * Detailed OOI of kind TRACK.
 */
@JsonDeserialize(builder = Track.Builder.class)
public class Track extends OoiDetailed {

  @Override
  public void apply(OoiDetailedAction action) {
    action.handle(this);
  }

  protected Track(Builder builder) {
    super(builder);
  }

  @Override
  public Builder newBuilder() {
    return new Builder(this);
  }

  /**
   * Builder class for {@link Track}.
   */
  public static final class Builder extends DetailedBaseBuilder<Builder, Track> {

    public Builder() {
      type(OoiType.TRACK);
    }

    public Builder(Track track) {
      super(track);
    }

    @Override
    public Track build() {
      return new Track(this);
    }

    @Override
    protected Builder self() {
      return this;
    }
  }
}
