package com.zendelix.sdk.api;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;

/**
 * The one Jackson mapper that reads the server's JSON into the model and writes it back.
 * <ul>
 * <li>Fields the model does not know are skipped; unknown enum values read as null.</li>
 * <li>A kind ("type") that has no class of its own reads into the requested base class (for
 * example OoiSnippet or OoiDetailed), as does JSON without a "type".</li>
 * </ul>
 */
public final class ObjectMappers {

  /**
   * Built once and shared across threads, which Jackson allows as long as nobody changes the
   * configuration afterwards. Beans with no properties write as {} instead of throwing.
   */
  private static final ObjectMapper SHARED_MAPPER = JsonMapper.builder()
      .enable(MapperFeature.USE_BASE_TYPE_AS_DEFAULT_IMPL)
      .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
      .enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL)
      .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
      .build();

  private ObjectMappers() {
  }

  public static ObjectMapper getSharedMapper() {
    return SHARED_MAPPER;
  }
}
