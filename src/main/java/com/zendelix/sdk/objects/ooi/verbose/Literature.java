/*
 * Detailed OOI of kind LITERATURE that adds no fields; the Builder presets the kind, and Jackson
 * deserializes through it.
 */
package com.zendelix.sdk.objects.ooi.verbose;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zendelix.sdk.objects.ooi.snippet.OoiType;

/**
 * Detailed OOI of kind LITERATURE.
 */
@JsonDeserialize(builder = Literature.Builder.class)
public class Literature extends OoiDetailed {

  @Override
  public void apply(OoiDetailedAction action) {
    // Overrides the empty base apply so that visitors receive handle(Literature).
    action.handle(this);
  }

  protected Literature(Builder builder) {
    super(builder);
  }

  @Override
  public Builder newBuilder() {
    return new Builder(this);
  }

  /**
   * Builder class for {@link Literature}.
   */
  public static final class Builder extends DetailedBaseBuilder<Builder, Literature> {

    public Builder() {
      type(OoiType.LITERATURE);
    }

    public Builder(Literature literature) {
      super(literature);
    }

    @Override
    public Literature build() {
      return new Literature(this);
    }

    @Override
    protected Builder self() {
      return this;
    }
  }
}
