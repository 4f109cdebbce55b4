/*
 * Plain holder of openid, scope and token fields, all kept as strings with no parsing or checks,
 * including expires_in; toString prints every field.
 */
package com.calvanex.tech.model.entity.user;

public class WxTokenInfo {

  /** 用户唯一标识 */
  public String openid;
  public String scope;
  public String unionid;
  public String expires_in;
  public String access_token;
  public String refresh_token;

  @Override public String toString() {
    return "WxTokenInfo{" + "openid='" + openid + '\'' + ", scope='" + scope + '\'' + ", unionid='"
        + unionid + '\'' + ", expires_in='" + expires_in + '\'' + ", access_token='" + access_token
        + '\'' + ", refresh_token='" + refresh_token + '\'' + '}';
  }
}
