/*
 * Detailed OOI of kind HUT with no extra fields; its Builder fixes the kind, and apply calls
 * handle(Hut) on a visitor.
 */
package com.zendelix.sdk.objects.ooi.verbose;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zendelix.sdk.objects.ooi.snippet.OoiType;

/**
 * Detailed OOI of kind HUT.
 */
@JsonDeserialize(builder = Hut.Builder.class)
public class Hut extends OoiDetailed {

  @Override
  public void apply(OoiDetailedAction action) {
    action.handle(this);
  }

  protected Hut(Builder builder) {
    super(builder);
  }

  @Override
  public Builder newBuilder() {
    return new Builder(this);
  }

  /**
   * Builder class for {@link Hut}.
   */
  public static final class Builder extends DetailedBaseBuilder<Builder, Hut> {

    public Builder() {
      type(OoiType.HUT);
    }

    public Builder(Hut hut) {
      super(hut);
    }

    @Override
    public Hut build() {
      // Each build call returns a new Hut from the builder's current fields.
      return new Hut(this);
    }

    @Override
    protected Builder self() {
      return this;
    }
  }
}
