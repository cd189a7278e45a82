/*
 * Detailed OOI of kind LODGING with only the OoiDetailed fields; it is built through its Builder,
 * and apply sends it to the matching visitor method.
 */
package com.zendelix.sdk.objects.ooi.verbose;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zendelix.sdk.objects.ooi.snippet.OoiType;

/**
 * Detailed OOI of kind LODGING.
 */
@JsonDeserialize(builder = Lodging.Builder.class)
public class Lodging extends OoiDetailed {

  @Override
  public void apply(OoiDetailedAction action) {
    action.handle(this);
  }

  protected Lodging(Builder builder) {
    super(builder);
  }

  @Override
  public Builder newBuilder() {
    return new Builder(this);
  }

  /**
   * Builder class for {@link Lodging}.
   */
  public static final class Builder extends DetailedBaseBuilder<Builder, Lodging> {

    public Builder() {
      type(OoiType.LODGING);
    }

    public Builder(Lodging lodging) {
      super(lodging);
    }

    @Override
    public Lodging build() {
      return new Lodging(this);
    }

    @Override
    protected Builder self() {
      // Returning this lets inherited setters such as title chain as Lodging.Builder.
      return this;
    }
  }
}
