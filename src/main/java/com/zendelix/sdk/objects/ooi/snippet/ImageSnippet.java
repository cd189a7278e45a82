/*
 * Holds an immutable image snippet: an Ooi whose title is never null, with a set of relations such
 * as primary or gallery and optional video info. ImageBaseBuilder, preset to type IMAGE, gathers
 * values from Jackson or callers, and relations can be set whole or changed one by one before
 * build(). The snippet counts as its own primary image and is judged valid on id, type and title
 * alone. apply passes this snippet to the action's handle overload.
 */
package com.zendelix.sdk.objects.ooi.snippet;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zendelix.sdk.objects.IdObject;
import com.zendelix.sdk.objects.ooi.VideoInfo;
import com.zendelix.sdk.utils.CollectionUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Image snippet class
 */
@SuppressWarnings("ConstantConditions")
@JsonDeserialize(builder = ImageSnippet.Builder.class)
public class ImageSnippet extends Ooi {

  private final Set<Relation> mRelations;
  private final VideoInfo mVideoInfo;

  @Override
  public String getTitle() {
    // Replaces a null title with an empty string; for example JSON without "title" reads back as
    // "".
    return super.getTitle() != null
        ? super.getTitle()
        : "";
  }

  public Set<Relation> getRelations() {
    return mRelations;
  }

  public VideoInfo getVideoInfo() {
    return mVideoInfo;
  }

  /**
   * Builds a new IdObject carrying only this image's id on each call; JsonIgnore keeps it out of
   * serialized output.
   */
  @JsonIgnore
  @Override
  public IdObject getPrimaryImage() {
    return IdObject.builder().id(getId()).build();
  }

  /**
   * Replaces the inherited check with three tests; since getTitle here never returns null, an
   * image without a title still passes on id and type.
   */
  @Override
  public boolean isValid() {
    return getId() != null
        && getType() != null
        && getTitle() != null;
  }

  public boolean hasRelation(Relation relation) {
    // Null-safe: with no relations set, every query yields false.
    return mRelations != null && mRelations.contains(relation);
  }

  @Override
  public void apply(OoiSnippetAction action) {
    action.handle(this);
  }

  protected ImageSnippet(ImageBaseBuilder<?, ? extends ImageSnippet> builder) {
    super(builder);

    // A copy, so later addRelation calls on the builder do not show up in this snippet.
    mRelations = CollectionUtils.safeCopy(builder.mRelations);
    mVideoInfo = builder.mVideoInfo;
  }

  /**
   * A {@link ImageSnippet} builder
   * @return a {@link ImageSnippet.ImageBaseBuilder}
   */
  public static ImageBaseBuilder<?, ? extends ImageSnippet> builder() {
    return new Builder();
  }

  @Override
  public ImageBaseBuilder<?, ? extends ImageSnippet> newBuilder() {
    return new Builder(this);
  }

  /**
   * Builder class for {@link ImageSnippet} extensions
   *
   * @param <T> the builder type
   * @param <V> the entity type
   */
  public static abstract class ImageBaseBuilder<T extends ImageBaseBuilder<T, V>, V extends ImageSnippet> extends OoiBaseBuilder<T, V> {

    private Set<Relation> mRelations;
    private VideoInfo mVideoInfo;

    protected ImageBaseBuilder() {
      type(OoiType.IMAGE);
    }

    protected ImageBaseBuilder(ImageSnippet image) {
      super(image);

      mRelations = CollectionUtils.safeCopy(image.mRelations);
      mVideoInfo = image.mVideoInfo;
    }

    @JsonProperty("relations")
    public T relations(Set<Relation> relations) {
      mRelations = relations;
      return self();
    }

    @JsonProperty("videoInfo")
    public T videoInfo(VideoInfo videoInfo) {
      mVideoInfo = videoInfo;
      return self();
    }

    public T addRelation(Relation relation) {
      // Creates a HashSet on first use; otherwise adds to the set already held, which after
      // relations(set) is the caller's own set, so that set must accept additions.
      if (mRelations == null) {
        mRelations = new HashSet<>();
      }
      mRelations.add(relation);
      return self();
    }

    public T removeRelation(Relation relation) {
      // Does nothing when no set is held yet.
      if (mRelations != null) {
        mRelations.remove(relation);
      }
      return self();
    }

  }

  /**
   * Builder class for {@link ImageSnippet}.
   */
  public static final class Builder extends ImageBaseBuilder<Builder, ImageSnippet> {

    public Builder() {
    }

    public Builder(ImageSnippet image) {
      super(image);
    }

    @Override
    public ImageSnippet build() {
      return new ImageSnippet(this);
    }

    @Override
    protected Builder self() {
      return this;
    }

  }

  /**
   * <pre>
   * {@code
   * "relations":["isBackground","isGallery","isProfile","isPrimary"]
   * }
   * </pre>
   */
  public enum Relation {
    @JsonProperty("isPrimary") IS_PRIMARY("isPrimary"),
    @JsonProperty("isGallery") IS_GALLERY("isGallery"),
    @JsonProperty("isProfile") IS_PROFILE("isProfile"),
    @JsonProperty("isBackground") IS_BACKGROUND("isBackground");

    public final String mRawValue;

    Relation(String value) {
      mRawValue = value;
    }
  }

}
