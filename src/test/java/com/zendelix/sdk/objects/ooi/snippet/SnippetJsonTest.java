/*
 * Reads OOI snippets from server JSON with the shared Jackson mapper. The "type" field picks the
 * subclass when reading into OoiSnippet, and reading into a concrete class keeps that class's own
 * kind. The tests cover defaults for missing or unknown values, validity, and lists that come back
 * empty instead of null. They check that builders and newBuilder copies own their lists and
 * relation sets apart from their source. Kinds without a dedicated class, and "other" snippets
 * with typed data, are covered too.
 */
package com.zendelix.sdk.objects.ooi.snippet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zendelix.sdk.api.ObjectMappers;
import com.zendelix.sdk.objects.ooi.OpenState;
import com.zendelix.sdk.objects.ooi.Tag;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The five snippet kinds read from the server's JSON through the shared mapper, with their
 * defaults, list handling and copies.
 */
public class SnippetJsonTest {

  static <T> T read(String json, Class<T> type) throws Exception {
    // Single quotes are replaced so the JSON can be written inside Java strings without escapes.
    return ObjectMappers.getSharedMapper().readValue(json.replace('\'', '"'), type);
  }

  @Test
  public void readsEachKindWithItsFields() throws Exception {
    // The unknown field is expected to be skipped instead of failing the read.
    FacilitySnippet facility = (FacilitySnippet) read("{'type':'facility','id':'f1','title':'Bridge',"
        + "'dayOfInspection':'2024-05-01','locationNumber':'L7','hasOpenTasks':true,'unknownField':1}", OoiSnippet.class);
    assertEquals("f1", facility.getId());
    assertEquals(OoiType.FACILITY, facility.getType());
    assertEquals("2024-05-01", facility.getDayOfInspection());
    assertEquals("L7", facility.getLocationNumber());
    assertTrue(facility.hasOpenTasks());
    // Written and read again under the same keys.
    FacilitySnippet again = read(ObjectMappers.getSharedMapper().writeValueAsString(facility), FacilitySnippet.class);
    assertTrue(again.hasOpenTasks());
    assertEquals("Bridge", again.getTitle());

    // Nested objects such as openTimes, labels and properties read into their own types.
    GastronomySnippet gastro = (GastronomySnippet) read("{'type':'gastronomy','id':'g','title':'Inn','teaserText':'Good food',"
        + "'openState':'open','openTimes':{'text':'daily'},'labels':[{'id':'l','title':'Slow food'}],"
        + "'properties':[{'id':'p','title':'Terrace'}]}", OoiSnippet.class);
    assertEquals("Good food", gastro.getTeaserText());
    assertEquals(OpenState.OPEN, gastro.getOpenState());
    assertEquals("daily", gastro.getOpenTimes().getText());
    assertEquals("Slow food", gastro.getLabels().get(0).getTitle());
    assertEquals("Terrace", gastro.getProperties().get(0).getTitle());

    HutSnippet hut = (HutSnippet) read("{'type':'hut','id':'h','title':'Hut','bedCount':40,'openState':'closed',"
        + "'priceInfo':{'text':'from 30 EUR'},'seals':[{'id':'s','title':'Alpine club'}]}", OoiSnippet.class);
    assertEquals(40, hut.getBedCount());
    assertEquals(OpenState.CLOSED, hut.getOpenState());
    assertEquals("from 30 EUR", hut.getPriceInfo().getText());
    assertEquals("Alpine club", hut.getSeals().get(0).getTitle());
    // The JSON has no properties, but the getter gives an empty list, not null; the same holds for
    // lodging seals below.
    assertTrue(hut.getProperties().isEmpty());

    LodgingSnippet lodging = (LodgingSnippet) read("{'type':'lodging','id':'l','title':'Hotel','bedCount':12,"
        + "'starCategory':{'title':'4 stars','stars':4}}", OoiSnippet.class);
    assertEquals(12, lodging.getBedCount());
    assertEquals(4.0, lodging.getStarCategory().getStars(), 0);
    assertTrue(lodging.getSeals().isEmpty());
  }

