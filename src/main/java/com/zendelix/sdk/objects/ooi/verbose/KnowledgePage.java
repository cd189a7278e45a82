/*
 * Detailed OOI of kind KNOWLEDGE_PAGE that keeps only the OoiDetailed fields; Jackson uses its
 * Builder, and apply routes it to handle(KnowledgePage).
 */
package com.zendelix.sdk.objects.ooi.verbose;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zendelix.sdk.objects.ooi.snippet.OoiType;

/**
 * Detailed OOI of kind KNOWLEDGE_PAGE.
 */
@JsonDeserialize(builder = KnowledgePage.Builder.class)
public class KnowledgePage extends OoiDetailed {

  @Override
  public void apply(OoiDetailedAction action) {
    action.handle(this);
  }

  protected KnowledgePage(Builder builder) {
    super(builder);
  }

  @Override
  public Builder newBuilder() {
    // Starts a builder from this page's fields, the only way to get a changed copy, since the
    // fields are final.
    return new Builder(this);
  }

  /**
   * Builder class for {@link KnowledgePage}.
   */
  public static final class Builder extends DetailedBaseBuilder<Builder, KnowledgePage> {

    public Builder() {
      type(OoiType.KNOWLEDGE_PAGE);
    }

    public Builder(KnowledgePage knowledgePage) {
      super(knowledgePage);
    }

    @Override
    public KnowledgePage build() {
      return new KnowledgePage(this);
    }

    @Override
    protected Builder self() {
      return this;
    }
  }
}
