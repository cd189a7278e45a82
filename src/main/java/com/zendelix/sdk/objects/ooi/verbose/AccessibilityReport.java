/*
 * Holds a detailed OOI of kind ACCESSIBILITY_REPORT with only the fields of OoiDetailed; Jackson
 * reads it through its Builder, and apply routes it to the visitor's matching overload.
 */
package com.zendelix.sdk.objects.ooi.verbose;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zendelix.sdk.objects.ooi.snippet.OoiType;

/**
 * Detailed OOI of kind ACCESSIBILITY_REPORT.
 */
@JsonDeserialize(builder = AccessibilityReport.Builder.class)
public class AccessibilityReport extends OoiDetailed {

  @Override
  public void apply(OoiDetailedAction action) {
    // The static type of this picks handle(AccessibilityReport) at compile time, so the visitor
    // receives the concrete class without a cast.
    action.handle(this);
  }

  protected AccessibilityReport(Builder builder) {
    super(builder);
  }

  @Override
  public Builder newBuilder() {
    return new Builder(this);
  }

  /**
   * Builder class for {@link AccessibilityReport}.
   */
  public static final class Builder extends DetailedBaseBuilder<Builder, AccessibilityReport> {

    public Builder() {
      // Presets the kind; when Jackson reads JSON, the "type" value goes through type() again
      // afterwards.
      type(OoiType.ACCESSIBILITY_REPORT);
    }

    public Builder(AccessibilityReport accessibilityReport) {
      super(accessibilityReport);
    }

    @Override
    public AccessibilityReport build() {
      return new AccessibilityReport(this);
    }

    @Override
    protected Builder self() {
      return this;
    }
  }
}