  @Test
  public void absentOrUnknownValuesFallBackToDefaults() throws Exception {
    // Without a "type" each class keeps its own kind; open state falls back to UNKNOWN, beds to 0.
    HutSnippet hut = read("{'id':'h','title':'Hut'}", HutSnippet.class);
    assertEquals(OoiType.HUT, hut.getType());
    assertEquals(OpenState.UNKNOWN, hut.getOpenState());
    assertEquals(0, hut.getBedCount());
    // "half-open" is not an OpenState value, so it reads as UNKNOWN instead of causing an error.
    LodgingSnippet lodging = read("{'id':'l','openState':'half-open'}", LodgingSnippet.class);
    assertEquals(OpenState.UNKNOWN, lodging.getOpenState());
    assertEquals(0, lodging.getBedCount());
    assertNull(lodging.getStarCategory());
    // A lodging with only id and open state is invalid, while a gastronomy with id and title is
    // valid.
    assertFalse(lodging.isValid());
    GastronomySnippet gastro = read("{'id':'g','title':'Inn'}", GastronomySnippet.class);
    assertEquals(OpenState.UNKNOWN, gastro.getOpenState());
    assertNull(gastro.getOpenTimes());
    assertTrue(gastro.getLabels().isEmpty());
    assertTrue(gastro.isValid());
  }

  @Test
  public void imageIsItsOwnPrimaryImageAndKnowsItsRelations() throws Exception {
    ImageSnippet image = (ImageSnippet) read("{'type':'image','id':'i9','relations':['isPrimary','isGallery'],"
        + "'videoInfo':{'url':'https://v.example/1'},'primaryImage':{'id':'other'}}", OoiSnippet.class);
    // The JSON's primaryImage id "other" is not returned; an image snippet answers with itself, id
    // "i9".
    assertEquals("i9", image.getPrimaryImage().getId());
    // A missing title reads as the empty string, and the image still counts as valid.
    assertEquals("", image.getTitle());
    assertTrue(image.isValid());
    assertTrue(image.hasRelation(ImageSnippet.Relation.IS_PRIMARY));
    assertTrue(image.hasRelation(ImageSnippet.Relation.IS_GALLERY));
    assertFalse(image.hasRelation(ImageSnippet.Relation.IS_PROFILE));
    assertEquals("https://v.example/1", image.getVideoInfo().getUrl());
    // Without relations in the JSON, no relation is reported.
    assertFalse(read("{'id':'i'}", ImageSnippet.class).hasRelation(ImageSnippet.Relation.IS_PRIMARY));
  }

  @Test
  public void builtSnippetsCopyTheBuildersLists() {
    List<Tag> tags = new ArrayList<>();
    // Each build copies the list it was given, so later changes to tags cannot reach a built
    // snippet.
    assertNotSame(tags, HutSnippet.builder().properties(tags).build().getProperties());
    assertNotSame(tags, LodgingSnippet.builder().seals(tags).build().getSeals());
    GastronomySnippet gastro = GastronomySnippet.builder().properties(tags).build();
    assertNotSame(tags, gastro.getProperties());
    ImageSnippet.ImageBaseBuilder<?, ? extends ImageSnippet> image = ImageSnippet.builder();
    ImageSnippet built = image.addRelation(ImageSnippet.Relation.IS_PRIMARY).build();
    // Adding a relation to the builder after build must leave the built image unchanged.
    image.addRelation(ImageSnippet.Relation.IS_GALLERY);
    assertFalse(built.hasRelation(ImageSnippet.Relation.IS_GALLERY));
  }

