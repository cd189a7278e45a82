/*
 * Declares one handle overload per detailed kind. Each subclass's apply calls action.handle(this),
 * and overload resolution on the static type picks the matching method, so an implementer gets the
 * concrete class without casts.
 */
package com.zendelix.sdk.objects.ooi.verbose;

/**
 * Visitor of the detailed OOI kinds ({@link OoiDetailed#apply}).
 */
public interface OoiDetailedAction {

  /**
   * Implementations must supply every overload, so adding a kind here requires updating each
   * implementation.
   */
  void handle(Challenge challenge);

  void handle(Tour tour);

  void handle(Track track);

  void handle(Poi poi);

  void handle(Task task);

  void handle(Webcam webcam);

  void handle(Gastronomy gastronomy);

  void handle(Region region);

  void handle(AvalancheReport avalancheReport);

  void handle(AccessibilityReport accessibilityReport);

  void handle(Comment comment);

  void handle(Condition condition);

  void handle(Event event);

  void handle(Lodging lodging);

  void handle(Offer offer);

  void handle(Story story);

  void handle(SkiResort skiResort);

  void handle(Literature literature);

  void handle(Basket basket);

  void handle(Hut hut);

  void handle(User user);

  void handle(Guide guide);

  void handle(CustomPage customPage);

  void handle(LandingPage landingPage);

  void handle(KnowledgePage knowledgePage);

  void handle(Image image);

  void handle(Facility facility);

  void handle(Organization organization);

  void handle(Document document);
}
