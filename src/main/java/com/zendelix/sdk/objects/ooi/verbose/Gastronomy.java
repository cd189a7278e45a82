/*
 * Detailed OOI of kind GASTRONOMY that adds no fields; Jackson reads it through the nested
 * Builder, and apply passes it to the visitor overload for its class.
 */
package com.zendelix.sdk.objects.ooi.verbose;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zendelix.sdk.objects.ooi.snippet.OoiType;

/**
 * Detailed OOI of kind GASTRONOMY.
 */
@JsonDeserialize(builder = Gastronomy.Builder.class)
public class Gastronomy extends OoiDetailed {

  @Override
  public void apply(OoiDetailedAction action) {
    action.handle(this);
  }

  protected Gastronomy(Builder builder) {
    super(builder);
  }

  @Override
  public Builder newBuilder() {
    // A subclass builder is returned, so the rebuilt copy stays a Gastronomy.
    return new Builder(this);
  }

  /**
   * Builder class for {@link Gastronomy}.
   */
  public static final class Builder extends DetailedBaseBuilder<Builder, Gastronomy> {

    public Builder() {
      type(OoiType.GASTRONOMY);
    }

    public Builder(Gastronomy gastronomy) {
      super(gastronomy);
    }

    @Override
    public Gastronomy build() {
      return new Gastronomy(this);
    }

    @Override
    protected Builder self() {
      return this;
    }
  }
}
