package com.zendelix.sdk.objects.category;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zendelix.sdk.utils.CollectionUtils;

import java.util.List;

/**
 * A category with its sub-categories ("categories") and the routing used for OOIs of it.
 */
public class CategoryTree {

  @JsonProperty("id")
  private String mId;

  /**
   * Null when the category sends no routing.
   */
  @JsonProperty("routing")
  private Routing mRouting;

  /**
   * Each entry is itself a tree, so sub-categories nest to any depth.
   */
  @JsonProperty("categories")
  private List<CategoryTree> mCategories;

  public String getId() {
    return mId;
  }

  public Routing getRouting() {
    return mRouting;
  }

  public List<CategoryTree> getCategories() {
    return CollectionUtils.safe(mCategories);
  }

  /**
   * Routing of a category: the routing profile name (e.g. "hike") and the speeds in km/h.
   */
  public static class Routing {

    @JsonProperty("routingProfile")
    private String mRoutingProfile;

    @JsonProperty("speed")
    private Speed mSpeed;

    public String getRoutingProfile() {
      return mRoutingProfile;
    }

    public Speed getSpeed() {
      return mSpeed;
    }
  }

  public static class Speed {

    /**
     * A missing "default" reads as 0.0, which cannot be told apart from a speed of zero.
     */
    @JsonProperty("default")
    private double mDefault;

    public double getDefault() {
      return mDefault;
    }
  }
}
