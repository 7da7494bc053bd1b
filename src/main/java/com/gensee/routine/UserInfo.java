/*
 * Holds one user whose role is a bit mask. Each is* test masks out a single bit, so one user can
 * pass several tests at once.
 */
package com.gensee.routine;

/**
 * A user of the room as the core reports it. The role is a set of ROLE_* bits; groupId holds the
 * code of the user's discussion group.
 */
public class UserInfo {
    /**
     * Each constant is a distinct power of two, so roles combine with OR; for example, role 3 is
     * host plus presenter, and both isHost and isPresenter return true for it.
     */
    public static final int ROLE_HOST = 1;
    public static final int ROLE_PRESENTOR = 2;
    public static final int ROLE_PANELIST = 4;
    public static final int ROLE_ATTENDEE = 8;
    public static final int ROLE_ASSISTANT = 16;

    private long id;
    private String name;
    private int role;
    private String groupId;
    private int status;

    /**
     * Only id, name and role are set here, so groupId stays null and status stays 0 until their
     * setters run. The id has no setter, so it is fixed for the life of the object.
     */
    public UserInfo(long id, String name, int role) {
        this.id = id;
        this.name = name;
        this.role = role;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isHost() {
        return (role & ROLE_HOST) != 0;
    }

    public boolean isPresenter() {
        return (role & ROLE_PRESENTOR) != 0;
    }

    /**
     * Capitalised unlike its siblings; UserManager calls it by this name.
     */
    public boolean IsPanelist() {
        return (role & ROLE_PANELIST) != 0;
    }

    public boolean isAssistant() {
        return (role & ROLE_ASSISTANT) != 0;
    }

    @Override
    public String toString() {
        return "UserInfo{id=" + id + ", name=" + name + ", role=" + role + ", groupId=" + groupId
                + ", status=" + status + "}";
    }
}
