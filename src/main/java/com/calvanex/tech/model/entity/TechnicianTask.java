/*
 * Plain data holder for a technician task: a target type and amount, money and deduction, plus
 * completion count, money, time and status.
 */
package com.calvanex.tech.model.entity;

public class TechnicianTask {


    public long id;
    public String name;
    public String userId;
    public String desp;
    public Long timeStart;
    public Long timeEnd;
    public int targetType;//目标（0：任意 1:全职 2：兼职）
    public float targetNum;
    public float money;
    public float deduction;//扣除

    public int complete_num;
    public float complete_money;
    public String complete_time;
    public int complete_status;//0未完成 1已完成 -1已过期
}
