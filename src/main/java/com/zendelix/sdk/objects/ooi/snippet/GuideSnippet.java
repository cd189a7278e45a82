/*
 * Holds a guide snippet, an OoiSnippet that also names the category the guide covers. Its Builder
 * adds the guideCategory setter to the common fields of OoiBaseBuilder, build() hands the builder
 * to the constructor, and newBuilder() returns a builder with every value of this guide.
 */
package com.zendelix.sdk.objects.ooi.snippet;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zendelix.sdk.objects.category.Category;

/**
 * Guide snippet class: a guide also names the category it is a guide of ("guideCategory").
 */
@JsonDeserialize(builder = GuideSnippet.Builder.class)
public class GuideSnippet extends OoiSnippet {

  private final Category mGuideCategory;

  public Category getGuideCategory() {
    return mGuideCategory;
  }

  protected GuideSnippet(Builder builder) {
    super(builder);

    mGuideCategory = builder.mGuideCategory;
  }

  @Override
  public Builder newBuilder() {
    return new Builder(this);
  }

  /**
   * Builder class for {@link GuideSnippet}.
   */
  public static final class Builder extends OoiBaseBuilder<Builder, GuideSnippet> {

    private Category mGuideCategory;

    public Builder() {
      // Presets the GUIDE kind for builders made in code; a later type() call, or a "type"
      // property read from JSON, replaces it.
      type(OoiType.GUIDE);
    }

    public Builder(GuideSnippet guide) {
      super(guide);

      mGuideCategory = guide.mGuideCategory;
    }

    @JsonProperty("guideCategory")
    public Builder guideCategory(Category category) {
      mGuideCategory = category;
      return this;
    }

    @Override
    public GuideSnippet build() {
      return new GuideSnippet(this);
    }

    @Override
    protected Builder self() {
      return this;
    }
  }
}
