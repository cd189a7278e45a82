/*
 * Detailed OOI of kind STORY carrying only the OoiDetailed fields, created through its Builder and
 * dispatched by apply.
 */
package com.zendelix.sdk.objects.ooi.verbose;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zendelix.sdk.objects.ooi.snippet.OoiType;

/**
 * Detailed OOI of kind STORY.
 */
@JsonDeserialize(builder = Story.Builder.class)
public class Story extends OoiDetailed {

  @Override
  public void apply(OoiDetailedAction action) {
    action.handle(this);
  }

  protected Story(Builder builder) {
    super(builder);
  }

  @Override
  public Builder newBuilder() {
    // Returns a Story.Builder loaded with this story's fields, so build() yields a changed copy.
    return new Builder(this);
  }

  /**
   * Builder class for {@link Story}.
   */
  public static final class Builder extends DetailedBaseBuilder<Builder, Story> {

    public Builder() {
      type(OoiType.STORY);
    }

    public Builder(Story story) {
      super(story);
    }

    @Override
    public Story build() {
      return new Story(this);
    }

    @Override
    protected Builder self() {
      return this;
    }
  }
}
