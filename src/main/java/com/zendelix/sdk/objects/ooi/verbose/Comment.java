/*
 * Detailed OOI of kind COMMENT with just the OoiDetailed fields; Jackson builds it through the
 * nested Builder, and apply hands it to the visitor's matching overload.
 */
package com.zendelix.sdk.objects.ooi.verbose;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zendelix.sdk.objects.ooi.snippet.OoiType;

/**
 * Detailed OOI of kind COMMENT.
 */
@JsonDeserialize(builder = Comment.Builder.class)
public class Comment extends OoiDetailed {

  @Override
  public void apply(OoiDetailedAction action) {
    action.handle(this);
  }

  protected Comment(Builder builder) {
    super(builder);
  }

  @Override
  public Builder newBuilder() {
    // Builder(Comment) starts from every field of this object, and its build() then produces a
    // new, separate Comment.
    return new Builder(this);
  }

  /**
   * Builder class for {@link Comment}.
   */
  public static final class Builder extends DetailedBaseBuilder<Builder, Comment> {

    public Builder() {
      type(OoiType.COMMENT);
    }

    public Builder(Comment comment) {
      super(comment);
    }

    @Override
    public Comment build() {
      return new Comment(this);
    }

    @Override
    protected Builder self() {
      return this;
    }
  }
}
