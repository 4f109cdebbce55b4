/*
 * Sends the order calls (lists, detail, accept or refuse, set out, start and end service, SOS,
 * refunds) through getApiClient(), with this presenter as the callback, and keeps each
 * Subscription in subscriptions. Every response comes back through onSuccess. For list responses
 * it unpacks the page, moves the paging counter and records the total, then hands the event to the
 * base class. Submitting evidence first uploads an image with the Qiniu UploadManager and only
 * then posts order/orderAival. The "AndStart" variant chains order/StartService after that post. A
 * failed upload is reported through onError as an OrderOpEvent with eventType 1001.
 */
package com.calvanex.tech.presenter;

import com.baidu.location.BDLocation;
import com.calvanex.tech.ApiException;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.model.event.BaseEvent;
import com.calvanex.tech.model.event.OrderDetailEvent;
import com.calvanex.tech.model.event.OrderListDto;
import com.calvanex.tech.model.event.OrderListEvent;
import com.calvanex.tech.model.event.OrderOpEvent;
import com.calvanex.tech.model.event.OrderRefundsEvent;
import com.calvanex.tech.model.event.OrderRefundsMoneyEvent;
import com.calvanex.tech.model.event.SOSEvent;
import com.calvanex.tech.model.event.SetOutEvent;
import com.calvanex.tech.model.request.OrderAivalRequest;
import com.calvanex.tech.model.request.OrderConfirmRequest;
import com.calvanex.tech.model.request.OrderDetailRequest;
import com.calvanex.tech.model.request.OrderListRequest;
import com.calvanex.tech.model.request.OrderRefundsRequest;
import com.calvanex.tech.model.request.RefundsOrderListRequest;
import com.calvanex.tech.model.request.SosRequest;
import com.calvanex.tech.util.CallbackAdapter;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * pageNum is the next page to request, and totalCount is the total from the last list response.
 * Both change only in onSuccess.
 */
public  class OrderPresenter extends BasePresenter {

    // 是否已经刷新
    private boolean isRefresh;
    // 分页的页码
    private int pageNum = 1;
    // 数据的数量
    private int totalCount;
    // 获取数据数量
    public int getTotalCount() {
        return totalCount;
    }

    // 加载订单
    public void loadOrders(int queryType, boolean isRefresh, String cityCode, Long hotelId, String month) {
        OrderListRequest request = new OrderListRequest();
        // getUserInfo() is dereferenced, so a logged-in user must exist. userType 3, 4 and 5 each
        // select their own endpoint, and any other value keeps order/GetTUserOrders.
        int userType = ISATApplication.getUserInfo().userType;
        // 按用户类型选择接口
        String methodUrl = "order/GetTUserOrders";
        if (userType == 3) {
            methodUrl = "citymanager/GetCityOrders";
        } else if (userType == 4) {
            methodUrl = "hotelmanager/GetHotelOrders";
        } else if (userType == 5) {
            methodUrl = "citypartner/CityPartnerOrders";
        }
        // queryType 3 is sent as 6, and any other non-zero value is sent unchanged, so 2 stays 2.
        // A value of 0 leaves request.queryType as the request object holds it and sets pageSize
        // to Integer.MAX_VALUE.
        if (queryType != 0) {
            if (queryType == 3) {
                request.queryType = 6;
            } else {
                request.queryType = queryType;
            }
        } else {
            // 查询全部时不分页
            request.pageSize = Integer.MAX_VALUE;
        }
        request.month = month;
        request.tuserId = ISATApplication.getLoginUserId();
        request.cityCode = cityCode;
        request.hotelId = hotelId;

        // isRefresh is remembered so onSuccess can restart page counting. A refresh asks for page
        // 1 but leaves pageNum untouched until the response arrives.
        this.isRefresh = isRefresh;
        request.pageNum = pageNum;
        if (isRefresh) {
            request.pageNum = 1;
        }
        // The response type is OrderListEvent, so onSuccess unpacks it and updates pageNum and
        // totalCount before the base class sees it.
        Subscription subscription = this.getApiClient().request(methodUrl, request, OrderListEvent.class, this);
        subscriptions.add(subscription);
    }



    // 加载分配给用户的订单
    public void loadTUserOrders(int tOrderType, boolean isRefresh, String tuserId, String month) {
        OrderListRequest request = new OrderListRequest();
        // tOrderType goes out as given, with no 3-to-6 mapping and no pageSize change as in
        // loadOrders.
        request.queryType = tOrderType;
        request.tuserId = tuserId;
        request.month = month;

        // This uses the same isRefresh and pageNum as loadOrders, so list calls of both kinds
        // advance one counter. Example: a non-refresh loadOrders sends page 2, its success sets
        // pageNum to 3, and the next loadTUserOrders then asks for page 3.
        this.isRefresh = isRefresh;
        request.pageNum = pageNum;
        if (isRefresh) {
            request.pageNum = 1;
        }
        Subscription subscription = this.getApiClient().request("order/GetTUserOrders", request, OrderListEvent.class, this);
        subscriptions.add(subscription);
    }

