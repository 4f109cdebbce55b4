/*
 * Pairs one day string with the list of time-span status entries set for it.
 */
package com.calvanex.tech.model.request;

import com.calvanex.tech.model.entity.TechnicianServiceTimeStatus;

import java.util.List;

public class CreateTUserWorkTiomeRequest {
    //时间
    public String day;
    //时间
    public List<TechnicianServiceTimeStatus> timeSpanDtos;
}
