/*
 * Detailed document OOI that keeps one url, read from the JSON "url" property, on top of the
 * OoiDetailed fields. Jackson and newBuilder both go through the Builder, whose copy constructor
 * carries the url over.
 */
package com.zendelix.sdk.objects.ooi.verbose;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zendelix.sdk.objects.ooi.snippet.OoiType;

/**
 * Detailed document: a document OOI (e.g. a PDF) with the url it is fetched from.
 */
@JsonDeserialize(builder = Document.Builder.class)
public class Document extends OoiDetailed {

  private final String mUrl;

  public String getUrl() {
    return mUrl;
  }

  @Override
  public void apply(OoiDetailedAction action) {
    action.handle(this);
  }

  protected Document(Builder builder) {
    super(builder);

    mUrl = builder.mUrl;
  }

  @Override
  public Builder newBuilder() {
    return new Builder(this);
  }

  /**
   * Builder class for {@link Document}.
   */
  public static final class Builder extends DetailedBaseBuilder<Builder, Document> {

    private String mUrl;

    public Builder() {
      type(OoiType.DOCUMENT);
    }

    public Builder(Document document) {
      super(document);

      // Without this line, a copy rebuilt through newBuilder would lose its url.
      mUrl = document.mUrl;
    }

    /**
     * Jackson calls this for the "url" property; when the property is absent, the url stays null.
     */
    @JsonProperty("url")
    public Builder url(String url) {
      mUrl = url;
      return this;
    }

    @Override
    public Document build() {
      return new Document(this);
    }

    @Override
    protected Builder self() {
      return this;
    }
  }
}
