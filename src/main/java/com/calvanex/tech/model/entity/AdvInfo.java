/*
 * Maps a row of the xUtils table adv_info to public fields, with id as the key column and each
 * other field stored under its own name.
 */
package com.calvanex.tech.model.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "adv_info")
public class AdvInfo {
    @Column(name = "id", isId = true)
    public long id;
    @Column(name = "type")
    public int type;
    @Column(name = "busiId")
    public String busiId;
    @Column(name = "cityCode")
    public String cityCode;
    @Column(name = "url")
    public String url;
    @Column(name = "ahref")
    public String ahref;


}
