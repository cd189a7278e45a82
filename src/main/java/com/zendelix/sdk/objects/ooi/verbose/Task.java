/*
 * A detailed OOI of type TASK, created only through its Builder, which Jackson also uses to read
 * JSON. The no-argument builder presets the type, and newBuilder starts a builder from an existing
 * task to make a changed copy.
 */
package com.zendelix.sdk.objects.ooi.verbose;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zendelix.sdk.objects.ooi.snippet.OoiType;

/**
 * Detailed OOI of kind TASK.
 */
@JsonDeserialize(builder = Task.Builder.class)
public class Task extends OoiDetailed {

  @Override
  public void apply(OoiDetailedAction action) {
    // Passes itself to the action with the static type Task.
    action.handle(this);
  }

  protected Task(Builder builder) {
    super(builder);
  }

  @Override
  public Builder newBuilder() {
    return new Builder(this);
  }

  /**
   * Builder class for {@link Task}.
   */
  public static final class Builder extends DetailedBaseBuilder<Builder, Task> {

    public Builder() {
      type(OoiType.TASK);
    }

    public Builder(Task task) {
      super(task);
    }

    @Override
    public Task build() {
      return new Task(this);
    }

    @Override
    protected Builder self() {
      return this;
    }
  }
}
