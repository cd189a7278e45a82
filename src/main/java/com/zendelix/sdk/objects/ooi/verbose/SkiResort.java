/*
 * Detailed OOI of kind SKIRESORT with no extra fields; in OoiDetailed's subtype list its JSON type
 * name is "skiresort", written without an underscore.
 */
package com.zendelix.sdk.objects.ooi.verbose;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zendelix.sdk.objects.ooi.snippet.OoiType;

/**
 * Detailed OOI of kind SKIRESORT.
 */
@JsonDeserialize(builder = SkiResort.Builder.class)
public class SkiResort extends OoiDetailed {

  @Override
  public void apply(OoiDetailedAction action) {
    // Overrides the empty base apply so that visitors receive handle(SkiResort).
    action.handle(this);
  }

  protected SkiResort(Builder builder) {
    super(builder);
  }

  @Override
  public Builder newBuilder() {
    return new Builder(this);
  }

  /**
   * Builder class for {@link SkiResort}.
   */
  public static final class Builder extends DetailedBaseBuilder<Builder, SkiResort> {

    public Builder() {
      type(OoiType.SKIRESORT);
    }

    public Builder(SkiResort skiResort) {
      super(skiResort);
    }

    @Override
    public SkiResort build() {
      return new SkiResort(this);
    }

    @Override
    protected Builder self() {
      return this;
    }
  }
}
