package com.zendelix.sdk.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

/**
 * Base of every object the server identifies by its "id"; a bare IdObject is a reference, for
 * example to an image.
 */
@JsonDeserialize(builder = IdObject.Builder.class)
public class IdObject {

  private final String mId;

  public String getId() {
    return mId;
  }

  /**
   * Marked JsonIgnore so serializing an object does not add a "valid" property.
   */
  @JsonIgnore
  public boolean isValid() {
    return mId != null;
  }

  /**
   * Takes any builder, so each subclass passes its own builder up and the id is set here.
   */
  protected IdObject(BaseBuilder<?, ?> builder) {
    mId = builder.mId;
  }

  /**
   * A bare {@link IdObject} builder
   * @return a {@link BaseBuilder}
   */
  public static BaseBuilder<?, ? extends IdObject> builder() {
    return new Builder();
  }

  public BaseBuilder<?, ? extends IdObject> newBuilder() {
    return new Builder(this);
  }

  /**
   * Builder class for {@link IdObject} extensions
   *
   * @param <T> the builder type
   * @param <V> the entity type
   */
  public static abstract class BaseBuilder<T extends BaseBuilder<T, V>, V extends IdObject> {

    private String mId;

    protected BaseBuilder() {
    }

    protected BaseBuilder(IdObject object) {
      mId = object.mId;
    }

    /**
     * Returns self() rather than this so a chained call keeps the subclass builder type, e.g.
     * OfflineMap.builder().id(x).title(y).
     */
    @JsonProperty("id")
    public T id(String id) {
      mId = id;
      return self();
    }

    public abstract V build();

    protected abstract T self();
  }

  /**
   * Builder class for {@link IdObject}.
   */
  public static final class Builder extends BaseBuilder<Builder, IdObject> {

    public Builder() {
    }

    public Builder(IdObject object) {
      super(object);
    }

    @Override
    public IdObject build() {
      return new IdObject(this);
    }

    @Override
    protected Builder self() {
      return this;
    }
  }
}
