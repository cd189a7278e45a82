/*
 * Holds an immutable lodging snippet: an Ooi with open state, bed count, star category, price info
 * and lists of property and seal tags. LodgingBaseBuilder, preset to type LODGING, collects values
 * from Jackson's @JsonProperty setters or from callers; build() passes it to the protected
 * constructor, which reads each field once, and newBuilder seeds a builder from an existing
 * lodging so a changed one can be built. apply passes this snippet to the action's handle
 * overload.
 */
package com.zendelix.sdk.objects.ooi.snippet;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zendelix.sdk.objects.ooi.OpenState;
import com.zendelix.sdk.objects.ooi.PriceInfo;
import com.zendelix.sdk.objects.ooi.StarCategory;
import com.zendelix.sdk.objects.ooi.Tag;
import com.zendelix.sdk.utils.CollectionUtils;

import java.util.List;

/**
 * Lodging snippet class
 */
@SuppressWarnings("ConstantConditions")
@JsonDeserialize(builder = LodgingSnippet.Builder.class)
public class LodgingSnippet extends Ooi {

  private final OpenState mOpenState;
  /**
   * An int field, so an absent "bedCount" reads 0, which cannot be told apart from a real count of
   * zero.
   */
  private final int mBedCount;
  private final StarCategory mStarCategory;
  private final PriceInfo mPriceInfo;
  private final List<Tag> mProperties;
  private final List<Tag> mSeals;

  public OpenState getOpenState() {
    return mOpenState;
  }

  public int getBedCount() {
    return mBedCount;
  }

  public StarCategory getStarCategory() {
    return mStarCategory;
  }

  public PriceInfo getPriceInfo() {
    return mPriceInfo;
  }

  public List<Tag> getProperties() {
    return mProperties;
  }

  public List<Tag> getSeals() {
    return mSeals;
  }

  @Override
  public void apply(OoiSnippetAction action) {
    // The call is chosen on the static type of this, so the action's LodgingSnippet overload runs;
    // a subclass that does not override apply reaches that same overload.
    action.handle(this);
  }

  protected LodgingSnippet(LodgingBaseBuilder<?, ? extends LodgingSnippet> builder) {
    super(builder);

    // An unset open state becomes OpenState.UNKNOWN, so getOpenState never returns null; star
    // category and price info stay null when unset.
    mOpenState = builder.mOpenState != null
        ? builder.mOpenState
        : OpenState.UNKNOWN;
    mBedCount = builder.mBedCount;
    mStarCategory = builder.mStarCategory;
    mPriceInfo = builder.mPriceInfo;
    // Copies, so the built object does not share the lists given to the builder.
    mProperties = CollectionUtils.safeCopy(builder.mProperties);
    mSeals = CollectionUtils.safeCopy(builder.mSeals);
  }

  /**
   * A {@link LodgingSnippet} builder
   * @return a {@link LodgingSnippet.LodgingBaseBuilder}
   */
  public static LodgingBaseBuilder<?, ? extends LodgingSnippet> builder() {
    return new Builder();
  }

  @Override
  public LodgingBaseBuilder<?, ? extends LodgingSnippet> newBuilder() {
    return new Builder(this);
  }

  /**
   * Builder class for {@link LodgingSnippet} extensions
   *
   * @param <T> the builder type
   * @param <V> the entity type
   */
  public static abstract class LodgingBaseBuilder<T extends LodgingBaseBuilder<T, V>, V extends LodgingSnippet> extends OoiBaseBuilder<T, V> {

    private OpenState mOpenState;
    private int mBedCount;
    private StarCategory mStarCategory;
    private PriceInfo mPriceInfo;
    private List<Tag> mProperties;
    private List<Tag> mSeals;

    protected LodgingBaseBuilder() {
      type(OoiType.LODGING);
    }

    protected LodgingBaseBuilder(LodgingSnippet lodging) {
      super(lodging);

      // The lodging's open state is already non-null, so a builder seeded here keeps it; for
      // example UNKNOWN stays UNKNOWN rather than turning back into null.
      mOpenState = lodging.mOpenState;
      mBedCount = lodging.mBedCount;
      mStarCategory = lodging.mStarCategory;
      mPriceInfo = lodging.mPriceInfo;
      mProperties = CollectionUtils.safeCopy(lodging.mProperties);
      mSeals = CollectionUtils.safeCopy(lodging.mSeals);
    }

    @JsonProperty("openState")
    public T openState(OpenState state) {
      mOpenState = state;
      return self();
    }

    @JsonProperty("bedCount")
    public T bedCount(int count) {
      // Stores any int, negatives included; there is no range check.
      mBedCount = count;
      return self();
    }

    @JsonProperty("starCategory")
    public T starCategory(StarCategory category) {
      mStarCategory = category;
      return self();
    }

    @JsonProperty("priceInfo")
    public T priceInfo(PriceInfo priceInfo) {
      mPriceInfo = priceInfo;
      return self();
    }

    @JsonProperty("properties")
    public T properties(List<Tag> tags) {
      // Keeps the caller's list as is; the build constructor copies it.
      mProperties = tags;
      return self();
    }

    @JsonProperty("seals")
    public T seals(List<Tag> tags) {
      // Keeps the caller's list as properties() does; the constructor passes it through safeCopy.
      mSeals = tags;
      return self();
    }

  }

  /**
   * Builder class for {@link LodgingSnippet}.
   */
  public static final class Builder extends LodgingBaseBuilder<Builder, LodgingSnippet> {

    public Builder() {
    }

    public Builder(LodgingSnippet lodging) {
      super(lodging);
    }

    @Override
    public LodgingSnippet build() {
      return new LodgingSnippet(this);
    }

    @Override
    protected Builder self() {
      return this;
    }

  }

}
