/*
 * Shows one order to the technician and moves it through its steps: reject or accept, set out,
 * sign in with a photo, start and complete service, raise an alarm, add a comment and, when opened
 * with the showRefund argument, agree to or refuse a refund. showOrderInfo turns the order's
 * status, strokeStatus and refundsStatus, plus the showRefund flag, into the visibility and label
 * of each control. For two of those states it also adds a map with both positions and the distance
 * between them. Clicks become OrderPresenter calls, usually after showLoading, and the results
 * come back as EventBus events that each handler accepts only when they carry this fragment's own
 * presenter. The camera result fills photoPath, which the sign and start-service actions need
 * together with the application's last known location.
 */
package com.calvanex.tech.ui.order;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.isat.lib.util.ToastUtils;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.constant.StoragePaths;
import com.calvanex.tech.image.ImageLoaderProvider;
import com.calvanex.tech.presenter.OrderPresenter;
import com.calvanex.tech.util.DensityUtil;
import com.calvanex.tech.util.Navigator;
import com.calvanex.tech.util.OrderUtil;
import com.calvanex.tech.model.entity.OrderInfo;
import com.calvanex.tech.model.event.OrderListEvent;
import com.calvanex.tech.model.event.OrderOpEvent;
import com.calvanex.tech.model.event.OrderRefundsEvent;
import com.calvanex.tech.model.event.OrderRefundsMoneyEvent;
import com.calvanex.tech.model.event.SOSEvent;
import com.calvanex.tech.model.event.SetOutEvent;
import com.calvanex.tech.model.request.OrderRefundsRequest;
import com.calvanex.tech.ui.account.ProductCommentListFragment;
import com.calvanex.tech.ui.widget.AppRemindDialog;
import com.calvanex.tech.ui.widget.InputDialog;
import com.calvanex.tech.ui.widget.RefundsAgreeDialog;
import com.calvanex.tech.ui.widget.order.OrderFundLayout;
import com.calvanex.tech.ui.widget.order.OrderServiceInfoLayout;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述：订单——接单
 */
public class OrderAcceptFragment extends OrderDetailFragment implements View.OnClickListener {

    @ViewInject(R.id.tv_reject)
    TextView rejectText;
    @ViewInject(R.id.tv_accept)
    TextView acceptText;
    @ViewInject(R.id.tv_contact)
    TextView contactText;
    @ViewInject(R.id.tv_setout)
    TextView setOutText;
    @ViewInject(R.id.tv_sign)
    TextView signText;

    @ViewInject(R.id.tv_service)
    TextView serviceText;
    @ViewInject(R.id.tv_sos)
    TextView sosText;
    @ViewInject(R.id.tv_comment)
    TextView commentText;

    @ViewInject(R.id.ll_map)
    LinearLayout mapLayout;

    @ViewInject(R.id.tv_status_tip)
    TextView statusTipText;

    @ViewInject(R.id.iv_status_img)
    ImageView statusImage;
    @ViewInject(R.id.ll_img_status)
    LinearLayout statusImageLayout;

    @ViewInject(R.id.iv_photo)
    ImageView photoImage;
    /**
     * Local path of the photo taken in this screen, set only by onActivityResult. While it is
     * empty, checkSignable refuses, and showOrderInfo may show the server's arrivedImgs image
     * instead; once it is set, that server image is no longer loaded over it.
     */
    private String photoPath;

    @ViewInject(R.id.ll_sign_photo)
    LinearLayout signPhotoLayout;

    /**
     * Created lazily by showOrderInfo only for the contact and sign states, and destroyed, removed
     * and set back to null in the other states. The lifecycle callbacks check it for null because
     * of this.
     */
    private MapView mapView;
    /**
     * Taken from mapView when the map is created; it is only used while mapView is non-null.
     */
    private BaiduMap baiduMap;

    @ViewInject(R.id.tv_custom)
    TextView customText;

    @ViewInject(R.id.layout_fund)
    OrderFundLayout fundLayout;
    @ViewInject(R.id.serviceLayout)
    OrderServiceInfoLayout serviceInfoLayout;