  @Test
  public void newBuilderCopiesLeaveTheSourceUnchanged() throws Exception {
    ImageSnippet image = read("{'id':'i','relations':['isPrimary']}", ImageSnippet.class);
    ImageSnippet changed = image.newBuilder().removeRelation(ImageSnippet.Relation.IS_PRIMARY)
        .addRelation(ImageSnippet.Relation.IS_BACKGROUND).id("j").build();
    // The source keeps only IS_PRIMARY and id "i", although the copy removed it, added another
    // relation and changed the id.
    assertEquals(new HashSet<>(Arrays.asList(ImageSnippet.Relation.IS_PRIMARY)), image.getRelations());
    assertEquals("i", image.getId());
    assertTrue(changed.hasRelation(ImageSnippet.Relation.IS_BACKGROUND));
    assertEquals(OoiType.IMAGE, changed.getType());

    HutSnippet hut = read("{'id':'h','title':'Hut','bedCount':3,'properties':[{'id':'a'}]}", HutSnippet.class);
    HutSnippet hutCopy = hut.newBuilder().bedCount(5).title("New").build();
    // The copy's list can be changed, and adding to it leaves the source's list at one element.
    hutCopy.getProperties().add(null);
    assertEquals(3, hut.getBedCount());
    assertEquals("Hut", hut.getTitle());
    assertEquals(1, hut.getProperties().size());
    assertEquals(5, hutCopy.getBedCount());
    assertEquals("a", hutCopy.getProperties().get(0).getId());

    GastronomySnippet gastro = read("{'id':'g','openState':'open','labels':[{'id':'x'}]}", GastronomySnippet.class);
    GastronomySnippet gastroCopy = gastro.newBuilder().openState(OpenState.CLOSED).build();
    assertEquals(OpenState.OPEN, gastro.getOpenState());
    assertEquals(OpenState.CLOSED, gastroCopy.getOpenState());
    assertEquals("x", gastroCopy.getLabels().get(0).getId());

    LodgingSnippet lodging = read("{'id':'l','bedCount':2}", LodgingSnippet.class);
    // Copying a lodging and a facility keeps their fields, and a changed flag on the copy does not
    // reach the source.
    assertEquals(2, lodging.newBuilder().build().getBedCount());
    FacilitySnippet facility = read("{'id':'f','hasOpenTasks':true}", FacilitySnippet.class);
    assertFalse(facility.newBuilder().hasOpenTasks(false).build().hasOpenTasks());
    assertTrue(facility.hasOpenTasks());
  }

  @Test
  public void otherKindsReadIntoTheirClassesOrTheGenericSnippet() throws Exception {
    OoiSnippet tour = read("{'type':'tour','id':'t','title':'Walk','category':{'id':'c','icon':{'id':'ic','color':'#ff0000'}},"
        + "'meta':{'timestamp':{'changedByClientAt':'2024-01-01'},'source':{'name':'Club','favicon':{'id':'fav'}}}}", OoiSnippet.class);
    // "tour" has no snippet subclass, so it reads into OoiSnippet itself while still reporting
    // TOUR and its nested category and meta.
    assertSame(OoiSnippet.class, tour.getClass());
    assertEquals(OoiType.TOUR, tour.getType());
    assertEquals("#ff0000", tour.getCategory().getIcon().getColor());
    assertEquals("2024-01-01", tour.getMeta().getTimestamp().getChangedByClientAt());
    assertEquals("fav", tour.getMeta().getSource().getFavicon().getId());

    AvalancheReportSnippet report = (AvalancheReportSnippet) read(
        "{'type':'avalanche_report','id':'a','dangers':[{'dangerLevels':{'top':3,'bottom':2}}]}", OoiSnippet.class);
    assertEquals(3, report.getDangers().get(0).getDangerLevels().getTop());
    GuideSnippet guide = (GuideSnippet) read("{'type':'guide','id':'g','guideCategory':{'id':'gc'}}", OoiSnippet.class);
    assertEquals("gc", guide.getGuideCategory().getId());

    OtherSnippet map = (OtherSnippet) read("{'type':'other','id':'o','data':{'type':'offline_map',"
        + "'offlineMap':{'id':'m','image':{'data':'AAAA'},'devices':['d1']}}}", OoiSnippet.class);
    // The data object's own "type" picks its class: offline_map gives OfflineMapSnippetData, whose
    // devices list can be changed.
    OfflineMapSnippetData data = (OfflineMapSnippetData) map.getData();
    assertEquals(OtherSnippetData.Type.OFFLINE_MAP, data.getType());
    assertEquals("AAAA", data.getOfflineMap().getImage().getData());
    assertTrue(data.getOfflineMap().getDevices().add("d2"));
    OtherSnippet location = (OtherSnippet) read("{'type':'other','id':'o','data':{'type':'location'}}", OoiSnippet.class);
    // "location" has no subclass of its own, so the data stays a plain OtherSnippetData.
    assertSame(OtherSnippetData.class, location.getData().getClass());
    assertEquals(OtherSnippetData.Type.LOCATION, location.getData().getType());
  }
}
