package com.zendelix.sdk.objects.ooi.snippet;

import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Locale;

/**
 * The kind of an OOI, as the server names it in the "type" field of a snippet or a detailed OOI.
 * <p>
 * Wire value: the constant's name in lower case, e.g. {@code "hut"}, {@code "avalanche_report"},
 * {@code "skiresort"}. Snippets and detailed OOIs are read into the class of their kind by these
 * names (see {@link OoiSnippet} and {@code OoiDetailed}); an unknown name reads as null.
 */
public enum OoiType {
  /**
   * Renaming a constant changes its wire value too.
   */
  REGION,
  POI,
  TOUR,
  TRACK,
  BASKET,
  CONDITION,
  EVENT,
  GASTRONOMY,
  OFFER,
  LODGING,
  STORY,
  WEBCAM,
  HUT,
  COMMENT,
  SKIRESORT,
  LITERATURE,
  USER,
  ORGANIZATION,
  AVALANCHE_REPORT,
  ACCESSIBILITY_REPORT,
  GUIDE,
  LANDING_PAGE,
  CUSTOM_PAGE,
  KNOWLEDGE_PAGE,
  FACILITY,
  TASK,
  IMAGE,
  DOCUMENT,
  CHALLENGE,
  OTHER;

  /**
   * @return the wire value: the name in lower case
   */
  @JsonValue
  public String value() {
    // Locale.ROOT keeps the wire value fixed: under a Turkish default locale, "POI" would
    // lower-case to "poı" and match nothing.
    return name().toLowerCase(Locale.ROOT);
  }
}
