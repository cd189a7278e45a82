package com.zendelix.sdk.objects.ooi.snippet;

/**
 * Visitor of the snippet kinds that have a class of their own ({@link Ooi#apply}).
 */
public interface OoiSnippetAction {

  /**
   * A kind added here must then be handled by every implementation.
   */
  void handle(FacilitySnippet facility);

  void handle(GastronomySnippet gastronomy);

  void handle(HutSnippet hut);

  void handle(ImageSnippet image);

  void handle(LodgingSnippet lodging);
}
