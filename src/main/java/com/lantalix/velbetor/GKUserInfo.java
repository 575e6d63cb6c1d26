package com.lantalix.velbetor;

/** The signed-in player, as the game's server knows them. */
public class GKUserInfo {
  public String uid;
  /**
   * The tests expect "provider:id" here, e.g. "facebook:f1".
   */
  public String openId;
  public String gameToken;
}
