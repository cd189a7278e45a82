package com.zendelix.sdk.objects.ooi;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zendelix.sdk.objects.IdObject;

/**
 * A difficulty rating applies to various types of outings.
 */
@JsonDeserialize(builder = Difficulty.Builder.class)
public class Difficulty extends IdObject {

  private final String mType;
  private final String mTitle;
  private final String mValue;
  private final int mNormalized;

  public String getType() {
    return mType;
  }

  public String getTitle() {
    return mTitle;
  }

  public String getValue() {
    return mValue;
  }

  /**
   * <b>You almost certainly don't want to use this</b>.<br>
   * Use {@link Difficulty#getDifficultyLabel()} instead!<br>
   * A normalized value.
   *
   * @return the normalized value
   */
  protected int getNormalized() {
    return mNormalized;
  }

  /**
   * Get the difficulty label (see {@link #getNormalized()}).
   *
   * @return the difficulty label
   */
  @JsonIgnore
  public DifficultyLabel getDifficultyLabel() {
    // Only 0, 1 and 2 map to a label; any other value, including negatives, yields UNKNOWN. An
    // absent "normalized" field leaves the builder's -1, so such a rating reads as UNKNOWN.
    if (mNormalized == 2) {
      return DifficultyLabel.DIFFICULT;
    }
    if (mNormalized == 1) {
      return DifficultyLabel.MODERATE;
    }
    if (mNormalized == 0) {
      return DifficultyLabel.EASY;
    }
    return DifficultyLabel.UNKNOWN;
  }

  @Override
  public boolean isValid() {
    // The normalized value is not checked here, since every value, an absent one too, maps to
    // some label.
    return super.isValid()
        && mType != null
        && mTitle != null
        && mValue != null;
  }

  /**
   * Private so instances only come from the builder, which Jackson also uses through the class
   * annotation.
   */
  private Difficulty(Builder builder) {
    super(builder);

    mType = builder.mType;
    mTitle = builder.mTitle;
    mValue = builder.mValue;
    mNormalized = builder.mNormalized;
  }

  /**
   * A {@link Difficulty} builder
   * @return a {@link Builder}
   */
  public static Builder builder() {
    return new Builder();
  }

  @Override
  public Builder newBuilder() {
    return new Builder(this);
  }

  /**
   * Builder for {@link Difficulty}.
   */
  public static final class Builder extends BaseBuilder<Builder, Difficulty> {

    private String mType;
    private String mTitle;
    private String mValue;
    /**
     * Stays -1 unless set, and -1 maps to UNKNOWN in getDifficultyLabel.
     */
    private int mNormalized = -1;

    public Builder() {
    }

    /**
     * Copies every field so newBuilder().build() gives an equal rating that can be changed without
     * touching the source.
     */
    public Builder(Difficulty difficulty) {
      super(difficulty);

      mType = difficulty.mType;
      mTitle = difficulty.mTitle;
      mValue = difficulty.mValue;
      mNormalized = difficulty.mNormalized;
    }

    @JsonProperty("type")
    public Builder type(String type) {
      mType = type;
      return this;
    }

    @JsonProperty("title")
    public Builder title(String title) {
      mTitle = title;
      return this;
    }

    @JsonProperty("value")
    public Builder value(String value) {
      mValue = value;
      return this;
    }

    @JsonProperty("normalized")
    public Builder normalized(int normalized) {
      mNormalized = normalized;
      return this;
    }

    @Override
    public Difficulty build() {
      return new Difficulty(this);
    }

    @Override
    protected Builder self() {
      return this;
    }

  }

}
