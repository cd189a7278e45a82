/*
 * Detailed image OOI that adds a set of ImageSnippet.Relation values, read from the JSON
 * "relations" property, and exposes them only through a membership test, with no getter.
 * OoiDetailed holds its images as a list of this class, so the same type serves both as a
 * standalone OOI and as an entry in another OOI's images.
 */
package com.zendelix.sdk.objects.ooi.verbose;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zendelix.sdk.objects.ooi.snippet.ImageSnippet;
import com.zendelix.sdk.objects.ooi.snippet.OoiType;
import com.zendelix.sdk.utils.CollectionUtils;

import java.util.Set;

/**
 * Detailed image: an image OOI with its relations to the OOI it belongs to.
 */
@JsonDeserialize(builder = Image.Builder.class)
public class Image extends OoiDetailed {

  private final Set<ImageSnippet.Relation> mRelations;

  /**
   * Answers with Set.contains on the stored relations, so the set's equality rules decide whether
   * a relation matches.
   */
  public boolean hasRelation(ImageSnippet.Relation relation) {
    return mRelations.contains(relation);
  }

  @Override
  public void apply(OoiDetailedAction action) {
    action.handle(this);
  }

  protected Image(Builder builder) {
    super(builder);

    mRelations = CollectionUtils.safe(builder.mRelations);
  }

  @Override
  public Builder newBuilder() {
    return new Builder(this);
  }

  /**
   * Builder class for {@link Image}.
   */
  public static final class Builder extends DetailedBaseBuilder<Builder, Image> {

    private Set<ImageSnippet.Relation> mRelations;

    public Builder() {
      type(OoiType.IMAGE);
    }

    public Builder(Image image) {
      super(image);

      // Carries the relations over to a rebuilt copy.
      mRelations = CollectionUtils.safeCopy(image.mRelations);
    }

    @JsonProperty("relations")
    public Builder relations(Set<ImageSnippet.Relation> relations) {
      // Stored as given; CollectionUtils.safe is applied when the constructor runs.
      mRelations = relations;
      return this;
    }

    @Override
    public Image build() {
      return new Image(this);
    }

    @Override
    protected Builder self() {
      return this;
    }
  }
}
