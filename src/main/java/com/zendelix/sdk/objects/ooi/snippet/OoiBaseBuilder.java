/*
 * Holds the fields every snippet shares, so each snippet builder inherits them by extending this
 * class with its own builder and entity types. Each setter returns self(), which keeps the
 * concrete builder type in a chain: new GuideSnippet.Builder().title("x").guideCategory(c)
 * compiles because title returns GuideSnippet.Builder.
 */
package com.zendelix.sdk.objects.ooi.snippet;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zendelix.sdk.objects.IdObject;
import com.zendelix.sdk.objects.category.Category;
import com.zendelix.sdk.objects.ooi.Meta;

/**
 * Builder class for {@link OoiSnippet} and its extensions: the fields every snippet has.
 *
 * @param <T> the builder type
 * @param <V> the entity type
 */
public abstract class OoiBaseBuilder<T extends OoiBaseBuilder<T, V>, V extends OoiSnippet> extends IdObject.BaseBuilder<T, V> {

  /**
   * Package-private so the OoiSnippet constructor, in the same package, reads them directly.
   */
  OoiType mType;
  String mTitle;
  Category mCategory;
  IdObject mPrimaryImage;
  Meta mMeta;

  protected OoiBaseBuilder() {
  }

  protected OoiBaseBuilder(OoiSnippet snippet) {
    super(snippet);

    mType = snippet.getType();
    // Title and primary image come from the fields and the rest through getters, so an override of
    // getTitle or getPrimaryImage in a subclass does not change what is copied.
    mTitle = snippet.mTitle;
    mCategory = snippet.getCategory();
    mPrimaryImage = snippet.mPrimaryImage;
    mMeta = snippet.getMeta();
  }

  @JsonProperty("type")
  public T type(OoiType type) {
    mType = type;
    return self();
  }

  @JsonProperty("title")
  public T title(String title) {
    mTitle = title;
    return self();
  }

  @JsonProperty("category")
  public T category(Category category) {
    mCategory = category;
    return self();
  }

  @JsonProperty("primaryImage")
  public T primaryImage(IdObject primaryImage) {
    mPrimaryImage = primaryImage;
    return self();
  }

  @JsonProperty("meta")
  public T meta(Meta meta) {
    mMeta = meta;
    return self();
  }
}
