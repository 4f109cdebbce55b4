/*
 * Loads review-tag dictionaries and submits a review for an order. The tag list from the
 * dictionary response is kept and later used to map the selected tag positions to their values, so
 * the dictionaries must load before submitting for any tags to be sent. The order id given to
 * submitComment is copied onto the CommentAddEvent before the base class posts it.
 */
package com.calvanex.tech.presenter;

import com.calvanex.tech.model.entity.DictInfo;
import com.calvanex.tech.model.event.BaseEvent;
import com.calvanex.tech.model.event.CommentAddEvent;
import com.calvanex.tech.model.event.DictListEvent;
import com.calvanex.tech.model.request.CommentAddRequest;
import com.calvanex.tech.model.request.DictListRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import rx.Subscription;

public class CommentPresenter extends BasePresenter {

    /**
     * Filled by onSuccess; submitComment looks up each selected position in it.
     */
    private List<DictInfo> dictList;
    private long orderId;

    /**
     * 加载评论标签数据
     */
    public void loadDicts(int[] gids) {
        DictListRequest req = new DictListRequest();
        req.gids = gids;
        Subscription subscription = getApiClient().request("document/dict/dictList", req, DictListEvent.class, CommentPresenter.this);
        subscriptions.add(subscription);
    }

    @Override
    public void onSuccess(BaseEvent event) {
        if (event instanceof DictListEvent) {
            dictList = ((DictListEvent) event).data;
        } else if (event instanceof CommentAddEvent) {
            ((CommentAddEvent) event).orderId = orderId;
        }
        super.onSuccess(event);
    }

    public void submitComment(long id, float rating, Set<Integer> comments, String others, long oId, String userId, String serviceAddress, int againToService) {
        orderId = oId;
        CommentAddRequest req = new CommentAddRequest();
        req.commentId = id;
        req.isWantServiceAgain = againToService;
        req.serviceAddress = serviceAddress;
        // Tags are sent only when the dictionary has loaded and holds at least as many entries as
        // there are selections; this check compares sizes.
        if (dictList != null && dictList.size() >= comments.size()) {
            List<String> tagList = new ArrayList<>();
            for (int i : comments) {
                tagList.add(dictList.get(i).value);
            }
            req.tagList = tagList;
        }
        req.description = others;
        // The rating is rounded to a whole score, e.g. 3.5 becomes 4 while its class below stays
        // 2.
        req.score = Math.round(rating);
        // Class 1 covers ratings of 4 and up, class 2 covers 2 up to just below 4, and class 3
        // covers everything lower.
        if (rating >= 4.0f) {
            req.scoreClassify = 1;
        } else if (rating < 4.0f && rating >= 2.0f) {
            req.scoreClassify = 2;
        } else {
            req.scoreClassify = 3;
        }
        req.orderId = oId;
        req.tUserId = userId;
        Subscription subscription = getApiClient().request("order/addOrderUserComment", req, CommentAddEvent.class, CommentPresenter.this);
        subscriptions.add(subscription);
    }

}
