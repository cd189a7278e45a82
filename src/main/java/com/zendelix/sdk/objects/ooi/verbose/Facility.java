/*
 * Detailed facility OOI that adds a list of Document objects, read from the JSON "documents"
 * property, to the fields of OoiDetailed. The list passes through CollectionUtils.safe when the
 * facility is built and through CollectionUtils.safeCopy when newBuilder loads it into a builder,
 * the same pairing OoiDetailed uses for images.
 */
package com.zendelix.sdk.objects.ooi.verbose;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zendelix.sdk.objects.ooi.snippet.OoiType;
import com.zendelix.sdk.utils.CollectionUtils;

import java.util.List;

/**
 * Detailed facility: a facility OOI with its documents (never null).
 */
@JsonDeserialize(builder = Facility.Builder.class)
public class Facility extends OoiDetailed {

  private final List<Document> mDocuments;

  public List<Document> getDocuments() {
    return mDocuments;
  }

  @Override
  public void apply(OoiDetailedAction action) {
    action.handle(this);
  }

  protected Facility(Builder builder) {
    super(builder);

    mDocuments = CollectionUtils.safe(builder.mDocuments);
  }

  @Override
  public Builder newBuilder() {
    return new Builder(this);
  }

  /**
   * Builder class for {@link Facility}.
   */
  public static final class Builder extends DetailedBaseBuilder<Builder, Facility> {

    private List<Document> mDocuments;

    public Builder() {
      type(OoiType.FACILITY);
    }

    public Builder(Facility facility) {
      super(facility);

      // Without this, the documents would not carry over to a rebuilt copy.
      mDocuments = CollectionUtils.safeCopy(facility.mDocuments);
    }

    @JsonProperty("documents")
    public Builder documents(List<Document> documents) {
      // Stored as given; CollectionUtils.safe is applied only when build() runs the constructor.
      mDocuments = documents;
      return this;
    }

    @Override
    public Facility build() {
      return new Facility(this);
    }

    @Override
    protected Builder self() {
      return this;
    }
  }
}
