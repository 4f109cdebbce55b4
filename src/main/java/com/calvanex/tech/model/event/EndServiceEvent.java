package com.calvanex.tech.model.event;

/**
 * 中止服务
 */
public class EndServiceEvent extends BaseEvent {

}
