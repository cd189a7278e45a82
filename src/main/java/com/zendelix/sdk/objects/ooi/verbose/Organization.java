/*
 * Detailed OOI of kind ORGANIZATION with only the OoiDetailed fields; Jackson reads it through its
 * Builder, and apply routes it to handle(Organization).
 */
package com.zendelix.sdk.objects.ooi.verbose;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zendelix.sdk.objects.ooi.snippet.OoiType;

/**
 * Detailed OOI of kind ORGANIZATION.
 */
@JsonDeserialize(builder = Organization.Builder.class)
public class Organization extends OoiDetailed {

  @Override
  public void apply(OoiDetailedAction action) {
    action.handle(this);
  }

  protected Organization(Builder builder) {
    super(builder);
  }

  @Override
  public Builder newBuilder() {
    // Copies the inherited fields into an Organization.Builder, so a changed copy keeps this
    // class.
    return new Builder(this);
  }

  /**
   * Builder class for {@link Organization}.
   */
  public static final class Builder extends DetailedBaseBuilder<Builder, Organization> {

    public Builder() {
      type(OoiType.ORGANIZATION);
    }

    public Builder(Organization organization) {
      super(organization);
    }

    @Override
    public Organization build() {
      return new Organization(this);
    }

    @Override
    protected Builder self() {
      return this;
    }
  }
}
