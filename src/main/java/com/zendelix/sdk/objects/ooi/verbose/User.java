/*
 * A detailed OOI of type USER, made by its Builder, which is also how Jackson builds it from JSON.
 * The default builder presets type USER before any other field is set, and newBuilder seeds a
 * builder from this user.
 */
package com.zendelix.sdk.objects.ooi.verbose;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.zendelix.sdk.objects.ooi.snippet.OoiType;

/**
 * Detailed OOI of kind USER.
 */
@JsonDeserialize(builder = User.Builder.class)
public class User extends OoiDetailed {

  @Override
  public void apply(OoiDetailedAction action) {
    action.handle(this);
  }

  protected User(Builder builder) {
    super(builder);
  }

  @Override
  public Builder newBuilder() {
    return new Builder(this);
  }

  /**
   * Builder class for {@link User}.
   */
  public static final class Builder extends DetailedBaseBuilder<Builder, User> {

    public Builder() {
      type(OoiType.USER);
    }

    public Builder(User user) {
      super(user);
    }

    @Override
    public User build() {
      return new User(this);
    }

    @Override
    protected Builder self() {
      return this;
    }
  }
}
