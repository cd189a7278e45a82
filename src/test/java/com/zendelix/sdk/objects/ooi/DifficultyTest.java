/*
 * Reads Difficulty and ProtectionInfo with the SDK's shared Jackson mapper. It checks that the
 * difficulty label comes only from the "normalized" number, that validity needs four fields, and
 * that builder copies leave their source unchanged. It also checks that ProtectionInfo keeps the
 * server's own spellings both when reading and when writing.
 */
package com.zendelix.sdk.objects.ooi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zendelix.sdk.api.ObjectMappers;

import org.junit.Test;

/**
 * Difficulty's label and validity, and ProtectionInfo's wire names, read from JSON.
 */
public class DifficultyTest {

  private static Difficulty read(String json) throws Exception {
    // Single quotes are turned into double quotes so the JSON can sit in Java strings without
    // escaping.
    return ObjectMappers.getSharedMapper().readValue(json.replace('\'', '"'), Difficulty.class);
  }

  @Test
  public void labelFollowsTheNormalizedValue() throws Exception {
    // The prefix is left open, and each case closes it with a different "normalized" value.
    String rating = "{'id':'d','type':'hiking','title':'T2','value':'2',";
    assertEquals(DifficultyLabel.EASY, read(rating + "'normalized':0}").getDifficultyLabel());
    assertEquals(DifficultyLabel.MODERATE, read(rating + "'normalized':1}").getDifficultyLabel());
    assertEquals(DifficultyLabel.DIFFICULT, read(rating + "'normalized':2}").getDifficultyLabel());
    // Only 0, 1 and 2 map to labels. A 5 or a missing value gives UNKNOWN instead of failing.
    assertEquals(DifficultyLabel.UNKNOWN, read(rating + "'normalized':5}").getDifficultyLabel());
    assertEquals(DifficultyLabel.UNKNOWN, read("{'id':'d'}").getDifficultyLabel());

    Difficulty source = read(rating + "'normalized':2}");
    // The copy changes normalized and title but keeps type, while the source keeps DIFFICULT and
    // "T2".
    Difficulty copy = source.newBuilder().normalized(1).title("T1").build();
    assertEquals(DifficultyLabel.DIFFICULT, source.getDifficultyLabel());
    assertEquals("T2", source.getTitle());
    assertEquals(DifficultyLabel.MODERATE, copy.getDifficultyLabel());
    assertEquals("hiking", copy.getType());
  }

  @Test
  public void validOnlyWithIdTypeTitleAndValue() throws Exception {
    // Each false case below drops exactly one of id, type, title and value.
    assertTrue(read("{'id':'d','type':'t','title':'T','value':'v'}").isValid());
    assertFalse(read("{'type':'t','title':'T','value':'v'}").isValid());
    assertFalse(read("{'id':'d','title':'T','value':'v'}").isValid());
    assertFalse(read("{'id':'d','type':'t','value':'v'}").isValid());
    assertFalse(read("{'id':'d','type':'t','title':'T'}").isValid());
  }

  @Test
  public void protectionInfoKeepsTheServersSaftySpelling() throws Exception {
    // The JSON uses the server's "Safty" spelling, while the constants are spelled SAFETY; reading
    // must map between them.
    ProtectionInfo[] read = ObjectMappers.getSharedMapper().readValue(
        "[\"belayStationMobileSaftyAgent\",\"intermediateBelayMobileSaftyAgent\",\"belayStationDrillingBolt\"]",
        ProtectionInfo[].class);
    assertEquals(ProtectionInfo.BELAY_STATION_MOBILE_SAFETY_AGENT, read[0]);
    assertEquals(ProtectionInfo.INTERMEDIATE_BELAY_MOBILE_SAFETY_AGENT, read[1]);
    assertEquals(ProtectionInfo.BELAY_STATION_DRILLING_BOLT, read[2]);
    // Every constant writes back as its raw value, so a written value reads back to the same
    // constant.
    for (ProtectionInfo info : ProtectionInfo.values()) {
      assertEquals("\"" + info.mRawValue + "\"", ObjectMappers.getSharedMapper().writeValueAsString(info));
    }
  }
}
