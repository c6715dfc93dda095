/*
 * Public-field pair of a chat id and a count of results.
 */
package com.dravivan.basePro.service.entity;

public class MessageSearchResult {
    public String  chatId;
    public int resultCount;
}
