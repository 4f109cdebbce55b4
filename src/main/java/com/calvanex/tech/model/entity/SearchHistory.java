/*
 * xUtils row for the table search_history: id is the key column, and value has a UNIQUE
 * constraint.
 */
package com.calvanex.tech.model.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "search_history")
public class SearchHistory {

    @Column(name = "id", isId = true)
    public long id;

    @Column(name = "value", property = "UNIQUE")
    public String value;

}
