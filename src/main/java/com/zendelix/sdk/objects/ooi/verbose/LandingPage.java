/*
 * Detailed OOI of kind LANDING_PAGE with just the shared fields, created through the nested
 * Builder and handed to visitors through apply.
 */
package com.zendelix.sdk.objects.ooi.verbose;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zendelix.sdk.objects.ooi.snippet.OoiType;

/**
 * Detailed OOI of kind LANDING_PAGE.
 */
@JsonDeserialize(builder = LandingPage.Builder.class)
public class LandingPage extends OoiDetailed {

  @Override
  public void apply(OoiDetailedAction action) {
    // Dispatch on the static type of this selects the LandingPage overload.
    action.handle(this);
  }

  protected LandingPage(Builder builder) {
    super(builder);
  }

  @Override
  public Builder newBuilder() {
    return new Builder(this);
  }

  /**
   * Builder class for {@link LandingPage}.
   */
  public static final class Builder extends DetailedBaseBuilder<Builder, LandingPage> {

    public Builder() {
      type(OoiType.LANDING_PAGE);
    }

    public Builder(LandingPage landingPage) {
      super(landingPage);
    }

    @Override
    public LandingPage build() {
      return new LandingPage(this);
    }

    @Override
    protected Builder self() {
      return this;
    }
  }
}
