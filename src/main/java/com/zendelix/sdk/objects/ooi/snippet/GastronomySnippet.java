/*
 * Holds an immutable gastronomy snippet: an Ooi with teaser text, property tags, labels, an open
 * state and open times. A GastroBaseBuilder, preset to type GASTRONOMY, collects the values from
 * Jackson or from callers, and the protected constructor reads them once at build(). Lists go
 * through CollectionUtils.safeCopy both when building and when newBuilder seeds a builder from an
 * existing snippet. apply passes this snippet to the action's handle overload.
 */
package com.zendelix.sdk.objects.ooi.snippet;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zendelix.sdk.objects.ooi.Label;
import com.zendelix.sdk.objects.ooi.OpenState;
import com.zendelix.sdk.objects.ooi.OpenTimes;
import com.zendelix.sdk.objects.ooi.Tag;
import com.zendelix.sdk.utils.CollectionUtils;

import java.util.List;

/**
 * Gastronomy snippet class
 */
@SuppressWarnings("ConstantConditions")
@JsonDeserialize(builder = GastronomySnippet.Builder.class)
public class GastronomySnippet extends Ooi {

  private final String mTeaserText;
  private final List<Tag> mProperties;
  private final OpenState mOpenState;
  private final OpenTimes mOpenTimes;
  private final List<Label> mLabels;

  public List<Tag> getProperties() {
    return mProperties;
  }

  public String getTeaserText() {
    return mTeaserText;
  }

  public OpenState getOpenState() {
    return mOpenState;
  }

  public OpenTimes getOpenTimes() {
    return mOpenTimes;
  }

  public List<Label> getLabels() {
    return mLabels;
  }

  @Override
  public void apply(OoiSnippetAction action) {
    action.handle(this);
  }

  protected GastronomySnippet(GastroBaseBuilder<?, ? extends GastronomySnippet> builder) {
    super(builder);

    mTeaserText = builder.mTeaserText;
    mProperties = CollectionUtils.safeCopy(builder.mProperties);
    // A missing open state becomes OpenState.UNKNOWN, so getOpenState never returns null; for
    // example JSON without "openState" leaves the builder field null and the snippet reports
    // UNKNOWN. Open times get no such default and may be null.
    mOpenState = builder.mOpenState != null
        ? builder.mOpenState
        : OpenState.UNKNOWN;
    mOpenTimes = builder.mOpenTimes;
    mLabels = CollectionUtils.safeCopy(builder.mLabels);
  }

  /**
   * A {@link GastronomySnippet} builder
   * @return a {@link GastroBaseBuilder}
   */
  public static GastroBaseBuilder<?, ? extends GastronomySnippet> builder() {
    return new Builder();
  }

  /**
   * Returns a builder seeded from this snippet; changing and building it yields a new snippet.
   */
  @Override
  public GastroBaseBuilder<?, ? extends GastronomySnippet> newBuilder() {
    return new Builder(this);
  }

  /**
   * Builder class for {@link GastronomySnippet} extensions
   *
   * @param <T> the builder type
   * @param <V> the entity type
   */
  public static abstract class GastroBaseBuilder<T extends GastroBaseBuilder<T, V>, V extends GastronomySnippet> extends OoiBaseBuilder<T, V> {

    private List<Label> mLabels;
    private List<Tag> mProperties;
    private String mTeaserText;
    private OpenState mOpenState;
    private OpenTimes mOpenTimes;

    /**
     * Starts every builder with type GASTRONOMY.
     */
    protected GastroBaseBuilder() {
      type(OoiType.GASTRONOMY);
    }

    protected GastroBaseBuilder(GastronomySnippet gastronomy) {
      super(gastronomy);

      // The open state read here is never null, since the constructor already replaced null with
      // UNKNOWN.
      mLabels = CollectionUtils.safeCopy(gastronomy.mLabels);
      mProperties = CollectionUtils.safeCopy(gastronomy.mProperties);
      mTeaserText = gastronomy.mTeaserText;
      mOpenState = gastronomy.mOpenState;
      mOpenTimes = gastronomy.mOpenTimes;
    }

    @JsonProperty("teaserText")
    public T teaserText(String teaserText) {
      mTeaserText = teaserText;
      return self();
    }

    @JsonProperty("properties")
    public T properties(List<Tag> tags) {
      // Stores the caller's list reference; the constructor passes it through safeCopy at build().
      mProperties = tags;
      return self();
    }

    @JsonProperty("openState")
    public T openState(OpenState state) {
      mOpenState = state;
      return self();
    }

    @JsonProperty("openTimes")
    public T openTimes(OpenTimes times) {
      mOpenTimes = times;
      return self();
    }

    @JsonProperty("labels")
    public T labels(List<Label> labels) {
      mLabels = labels;
      return self();
    }

  }

  /**
   * Builder class for {@link GastronomySnippet}.
   */
  public static final class Builder extends GastroBaseBuilder<Builder, GastronomySnippet> {

    public Builder() {
    }

    public Builder(GastronomySnippet gastronomy) {
      super(gastronomy);
    }

    @Override
    public GastronomySnippet build() {
      return new GastronomySnippet(this);
    }

    @Override
    protected Builder self() {
      return this;
    }

  }

}
