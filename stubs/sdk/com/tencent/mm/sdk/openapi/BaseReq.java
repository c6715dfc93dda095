/*
 * Stand-in for the old WeChat SDK's BaseReq (the SDK is not served): a request from WeChat.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
    public String transaction;
}
