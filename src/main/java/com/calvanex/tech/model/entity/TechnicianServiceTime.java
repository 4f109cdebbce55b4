/*
 * Plain holder for one date and its time slot statuses; it is not Parcelable.
 */
package com.calvanex.tech.model.entity;

import java.util.List;

public class TechnicianServiceTime {

    public String date;
    public List<TechnicianServiceTimeStatus> times;

}
