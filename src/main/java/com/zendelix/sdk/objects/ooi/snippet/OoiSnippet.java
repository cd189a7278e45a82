/*
 * Holds the short form of an OOI in final fields and is the root of the snippet classes. When JSON
 * is read, the type info on the class lets Jackson look at "type" and pick the subclass registered
 * for that name; for example, "guide" reads into GuideSnippet. The type value stays visible, so
 * the chosen builder also receives it. Each subclass gets its common fields from OoiBaseBuilder,
 * and newBuilder() gives a builder for rebuilding with changes.
 */
package com.zendelix.sdk.objects.ooi.snippet;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zendelix.sdk.objects.IdObject;
import com.zendelix.sdk.objects.category.Category;
import com.zendelix.sdk.objects.ooi.Meta;

/**
 * The short form of an OOI that lists and views show.
 * <p>
 * Read through the shared mapper, the "type" field (an {@link OoiType} wire value) picks the
 * class of the kind; a kind without a class of its own reads into a plain OoiSnippet.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type", visible = true)
@JsonSubTypes({
    @JsonSubTypes.Type(value = FacilitySnippet.class, name = "facility"),
    @JsonSubTypes.Type(value = GastronomySnippet.class, name = "gastronomy"),
    @JsonSubTypes.Type(value = HutSnippet.class, name = "hut"),
    @JsonSubTypes.Type(value = ImageSnippet.class, name = "image"),
    @JsonSubTypes.Type(value = LodgingSnippet.class, name = "lodging"),
    @JsonSubTypes.Type(value = AvalancheReportSnippet.class, name = "avalanche_report"),
    @JsonSubTypes.Type(value = GuideSnippet.class, name = "guide"),
    @JsonSubTypes.Type(value = OtherSnippet.class, name = "other")
})
@JsonDeserialize(builder = OoiSnippet.Builder.class)
public class OoiSnippet extends IdObject {

  private final OoiType mType;
  // Title and primary image are package-private so OoiBaseBuilder can copy the stored values
  // without going through getters.
  final String mTitle;
  private final Category mCategory;
  final IdObject mPrimaryImage;
  private final Meta mMeta;

  public OoiType getType() {
    return mType;
  }

  public String getTitle() {
    return mTitle;
  }

  public Category getCategory() {
    return mCategory;
  }

  public IdObject getPrimaryImage() {
    return mPrimaryImage;
  }

  public Meta getMeta() {
    return mMeta;
  }

  @Override
  public boolean isValid() {
    // A valid snippet needs an id, a type and a title; a snippet read without a "title" property
    // reports false even when its id and type are set.
    return super.isValid()
        && mType != null
        && getTitle() != null;
  }

  protected OoiSnippet(OoiBaseBuilder<?, ?> builder) {
    super(builder);

    mType = builder.mType;
    mTitle = builder.mTitle;
    mCategory = builder.mCategory;
    mPrimaryImage = builder.mPrimaryImage;
    mMeta = builder.mMeta;
  }

  @Override
  public OoiBaseBuilder<?, ? extends OoiSnippet> newBuilder() {
    // AvalancheReportSnippet, GuideSnippet and OtherSnippet override this with their own builder,
    // so a rebuilt snippet keeps its class; a plain snippet gets OoiSnippet.Builder.
    return new Builder(this);
  }

  /**
   * Builder class for {@link OoiSnippet}.
   */
  public static final class Builder extends OoiBaseBuilder<Builder, OoiSnippet> {

    public Builder() {
    }

    public Builder(OoiSnippet snippet) {
      super(snippet);
    }

    @Override
    public OoiSnippet build() {
      return new OoiSnippet(this);
    }

    @Override
    protected Builder self() {
      return this;
    }
  }
}
