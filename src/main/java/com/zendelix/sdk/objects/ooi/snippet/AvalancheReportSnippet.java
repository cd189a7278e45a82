/*
 * Holds an avalanche report snippet, an OoiSnippet that adds its danger ratings. The Builder
 * gathers the common snippet fields through OoiBaseBuilder and the list through dangers(), and
 * build() passes it to the constructor. When JSON is read, the "type" property, kept visible by
 * the OoiSnippet type info, is also handed to the builder.
 */
package com.zendelix.sdk.objects.ooi.snippet;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zendelix.sdk.objects.ooi.Danger;
import com.zendelix.sdk.utils.CollectionUtils;

import java.util.List;

/**
 * Avalanche report snippet class: the danger ratings of the report ("dangers", never null).
 */
@JsonDeserialize(builder = AvalancheReportSnippet.Builder.class)
public class AvalancheReportSnippet extends OoiSnippet {

  private final List<Danger> mDangers;

  public List<Danger> getDangers() {
    return mDangers;
  }

  protected AvalancheReportSnippet(Builder builder) {
    super(builder);

    mDangers = CollectionUtils.safe(builder.mDangers);
  }

  @Override
  public Builder newBuilder() {
    return new Builder(this);
  }

  /**
   * Builder class for {@link AvalancheReportSnippet}.
   */
  public static final class Builder extends OoiBaseBuilder<Builder, AvalancheReportSnippet> {

    private List<Danger> mDangers;

    /**
     * A builder made in code already carries the AVALANCHE_REPORT kind, so a snippet built without
     * calling type() still has the type that isValid requires.
     */
    public Builder() {
      type(OoiType.AVALANCHE_REPORT);
    }

    public Builder(AvalancheReportSnippet report) {
      super(report);

      mDangers = CollectionUtils.safeCopy(report.mDangers);
    }

    @JsonProperty("dangers")
    public Builder dangers(List<Danger> dangers) {
      mDangers = dangers;
      return this;
    }

    @Override
    public AvalancheReportSnippet build() {
      return new AvalancheReportSnippet(this);
    }

    @Override
    protected Builder self() {
      return this;
    }
  }
}
