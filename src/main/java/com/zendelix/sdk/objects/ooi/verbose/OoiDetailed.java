/*
 * Base of every detailed OOI: an immutable object holding kind, title, category and images,
 * created only from a builder. Jackson reads the JSON "type" property, looks its name up in the
 * subtype list and deserializes through the chosen class's Builder. Each subclass overrides apply
 * to call its own visitor overload and newBuilder to return its own builder type, so a modified
 * copy keeps its class.
 */
package com.zendelix.sdk.objects.ooi.verbose;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zendelix.sdk.objects.IdObject;
import com.zendelix.sdk.objects.category.Category;
import com.zendelix.sdk.objects.ooi.snippet.OoiType;
import com.zendelix.sdk.utils.CollectionUtils;

import java.util.List;

/**
 * The full form of an OOI, as loaded for its detail page or for offline use.
 * <p>
 * Read through the shared mapper, the "type" field (an {@link OoiType} wire value) picks the
 * class of the kind; a kind without a class of its own (e.g. "other") reads into a plain
 * OoiDetailed, which no {@link OoiDetailedAction} handles.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type", visible = true)
@JsonSubTypes({
    // Each name must match the wire value of the JSON "type" property; a new kind needs an entry
    // here, a subclass that overrides apply and newBuilder, and a handle overload in
    // OoiDetailedAction.
    @JsonSubTypes.Type(value = Challenge.class, name = "challenge"),
    @JsonSubTypes.Type(value = Tour.class, name = "tour"),
    @JsonSubTypes.Type(value = Track.class, name = "track"),
    @JsonSubTypes.Type(value = Poi.class, name = "poi"),
    @JsonSubTypes.Type(value = Task.class, name = "task"),
    @JsonSubTypes.Type(value = Webcam.class, name = "webcam"),
    @JsonSubTypes.Type(value = Gastronomy.class, name = "gastronomy"),
    @JsonSubTypes.Type(value = Region.class, name = "region"),
    @JsonSubTypes.Type(value = AvalancheReport.class, name = "avalanche_report"),
    @JsonSubTypes.Type(value = AccessibilityReport.class, name = "accessibility_report"),
    @JsonSubTypes.Type(value = Comment.class, name = "comment"),
    @JsonSubTypes.Type(value = Condition.class, name = "condition"),
    @JsonSubTypes.Type(value = Event.class, name = "event"),
    @JsonSubTypes.Type(value = Lodging.class, name = "lodging"),
    @JsonSubTypes.Type(value = Offer.class, name = "offer"),
    @JsonSubTypes.Type(value = Story.class, name = "story"),
    @JsonSubTypes.Type(value = SkiResort.class, name = "skiresort"),
    @JsonSubTypes.Type(value = Literature.class, name = "literature"),
    @JsonSubTypes.Type(value = Basket.class, name = "basket"),
    @JsonSubTypes.Type(value = Hut.class, name = "hut"),
    @JsonSubTypes.Type(value = User.class, name = "user"),
    @JsonSubTypes.Type(value = Guide.class, name = "guide"),
    @JsonSubTypes.Type(value = CustomPage.class, name = "custom_page"),
    @JsonSubTypes.Type(value = LandingPage.class, name = "landing_page"),
    @JsonSubTypes.Type(value = KnowledgePage.class, name = "knowledge_page"),
    @JsonSubTypes.Type(value = Image.class, name = "image"),
    @JsonSubTypes.Type(value = Facility.class, name = "facility"),
    @JsonSubTypes.Type(value = Organization.class, name = "organization"),
    @JsonSubTypes.Type(value = Document.class, name = "document")
})
@JsonDeserialize(builder = OoiDetailed.Builder.class)
public class OoiDetailed extends IdObject {

  // The fields are final and set once from the builder; changes go through newBuilder, the setters
  // and build, which produce a new object.
  private final OoiType mType;
  private final String mTitle;
  private final Category mCategory;
  // Unlike title and category, which are assigned as given, this list is passed through
  // CollectionUtils.safe in the constructor.
  private final List<Image> mImages;

  public OoiType getType() {
    return mType;
  }

  public String getTitle() {
    return mTitle;
  }

  public Category getCategory() {
    return mCategory;
  }

  /**
   * @return the images of this OOI; never null
   */
  public List<Image> getImages() {
    return mImages;
  }

  /**
   * Calls the action's handle method of this kind; a plain OoiDetailed has none.
   */
  public void apply(OoiDetailedAction action) {
  }

  // Reads the builder's private fields directly, which Java allows because the builder is nested
  // here; subclasses call this first and then copy their own fields.
  protected OoiDetailed(DetailedBaseBuilder<?, ?> builder) {
    super(builder);

    mType = builder.mType;
    mTitle = builder.mTitle;
    mCategory = builder.mCategory;
    mImages = CollectionUtils.safe(builder.mImages);
  }

  // A subclass that does not override this would rebuild into a plain OoiDetailed and lose both
  // its class and its extra fields.
  @Override
  public DetailedBaseBuilder<?, ? extends OoiDetailed> newBuilder() {
    return new Builder(this);
  }

  /**
   * Builder class for {@link OoiDetailed} extensions
   *
   * @param <T> the builder type
   * @param <V> the entity type
   */
  public static abstract class DetailedBaseBuilder<T extends DetailedBaseBuilder<T, V>, V extends OoiDetailed> extends BaseBuilder<T, V> {

    private OoiType mType;
    private String mTitle;
    private Category mCategory;
    private List<Image> mImages;

    /**
     * Leaves every field unset; subclass builders then preset the kind, but the plain Builder does
     * not, so its type comes only from the JSON.
     */
    protected DetailedBaseBuilder() {
    }

    protected DetailedBaseBuilder(OoiDetailed detailed) {
      super(detailed);

      mType = detailed.mType;
      mTitle = detailed.mTitle;
      mCategory = detailed.mCategory;
      mImages = CollectionUtils.safeCopy(detailed.mImages);
    }

    /**
     * Jackson passes the "type" value here because the type info is declared visible, so it
     * overwrites any kind preset in a subclass builder's constructor.
     */
    @JsonProperty("type")
    public T type(OoiType type) {
      mType = type;
      // Each final Builder's self() returns itself, so chained calls keep the subclass setters
      // such as url or documents.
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

    @JsonProperty("images")
    public T images(List<Image> images) {
      mImages = images;
      return self();
    }
  }

  /**
   * Builder class for {@link OoiDetailed}.
   */
  public static final class Builder extends DetailedBaseBuilder<Builder, OoiDetailed> {

    public Builder() {
    }

    public Builder(OoiDetailed detailed) {
      super(detailed);
    }

    @Override
    public OoiDetailed build() {
      return new OoiDetailed(this);
    }

    @Override
    protected Builder self() {
      return this;
    }
  }
}
