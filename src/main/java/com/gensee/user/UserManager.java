package com.gensee.user;

import com.gensee.routine.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The room's user list, kept from the room's user join, update and leave events, together with
 * the local user and the room's real user count.
 */
public class UserManager {
    private static final UserManager ins = new UserManager();

    private final List<UserInfo> users = new ArrayList<>();
    private UserInfo myUserInfo;
    private int userCount;

    public static UserManager getIns() {
        return ins;
    }

    /**
     * Adds the user, or replaces the entry with the same id. The user whose id is selfId becomes
     * the local user.
     */
    public synchronized void userJoin(UserInfo info, long selfId) {
        if (info == null) {
            return;
        }
        replace(info);
        if (info.getId() == selfId) {
            myUserInfo = info;
        }
    }

    /**
     * Replaces the stored entry with the updated user, whatever the UF_* flag says changed.
     */
    public synchronized void userUpdate(UserInfo info, int flag) {
        replace(info);
        if (myUserInfo != null && myUserInfo.getId() == info.getId()) {
            myUserInfo = info;
        }
    }

    public synchronized void userLeave(long userId) {
        int index = indexOf(userId);
        if (index >= 0) {
            users.remove(index);
        }
    }

    public synchronized List<UserInfo> getUserList() {
        return new ArrayList<>(users);
    }

    /**
     * Hosts first, then presenters, panelists and everyone else, each by name.
     */
    public synchronized List<UserInfo> getSortUserList() {
        List<UserInfo> list = new ArrayList<>(users);
        Collections.sort(list, new Comparator<UserInfo>() {
            @Override
            public int compare(UserInfo a, UserInfo b) {
                int r = rank(a) - rank(b);
                if (r != 0) {
                    return r;
                }
                String na = a.getName() == null ? "" : a.getName();
                String nb = b.getName() == null ? "" : b.getName();
                return na.compareTo(nb);
            }
        });
        return list;
    }

    public synchronized UserInfo getUserByUserId(long userId) {
        int index = indexOf(userId);
        return index >= 0 ? users.get(index) : null;
    }

    public synchronized UserInfo getMyUserInfo() {
        return myUserInfo;
    }

    /**
     * A user who joined the room through a real-time client, i.e. one the room's list holds.
     */
    public synchronized boolean isRtUser(long userId) {
        return indexOf(userId) >= 0;
    }

    public synchronized boolean isHost() {
        return myUserInfo != null && myUserInfo.isHost();
    }

    public synchronized boolean isPanlist() {
        return myUserInfo != null && myUserInfo.IsPanelist();
    }

    public synchronized void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public synchronized void clear() {
        users.clear();
        myUserInfo = null;
        userCount = 0;
    }

    private void replace(UserInfo info) {
        int index = indexOf(info.getId());
        if (index >= 0) {
            users.set(index, info);
        } else {
            users.add(info);
        }
    }

    private int indexOf(long userId) {
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).getId() == userId) {
                return i;
            }
        }
        return -1;
    }

    private static int rank(UserInfo info) {
        if (info.isHost()) {
            return 0;
        }
        if (info.isPresenter()) {
            return 1;
        }
        if (info.IsPanelist()) {
            return 2;
        }
        return 3;
    }
}
