/*
 * Holds an offline map in final fields that are read from JSON and are otherwise set only by
 * building. Jackson fills the nested Builder through its annotated setters, with the id setter
 * coming from the IdObject base builder, and build() hands the builder to the private constructor.
 * newBuilder() copies every field back into a builder, so a caller can change one field and build
 * a new map while the old one keeps its values.
 */
package com.zendelix.sdk.objects.offlinemap;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zendelix.sdk.objects.IdObject;
import com.zendelix.sdk.objects.ooi.RelatedOoi;

import java.util.HashSet;
import java.util.Set;

/**
 * A map area stored for offline use: its title, the OOI it was saved for, a preview image, the
 * devices that hold it and how much was downloaded.
 */
@JsonDeserialize(builder = OfflineMap.Builder.class)
public class OfflineMap extends IdObject {

  private final String mTitle;
  private final RelatedOoi mRelatedObject;
  private final OfflineMapImage mImage;
  private final Set<String> mDevices;
  private final long mDownloadedTiles;
  private final long mDownloadedBytes;

  public String getTitle() {
    return mTitle;
  }

  public RelatedOoi getRelatedObject() {
    return mRelatedObject;
  }

  public OfflineMapImage getImage() {
    return mImage;
  }

  /**
   * @return the ids of the devices holding this map; never null, and a set of its own that the
   * caller may add to
   */
  public Set<String> getDevices() {
    return mDevices;
  }

  public long getDownloadedTiles() {
    return mDownloadedTiles;
  }

  public long getDownloadedBytes() {
    return mDownloadedBytes;
  }

  private OfflineMap(Builder builder) {
    super(builder);

    mTitle = builder.mTitle;
    mRelatedObject = builder.mRelatedObject;
    mImage = builder.mImage;
    // A missing device set becomes an empty one, so getDevices never returns null; because the
    // builder's set is copied here, later changes to the set that was passed into devices() do not
    // reach this map.
    mDevices = builder.mDevices != null ? new HashSet<>(builder.mDevices) : new HashSet<String>();
    // Tiles and bytes are primitives, so a map read without those properties reports 0 for both.
    mDownloadedTiles = builder.mDownloadedTiles;
    mDownloadedBytes = builder.mDownloadedBytes;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public Builder newBuilder() {
    return new Builder(this);
  }

  /**
   * Builder class for {@link OfflineMap}.
   */
  public static final class Builder extends BaseBuilder<Builder, OfflineMap> {

    private String mTitle;
    private RelatedOoi mRelatedObject;
    private OfflineMapImage mImage;
    private Set<String> mDevices;
    private long mDownloadedTiles;
    private long mDownloadedBytes;

    public Builder() {
    }

    /**
     * Starts from an existing map, with the id going through the base builder; the device set is
     * taken by reference here and copied only in build(), so the rebuilt map and the source map do
     * not share a set.
     */
    public Builder(OfflineMap map) {
      super(map);

      mTitle = map.mTitle;
      mRelatedObject = map.mRelatedObject;
      mImage = map.mImage;
      mDevices = map.mDevices;
      mDownloadedTiles = map.mDownloadedTiles;
      mDownloadedBytes = map.mDownloadedBytes;
    }

    @JsonProperty("title")
    public Builder title(String title) {
      mTitle = title;
      return this;
    }

    @JsonProperty("relatedObject")
    public Builder relatedObject(RelatedOoi relatedObject) {
      mRelatedObject = relatedObject;
      return this;
    }

    @JsonProperty("image")
    public Builder image(OfflineMapImage image) {
      mImage = image;
      return this;
    }

    /**
     * The set is copied at build time.
     */
    @JsonProperty("devices")
    public Builder devices(Set<String> devices) {
      mDevices = devices;
      return this;
    }

    @JsonProperty("downloadedTiles")
    public Builder downloadedTiles(long tiles) {
      mDownloadedTiles = tiles;
      return this;
    }

    @JsonProperty("downloadedBytes")
    public Builder downloadedBytes(long bytes) {
      mDownloadedBytes = bytes;
      return this;
    }

    @Override
    public OfflineMap build() {
      return new OfflineMap(this);
    }

    @Override
    protected Builder self() {
      return this;
    }
  }
}