    @ViewInject(R.id.scrollView)
    ScrollView scrollView;

    @ViewInject(R.id.line)
    View dividerLine;
    @ViewInject(R.id.ll_bottom)
    LinearLayout bottomLayout;

    @ViewInject(R.id.tv_refund_agree)
    TextView refundAgreeText;
    @ViewInject(R.id.tv_refund_reject)
    TextView refundRejectText;
    @ViewInject(R.id.ll_refund)
    LinearLayout refundLayout;
    /**
     * Built each time the refundable amount arrives. It is dismissed and cleared after a valid
     * amount is submitted, or when the refund succeeds while it is still showing.
     */
    RefundsAgreeDialog partRefundDialog;
    InputDialog rejectDialog;
    /**
     * Switches the screen into refund-handling mode: a different title, the agree and reject row,
     * the fund layout, and no status tip, status image or sign-photo area.
     */
    boolean showRefund;

    /**
     * getBoolean yields false when the key is absent, and the flag also stays false when there are
     * no arguments at all.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            showRefund = bundle.getBoolean("showRefund");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_accept;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void setupViews() {
        // The right-hand title text is wired to this fragment, so its click arrives in onClick and
        // is dispatched by view id.
        titleView.setTitleText(showRefund ? "退款申请" : getString(R.string.scan_order));
        titleView.setRightText(getString(R.string.scan_comment));
        titleView.setRighTextShow(View.VISIBLE);
        titleView.setRightTextListener(this);
        // The agree and reject refund controls exist only in refund mode.
        refundLayout.setVisibility(showRefund ? View.VISIBLE : View.GONE);

        rejectText.setOnClickListener(this);
        acceptText.setOnClickListener(this);
        contactText.setOnClickListener(this);
        setOutText.setOnClickListener(this);
        signText.setOnClickListener(this);
        serviceText.setOnClickListener(this);
        sosText.setOnClickListener(this);
        commentText.setOnClickListener(this);
        photoImage.setOnClickListener(this);
        customText.setOnClickListener(this);

        refundAgreeText.setOnClickListener(this);
        refundRejectText.setOnClickListener(this);

        super.setupViews();
    }

    /**
     * Every control's state is recomputed from the order on each call. The map view is reused
     * across calls, and its overlays are cleared first so that repeated calls do not pile up
     * markers and lines.
     */
    @Override
    public void showOrderInfo(OrderInfo orderInfo) {
        statusTipText.setText(OrderUtil.getTipResId(orderInfo.status, orderInfo.strokeStatus,
                orderInfo.refundsStatus, orderInfo.tuserCommentId));
        // In refund mode the tip is hidden whatever OrderUtil says. Otherwise OrderUtil decides
        // from the status alone.
        statusTipText.setVisibility(showRefund ? View.GONE :
                (OrderUtil.isTipVisible(orderInfo.status) ? View.VISIBLE : View.GONE));
        statusImage.setImageResource(OrderUtil.getIconResId(orderInfo.status, orderInfo.strokeStatus));
        statusImageLayout.setVisibility(showRefund ? View.GONE :
                (OrderUtil.isStatusImageVisible(orderInfo.status, orderInfo.refundsStatus) ) ? View.VISIBLE : View.GONE);
        bottomLayout.setVisibility(OrderUtil.isBottomVisible(orderInfo.status, orderInfo.refundsStatus) ?
                View.VISIBLE : View.GONE);
        // The divider stays visible in refund mode even when the bottom bar itself is hidden.
        dividerLine.setVisibility(showRefund || OrderUtil.isBottomVisible(orderInfo.status,
                orderInfo.refundsStatus) ? View.VISIBLE : View.GONE);

        // Status 1 is the only status that offers reject and accept.
        rejectText.setVisibility(orderInfo.status == 1 ? View.VISIBLE : View.GONE);
        acceptText.setVisibility(orderInfo.status == 1 ? View.VISIBLE : View.GONE);

        //显示联系用户，出发
        boolean showSetout = orderInfo.status == 2 && orderInfo.strokeStatus == 0;
        // Set-out appears only for status 2 with strokeStatus 0.
        setOutText.setVisibility(showSetout ? View.VISIBLE : View.GONE);

        //显示联系用户
        boolean showContact = orderInfo.status == 2 && orderInfo.strokeStatus == 1;
        // The contact button covers both strokeStatus 0 and strokeStatus 1 of status 2.
        contactText.setVisibility(showSetout || showContact ? View.VISIBLE : View.GONE);

        //显示签到
        boolean showSign = orderInfo.status == 2 && orderInfo.strokeStatus == 2;
        // For example, with status 2, strokeStatus 2, a non-empty arrivedImgs and no local photo,
        // the server image is shown in photoImage. After the user takes a new photo, this load is
        // skipped so the new photo stays on screen.
        if (showSign && !TextUtils.isEmpty(orderInfo.arrivedImgs) &&
                TextUtils.isEmpty(photoPath)) {
            ImageLoaderProvider.getInstance().load(getContext(), photoImage, Uri.parse(orderInfo.arrivedImgs),
                    true, false,
                    R.color.common_bg, R.color.common_bg);
        }
        signText.setVisibility(showSign ? View.VISIBLE : View.GONE);
        //显示开始服务、完成服务、
        boolean showService = showContact || showSign || orderInfo.status == 3;
        // The service button appears for status 2 with strokeStatus 1 or 2, or for any order with
        // status 3. It does not appear for strokeStatus 0.
        serviceText.setVisibility(showService ? View.VISIBLE : View.GONE);
        signPhotoLayout.setVisibility(showRefund ? View.GONE : ((showContact || showSign) ? View.VISIBLE : View.GONE));
        // Contact and sign states outside refund mode get the start-service label and the map.
        // Every other case gets the complete-service label and tears the map down.
        if ((showContact || showSign) && !showRefund) {
            serviceText.setText(R.string.start_service);
            if (showContact && TextUtils.isEmpty(photoPath)) {
                // In the contact state the button stays disabled until a photo exists.
                // onActivityResult enables it again after a photo is taken.
                serviceText.setEnabled(false);
            }
            mapLayout.setVisibility(View.VISIBLE);
            // The map is created only once and then reused by later calls while the state lasts.
            if (mapView == null) {
                mapView = new MapView(getContext());
                // The map height is fixed at 200 dp, converted to pixels for the layout params.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT, DensityUtil.dp2px(getContext(), 200));
                mapView.setLayoutParams(layoutParams);
                // Index 0 places the map before any other children of mapLayout.
                mapLayout.addView(mapView, 0);
                baiduMap = mapView.getMap();
                // While a finger is down or moving on the map, the ScrollView is told not to
                // intercept, so drags pan the map instead of scrolling the page. Only ACTION_UP
                // gives interception back; every other action, including cancel, keeps it
                // disabled. Returning false lets the map still handle each event.
                mapView.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            scrollView.requestDisallowInterceptTouchEvent(false);
                        } else {
                            scrollView.requestDisallowInterceptTouchEvent(true);
                        }
                        return false;
                    }
                });
            }
            // Removes the overlays added by the previous call before the current positions are
            // drawn.
            baiduMap.clear();
            LatLng technicianLatlng = new LatLng(orderInfo.technicianLatitude,
                    orderInfo.technicianLongitude);
            // An anchor of 0.5, 0.5 centres each icon on its coordinate rather than on the icon's
            // corner.
            MarkerOptions markerOptions = new MarkerOptions().position(technicianLatlng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_current_location))
                    .anchor(0.5f, 0.5f);
            baiduMap.addOverlay(markerOptions);
            LatLng orderLatlng = new LatLng(orderInfo.latitude, orderInfo.longitude);
            markerOptions = new MarkerOptions().position(orderLatlng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_location))
                    .anchor(0.5f, 0.5f);
            baiduMap.addOverlay(markerOptions);
            // Both points go into the bounds, so the camera update can frame the technician and
            // the order location together.
            final LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(technicianLatlng).include(orderLatlng);
            final LatLngBounds bounds = builder.build();
            // The view's width and height are read inside the delayed runnable, after the newly
            // added map has had 200 ms to be laid out. Read right after addView, they can still be
            // 0.
            mapView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MapStatusUpdate mapStatusUpdate =
                            MapStatusUpdateFactory.newLatLngBounds(bounds,
                                    mapView.getWidth(), mapView.getHeight());
                    baiduMap.animateMapStatus(mapStatusUpdate);
                }
            }, 200);
            // A two-point line, 1 dp wide, draws a straight connection between the technician and
            // the order location.
            List<LatLng> points = new ArrayList<LatLng>();
            points.add(technicianLatlng);
            points.add(orderLatlng);
            OverlayOptions polylineOption = new PolylineOptions().width(DensityUtil.dp2px(getContext(), 1))
                    .color(getResources().getColor(R.color.colorPrimary)).points(points);
            baiduMap.addOverlay(polylineOption);
            TextView textView = new TextView(getContext());
            textView.setBackgroundResource(R.drawable.bg_general_frame_white_small_corner);
            textView.setPadding(10, 2, 10, 2);
            // DistanceUtil returns meters; dividing by 1000 gives kilometers for the label, for
            // example 2350 m gives 2.35 before formatDouble.
            double distance = DistanceUtil.getDistance(technicianLatlng, orderLatlng);
            distance = distance / 1000;
            textView.setText(OrderUtil.formatDouble(distance) + "km");
            // The distance label floats above the order location, shifted by -30 on the y axis so
            // it does not cover the marker.
            InfoWindow infoWindow = new InfoWindow(textView, orderLatlng, -30);
            baiduMap.showInfoWindow(infoWindow);

            LogUtil.e("距离：" + distance);
        } else {
            serviceText.setText(R.string.complete_service);
            // The map is destroyed before it is removed and then set to null, so a later contact
            // or sign state builds a fresh one and the lifecycle callbacks skip it.
            if (mapView != null) {
                mapView.onDestroy();
                mapLayout.removeView(mapView);
                mapView = null;
            }
            mapLayout.setVisibility(View.GONE);
        }

        //显示一键报警
        sosText.setVisibility(orderInfo.status == 4 || orderInfo.status == 3 ? View.VISIBLE :
                View.GONE);

        // The comment button is only offered for status 4. The alarm button above is offered for
        // status 3 and status 4.
        commentText.setVisibility(orderInfo.status == 4 ? View.VISIBLE : View.GONE);

        // Refund status 8, or refund mode, shows the fund details and binds the order to them,
        // with this fragment as the listener.
        if (orderInfo.refundsStatus == 8 || showRefund) {
            fundLayout.setVisibility(View.VISIBLE);
            fundLayout.bindOrderInfo(orderInfo, this);
        }
        // The service info block is filled only while OrderUtil reports the status as an
        // in-service state.
        if (OrderUtil.isInServiceState(orderInfo.status)) {
            serviceInfoLayout.setVisibility(View.VISIBLE);
            serviceInfoLayout.setOrderInfo(orderInfo);
        }
    }

    /**
     * Actions that call the server show loading first, and the matching onEvent handler hides it
     * again.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_reject:
                // Rejecting goes through showConfirmDialog, which collects a reason before
                // anything is sent.
                showConfirmDialog(orderId, "拒绝接单",
                        "请问是否确定拒绝接受此单，如果拒绝，请填写具体原因，" +
                                "该订单将由平台统一安排！"
                );
                break;
            case R.id.tv_accept:
                // Accepting sends 0 with no reason, straight away and without a dialog.
                showLoading();
                ((OrderPresenter) presenter).confirmOrder(orderId, 0, null);
                break;
            // Contact falls through to the custom-service case, so both open a chat with the
            // order's user, provided the order has loaded.
            case R.id.tv_contact:
                //联系用户
            case R.id.tv_custom:
                if (orderInfo != null) {
                    Navigator.openChat(getContext(), orderInfo.userId);
                }
                break;
            case R.id.tv_setout:
                showLoading();
                ((OrderPresenter) presenter).setOutOrder(orderId);
                break;
            case R.id.tv_sign:
                // Signing in sends the photo path, the last known location and the order id, but
                // only after checkSignable has confirmed that both the photo and the location
                // exist.
                if (checkSignable()) {
                    showLoading();
                    ((OrderPresenter) presenter).submitOrderWithImage(photoPath,
                            ISATApplication.getInstance().getLastLocation(), orderId);
                }
                break;
            case R.id.tv_service:
                // The action is chosen by comparing the button's current text with the two string
                // resources that showOrderInfo sets. With strokeStatus 2 the service is started
                // directly. In the contact state, the photo and location are first checked and
                // then submitted together with the start in one call.
                if (serviceText.getText().toString().equals(getString(R.string.start_service))) {
                    if (orderInfo.strokeStatus == 2) {
                        //提交开始服务
                        showLoading();
                        ((OrderPresenter) presenter).startService(orderId);
                    } else {
                        if (checkSignable()) {
                            //提交图片、开始服务
                            showLoading();
                            ((OrderPresenter) presenter).submitOrderWithImageAndStart(photoPath,
                                    ISATApplication.getInstance().getLastLocation(),
                                    orderId);
                        }
                    }
                } else if (serviceText.getText().toString().equals(getString(R.string.complete_service))) {
                    //完成服务
                    showLoading();
                    ((OrderPresenter) presenter).endService(orderId);
                }
                break;
            case R.id.tv_sos:
                sendSos();
                break;
            case R.id.tv_comment:
                // The comment screen receives the order id, the existing comment id and the user
                // id under the keys it reads.
                Bundle commentBundle = new Bundle();
                commentBundle.putLong("orderId", orderId);
                commentBundle.putLong("commentId", orderInfo.tuserCommentId);
                commentBundle.putString("tUserId", orderInfo.userId);
                Navigator.startCommonActivityWithBundle(getContext(), CommentAddFragment.class.getName(), commentBundle);
                break;
            case R.id.tv_right:
                // Opens the comment list for this order's user, with the custom flag set to true.
                if (orderInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("tuserId", orderInfo.userId);
                    bundle.putBoolean("custom", true);
                    Navigator.startCommonActivityWithBundle(getContext(), ProductCommentListFragment.class.getName(), bundle);
                }
                break;
            case R.id.iv_photo:
                //打开系统照相机
                if (ISATApplication.getUserInfo().userType != 2) {
                    ToastUtils.show(getContext(), "技师才可以签到");
                } else if (orderInfo == null) {
                    ToastUtils.show(getContext(), "订单消息暂无，请退出后再试");
                } else if (orderInfo.refundsStatus > 0) {
                    ToastUtils.show(getContext(), "已退款，不能签到");
                } else if (PermissionChecker.checkSelfPermission(getContext(),
                        Manifest.permission.CAMERA) != PermissionChecker.PERMISSION_GRANTED) {
                    ToastUtils.show(getContext(), "无拍照权限，请在手机权限管理开启拍照权限后再试");
                } else {
                    openCamera();
                }
                break;
            case R.id.tv_refund_reject:
                //拒绝
                rejectDialog = new InputDialog(getContext());
                rejectDialog.setYesListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String inputText = rejectDialog.getInputText();
                        if (TextUtils.isEmpty(inputText)) {
                            ToastUtils.show(getContext(), "请填写不同意退款的理由");
                        } else {
                            if (rejectDialog != null && rejectDialog.isShowing()) {
                                rejectDialog.dismiss();
                                rejectDialog = null;
                            }
                            showLoading();
                            OrderRefundsRequest request = new OrderRefundsRequest();
                            request.orderId = orderId;
                            request.status = -1;
                            request.desp = inputText;
                            ((OrderPresenter) presenter).handleRefunds(request);
                        }
                    }
                });
                rejectDialog.show();
                break;
            case R.id.tv_refund_agree:
                //同意退款
                showLoading();
                ((OrderPresenter) presenter).checkCanRefund(orderId);
                break;
            default:
                break;
        }
    }

    /**
     * The photo is checked before the location, so at most one toast is shown. When there is no
     * location fix, location is restarted so that a later attempt can succeed. For example, with a
     * photo but no fix, the method returns false and triggers restartLocation.
     */
    public boolean checkSignable() {
        boolean signable = true;
        if (TextUtils.isEmpty(photoPath)) {
            ToastUtils.show(getContext(), "请先上传图片");
            signable = false;
        } else if (ISATApplication.getInstance().getLastLocation() == null) {
            ToastUtils.show(getContext(), "获取定位失败，请稍后再试");
            ISATApplication.getInstance().restartLocation();
            signable = false;
        }
        return signable;
    }

    /**
     * A reason is required before confirming. Refusing calls confirmOrder with 1 and the reason,
     * while accepting uses 0 with no reason.
     */
    public void showConfirmDialog(final long orderId, String title, String content) {
        // The dialog is final so that both of its listeners can dismiss it and read the reason
        // from it.
        final AppRemindDialog dialog = new AppRemindDialog(getContext());
        dialog.showReasonInput();
        dialog.setTitle(title)
                .setContent(content)
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(dialog.getReason())) {
                            ToastUtils.show(getContext(), "请填写拒绝接单原因");
                        } else {
                            dialog.dismiss();
                            showLoading();
                            ((OrderPresenter) presenter).confirmOrder(orderId, 1, dialog.getReason());
                        }
                    }
                })
                .show();
    }

    /**
     * The presenter identity check ignores events posted for other screens. Loading is hidden and
     * the detail is reloaded for every event type before the branch, so the controls follow the
     * server state even after a failure.
     */
    @Subscribe
    public void onEvent(OrderOpEvent event) {
        if (event.presenter == presenter) {
            hideLoading();
            loadOrderDetail();
            switch (event.eventType) {
                case 1000:
                    ToastUtils.showRes(getContext(), R.string.op_success);
                    EventBus.getDefault().post(new OrderListEvent(1002));
                    break;
                case 1001:
                    showEventMessage(event);
                    break;
            }
        }
    }

    /**
     * Unlike the other operations, a successful set-out reloads nothing here. It closes this
     * screen and opens a new OrderAcceptFragment with the same arguments, so the detail is built
     * again from scratch.
     */
    @Subscribe
    public void onEvent(SetOutEvent event) {
        if (event.presenter == presenter) {
            hideLoading();
            switch (event.eventType) {
                case 1000:
                    ToastUtils.showRes(getContext(), R.string.op_success);
                    EventBus.getDefault().post(new OrderListEvent(1002));
                    onBack();
                    Navigator.startCommonActivityWithBundle(getContext(), OrderAcceptFragment.class.getName(), getArguments());
                    break;
                case 1001:
                    showEventMessage(event);
                    break;
            }
        }
    }

    /**
     * The location is captured before the dialog opens, and the confirm button sends that captured
     * fix even if a newer one arrives meanwhile. With no fix, location is restarted and no dialog
     * is shown.
     */
    public void sendSos() {
        final BDLocation location = ISATApplication.getInstance().getLastLocation();
        if (location == null) {
            ISATApplication.getInstance().restartLocation();
            ToastUtils.show(getContext(), "正在获取位置，请稍后再试");
        } else {
            final AppRemindDialog dialog = new AppRemindDialog(getContext());
            dialog.setTitle("请问是否确定一键报警")
                    .setContent("服务中遇到紧急情况，您可点击一键报警，报警后，您的服务信息将发送至管理员。危急情况请优先保证自身安全，远离危险点！")
                    .setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    })
                    .setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            ((OrderPresenter) presenter).sendSos(location.getLatitude(), location.getLongitude(),
                                    location.getAddrStr());
                        }
                    })
                    .show();
        }
    }

    /**
     * The alarm call shows no loading, so this handler has none to hide. It only reports the
     * outcome.
     */
    @Subscribe
    public void onEvent(SOSEvent event) {
        if (event.presenter == presenter) {
            switch (event.eventType) {
                case 1000:
                    ToastUtils.show(getContext(), "报警成功");
                    break;
                case 1001:
                    showEventMessage(event);
                    break;
            }
        }
    }

    /**
     * The map's pause, resume and destroy calls are forwarded only while a map exists, since it is
     * created lazily.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    /**
     * Takes a single compressed photo, saved under StoragePaths.cacheDir. The result comes back
     * through onActivityResult with request code 188.
     */
    public void openCamera() {
        PictureSelectionModel model = PictureSelector.create(this).openCamera(PictureMimeType.ofImage());
        model.compress(true);
        model.selectionMode(PictureConfig.SINGLE).setOutputCameraPath(StoragePaths.cacheDir).forResult(188);
    }

    /**
     * The first returned item is used. Its compressed path is preferred, with the original path as
     * a fallback when compression gave none. An empty or missing result list leaves photoPath and
     * the button unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            List<LocalMedia> imagePaths = PictureSelector.obtainMultipleResult(data);
            if (imagePaths != null && imagePaths.size() > 0) {
                LocalMedia media = imagePaths.get(0);
                photoPath = media.getCompressPath();
                if (photoPath == null) {
                    photoPath = media.getPath();
                }
                ImageLoaderProvider.getInstance().load(getContext(), photoImage, Uri.fromFile(new File(photoPath)),true,
                        false, R.color.common_bg,
                        R.color.common_bg);
                // Re-enables the start-service button that showOrderInfo disabled for the contact
                // state while no photo existed.
                serviceText.setEnabled(true);
            }
        }
    }

    @Subscribe
    public void onEvent(OrderRefundsMoneyEvent event) {
        if (event.presenter == presenter) {
            hideLoading();
            switch (event.eventType) {
                case 1000:
                    // The dialog is built from the amount returned by checkCanRefund. The same
                    // dialog's getRefundAmount is the upper limit for the entry.
                    partRefundDialog = new RefundsAgreeDialog(getContext(), event.refundsMoney,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // An empty entry keeps the dialog open. Otherwise the text is
                                    // parsed as a BigDecimal, and compareTo ignores scale, so with
                                    // a limit of 100.00 an entry of 100 compares as 0 and is
                                    // accepted, while 100.01 compares as 1 and is refused.
                                    String money = partRefundDialog.getSelectedRefundMoney();
                                    if (TextUtils.isEmpty(money)) {
                                        ToastUtils.show(getContext(), "部分退款金额不能为空");
                                    } else {
                                        BigDecimal moneyDecimal = new BigDecimal(money);
                                        if (moneyDecimal.compareTo(partRefundDialog.getRefundAmount()) > 0) {
                                            ToastUtils.show(getContext(), "退款金额不能大于订单金额");
                                        } else {
                                            if (partRefundDialog != null && partRefundDialog.isShowing()) {
                                                partRefundDialog.dismiss();
                                                partRefundDialog = null;
                                            }
                                            showLoading();
                                            OrderRefundsRequest request = new OrderRefundsRequest();
                                            request.orderId = orderId;
                                            // Status 1 with the chosen amount marks agreement, as
                                            // opposed to the -1 used for refusal.
                                            request.status = 1;
                                            request.money = moneyDecimal;
                                            request.desp = "退款成功";
                                            ((OrderPresenter)presenter).handleRefunds(request);
                                        }
                                    }
                                }
                            });
                    partRefundDialog.showAtBottom();
                    break;
                case 1001:
                    showEventMessage(event);
                    break;
            }
        }
    }

    /**
     * On success, any amount dialog still showing is closed, the order list is told to refresh
     * through OrderListEvent 1002, and the screen goes back.
     */
    @Subscribe
    public void onEvent(OrderRefundsEvent event) {
        if (event.presenter == presenter) {
            hideLoading();
            switch (event.eventType) {
                case 1000:
                    ToastUtils.show(getContext(), "处理成功！");
                    if (partRefundDialog != null && partRefundDialog.isShowing()) {
                        partRefundDialog.dismiss();
                        partRefundDialog = null;
                    }
                    EventBus.getDefault().post(new OrderListEvent(1002));
                    onBack();
                    break;
                case 1001:
                    showEventMessage(event);
                    break;
            }
        }
    }
}
