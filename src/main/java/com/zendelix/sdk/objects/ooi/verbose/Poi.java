/*
 * Detailed OOI of kind POI that adds no fields; the Builder presets the kind, and apply dispatches
 * it to the visitor.
 */
package com.zendelix.sdk.objects.ooi.verbose;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zendelix.sdk.objects.ooi.snippet.OoiType;

/**
 * Detailed OOI of kind POI.
 */
@JsonDeserialize(builder = Poi.Builder.class)
public class Poi extends OoiDetailed {

  @Override
  public void apply(OoiDetailedAction action) {
    action.handle(this);
  }

  protected Poi(Builder builder) {
    super(builder);
  }

  @Override
  public Builder newBuilder() {
    return new Builder(this);
  }

  /**
   * Builder class for {@link Poi}.
   */
  public static final class Builder extends DetailedBaseBuilder<Builder, Poi> {

    public Builder() {
      // Sets POI so that a Poi built in code has its kind without calling type().
      type(OoiType.POI);
    }

    public Builder(Poi poi) {
      super(poi);
    }

    @Override
    public Poi build() {
      return new Poi(this);
    }

    @Override
    protected Builder self() {
      return this;
    }
  }
}
