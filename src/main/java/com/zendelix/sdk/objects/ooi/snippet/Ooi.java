package com.zendelix.sdk.objects.ooi.snippet;

/**
 * Base of the snippet kinds that an {@link OoiSnippetAction} handles.
 */
public abstract class Ooi extends OoiSnippet {

  protected Ooi(OoiBaseBuilder<?, ? extends Ooi> builder) {
    super(builder);
  }

  public abstract void apply(OoiSnippetAction action);

  /**
   * Narrowed so a copy made from an Ooi keeps an Ooi builder.
   */
  @Override
  public abstract OoiBaseBuilder<?, ? extends Ooi> newBuilder();
}
