// Stand-in for Tencent IM 2.x's TIMUserProfile (not served): a sender's profile; with no profile server, the nickname is empty.
package com.tencent;

public class TIMUserProfile {
    private final String nickName;

    TIMUserProfile(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Empty when the sender set none.
     */
    public String getNickName() {
        return nickName;
    }
}
