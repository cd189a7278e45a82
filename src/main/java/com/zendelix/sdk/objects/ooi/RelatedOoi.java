/*
 * Holds a reference from another object to an OOI in final fields: id, title, type and category.
 * Jackson reads it through the nested Builder, where the id comes from the IdObject base builder
 * and the other three have setters of their own. build() passes the builder to the private
 * constructor, and newBuilder() carries all four values back into a fresh builder.
 */
package com.zendelix.sdk.objects.ooi;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zendelix.sdk.objects.IdObject;
import com.zendelix.sdk.objects.category.Category;
import com.zendelix.sdk.objects.ooi.snippet.OoiType;

/**
 * A reference to an OOI that another object (e.g. an offline map) belongs to: id, title, type
 * and category.
 */
@JsonDeserialize(builder = RelatedOoi.Builder.class)
public class RelatedOoi extends IdObject {

  private final String mTitle;
  private final OoiType mType;
  private final Category mCategory;

  public String getTitle() {
    return mTitle;
  }

  public OoiType getType() {
    return mType;
  }

  public Category getCategory() {
    return mCategory;
  }

  private RelatedOoi(Builder builder) {
    super(builder);

    mTitle = builder.mTitle;
    mType = builder.mType;
    mCategory = builder.mCategory;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public Builder newBuilder() {
    return new Builder(this);
  }

  /**
   * Builder class for {@link RelatedOoi}.
   */
  public static final class Builder extends BaseBuilder<Builder, RelatedOoi> {

    private String mTitle;
    private OoiType mType;
    private Category mCategory;

    public Builder() {
    }

    /**
     * Copies every field of an existing reference; only the id goes through the base class, whose
     * field is private to it.
     */
    public Builder(RelatedOoi related) {
      super(related);

      mTitle = related.mTitle;
      mType = related.mType;
      mCategory = related.mCategory;
    }

    @JsonProperty("title")
    public Builder title(String title) {
      mTitle = title;
      return this;
    }

    /**
     * The "type" string is matched to an OoiType through its lower-case wire value, so "hut"
     * becomes HUT.
     */
    @JsonProperty("type")
    public Builder type(OoiType type) {
      mType = type;
      return this;
    }

    @JsonProperty("category")
    public Builder category(Category category) {
      mCategory = category;
      return this;
    }

    @Override
    public RelatedOoi build() {
      return new RelatedOoi(this);
    }

    @Override
    protected Builder self() {
      return this;
    }
  }
}
