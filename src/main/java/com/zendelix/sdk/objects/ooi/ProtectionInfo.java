/*
 * Maps the protection types a climbing route can carry, belay stations and intermediate belays
 * each by bolt or mobile gear kind, to enum constants; Jackson reads and writes each constant
 * through its @JsonProperty name, and mRawValue keeps that same string for code that needs the
 * wire form.
 */
package com.zendelix.sdk.objects.ooi;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Protection type of a (climbing) route
 */
public enum ProtectionInfo {
  @JsonProperty("belayStationRedirectionRoping") BELAY_STATION_REDIRECTION_ROPING("belayStationRedirectionRoping"),
  @JsonProperty("belayStationDrillingBolt") BELAY_STATION_DRILLING_BOLT("belayStationDrillingBolt"),
  @JsonProperty("belayStationNormalBolt") BELAY_STATION_NORMAL_BOLT("belayStationNormalBolt"),
  @JsonProperty("belayStationMobileSaftyAgent") BELAY_STATION_MOBILE_SAFETY_AGENT("belayStationMobileSaftyAgent"),

  @JsonProperty("intermediateBelayDrillingBolt") INTERMEDIATE_BELAY_DRILLING_BOLT("intermediateBelayDrillingBolt"),
  @JsonProperty("intermediateBelaySporadicBolt") INTERMEDIATE_BELAY_SPORADIC_BOLT("intermediateBelaySporadicBolt"),
  @JsonProperty("intermediateBelayNormalBolt") INTERMEDIATE_BELAY_NORMAL_BOLT("intermediateBelayNormalBolt"),
  @JsonProperty("intermediateBelayMobileSaftyAgent") INTERMEDIATE_BELAY_MOBILE_SAFETY_AGENT("intermediateBelayMobileSaftyAgent");

  public final String mRawValue;

  ProtectionInfo(String aRawValue) {
    mRawValue = aRawValue;
  }
}
