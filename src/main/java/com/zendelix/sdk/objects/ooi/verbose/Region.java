/*
 * Detailed OOI of kind REGION with just the shared fields, deserialized through the nested Builder
 * and passed to visitors by apply.
 */
package com.zendelix.sdk.objects.ooi.verbose;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zendelix.sdk.objects.ooi.snippet.OoiType;

/**
 * Detailed OOI of kind REGION.
 */
@JsonDeserialize(builder = Region.Builder.class)
public class Region extends OoiDetailed {

  @Override
  public void apply(OoiDetailedAction action) {
    action.handle(this);
  }

  protected Region(Builder builder) {
    super(builder);
  }

  @Override
  public Builder newBuilder() {
    return new Builder(this);
  }

  /**
   * Builder class for {@link Region}.
   */
  public static final class Builder extends DetailedBaseBuilder<Builder, Region> {

    public Builder() {
      type(OoiType.REGION);
    }

    public Builder(Region region) {
      super(region);
    }

    @Override
    public Region build() {
      // Each call creates a new Region from the builder's current fields.
      return new Region(this);
    }

    @Override
    protected Builder self() {
      return this;
    }
  }
}
