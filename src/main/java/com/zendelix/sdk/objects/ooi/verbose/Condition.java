/*
 * Detailed OOI of kind CONDITION that adds no fields; it is created through its Builder, and apply
 * sends it to handle(Condition) on a visitor.
 */
package com.zendelix.sdk.objects.ooi.verbose;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zendelix.sdk.objects.ooi.snippet.OoiType;

/**
 * Detailed OOI of kind CONDITION.
 */
@JsonDeserialize(builder = Condition.Builder.class)
public class Condition extends OoiDetailed {

  @Override
  public void apply(OoiDetailedAction action) {
    action.handle(this);
  }

  protected Condition(Builder builder) {
    super(builder);
  }

  @Override
  public Builder newBuilder() {
    return new Builder(this);
  }

  /**
   * Builder class for {@link Condition}.
   */
  public static final class Builder extends DetailedBaseBuilder<Builder, Condition> {

    public Builder() {
      type(OoiType.CONDITION);
    }

    public Builder(Condition condition) {
      super(condition);
    }

    @Override
    public Condition build() {
      return new Condition(this);
    }

    @Override
    protected Builder self() {
      // Returning this lets the inherited setters, which return the builder type parameter, keep
      // chaining as a Condition.Builder.
      return this;
    }
  }
}
