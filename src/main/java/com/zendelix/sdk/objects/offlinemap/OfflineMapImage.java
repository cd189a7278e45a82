/*
 * Holds an offline map's preview image in a final field and reads it from JSON through its
 * Builder, which adds the "data" property to the id from the IdObject base builder; newBuilder()
 * returns a builder with both values, so one can be changed and a new image built.
 */
package com.zendelix.sdk.objects.offlinemap;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zendelix.sdk.objects.IdObject;

/**
 * The preview image of an offline map: an image id, or the image itself as Base64 "data".
 */
@JsonDeserialize(builder = OfflineMapImage.Builder.class)
public class OfflineMapImage extends IdObject {

  private final String mData;

  /**
   * isValid is inherited and checks only the id, so an image given only as data reports false.
   */
  public String getData() {
    return mData;
  }

  private OfflineMapImage(Builder builder) {
    super(builder);

    mData = builder.mData;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public Builder newBuilder() {
    return new Builder(this);
  }

  /**
   * Builder class for {@link OfflineMapImage}.
   */
  public static final class Builder extends BaseBuilder<Builder, OfflineMapImage> {

    private String mData;

    public Builder() {
    }

    public Builder(OfflineMapImage image) {
      super(image);

      mData = image.mData;
    }

    @JsonProperty("data")
    public Builder data(String data) {
      mData = data;
      return this;
    }

    @Override
    public OfflineMapImage build() {
      return new OfflineMapImage(this);
    }

    @Override
    protected Builder self() {
      return this;
    }
  }
}
