/*
 * Sends an array of gids values in one request body.
 */
package com.calvanex.tech.model.request;

public class DictListRequest {
    public int[] gids;
}
