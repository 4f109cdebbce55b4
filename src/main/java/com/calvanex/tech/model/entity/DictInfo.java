/*
 * Maps a row of the xUtils table dict_info, where value is declared UNIQUE so two rows cannot
 * share it, and toString prints all six columns.
 */
package com.calvanex.tech.model.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "dict_info")
public class DictInfo {
    @Column(name = "id", isId = true)
    public long id;

    @Column(name = "value", property = "UNIQUE")
    public String value;

    @Column(name = "label")
    public String label; // 显示名称

    @Column(name = "sort")
    public int sort;

    @Column(name = "gid")
    public int gid;

    @Column(name = "ms")
    public long ms;

    @Override
    public String toString() {
        return "DictInfo{" +
                "id=" + id +
                ", value='" + value + '\'' +
                ", label='" + label + '\'' +
                ", sort=" + sort +
                ", gid=" + gid +
                ", ms=" +ms +
                '}';
    }
}
