/*
 * Holds an immutable hut snippet: an Ooi with property and seal tags, price info, open state, open
 * times and a bed count. HutBaseBuilder, preset to type HUT, gathers values from Jackson through
 * its @JsonProperty setters or from callers, and build() hands it to the protected constructor,
 * which reads each field once. newBuilder seeds a builder from an existing hut so a changed copy
 * can be built. apply passes this snippet to the action's handle overload.
 */
package com.zendelix.sdk.objects.ooi.snippet;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zendelix.sdk.objects.ooi.OpenState;
import com.zendelix.sdk.objects.ooi.OpenTimes;
import com.zendelix.sdk.objects.ooi.PriceInfo;
import com.zendelix.sdk.objects.ooi.Tag;
import com.zendelix.sdk.utils.CollectionUtils;

import java.util.List;

/**
 * Hut snippet class
 */
@SuppressWarnings("ConstantConditions")
@JsonDeserialize(builder = HutSnippet.Builder.class)
public class HutSnippet extends Ooi {

  private final List<Tag> mProperties;
  private final List<Tag> mSeals;
  private final PriceInfo mPriceInfo;
  private final OpenState mOpenState;
  /**
   * A plain int, so a hut without "bedCount" reports 0.
   */
  private final int mBedCount;
  private final OpenTimes mOpenTimes;

  public List<Tag> getProperties() {
    return mProperties;
  }

  public List<Tag> getSeals() {
    return mSeals;
  }

  public PriceInfo getPriceInfo() {
    return mPriceInfo;
  }

  public OpenState getOpenState() {
    return mOpenState;
  }

  public int getBedCount() {
    return mBedCount;
  }

  public OpenTimes getOpenTimes() {
    return mOpenTimes;
  }

  @Override
  public void apply(OoiSnippetAction action) {
    action.handle(this);
  }

  protected HutSnippet(HutBaseBuilder<?, ? extends HutSnippet> builder) {
    super(builder);

    // Copies, so the built hut does not share the lists given to the builder.
    mProperties = CollectionUtils.safeCopy(builder.mProperties);
    mSeals = CollectionUtils.safeCopy(builder.mSeals);
    mPriceInfo = builder.mPriceInfo;
    // Null becomes OpenState.UNKNOWN, so getOpenState never returns null; price info and open
    // times stay null when unset.
    mOpenState = builder.mOpenState != null
        ? builder.mOpenState
        : OpenState.UNKNOWN;
    mBedCount = builder.mBedCount;
    mOpenTimes = builder.mOpenTimes;
  }

  /**
   * A {@link HutSnippet} builder
   * @return a {@link HutBaseBuilder}
   */
  public static HutBaseBuilder<?, ? extends HutSnippet> builder() {
    return new Builder();
  }

  @Override
  public HutBaseBuilder<?, ? extends HutSnippet> newBuilder() {
    return new Builder(this);
  }

  /**
   * Builder class for {@link HutSnippet} extensions
   *
   * @param <T> the builder type
   * @param <V> the entity type
   */
  public static abstract class HutBaseBuilder<T extends HutBaseBuilder<T, V>, V extends HutSnippet> extends OoiBaseBuilder<T, V> {

    private List<Tag> mProperties;
    private List<Tag> mSeals;
    private PriceInfo mPriceInfo;
    private OpenState mOpenState;
    private OpenTimes mOpenTimes;
    private int mBedCount;

    /**
     * Each fresh builder gets type HUT before any setter runs.
     */
    protected HutBaseBuilder() {
      type(OoiType.HUT);
    }

    /**
     * Seeds from a built hut, whose open state is already non-null, so rebuilding without calling
     * openState keeps the hut's state rather than falling back to UNKNOWN.
     */
    protected HutBaseBuilder(HutSnippet hut) {
      super(hut);

      mProperties = CollectionUtils.safeCopy(hut.mProperties);
      mSeals = CollectionUtils.safeCopy(hut.mSeals);
      mPriceInfo = hut.mPriceInfo;
      mOpenState = hut.mOpenState;
      mOpenTimes = hut.mOpenTimes;
      mBedCount = hut.mBedCount;
    }

    @JsonProperty("properties")
    public T properties(List<Tag> tags) {
      mProperties = tags;
      return self();
    }

    @JsonProperty("seals")
    public T seals(List<Tag> tags) {
      mSeals = tags;
      return self();
    }

    @JsonProperty("priceInfo")
    public T priceInfo(PriceInfo priceInfo) {
      mPriceInfo = priceInfo;
      return self();
    }

    @JsonProperty("openState")
    public T openState(OpenState state) {
      mOpenState = state;
      return self();
    }

    @JsonProperty("bedCount")
    public T bedCount(int count) {
      // Negative counts are stored as given; nothing here checks the range.
      mBedCount = count;
      return self();
    }

    @JsonProperty("openTimes")
    public T openTimes(OpenTimes times) {
      mOpenTimes = times;
      return self();
    }

  }

  /**
   * Builder class for {@link HutSnippet}.
   */
  public static final class Builder extends HutBaseBuilder<Builder, HutSnippet> {

    public Builder() {
    }

    public Builder(HutSnippet hut) {
      super(hut);
    }

    @Override
    public HutSnippet build() {
      return new HutSnippet(this);
    }

    @Override
    protected Builder self() {
      return this;
    }

  }

}
