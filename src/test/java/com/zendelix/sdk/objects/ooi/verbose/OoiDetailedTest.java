/*
 * Reads detailed OOIs through the shared mapper and checks that each "type" string yields its own
 * class. It also checks that apply passes the object to the matching handle method of an
 * OoiDetailedAction. A reflective proxy stands in for the action and records which overload was
 * called and with what, so one loop covers every kind. The second test checks the download lists
 * on a facility and their behavior in builder copies.
 */
package com.zendelix.sdk.objects.ooi.verbose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zendelix.sdk.api.ObjectMappers;
import com.zendelix.sdk.objects.ooi.snippet.ImageSnippet;
import com.zendelix.sdk.objects.ooi.snippet.OoiType;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Detailed OOIs read from JSON into the class of their kind and dispatched through apply(...).
 */
public class OoiDetailedTest {

  /**
   * There are 29 rows, each pairing a wire type with the class it must read into; the count is
   * checked against the action's methods below.
   */
  private static final Object[][] KINDS = {
      {"challenge", Challenge.class}, {"tour", Tour.class}, {"track", Track.class}, {"poi", Poi.class},
      {"task", Task.class}, {"webcam", Webcam.class}, {"gastronomy", Gastronomy.class}, {"region", Region.class},
      {"avalanche_report", AvalancheReport.class}, {"accessibility_report", AccessibilityReport.class},
      {"comment", Comment.class}, {"condition", Condition.class}, {"event", Event.class}, {"lodging", Lodging.class},
      {"offer", Offer.class}, {"story", Story.class}, {"skiresort", SkiResort.class}, {"literature", Literature.class},
      {"basket", Basket.class}, {"hut", Hut.class}, {"user", User.class}, {"guide", Guide.class},
      {"custom_page", CustomPage.class}, {"landing_page", LandingPage.class}, {"knowledge_page", KnowledgePage.class},
      {"image", Image.class}, {"facility", Facility.class}, {"organization", Organization.class},
      {"document", Document.class}};

  private static OoiDetailed read(String json) throws Exception {
    return ObjectMappers.getSharedMapper().readValue(json.replace('\'', '"'), OoiDetailed.class);
  }

  @Test
  public void eachKindIsReadAndDispatchedToItsHandleMethod() throws Exception {
    final List<Object> handled = new ArrayList<>();
    // Every call on the proxy must be a handle method. It records the method's declared parameter
    // type and the object passed in, and returns null.
    OoiDetailedAction action = (OoiDetailedAction) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {OoiDetailedAction.class}, (proxy, method, args) -> {
          assertEquals("handle", method.getName());
          handled.add(method.getParameterTypes()[0]);
          handled.add(args[0]);
          return null;
        });
    // Matching the public method count to the rows means that adding a handle overload without a
    // row here breaks the test.
    assertEquals(KINDS.length, OoiDetailedAction.class.getMethods().length);

    for (Object[] kind : KINDS) {
      OoiDetailed detailed = read("{'type':'" + kind[0] + "','id':'x','title':'T'}");
      assertSame(kind[1], detailed.getClass());
      assertEquals(kind[0], detailed.getType().value());
      handled.clear();
      detailed.apply(action);
      // The declared parameter type equal to the kind's class shows that apply chose the overload
      // for that exact class; the kind name labels a failure.
      assertEquals(kind[0].toString(), kind[1], handled.get(0));
      assertSame(detailed, handled.get(1));
    }

    handled.clear();
    // "other" has no class of its own and reads into the base OoiDetailed, whose apply calls no
    // handle method.
    OoiDetailed other = read("{'type':'other','id':'o'}");
    assertSame(OoiDetailed.class, other.getClass());
    other.apply(action);
    assertTrue(handled.isEmpty());
  }

  @Test
  public void facilityAndImagesCarryTheirDownloads() throws Exception {
    Facility facility = (Facility) read("{'type':'facility','id':'f','category':{'id':'c'},"
        + "'images':[{'id':'i1','relations':['isPrimary']},{'id':'i2'}],"
        + "'documents':[{'id':'d','url':'https://docs.example/a.pdf'}]}");
    assertEquals("c", facility.getCategory().getId());
    assertEquals("https://docs.example/a.pdf", facility.getDocuments().get(0).getUrl());
    assertEquals(OoiType.DOCUMENT, facility.getDocuments().get(0).getType());
    Image primary = facility.getImages().get(0);
    assertEquals(OoiType.IMAGE, primary.getType());
    assertTrue(primary.hasRelation(ImageSnippet.Relation.IS_PRIMARY));
    assertFalse(facility.getImages().get(1).hasRelation(ImageSnippet.Relation.IS_PRIMARY));

    // A tour without images still returns an empty list, not null.
    Tour tour = (Tour) read("{'type':'tour','id':'t'}");
    assertTrue(tour.getImages().isEmpty());
    // Setting documents to null on the copy gives it an empty list, while the source keeps its one
    // document and the copy keeps both images.
    Facility copy = facility.newBuilder().documents(null).title("New").build();
    assertTrue(copy.getDocuments().isEmpty());
    assertEquals(1, facility.getDocuments().size());
    assertEquals(2, copy.getImages().size());
  }
}
