/*
 * A detailed OOI of type TOUR that Jackson reads through Builder, whose no-argument constructor
 * presets the type. newBuilder gives a builder seeded from this tour, and build returns a new Tour
 * each time.
 */
package com.zendelix.sdk.objects.ooi.verbose;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zendelix.sdk.objects.ooi.snippet.OoiType;

/**
 * Detailed OOI of kind TOUR.
 */
@JsonDeserialize(builder = Tour.Builder.class)
public class Tour extends OoiDetailed {

  @Override
  public void apply(OoiDetailedAction action) {
    action.handle(this);
  }

  protected Tour(Builder builder) {
    super(builder);
  }

  @Override
  public Builder newBuilder() {
    return new Builder(this);
  }

  /**
   * Builder class for {@link Tour}.
   */
  public static final class Builder extends DetailedBaseBuilder<Builder, Tour> {

    public Builder() {
      // Only a fresh builder sets the type here; the copying constructor below leaves it to the
      // base builder.
      type(OoiType.TOUR);
    }

    public Builder(Tour tour) {
      super(tour);
    }

    @Override
    public Tour build() {
      return new Tour(this);
    }

    @Override
    protected Builder self() {
      return this;
    }
  }
}
