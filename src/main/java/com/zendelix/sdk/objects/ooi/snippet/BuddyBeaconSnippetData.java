package com.zendelix.sdk.objects.ooi.snippet;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zendelix.sdk.objects.ooi.Meta;

/**
 * Data of a buddy beacon (a friend's shared position) shown as a snippet: the beacon's last
 * message and the buddy who sent it.
 */
public class BuddyBeaconSnippetData extends OtherSnippetData {

  /**
   * Read when the data's type is "buddy_beacon"; the name sits at buddyBeacon.message.buddy.name,
   * and any level may be null if absent.
   */
  @JsonProperty("buddyBeacon")
  private BuddyBeacon mBuddyBeacon;

  public BuddyBeacon getBuddyBeacon() {
    return mBuddyBeacon;
  }

  public static class BuddyBeacon {

    @JsonProperty("message")
    private Message mMessage;

    public Message getMessage() {
      return mMessage;
    }
  }

  public static class Message {

    @JsonProperty("buddy")
    private Buddy mBuddy;

    public Buddy getBuddy() {
      return mBuddy;
    }
  }

  public static class Buddy {

    @JsonProperty("name")
    private String mName;

    /**
     * The buddy's own meta, not the snippet's.
     */
    @JsonProperty("meta")
    private Meta mMeta;

    public String getName() {
      return mName;
    }

    public Meta getMeta() {
      return mMeta;
    }
  }
}
