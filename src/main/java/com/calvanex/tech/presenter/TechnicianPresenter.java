/*
 * Loads technician data for a screen: lists from two different endpoints, one technician's detail
 * and counters, and saving of service time ranges. Each method sends its request through the
 * shared API client with this presenter as the callback and keeps the Subscription in the
 * inherited collection. Because it extends CommonPresenter, the SMS code and device token requests
 * are also available here.
 */
package com.calvanex.tech.presenter;

import com.calvanex.tech.model.event.TechnicianCountEvent;
import com.calvanex.tech.model.event.TechnicianDetailEvent;
import com.calvanex.tech.model.event.TechnicianListEvent;
import com.calvanex.tech.model.event.TechnicianServiceTimeEvent;
import com.calvanex.tech.model.request.CreateTUserWorkTiomeRequest;
import com.calvanex.tech.model.request.TUserDetailRequest;
import com.calvanex.tech.model.request.TechnicianListRequest;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;

public class TechnicianPresenter extends CommonPresenter {

    /**
     * 技师列表
     */
    public void loadTechnicians(TechnicianListRequest request) {
        // Both list methods reply with TechnicianListEvent, so a receiver cannot tell from the
        // event type which endpoint answered.
        Subscription subscription = getApiClient().request("document/technician/technicianList", request, TechnicianListEvent.class, this);
        subscriptions.add(subscription);
    }

    public void loadCityTechnicians(TechnicianListRequest request) {
        // The same request type is sent to a different endpoint outside the document path.
        Subscription subscription = getApiClient().request("citypartner/technicianList", request, TechnicianListEvent.class, this);
        subscriptions.add(subscription);
    }

    /**
     * 技师详情
     */
    public void loadTechnicianDetail(TUserDetailRequest req) {
        Subscription subscription = getApiClient().request("document/technician/technicianDetail", req, TechnicianDetailEvent.class, this);
        subscriptions.add(subscription);
    }

    /**
     * 技师统计数量
     */
    public void loadTechnicianCount(String tuserId) {
        Map<String, String> data = new HashMap<>();
        // Unlike the home screen counter, the technician id is supplied by the caller and the
        // reply is a TechnicianCountEvent.
        data.put("tuserId", tuserId);
        Subscription subscription = getApiClient().requestGet("document/technician/tuserCount", data, TechnicianCountEvent.class, this);
        subscriptions.add(subscription);
    }

    /**
     * 保存时间段
     */
    public void saveServiceTime(CreateTUserWorkTiomeRequest time) {
        // One call is used for both creating and updating, as the endpoint name suggests, and the
        // caller's object is sent unchanged.
        Subscription subscription = getApiClient().request("document/technician/CreateOrUpdateTimeRange", time, TechnicianServiceTimeEvent.class, this);
        subscriptions.add(subscription);
    }


}
