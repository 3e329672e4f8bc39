/*
 * Holds unread-message counts for a user: one int for personal messages and a list of integers for
 * system messages, each stored and returned as given.
 */
package com.ixvevik.sineo.library.bean;

import com.ixvevik.sineo.library.base.BaseBean;

import java.util.List;

public class UserMessageBean extends BaseBean {

    private static final long serialVersionUID = 135465L;
    /**
     * 个人消息的未读总数
     **/
    private int person;
    /**
     * 系统消息的未读总数量
     **/
    private List<Integer> common;

    public int getPerson() {
        return person;
    }

    public void setPerson(int person) {
        this.person = person;
    }

    
    /**
     * Returns the stored list itself, or null if it was never set. Any total over its elements is
     * computed by the caller.
     */
    public List<Integer> getCommon() {
        return common;
    }

    public void setCommon(List<Integer> common) {
        this.common = common;
    }

    @Override
    public String toString() {
        return "UserMessage [person=" + person + ", common=" + common + "]";
    }
    
    
}
