/*
 * Stores two consent flags, protocol agreement and "do not prompt again", as ints in a private
 * SharedPreferences file. Access goes through one lazily created, process-wide instance. Callers
 * get it with getInstance and then read or write. A flag reads -1 until it is first written, then
 * 1 for true and 0 for false.
 */
package com.obravan.plugins.ad.provider.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedInfoService {

    /**
     * 本地存储的SP名字
     */
    private static final String SHARE_PREFERENCES_NAME = "HiAdSharedPreferences";

    /**
     * FROM_INFO字段存储 用户协议状态，1代表用户已同意，0代表未签名
     */
    private String PROTOCOL_KEY = "protocol";

    /**
     * FROM_INFO字段存储 是否不再提示，1代表不再提示，0代表提示
     */
    private String NO_PROMPT_KEY = "noprompt";

    /**
     * SP类
     */
    private SharedPreferences mPreferences;

    /**
     * 单例
     */
    private static SharedInfoService instance = null;

    /**
     * @param context context
     *                私有的构造方法
     */
    private SharedInfoService(Context context) {
        // The application context is used so the cached singleton does not keep the caller's
        // Activity reachable.
        mPreferences = context.getApplicationContext().getSharedPreferences(
                SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);

    }

    /**
     * 获取单例
     *
     * @param context context
     * @return 返回SharedInfoService单例
     */
    public static synchronized SharedInfoService getInstance(Context context) {
        // The method is synchronized, so only one instance is ever built. Only the first caller's
        // context is used, and contexts passed in later calls are ignored.
        if (instance == null) {
            instance = new SharedInfoService(context);
        }
        return instance;
    }

    /**
     * @param hasAgree 是否已经同意
     */
    public void setAgreeProtoclFlag(boolean hasAgree) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(PROTOCOL_KEY, hasAgree ? 1 : 0);
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // later getAgreeProtocolFlag already sees the new value.
        editor.apply();
    }

    /**
     * @return 1 已同意; 0 未同意; -1 尚未记录
     * <p>
     * 获取是否已经签署过隐私声明
     */
    public int getAgreeProtocolFlag() {
        // The -1 default tells "never recorded" apart from an explicit 0 (not agreed).
        return mPreferences.getInt(PROTOCOL_KEY, -1);
    }

    /**
     * @param noPrompt 是否不再提示
     */
    public void setNoPromptFlag(boolean noPrompt) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(NO_PROMPT_KEY, noPrompt ? 1 : 0);
        editor.apply();
    }

    /**
     * @return 获取是否不再提示，-1 代表尚未记录
     */
    public int getNoPromptFlag() {
        return mPreferences.getInt(NO_PROMPT_KEY, -1);
    }


}
