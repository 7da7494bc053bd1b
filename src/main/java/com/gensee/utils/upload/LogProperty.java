/*
 * Keeps the log-upload parameters in one private shared-preferences file and returns them as
 * string maps for a log request. A single lazily created instance caches the preferences object
 * the first time a method is given a non-null context. setDefDesc, getDomain and getTextList read
 * only that cached object, so a method that takes a context must have run first. The setters write
 * with commit, and the map getters fill in fixed defaults for missing values.
 */
package com.gensee.utils.upload;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.gensee.common.GenseeConfig;
import com.gensee.utils.EmojiTools;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志属性类
 */
public class LogProperty {
    /**
     * 日志更新上传地址key
     */
    public static final String LOG_UPLOAD_URL = "log_updateurl";
    /**
     * 通知地址key
     */
    public static final String LOG_NOTIFY_URL = "log_notifyurl";
    /**
     * 域
     */
    public static final String LOG_DOMAIN = "log_domain";

    /**
     * 默认域
     */
    private static final String DEF_DOMAIN = "demo.gensee.com";
     /**
     * 日志key
     */
    private static final String LOG_USERNAME = "log_username";
    private static final String LOG_CONFID = "log_confid";
    private static final String LOG_USERID = "log_userid";
    private static final String LOG_SITEID = "log_siteid";
    private static final String LOG_DESC = "log_desc";
    /**
     * 日志公共参数存储空间名
     */
    private static final String LOG_PREFERENCE = "gensee.log.preference";
    private SharedPreferences mPreferences;
    /**
     * Shared instance, created on the first getIns call; every setter returns it so calls can be
     * chained.
     */
    private static LogProperty ins;

    /**
     * 获取对象
     * 
     * @return LogProperty实例对象
     */
    public static LogProperty getIns() {
        if (ins == null) {
            ins = new LogProperty();
        }
        return ins;
    }

    /**
     * 获取存储空间
     * 
     * @param ctx
     *            上下文
     * @return 获取日志存储空间
     */
    public SharedPreferences getPreferences(Context ctx) {
        // The first non-null context fixes the cached preferences and later contexts are ignored;
        // with a null context and nothing cached the method returns null.
        if (mPreferences == null && null != ctx) {
            mPreferences = ctx.getApplicationContext().getSharedPreferences(
                    LOG_PREFERENCE, Context.MODE_PRIVATE);
        }
        return mPreferences;
    }

    /**
     * 设置基本属性
     * 
     * @param ctx
     *            上下文
     * @param userName
     *            用户名称
     * @param confId
     *            直播id
     * @param userId
     *            用户id
     * @param siteId
     *            站点id
     * @param desc
     *            描述
     * @param domain
     *            域
     * @return LogProperty实例对象
     */
    public LogProperty setProperty(Context ctx, String userName,
            String confId, long userId, long siteId, String desc, String domain) {
        SharedPreferences preferences = getPreferences(ctx);
        // Without preferences nothing is written, but the shared instance is still returned so
        // chained calls keep working.
        if (null == preferences) {
            return ins;
        }

        Editor edit = preferences.edit();
        edit.putString(LOG_USERNAME, userName);
        edit.putString(LOG_CONFID, confId);
        edit.putLong(LOG_USERID, userId);
        edit.putLong(LOG_SITEID, siteId);
        // A null desc or domain keeps whatever value is already stored, so callers can update the
        // ids without losing a saved domain; the user name and conference id are written as given.
        if (null != desc) {
            edit.putString(LOG_DESC, desc);
        }
        if (null != domain) {
            edit.putString(LOG_DOMAIN, domain);
        }
        // commit finishes the write before returning, so the values are stored by the time the
        // chained instance is handed back.
        edit.commit();

        return ins;
    }

    /**
     * 设置基本属性， 更新地址
     * 
     * @param ctx
     *            上下文
     * @param updateUrl
     *            更新地址
     * @param notifyUrl
     *            通知地址
     * @return LogProperty实例
     */
    public LogProperty setProperty(Context ctx, String updateUrl,
            String notifyUrl) {
        SharedPreferences preferences = getPreferences(ctx);
        if (null == preferences) {
            return ins;
        }
        Editor edit = preferences.edit();
        // Both URLs are stored under the public key constants, which are also the keys of the map
        // getUrls returns.
        edit.putString(LOG_UPLOAD_URL, updateUrl);
        edit.putString(LOG_NOTIFY_URL, notifyUrl);
        edit.commit();
        return ins;
    }

    /**
     * 设置设备描述
     * 
     * @param desc
     *            设备描述
     */
    public void setDefDesc(String desc) {
        // Does nothing until getPreferences has cached the preferences; a stored description
        // replaces the SDK-version text that getTextList otherwise uses.
        if (null != mPreferences) {
            mPreferences.edit().putString(LOG_DESC, desc).commit();
        }
    }

    /**
     * 获取域
     * 
     * @return 域
     */
    public String getDomain() {
        if (null != mPreferences) {
            // Falls back to DEF_DOMAIN both when nothing is cached and when no domain was ever
            // stored.
            return mPreferences.getString(LOG_DOMAIN, DEF_DOMAIN);
        } else {
            return DEF_DOMAIN;
        }
    }

    /**
     * 获取属性集合
     * 
     * @return 属性集合
     */
    public Map<String, String> getPropertyList(Context ctx) {
        SharedPreferences preferences = getPreferences(ctx);
        if (null == preferences) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        // Numbers become strings by concatenation; unset values give siteid "3", userid "0" and an
        // empty confid.
        map.put("siteid", preferences.getLong(LOG_SITEID, 3) + "");
        map.put("userid", preferences.getLong(LOG_USERID, 0) + "");
        map.put("confid", preferences.getString(LOG_CONFID, ""));

        return map;
    }

    /**
     * 获取地址
     * 
     * @return 地址
     */
    public Map<String, String> getUrls(Context ctx) {
        SharedPreferences preferences = getPreferences(ctx);
        if (null == preferences) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put(LOG_UPLOAD_URL,
                preferences.getString(LOG_UPLOAD_URL, ""));
        map.put(LOG_NOTIFY_URL,
                preferences.getString(LOG_NOTIFY_URL, ""));
        return map;
    }

    /**
     * 获取文本属性集合
     * 
     * @param desc
     *            描述
     * @return 属性集合
     */
    public Map<String, String> getTextList(String desc) {
        // Needs mPreferences to be cached already. Example: with desc "net slow" and no stored
        // description the result is "net slow,Android SDK" followed by the SDK version; a null or
        // empty desc yields only the "Android ..." part.
        String devDesc = "Android " + mPreferences.getString(LOG_DESC, "SDK" + GenseeConfig.getSDKVersion());
        if (!(null == desc || "".equals(desc))) {
            desc += "," + devDesc;
        } else {
            desc = devDesc;
        }
        // The description and the stored user name both go through the emoji filter before they
        // are put in the map.
        desc = EmojiTools.filterEmoji(desc);
        String user = EmojiTools.filterEmoji(mPreferences.getString(LOG_USERNAME, ""));

        Map<String, String> map = new HashMap<String, String>();
        map.put("username", user);
        map.put("desc", desc);

        return map;
    }
}
