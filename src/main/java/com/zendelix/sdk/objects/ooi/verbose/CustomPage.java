/*
 * Detailed OOI of kind CUSTOM_PAGE with only the inherited fields, read by Jackson through its
 * Builder and passed to visitors through apply.
 */
package com.zendelix.sdk.objects.ooi.verbose;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zendelix.sdk.objects.ooi.snippet.OoiType;

/**
 * Detailed OOI of kind CUSTOM_PAGE.
 */
@JsonDeserialize(builder = CustomPage.Builder.class)
public class CustomPage extends OoiDetailed {

  @Override
  public void apply(OoiDetailedAction action) {
    action.handle(this);
  }

  /**
   * Protected, so instances come from Builder.build(), which passes the builder on to
   * OoiDetailed's constructor to copy the shared fields.
   */
  protected CustomPage(Builder builder) {
    super(builder);
  }

  @Override
  public Builder newBuilder() {
    return new Builder(this);
  }

  /**
   * Builder class for {@link CustomPage}.
   */
  public static final class Builder extends DetailedBaseBuilder<Builder, CustomPage> {

    public Builder() {
      type(OoiType.CUSTOM_PAGE);
    }

    public Builder(CustomPage customPage) {
      super(customPage);
    }

    @Override
    public CustomPage build() {
      return new CustomPage(this);
    }

    @Override
    protected Builder self() {
      return this;
    }
  }
}
