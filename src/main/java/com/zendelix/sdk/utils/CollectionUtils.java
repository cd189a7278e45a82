package com.zendelix.sdk.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Null-safe collection helpers: {@code safe} never copies (null becomes an immutable empty
 * collection), {@code safeCopy} always gives a new mutable collection.
 */
public final class CollectionUtils {

  private CollectionUtils() {
  }

  public static <T> List<T> safe(List<T> list) {
    // The caller's own list comes back, so changes show on both sides; the empty list for null
    // throws on add.
    return list != null ? list : Collections.<T>emptyList();
  }

  public static <T> Set<T> safe(Set<T> set) {
    return set != null ? set : Collections.<T>emptySet();
  }

  public static <T> List<T> safeCopy(List<T> list) {
    return list != null ? new ArrayList<>(list) : new ArrayList<T>();
  }

  public static <T> Set<T> safeCopy(Set<T> set) {
    return set != null ? new HashSet<>(set) : new HashSet<T>();
  }

  /**
   * @return a list holding just the given item
   */
  public static <T> List<T> wrap(T item) {
    // The list is immutable and always has one element, even when item is null.
    return Collections.singletonList(item);
  }
}