    // 获取退款列表
    public void loadRefundOrders(int refundsState, String cityCode, int page) {
        // The caller's page drives paging here, not pageNum. Because the response is an
        // OrderListEvent, onSuccess still advances pageNum.
        RefundsOrderListRequest request = new RefundsOrderListRequest();
        request.refundsType = refundsState;
        request.cityCode = cityCode;
        request.pageNum = page;
        Subscription subscription = this.getApiClient().request("citymanager/GetCityRefundsOrders", request, OrderListEvent.class, this);
        subscriptions.add(subscription);
    }

    // 获取订单详情
    public void loadOrderDetail(long id) {
        OrderDetailRequest request = new OrderDetailRequest();
        request.orderId = id;
        // OrderDetailEvent passes through onSuccess untouched to the base class.
        Subscription subscription = this.getApiClient().request("order/GetUserOrderById", request, OrderDetailEvent.class, this);
        subscriptions.add(subscription);
    }

    // 查找退款信息
    public void checkCanRefund(long orderId) {
        OrderDetailRequest request = new OrderDetailRequest();
        request.orderId = orderId;
        // The answer comes back as an OrderRefundsMoneyEvent and needs no local handling in
        // onSuccess.
        Subscription subscription = this.getApiClient().request("order/canRefundsMoneyByOrder", request, OrderRefundsMoneyEvent.class, this);
        subscriptions.add(subscription);
    }

    //接单或拒绝
    public void confirmOrder(long orderId, int isAccept, String desp) {
        OrderConfirmRequest request = new OrderConfirmRequest();
        request.orderId = orderId;
        // isAccept is an int forwarded as given. The server's reply arrives as an OrderOpEvent.
        request.isAccept = isAccept;
        request.desp = desp;
        Subscription subscription = this.getApiClient().request("order/respOrder", request, OrderOpEvent.class, this);
        subscriptions.add(subscription);
    }

    // 设置订单状态为已出发
    public void setOutOrder(long orderId) {
        OrderDetailRequest request = new OrderDetailRequest();
        request.orderId = orderId;
        // SetOutEvent has its own type, so callers can tell this result apart from the other order
        // operations.
        Subscription subscription = this.getApiClient().request("order/setOutOrder", request, SetOutEvent.class, this);
        subscriptions.add(subscription);
    }

