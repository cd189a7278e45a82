package com.zendelix.sdk.objects.ooi.snippet;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

/**
 * Snippet of kind OTHER: something shown like an OOI (an offline map, a waypoint, ...), described
 * by its "data" ({@link OtherSnippetData}).
 */
@JsonDeserialize(builder = OtherSnippet.Builder.class)
public class OtherSnippet extends OoiSnippet {

  /**
   * Null when the JSON has no "data".
   */
  private final OtherSnippetData mData;

  public OtherSnippetData getData() {
    return mData;
  }

  protected OtherSnippet(Builder builder) {
    super(builder);

    mData = builder.mData;
  }

  @Override
  public Builder newBuilder() {
    return new Builder(this);
  }

  /**
   * Builder class for {@link OtherSnippet}.
   */
  public static final class Builder extends OoiBaseBuilder<Builder, OtherSnippet> {

    private OtherSnippetData mData;

    public Builder() {
      // Presets OTHER so a snippet built in code matches its "other" wire name; a JSON "type" sets
      // it again.
      type(OoiType.OTHER);
    }

    public Builder(OtherSnippet other) {
      super(other);

      // Shares the same data object with the snippet being copied.
      mData = other.mData;
    }

    @JsonProperty("data")
    public Builder data(OtherSnippetData data) {
      mData = data;
      return this;
    }

    @Override
    public OtherSnippet build() {
      return new OtherSnippet(this);
    }

    @Override
    protected Builder self() {
      return this;
    }
  }
}
