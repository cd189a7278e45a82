/*
 * Detailed OOI of kind GUIDE made only of the shared OoiDetailed fields, built through its Builder
 * and dispatched to visitors by apply.
 */
package com.zendelix.sdk.objects.ooi.verbose;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zendelix.sdk.objects.ooi.snippet.OoiType;

/**
 * Detailed OOI of kind GUIDE.
 */
@JsonDeserialize(builder = Guide.Builder.class)
public class Guide extends OoiDetailed {

  @Override
  public void apply(OoiDetailedAction action) {
    action.handle(this);
  }

  protected Guide(Builder builder) {
    super(builder);
  }

  @Override
  public Builder newBuilder() {
    return new Builder(this);
  }

  /**
   * Builder class for {@link Guide}.
   */
  public static final class Builder extends DetailedBaseBuilder<Builder, Guide> {

    public Builder() {
      // Presets GUIDE, which the JSON "type" value may later overwrite.
      type(OoiType.GUIDE);
    }

    public Builder(Guide guide) {
      super(guide);
    }

    @Override
    public Guide build() {
      return new Guide(this);
    }

    @Override
    protected Builder self() {
      return this;
    }
  }
}
