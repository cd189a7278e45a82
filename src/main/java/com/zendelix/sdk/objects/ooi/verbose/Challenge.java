/*
 * Detailed OOI of kind CHALLENGE carrying only the shared OoiDetailed fields, deserialized by
 * Jackson through the nested Builder and dispatched to visitors by apply.
 */
package com.zendelix.sdk.objects.ooi.verbose;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zendelix.sdk.objects.ooi.snippet.OoiType;

/**
 * Detailed OOI of kind CHALLENGE.
 */
@JsonDeserialize(builder = Challenge.Builder.class)
public class Challenge extends OoiDetailed {

  @Override
  public void apply(OoiDetailedAction action) {
    action.handle(this);
  }

  protected Challenge(Builder builder) {
    super(builder);
  }

  @Override
  public Builder newBuilder() {
    return new Builder(this);
  }

  /**
   * Builder class for {@link Challenge}.
   */
  public static final class Builder extends DetailedBaseBuilder<Builder, Challenge> {

    public Builder() {
      // Sets the kind before any field is read, so a Challenge built in code gets CHALLENGE
      // without an explicit type() call.
      type(OoiType.CHALLENGE);
    }

    public Builder(Challenge challenge) {
      super(challenge);
    }

    @Override
    public Challenge build() {
      return new Challenge(this);
    }

    @Override
    protected Builder self() {
      return this;
    }
  }
}