    // 上传凭证图片
    public void submitOrderWithImage(String imagePath, BDLocation location, long orderId) {
        // location is dereferenced at once, so it must not be null. The request is final so the
        // upload callback can fill imgs later.
        final OrderAivalRequest request = new OrderAivalRequest();
        request.lat = location.getLatitude();
        request.lng = location.getLongitude();
        request.orderId = orderId;

        // 上传到七牛中
        ISATApplication.getInstance().getUploadManager().put(imagePath, null, ISATApplication.getInstance().getQiniuToken(), new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // The upload counts as successful only when info.isOK() and the response is
                // non-null. Both other branches report the same failure.
                if (info.isOK()) {
                    if (response != null) {
                        // 图片上传成功
                        String fileKey = response.optString("key");

                        // The stored image address is fileServerUrl followed directly by the key
                        // returned in the upload response.
                        request.imgs = ISATApplication.fileServerUrl + fileKey;
                        submitAival(request);
                    } else {
                        reportImageUploadFailure();
                    }
                } else {
                    reportImageUploadFailure();
                }
            }
        }, null);
    }

    // 提交订单凭证
    private void submitAival(OrderAivalRequest request) {
        // This runs only after a successful upload, so imgs is always filled by then.
        Subscription subscription = this.getApiClient().request("order/orderAival", request, OrderOpEvent.class, this);
        subscriptions.add(subscription);
    }

    // 上传图片失败
    private void reportImageUploadFailure() {
        // This builds a synthetic OrderOpEvent so an upload failure reaches the UI through the
        // same onError path as API errors.
        OrderOpEvent event = new OrderOpEvent();
        // eventType 1001 is the same value uploadCertifications uses for its failed batches.
        event.eventType = 1001;
        event.throwable = new ApiException("图片上传失败");
        onError(event);
    }

    // 开始服务
    public void startService(long orderId) {
        OrderDetailRequest request = new OrderDetailRequest();
        request.orderId = orderId;
        // StartService and EndService share the request shape used for order detail and reply with
        // OrderOpEvent.
        Subscription subscription = this.getApiClient().request("order/StartService", request, OrderOpEvent.class, this);
        subscriptions.add(subscription);
    }

    // 结束服务
    public void endService(long orderId) {
        OrderDetailRequest request = new OrderDetailRequest();
        request.orderId = orderId;
        Subscription subscription = this.getApiClient().request("order/EndService", request, OrderOpEvent.class, this);
        subscriptions.add(subscription);
    }

    // 发出求救信号
    public void sendSos(double latitude, double longitude, String addr) {
        SosRequest request = new SosRequest();
        request.latitude = latitude;
        request.longitude = longitude;
        request.address = addr;
        // The coordinates and address are passed as given, and the result comes back as an
        // SOSEvent.
        Subscription subscription = this.getApiClient().request("document/technician/sos", request, SOSEvent.class, this);
        subscriptions.add(subscription);
    }


    // 处理退款请求
    public  void handleRefunds(OrderRefundsRequest mRequest) {
        // The caller builds the whole refund request, and this method only sends it.
        Subscription subscription = this.getApiClient().request("citymanager/cmHandleRefunds", mRequest, OrderRefundsEvent.class, this);
        subscriptions.add(subscription);
    }


    @Override
    public void onSuccess(BaseEvent event) {
        if (event instanceof OrderListEvent) {
            // If page is null, pageNum and totalCount stay unchanged and the event still goes to
            // super.
            OrderListDto dto = ((OrderListEvent) event).page;
            if (dto != null) {
                //同事们, 这里装换了


                // 数据
                ((OrderListEvent) event).dataList = dto.list;
                // isRefresh comes from the most recent load call, not necessarily the one this
                // response answers. Example: a refresh response sets pageNum to 1 and then to 2,
                // and a non-refresh page-2 response moves it to 3.
                if(isRefresh){
                    pageNum = 1;
                }
                ++pageNum;
                event.totalCount = dto.totalCount;
                // This is kept so getTotalCount can report it later.
                totalCount = dto.totalCount;


            }
        }

        // Every event, list or not, reaches the base class after any unpacking.
        super.onSuccess(event);

    }

    // 上传凭证图片
    public void submitOrderWithImageAndStart(String imagePath, final BDLocation location, final long orderId) {
        // This mirrors submitOrderWithImage, except a successful upload goes on to
        // submitAivalAndStart.
        final OrderAivalRequest request = new OrderAivalRequest();
        request.lat = location.getLatitude();
        request.lng = location.getLongitude();
        request.orderId = orderId;

        // 上传到七牛中
        ISATApplication.getInstance().getUploadManager().put(imagePath, null, ISATApplication.getInstance().getQiniuToken(), new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    if (response != null) {
                        // 图片上传成功
                        String fileKey = response.optString("key");
                        request.imgs = ISATApplication.fileServerUrl + fileKey;
                        submitAivalAndStart(request);
                    } else {
                        reportImageUploadFailure();
                    }
                } else {
                    reportImageUploadFailure();
                }
            }
        }, null);
    }

    // 上传凭证并开始服务
    private void submitAivalAndStart(final OrderAivalRequest request) {
        // requestObservable is used instead of request so the two calls can be chained.
        // StartService is issued only after orderAival emits. An error in either call goes to
        // onErrorAction typed as OrderOpEvent.
        Subscription subscription = this.getApiClient().requestObservable("order/orderAival", request, OrderOpEvent.class).flatMap(new Func1<OrderOpEvent, Observable<OrderOpEvent>>() {
            @Override
            public Observable<OrderOpEvent> call(OrderOpEvent orderOpEvent) {
                OrderDetailRequest orderDetailRequest = new OrderDetailRequest();
                orderDetailRequest.orderId = request.orderId;
                Observable<OrderOpEvent> observable = getApiClient().requestObservable("order/StartService", orderDetailRequest, OrderOpEvent.class);
                // zip pairs the orderAival result with the StartService result and keeps only the
                // start event, marked eventType 1000. One OrderOpEvent therefore reaches
                // onNextAction.
                return Observable.zip(Observable.just(orderOpEvent), observable, new Func2<OrderOpEvent, OrderOpEvent, OrderOpEvent>() {
                    @Override
                    public OrderOpEvent call(OrderOpEvent orderOpEvent, OrderOpEvent startEvent) {
                        // 向UI返回 开始服务的数据
                        startEvent.eventType = 1000;
                        return startEvent;
                    }
                });
            }
        })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CallbackAdapter.onNextAction(this), CallbackAdapter.onErrorAction(this, OrderOpEvent.class));
        // The chained call is tracked in subscriptions like every single request.
        subscriptions.add(subscription);
    }
}
