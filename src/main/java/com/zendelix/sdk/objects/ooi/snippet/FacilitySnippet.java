/*
 * Holds an immutable facility snippet, an Ooi whose builder presets type FACILITY and adds an
 * inspection day, a location number and an open-tasks flag. Jackson deserializes through Builder
 * using the @JsonProperty names on the builder setters; other callers use builder() or
 * newBuilder(), set fields, then call build(), which hands the builder to the protected
 * constructor. FacilityBaseBuilder is self-typed so chained setters return the concrete builder,
 * which is why each setter ends with self() and the final Builder returns itself there. apply
 * passes this snippet to the action's handle overload.
 */
package com.zendelix.sdk.objects.ooi.snippet;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

/**
 * Facility snippet class
 */
@SuppressWarnings("ConstantConditions")
@JsonDeserialize(builder = FacilitySnippet.Builder.class)
public class FacilitySnippet extends Ooi {

  private final String mDayOfInspection;
  private final String mLocationNumber;
  private final boolean mHasOpenTasks;

  public String getDayOfInspection() {
    return mDayOfInspection;
  }

  public String getLocationNumber() {
    return mLocationNumber;
  }

  /**
   * Without this annotation Jackson would not treat hasOpenTasks() as a property getter, since it
   * lacks a get or is prefix; an unset flag reads false.
   */
  @JsonProperty("hasOpenTasks")
  public boolean hasOpenTasks() {
    return mHasOpenTasks;
  }

  @Override
  public void apply(OoiSnippetAction action) {
    action.handle(this);
  }

  /**
   * Protected and typed on the base builder, so subclasses with their own builders can reuse it.
   */
  protected FacilitySnippet(FacilityBaseBuilder<?, ? extends FacilitySnippet> builder) {
    super(builder);

    mDayOfInspection = builder.mDayOfInspection;
    mLocationNumber = builder.mLocationNumber;
    mHasOpenTasks = builder.mHasOpenTasks;
  }

  /**
   * A {@link FacilitySnippet} builder
   * @return a {@link FacilitySnippet.FacilityBaseBuilder}
   */
  public static FacilityBaseBuilder<?, ? extends FacilitySnippet> builder() {
    return new Builder();
  }

  @Override
  public FacilityBaseBuilder<?, ? extends FacilitySnippet> newBuilder() {
    return new Builder(this);
  }

  /**
   * Builder class for {@link FacilitySnippet} extensions
   *
   * @param <T> the builder type
   * @param <V> the entity type
   */
  public static abstract class FacilityBaseBuilder<T extends FacilityBaseBuilder<T, V>, V extends FacilitySnippet> extends OoiBaseBuilder<T, V> {

    private String mDayOfInspection;
    private String mLocationNumber;
    private boolean mHasOpenTasks;

    /**
     * Every new builder starts with type FACILITY, so a snippet built from it carries that type.
     */
    protected FacilityBaseBuilder() {
      type(OoiType.FACILITY);
    }

    protected FacilityBaseBuilder(FacilitySnippet facility) {
      super(facility);

      mDayOfInspection = facility.mDayOfInspection;
      mLocationNumber = facility.mLocationNumber;
      mHasOpenTasks = facility.mHasOpenTasks;
    }

    @JsonProperty("dayOfInspection")
    public T dayOfInspection(String dayOfInspection) {
      mDayOfInspection = dayOfInspection;
      return self();
    }

    @JsonProperty("locationNumber")
    public T locationNumber(String locationNumber) {
      mLocationNumber = locationNumber;
      return self();
    }

    @JsonProperty("hasOpenTasks")
    public T hasOpenTasks(boolean openTasks) {
      mHasOpenTasks = openTasks;
      return self();
    }

  }

  /**
   * Builder class for {@link FacilitySnippet}.
   */
  public static final class Builder extends FacilityBaseBuilder<Builder, FacilitySnippet> {

    public Builder() {
    }

    public Builder(FacilitySnippet facility) {
      super(facility);
    }

    @Override
    public FacilitySnippet build() {
      return new FacilitySnippet(this);
    }

    @Override
    protected Builder self() {
      return this;
    }

  }

}
