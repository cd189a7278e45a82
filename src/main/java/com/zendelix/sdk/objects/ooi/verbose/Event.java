/*
 * Detailed OOI of kind EVENT with only the OoiDetailed fields; its Builder presets the kind, and
 * apply dispatches it to handle(Event).
 */
package com.zendelix.sdk.objects.ooi.verbose;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zendelix.sdk.objects.ooi.snippet.OoiType;

/**
 * Detailed OOI of kind EVENT.
 */
@JsonDeserialize(builder = Event.Builder.class)
public class Event extends OoiDetailed {

  @Override
  public void apply(OoiDetailedAction action) {
    action.handle(this);
  }

  protected Event(Builder builder) {
    super(builder);
  }

  @Override
  public Builder newBuilder() {
    // Lets callers change fields on a copy and build a new Event, since the fields of this one are
    // final.
    return new Builder(this);
  }

  /**
   * Builder class for {@link Event}.
   */
  public static final class Builder extends DetailedBaseBuilder<Builder, Event> {

    public Builder() {
      type(OoiType.EVENT);
    }

    public Builder(Event event) {
      super(event);
    }

    @Override
    public Event build() {
      return new Event(this);
    }

    @Override
    protected Builder self() {
      return this;
    }
  }
}
