/*
 * Asks for one record's detail by its numeric long id.
 */
package com.calvanex.tech.model.request;

public class QuestDetailByIdRequest {

    public long id;
}
