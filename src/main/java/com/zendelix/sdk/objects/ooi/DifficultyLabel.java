package com.zendelix.sdk.objects.ooi;

/**
 * The label of a {@link Difficulty}, from its normalized value.
 */
public enum DifficultyLabel {
  /**
   * With no JSON names, Jackson reads and writes the constant names unchanged.
   */
  EASY,
  MODERATE,
  DIFFICULT,
  UNKNOWN
}
