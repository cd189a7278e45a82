/*
 * Detailed OOI of kind AVALANCHE_REPORT that adds nothing to OoiDetailed; it is built through its
 * Builder, either by Jackson or from an existing report via newBuilder.
 */
package com.zendelix.sdk.objects.ooi.verbose;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zendelix.sdk.objects.ooi.snippet.OoiType;

/**
 * Detailed OOI of kind AVALANCHE_REPORT.
 */
@JsonDeserialize(builder = AvalancheReport.Builder.class)
public class AvalancheReport extends OoiDetailed {

  @Override
  public void apply(OoiDetailedAction action) {
    action.handle(this);
  }

  protected AvalancheReport(Builder builder) {
    super(builder);
  }

  @Override
  public Builder newBuilder() {
    // Copies every inherited field into a new builder, so a changed copy is rebuilt as an
    // AvalancheReport.
    return new Builder(this);
  }

  /**
   * Builder class for {@link AvalancheReport}.
   */
  public static final class Builder extends DetailedBaseBuilder<Builder, AvalancheReport> {

    public Builder() {
      type(OoiType.AVALANCHE_REPORT);
    }

    public Builder(AvalancheReport avalancheReport) {
      super(avalancheReport);
    }

    @Override
    public AvalancheReport build() {
      return new AvalancheReport(this);
    }

    @Override
    protected Builder self() {
      return this;
    }
  }
}
