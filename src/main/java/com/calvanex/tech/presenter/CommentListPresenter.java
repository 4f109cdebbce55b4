/*
 * Builds comment query requests and sends them through the inherited API client, passing the event
 * class for each result. The three city methods pick a citymanager or citypartner path from the
 * logged-in user's type. The three product methods always post to product paths keyed by tUserId.
 * Each returned Subscription is added to the inherited subscriptions collection.
 */
package com.calvanex.tech.presenter;

import android.text.TextUtils;

import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.model.event.ProductCommentCountEvent;
import com.calvanex.tech.model.event.ProductCommentListEvent;
import com.calvanex.tech.model.event.ProductCommentTagEvent;
import com.calvanex.tech.model.request.CityCommentRequest;
import com.calvanex.tech.model.request.ProductCommentRequest;

import rx.Subscription;

/**
 * Comment queries for city admins and for single technicians or products. The city calls need a
 * logged-in user, because userType 5 switches to the city partner endpoints.
 */
public class CommentListPresenter extends CommonPresenter {

    /**
     * 获取城市评论
     * @param scoreClassify 评论等级
     * @param queryImage 是否查询图片
     * @param pageNum 页数
     * @param tag 评论标签
     * @param cityCode 城市code
     */
    public  void loadCityComments(String cityCode, int scoreClassify,
                                     boolean queryImage, int pageNum, String tag){
        CityCommentRequest request = new CityCommentRequest();
        request.scoreClassify = scoreClassify;
        request.queryImage = queryImage;
        request.pageNum = pageNum;
        // This is the city manager path; user type 5 replaces it below.
        String methodUrl = "citymanager/cityCommentList";

        // For type 5 the endpoint changes and the cityCode argument is ignored; every other type
        // sends the given city.
        if(ISATApplication.getUserInfo().userType == 5){

            methodUrl = "citypartner/commentList";
            // 城市合伙人不传城市码
        }else {
            request.cityCode = cityCode;

        }
        // A null or empty tag leaves request.tag at its default, so no tag is set on the request.
        if(!TextUtils.isEmpty(tag)) {
            // The tag filter is sent only when the caller gives one.
            request.tag = tag;
        }

        // The presenter itself goes along with the event class, and the Subscription is kept so
        // the call can be unsubscribed later.
        Subscription subscription = this.getApiClient().request(methodUrl, request, ProductCommentListEvent.class, this);
        subscriptions.add(subscription);


    }

    /**
     * 获取城市评论等级数量列表
     */
    public void loadCityCommentCount(String cityCode, int scoreClassify,
                                     boolean queryImage, int pageNum){
        CityCommentRequest request = new CityCommentRequest();
        request.scoreClassify = scoreClassify;
        request.pageNum = pageNum;
        request.queryImage = queryImage;
        // The count query uses the same endpoint switch as the list, but it never sets a tag.
        String methodUrl = "citymanager/commentCountByScoreClassify";
        if(ISATApplication.getUserInfo().userType == 5){
            methodUrl = "citypartner/commentCountByScoreClassify";

            // 城市合伙人不传城市码
        }else {
            request.cityCode = cityCode;

        }

        Subscription subscription = this.getApiClient().request(methodUrl, request, ProductCommentCountEvent.class, this);
        subscriptions.add(subscription);
    }

    /**
     * 获取城市评论标签列表
     */
    public void loadCityCommentTagCount(String cityCode, int scoreClassify,boolean queryImage,int pageNum){
        CityCommentRequest request = new CityCommentRequest();
        request.pageNum = pageNum;
        request.scoreClassify = scoreClassify;
        request.queryImage = queryImage;
        // Tag counts follow the same rule: type 5 gets the citypartner path and sends no cityCode.
        String methodUrl = "citymanager/commentCountGroupByTag";
        if(ISATApplication.getUserInfo().userType == 5){
            methodUrl = "citypartner/commentCountGroupByTag";

            // 城市合伙人不传城市码
        }else {
            request.cityCode = cityCode;

        }

        Subscription subscription = this.getApiClient().request(methodUrl, request, ProductCommentTagEvent.class, this);
        subscriptions.add(subscription);
    }

    /**
     * 获取评论列表
     */
    public void loadProductComments(String tUserId, int scoreClassify,
                                     boolean queryImage, int pageNum, String tag){
        ProductCommentRequest request = new ProductCommentRequest();
        request.scoreClassify = scoreClassify;
        request.queryImage = queryImage;
        request.pageNum = pageNum;
        // As in the city list, an empty or null tag is left off.
        if(!TextUtils.isEmpty(tag)) {
            request.tag = tag;
        }
        request.tUserId = tUserId;



        // One endpoint serves both products and technicians, and tUserId is the only identifying
        // field set.
        Subscription subscription = this.getApiClient().request("product/productOrTechnicianCommentList", request, ProductCommentListEvent.class, this);
        subscriptions.add(subscription);
    }

    /**
     * 获取评论标签列表
     */
    public void loadCommentTagCount(String tUserId, int scoreLevel,boolean isCurrentUser,int pageNum){
        ProductCommentRequest request = new ProductCommentRequest();
        request.tUserId = tUserId;
        request.pageNum = pageNum;
        request.scoreClassify = scoreLevel;
        // isCurrentUser fills queryImage and scoreLevel fills scoreClassify. A caller passes the
        // same values it uses for the list query to get matching tag counts.
        request.queryImage = isCurrentUser;
        Subscription subscription = this.getApiClient().request("product/commentCountGroupByTag", request, ProductCommentTagEvent.class, this);
        subscriptions.add(subscription);
    }

    /**
     * 获取评论等级数量列表
     */
    public void loadProductCommentCount(String tUserId, int scoreLevel,
                                     boolean isCurrentUser, int pageNum){
        ProductCommentRequest request = new ProductCommentRequest();
        // The same parameter mapping as loadCommentTagCount applies here, with the results grouped
        // by score class instead.
        request.scoreClassify = scoreLevel;
        request.queryImage = isCurrentUser;
        request.pageNum = pageNum;
        request.tUserId = tUserId;

        Subscription subscription = this.getApiClient().request("product/commentCountByScoreClassify", request, ProductCommentCountEvent.class, this);
        subscriptions.add(subscription);
    }
}
