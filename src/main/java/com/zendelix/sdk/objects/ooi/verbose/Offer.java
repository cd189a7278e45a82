/*
 * Detailed OOI of kind OFFER made of the shared fields only, deserialized through its Builder and
 * dispatched by apply.
 */
package com.zendelix.sdk.objects.ooi.verbose;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zendelix.sdk.objects.ooi.snippet.OoiType;

/**
 * Detailed OOI of kind OFFER.
 */
@JsonDeserialize(builder = Offer.Builder.class)
public class Offer extends OoiDetailed {

  @Override
  public void apply(OoiDetailedAction action) {
    action.handle(this);
  }

  protected Offer(Builder builder) {
    super(builder);
  }

  @Override
  public Builder newBuilder() {
    return new Builder(this);
  }

  /**
   * Builder class for {@link Offer}.
   */
  public static final class Builder extends DetailedBaseBuilder<Builder, Offer> {

    public Builder() {
      // Presets OFFER before Jackson applies the JSON "type" value.
      type(OoiType.OFFER);
    }

    public Builder(Offer offer) {
      super(offer);
    }

    @Override
    public Offer build() {
      return new Offer(this);
    }

    @Override
    protected Builder self() {
      return this;
    }
  }
}
