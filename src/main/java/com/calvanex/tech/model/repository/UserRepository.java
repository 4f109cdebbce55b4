/*
 * Keeps the signed-in user both in the shared database and in the application object. login turns
 * a LoginEvent stream into a UserInfo, fills in credentials and hands it to saveUser, and results
 * reach the EventCallback on the main thread. saveUser and mergeAndSaveUser update ISATApplication
 * at once but write on an io thread, so a read right after them may still return the old row. The
 * find methods query on the caller's thread and return null when no row matches or the query
 * fails.
 */
package com.calvanex.tech.model.repository;

import android.text.TextUtils;

import com.calvanex.tech.ApiException;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.model.database.DatabaseHolder;
import com.calvanex.tech.model.entity.user.UserInfo;
import com.calvanex.tech.model.event.LoginEvent;
import com.calvanex.tech.network.api.EventCallback;
import com.calvanex.tech.util.CallbackAdapter;

import java.util.Calendar;

import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UserRepository {

    /**
     * The mapping, including saveUser's in-memory update, runs on the io thread chosen by
     * subscribeOn; only cb's callbacks run on the main thread. An ApiException thrown in the map
     * ends the stream through the error action, so cb gets an error when the response lacks data
     * or user.
     */
    public Subscription login(final String phone, final String password, final int type, Observable<LoginEvent> input, final EventCallback cb) {

        return input.map(new Func1<LoginEvent, Object>() {
            @Override
            public Object call(LoginEvent o) {
                return mapEvent(o);
            }

            public LoginEvent mapEvent(LoginEvent event) {
                if (event.data == null) {
                    throw new ApiException(event.msg);
                } else if (event.data.user == null) {
                    throw new ApiException(event.msg);
                }
                UserInfo user = event.data.user;
                user.secret = event.data.secret;
                user.sessionId = event.data.session;
                // For types 1003002 and 1003003 only the phone is stored; for any other type phone
                // and password are stored only when the password is non-empty, otherwise both keep
                // the values the server sent.
                if (type == 1003002) {
                    user.phone = phone;
                } else if (type == 1003003) {
                    user.phone = phone;
                } else if (!TextUtils.isEmpty(password)) {
                    user.pwd = password;
                    user.phone = phone;
                }
                user.loginType = type;
                // Returns before the row is written, because saveUser does the database work on
                // its own subscription.
                saveUser(user);
                return event;
            }

        })
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(CallbackAdapter.onNextAction(cb),
                        CallbackAdapter.onErrorAction(cb, LoginEvent.class));
    }

    /**
     * A null info does nothing; errors other than DbException reach the empty error action and are
     * dropped.
     */
    public void saveUser(UserInfo info) {
        if (info != null) {
            ISATApplication.getInstance().setUserInfo(info);
            Observable.just("").subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    try {
                        DbManager db = DatabaseHolder.getInstance(true).getDb();
                        //删除重复的用户
                        UserInfo existUserInfo = findUserById(info.id);
                        // Removes the newest stored row with this id before writing, so the saved
                        // row is a plain copy of info rather than a merge.
                        if (existUserInfo != null) {
                            DatabaseHolder.getInstance(true).getDb().delete(existUserInfo);
                        }
                        // findLastUser sorts by this column, so this user becomes the one it
                        // returns.
                        info.lastLoginTime = Calendar.getInstance().getTimeInMillis();
                        LogUtil.i("保存或更新的用户信息：" + info.id);
                        db.saveOrUpdate(info);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    handleError(throwable);
                }

                public void handleError(Throwable e) {
                }
            });
        }
    }

    /**
     * Unlike saveUser nothing is deleted; empty fields of info are first filled from the stored
     * row. For example a new info with loginType 0 and a stored row with 1003002 is saved with
     * 1003002, and an empty imSig takes the stored one only if that is non-empty.
     */
    public void mergeAndSaveUser(UserInfo info) {
        if (info != null) {
            ISATApplication.getInstance().setUserInfo(info);
            Observable.just("").subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    try {
                        DbManager db = DatabaseHolder.getInstance(true).getDb();
                        // keep stored values the new info lacks
                        UserInfo existUserInfo = findUserById(info.id);
                        if (existUserInfo != null) {
                            if (TextUtils.isEmpty(info.imSig)) {
                                String sig = existUserInfo.imSig;
                                if (!TextUtils.isEmpty(sig)) {
                                    info.imSig = sig;
                                }
                            }
                            if (TextUtils.isEmpty(info.phone) && !TextUtils.isEmpty(existUserInfo.phone)) {
                                info.phone = existUserInfo.phone;
                            }
                            if (TextUtils.isEmpty(info.pwd) && !TextUtils.isEmpty(existUserInfo.pwd)) {
                                info.pwd = existUserInfo.pwd;
                            }
                            if (info.loginType == 0) {
                                info.loginType = existUserInfo.loginType;
                            }
                        }
                        info.lastLoginTime = Calendar.getInstance().getTimeInMillis();
                        db.saveOrUpdate(info);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    handleError(throwable);
                }

                public void handleError(Throwable e) {
                }
            });
        }
    }

    /**
     * Removes every UserInfo row from the shared database on an io thread; the user held by
     * ISATApplication is left as is.
     */
    public void clearUsers() {
        Observable.just("").subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                try {
                    DatabaseHolder.getInstance(true).getDb().delete(UserInfo.class);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            public void handleError(Throwable e) {
            }
        });
    }

    public UserInfo findLastUser() {
        UserInfo user = null;
        try {
            // true sorts descending, so the row with the newest lastLoginTime comes first; null
            // when the table is empty or the query throws.
            user = DatabaseHolder.getInstance(true).getDb().selector(UserInfo.class)
                    .orderBy("lastLoginTime", true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return user;
    }

    public UserInfo findUserById(String id) {
        UserInfo user = null;
        try {
            // Sorting only matters when several rows share an id, in which case the most recently
            // logged-in one is returned.
            user = DatabaseHolder.getInstance(true).getDb().selector(UserInfo.class)
                    .where("id", "=", id).orderBy("lastLoginTime", true)
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return user;
    }
}
