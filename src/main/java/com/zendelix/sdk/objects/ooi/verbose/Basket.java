/*
 * Detailed OOI of kind BASKET with no fields of its own; its Builder presets the kind, and Jackson
 * deserializes through it.
 */
package com.zendelix.sdk.objects.ooi.verbose;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zendelix.sdk.objects.ooi.snippet.OoiType;

/**
 * Detailed OOI of kind BASKET.
 */
@JsonDeserialize(builder = Basket.Builder.class)
public class Basket extends OoiDetailed {

  @Override
  public void apply(OoiDetailedAction action) {
    // Without this override the empty base apply would run, and no visitor method would be called.
    action.handle(this);
  }

  protected Basket(Builder builder) {
    super(builder);
  }

  @Override
  public Builder newBuilder() {
    return new Builder(this);
  }

  /**
   * Builder class for {@link Basket}.
   */
  public static final class Builder extends DetailedBaseBuilder<Builder, Basket> {

    public Builder() {
      type(OoiType.BASKET);
    }

    public Builder(Basket basket) {
      super(basket);
    }

    @Override
    public Basket build() {
      return new Basket(this);
    }

    @Override
    protected Builder self() {
      return this;
    }
  }
}
