/*
 * A detailed OOI of type WEBCAM that only its Builder creates, both in code and when Jackson reads
 * JSON. A new builder starts with the type set, while newBuilder starts from this webcam to make a
 * modified copy.
 */
package com.zendelix.sdk.objects.ooi.verbose;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zendelix.sdk.objects.ooi.snippet.OoiType;

/**
 * Detailed OOI of kind WEBCAM.
 */
@JsonDeserialize(builder = Webcam.Builder.class)
public class Webcam extends OoiDetailed {

  @Override
  public void apply(OoiDetailedAction action) {
    action.handle(this);
  }

  protected Webcam(Builder builder) {
    super(builder);
  }

  @Override
  public Builder newBuilder() {
    return new Builder(this);
  }

  /**
   * Builder class for {@link Webcam}.
   */
  public static final class Builder extends DetailedBaseBuilder<Builder, Webcam> {

    public Builder() {
      type(OoiType.WEBCAM);
    }

    public Builder(Webcam webcam) {
      super(webcam);
    }

    @Override
    public Webcam build() {
      return new Webcam(this);
    }

    @Override
    protected Builder self() {
      return this;
    }
  }
}
