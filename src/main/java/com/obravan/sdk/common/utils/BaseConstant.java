/*
 * Gathers shared string values in one class with no methods, instances or mutable state, so any
 * code may read a field at any time without setup. The values fall into four kinds. There are
 * short keys, and three strings made only of digits. There are full channel identifiers, most of
 * which end in "_a". There are partial strings, named PREFIX or SUFFIX, meant to match the start
 * or end of a longer identifier. Since each field is a static final String set from a literal, the
 * compiler copies its value into any class that reads it, so changing a value here needs those
 * readers to be recompiled.
 */
package com.obravan.sdk.common.utils;

/**
 * Has only static fields and the default public constructor, so nothing has to be created or
 * called before a constant is read.
 */
public class BaseConstant {
	/**
	 * The key strings from here to QQ_MIDAS_TOKEN are all distinct. "token" and "access_token"
	 * differ, and so do "u" and "uid", so two of these keys never overwrite each other when used
	 * in the same map.
	 */
	public static final String ACCESSTOKEN = "access_token";
	public static final String REFRESHTOKEN = "refresh_token";
	public static final String GAME_CONFIG = "config";

	public static final String EXT_INFO = "ext";
	public static final String USERNAME = "u";
	public static final String UID = "uid";
	public static final String ALIPAY_PARAM = "ap";
	/**
	 * "final static" and "static final" mean the same in Java, so this is a compile-time constant
	 * like its neighbours.
	 */
	public final static String RESULT_CODE = "rc";
	public final static String DATA = "data";
	public static final String IS_REG = "isreg";
	public static final String FREEDAY = "freeday";

	public static final String ORDERNO = "oid";
	public static final String QQ_MIDAS_URL_PARAM = "url_params";
	public static final String QQ_MIDAS_TOKEN = "token";

	/**
	 * Each of these keys begins with "t_u" and ends in a different word, which keeps all six
	 * distinct.
	 */
	public static final String THIRD_UID = "t_uid";
	public static final String THIRD_UNICK = "t_unick";
	public static final String THIRD_UNAME = "t_uname";
	public static final String THIRD_UAVATAR = "t_uavatar";
	public static final String THIRD_USEX = "t_usex";
	public static final String THIRD_UAUDIT = "t_uaudit";

	/**
	 * These three codes are held as Strings of digits, not as numbers, so they are compared as
	 * text. "12" and "012" are different values here.
	 */
	public static final String WO_CHANNEL_PREFIX = "12";
	public static final String EGAME_CHANNEL_PREFIX = "13";
	public static final String BASE_CHANNEL_PREFIX = "18";

	/**
	 * Every identifier in this block ends in "_a". Callers compare it as the whole string.
	 */
	public static final String BAIDU_91_CHANNEL_ID = "b1_a";
	public static final String BAIDU_BY_CHANNEL_ID = "b2_a";
	public static final String BAIDU_DK_CHANNEL_ID = "b3_a";
	public static final String BAIDU_TB_CHANNEL_ID = "b4_a";
	public static final String TENCENT_CHANNEL_ID = "tx_a";
	public static final String HUAWEI_CHANNEL_ID = "hw_a";
	public static final String OPPO_CHANNEL_ID = "oppo_a";
	public static final String LENOVO_CHANNEL_ID = "lx_a";
	public static final String QH360_CHANNEL_ID = "360_a";
	public static final String MI_CHANNEL_ID = "miol_a";
	public static final String LS_CHANNEL_ID = "ls_a";
	public static final String SOHU_CHANNEL_ID = "sohu_a";
	public static final String MMY_CHANNEL_ID = "mmy_a";
	public static final String LSDDZ_CHANNEL_ID = "lsddz_a";
	public static final String PYW_CHANNEL_ID = "pyw_a";
	public static final String BAIDUONLINE_CHANNEL_ID = "bdo_a";
	public static final String JINLI_CHANNEL_ID = "jinli_a";
	public static final String KUWO_CHANNEL_ID = "kuwo_a";
	public static final String TKX_PYW_CHANNEL_ID = "tkxpyw_a";
	public static final String M4399_CHANNEL_ID = "4399_a";

	public static final String OURGAME_HUAWEI_CHANNEL_ID = "ogdjhw_a";
	public static final String HDQ_HUAWEI_CHANNEL_ID = "hdqhw_a";
	public static final String HDQ_FYDW_HUAWEI_CHANNEL_ID = "hdqfyhw_a";
	public static final String HDQ_OPPO_CHANNEL_ID = "hdqo_a";
	public static final String HDQ_VIVO_CHANNEL_ID = "hdqv_a";
	public static final String HDQ_BAIDU_1_CHANNEL_ID = "hdqb1_a";
	public static final String HDQ_BAIDU_2_CHANNEL_ID = "hdqb2_a";
	public static final String LX_MI_CHANNEL_ID = "lxmi_a";
	public static final String LX_HUAWEI_CHANNEL_ID = "lxxsrhw_a";
	public static final String LX_VIVO_CHANNEL_ID = "lxxsrv_a";
	public static final String LX_KX_VIVO_CHANNEL_ID = "lxkxv_a";
	public static final String LX_VANPLAY_CHANNEL_ID = "lxvp_a";
	public static final String LX_JUGONGHUI_CHANNEL_ID = "lxjgh_a";
	public static final String ZRDJ_VIVO_CHANNEL_ID = "clzrv2_a";
	/**
	 * Unlike the full identifiers around it, this value has no "_a" ending. No full identifier in
	 * this class starts with "lxxsrq", so those identifiers, for example "lxxsrhw_a", don't match
	 * it as a leading string.
	 */
	public static final String LX_QQ_YYB_PREFIX = "lxxsrq";
	public static final String CLZR_OPPO_CHANNEL_ID = "clzro_a";
	public static final String CLZR_MI_CHANNEL_ID = "clzrmi_a";
	public static final String CLLW_OPPO_CHANNEL_ID = "cllwo_a";
	public static final String CLLW_COOLPAD_CHANNEL_ID = "cllwkp_a";
	public static final String CLLW_VIVO_CHANNEL_ID = "cllwv_a";
	public static final String CLLW_MI_CHANNEL_ID = "cllwmi_a";
	public static final String CLLW_HISENSE_CHANNEL_ID = "cllwhx_a";
	public static final String XYLW_HUAWEI_CHANNEL_ID = "xylwhw_a";
	public static final String MHT_OPPO_CHANNEL_ID = "mhtxsro_a";
	public final static String MHT_MI_CHANNEL_ID = "mhtxsrmi_a";
	public static final String LX_PPTV_CHANNEL_ID = "lxpptv_a";
	public static final String HY_MI_CHANNEL_ID = "hyjjmi_a";
	public static final String HY_VIVO_CHANNEL_ID = "hyjjv_a";
	public static final String HY_OPPO_CHANNEL_ID = "hyjjo2_a";
	public static final String HY_TYY_CHANNEL_ID = "hyjjtyy_a";
	public static final String HY_NOKIA_CHANNEL_ID = "hyjjnokia_a";
	public static final String HY_TG_CHANNEL_ID = "hyjjtg_a";
	public static final String HY_2345_CHANNEL_ID = "hyjj2345_a";
	public static final String HY_IQY_CHANNEL_ID = "hyjjiqy_a";
	/**
	 * "hyjjiqy_a" on the line above shares the start "hyjjiqy" with this prefix but goes on with
	 * "_a" instead of "ly". A prefix test for "hyjjiqyly" is therefore false for that full
	 * identifier.
	 */
	public static final String HY_IQY_LY_CHANNEL_ID_PREFIX = "hyjjiqyly";
	public static final String HY_HUAWEI_CHANNEL_ID = "hyjjhw_a";
	/**
	 * No value in this class starts with "hyjjmm". The nearby "hyjjmg_a", "hyjjmi_a" and
	 * "hyjjmt_a" all differ at the sixth letter.
	 */
	public static final String HY_MM_CHANNEL_ID_PREFIX = "hyjjmm";
	public static final String HY_MGTV_CHANNEL_ID = "hyjjmg_a";
	public static final String HY_LHH_CHANNEL_ID_PREFIX = "hyjjlhh";
	public static final String HY_MEITU_CHANNEL_ID = "hyjjmt_a";
	public static final String TKX_HUAWEI_CHANNEL_ID = "tkxhw_a";
	public static final String HY_QM_HUAWEI_CHANNEL_ID = "hyqmhw_a";
	public static final String HY_QM_VIVO_CHANNEL_ID = "hyqmv_a";
	public static final String LZ_OHAYOO_CHANNEL_ID = "lzmsohy_a";
	public static final String LZ_MI_CHANNEL_ID = "lzttmi_a";
	/**
	 * This value includes the trailing "_a", so it can match the end of a full identifier. No
	 * other value in this class ends with "fig_a".
	 */
	public static final String LZ_FIG_CHANNEL_SUFFIX = "fig_a";
	/**
	 * None of the full "lzms" identifiers here, such as "lzms360_a" or "lzmsv_a", begins with
	 * "lzmswifi".
	 */
	public static final String LZ_MS_WIFI_CHANNEL_ID_PREFIX = "lzmswifi";
	public static final String LZ_MS_360_CHANNEL_ID = "lzms360_a";
	public static final String LZ_MS_VIVO_CHANNEL_ID = "lzmsv_a";
	public static final String LZ_MS_HALUO_CHANNEL_ID = "lzmshl_a";
	/**
	 * The full identifiers "lzdjbhw_a" and "lzdjbv_a" share "lzdj" with this prefix but differ at
	 * the fifth letter, so they don't match it.
	 */
	public static final String LZ_DUOYOU_CHANNEL_ID_PREFIX = "lzdjdy";
	public static final String LZ_CQ_VIVO_CHANNEL_ID = "lzcqv_a";
	public static final String HY_QL_HW_CHANNEL_ID = "hyqlhw_a";
	public static final String LZ_HUAWEI_CHANNEL_ID = "lzdjbhw_a";
	public static final String LZ_VIVO_CHANNEL_ID = "lzdjbv_a";
	public static final String OG_DJ_VIVO_CHANNEL_ID = "ogdjv_a";
	public static final String OG_DJ_VIVO_YOUHUA_CHANNEL_ID = "ogdjvy_a";
	public static final String OG_HUAWEI_CHANNEL_ID = "ogdjhw_a";
	public static final String OG_OPPO_CHANNEL_ID = "ogdjo_a";
	public static final String OG_OPPO_YOUHUA_CHANNEL_ID = "ogdjoy_a";
	public static final String OG_ANZHI_CHANNEL_ID = "ogdjaz_a";
	public static final String OG_MI_CHANNEL_ID = "ogdjbmi_a";
	public static final String OG_SOUGOU_CHANNEL_ID = "ogdjsg_a";
	public static final String OG_WDJ_CHANNEL_ID = "ogdjwdj_a";
	public static final String OG_YOUKU_CHANNEL_ID = "ogdjyk_a";
	public static final String OG_KK_CHANNEL_ID = "ogdjkk_a";
	public static final String OG_360_CLASSIC_CHANNEL_ID = "ogdj360c_a";
	public static final String OG_CGB_CHANNEL_ID = "ogdj360g_a";
	public static final String TD_NAWA_CHANNEL_ID = "joytdnw_a";
	public static final String TD_SW_CHANNEL_ID = "joytdsw_a";
	public static final String TD_57K_CHANNEL_ID = "tdk57_a";
	public static final String NGH_KUAIYA_CHANNEL_ID = "nghky_a";
	/**
	 * "joytdmeta_a" differs from this prefix at the seventh letter. The prefixes "joytdadmm" and
	 * "joytdzrmm" below don't begin with "joytdmm" either, so a string that starts with one of
	 * these three can't start with another.
	 */
	public static final String TD_MM_CHANNEL_ID_PREFIX = "joytdmm";
	public static final String TD_IFENG_CHANNEL_ID = "joytdfh";
	public static final String TD_AQ_CHANNEL_ID = "joytdaq_a";
	public static final String TD_XUNLEI_CHANNEL_ID = "joytdxl_a";
	public static final String TD_DWK_CHANNEL_ID = "joytddwk_a";
	public static final String OG_QQ_YYB_CHANNEL_ID = "ogttq1_a";
	public static final String OG_QQ_GJ_CHANNEL_ID = "ogttq2_a";
	public static final String OG_QQ_LLQ_CHANNEL_ID = "ogttq3_a";
	public static final String OG_COOLPAD_CHANNEL_ID = "ogttkp_a";
	public static final String OG_QN_CHANNEL_ID = "ogttqn_a";
	public static final String OG_SOHU_CHANNEL_ID = "ogttsh_a";
	public static final String OG_ALIYUN_CHANNEL_ID = "ogttalos_a";
	public static final String OG_FOX_CHANNEL_ID = "ogttfox_a";
	public static final String OG_SUOLAN_CHANNEL_ID = "ogttsl_a";
	public static final String OG_UNICOM_CHANNEL_ID = "ogttunicom_a";
	/**
	 * The two prefixes here share "joytd" and split at the sixth letter, "a" against "z".
	 */
	public static final String TD_ZR_AD_MM_CHANNEL_ID_PREFIX = "joytdadmm";
	public static final String TD_ZR_MM_CHANNEL_ID_PREFIX = "joytdzrmm";
	public static final String TD_META_CHANNEL_ID = "joytdmeta_a";
	public static final String OG_LZDDZ_SUOLAN_CHANNEL_ID = "oglzsl_a";
	public static final String OG_LZDDZ_BBG_CHANNEL_ID = "oglzbbg_a";
	public static final String OG_LZDDZ_DANGLE_CHANNEL_ID = "oglzdl_a";
	public static final String OG_YOUYI1_CHANNEL_ID = "oglzyy1_a";
	public static final String OG_YOUYI2_CHANNEL_ID = "oglzyy2_a";
	public static final String OGDJ_UC_CHANNEL_ID = "ogdjuc_a";
	public static final String TY_QN_CHANNEL_ID = "tyqn_a";
	public static final String OG_VIVO_CHANNEL_ID = "ogxhlv_a";
	public static final String OG_KD_CHANNEL_ID = "ogxhlkd_a";
	public static final String OGLZ_UC_CHANNEL_ID = "oglzuc_a";
	public static final String TY_JS_CHANNEL_ID = "tyjs_a";
	public static final String TY_HUAWEI_CHANNEL_ID = "tyhw_a";
	public static final String TY_KUGOU_CHANNEL_ID = "tykg_a";
	public static final String TY_KUYU_CHANNEL_ID = "tyky_a";
	public static final String TKX_2345_CHANNEL_ID = "tkx2345_a";
	public static final String TIANYI_MEIZU_CHANNEL_ID = "tymz_a";
	public static final String TIANYI_WDJ_CHANNEL_ID = "tywdj_a";
	public static final String TY_2345_CHANNEL_ID = "ty2345_a";
	public static final String TD_RTIGER_CHANNEL_ID = "joytdzrrt_a";
	/**
	 * No "ty" identifier in this class starts with "tyc". "tyqn_a", "tyhw_a", "tyuc_a" and the
	 * rest all have a different third letter, so they don't fall under this prefix.
	 */
	public static final String TIANYI_CPS_CHANNEL_ID_PREFIX = "tyc";
	public static final String TKX_VIVO_CHANNEL_ID = "tkxv_a";
	public static final String OURGAME_BAIDU_DK_CHANNEL_ID = "ogdjb1_a";
	public static final String OURGAME_BAIDU_BY_CHANNEL_ID = "ogdjb2_a";
	public static final String OURGAME_BAIDU_91_CHANNEL_ID = "ogdjb3_a";
	public static final String OURGAME_BAIDU_TB_CHANNEL_ID = "ogdjb4_a";
	public static final String OURGAME_MEIZU_CHANNEL_ID = "ogdjmz_a";
	/**
	 * This value ends in "_1" instead of the "_a" that most identifiers here end with.
	 */
	public static final String PLD_HUAWEI_AD_1_CHANNEL_ID = "pldhw_1";
	public static final String PLD_HUAWEI_CHANNEL_ID = "pldhw_a";
	public static final String PLD_BAIDU_91_CHANNEL_ID = "pldb1_a";
	public static final String PLD_BAIDU_BY_CHANNEL_ID = "pldb2_a";
	public static final String PLD_BAIDU_DK_CHANNEL_ID = "pldb3_a";
	public static final String PLD_BAIDU_TB_CHANNEL_ID = "pldb4_a";
	public static final String PLD_DT_CHANNEL_ID = "plddt_a";
	public static final String PLD_TCL_CHANNEL_ID = "pldtcl_a";
	public static final String PLD_HY_VIVO_CHANNEL_ID = "pldhyv_a";
	public static final String PLD_KL2V1_SAMSUNG_ID = "pldss_a";
	public static final String PLD_MI_CHANNEL_ID = "pldmi_a";
	public static final String PLD_QL_HUAWEI_CHANNEL_ID = "pldqlhw_a";
	public static final String PLD_VIVO_CHANNEL_ID = "pldv_a";
	public static final String PLD_PYW_CHANNEL_ID = "pldpyw_a";
	/**
	 * None of the "pld" identifiers in this class begins with "pldjjkp".
	 */
	public static final String PLD_JJ_KUAIPAN_CHANNEL_PREFIX = "pldjjkp";
	public static final String PLD_LENOVO_CHANNEL_ID = "pldlx_a";
	public static final String PLD_360_CHANNEL_ID = "pld360_a";
	public static final String PLD_BSJ_CHANNEL_ID = "pldbsj_a";
	public static final String PLD_HTC_CHANNEL_ID = "pldhtc_a";
	public static final String PLD_MEIZU_CHANNEL_ID = "pldmz_a";
	public static final String PLD_NUBIA_CHANNEL_ID = "pldnba_a";
	public static final String PLD_WDJ_CHANNEL_ID = "pldw_a";
	public static final String OPPO_PLD_KL_CHANNEL_ID = "pklo_a";
	public static final String OPPO_PLD_HL_CHANNEL_ID = "pldo_a";
	public static final String LX_LIAOBEI_CHANNEL_ID = "lxlb_a";
	/**
	 * The full "tkx" identifiers here, "tkxpyw_a", "tkxhw_a", "tkx2345_a", "tkxv_a" and
	 * "tkxxlj_a", all have a fourth letter other than "c", so none of them matches this prefix.
	 */
	public static final String TIANYI_KX_CPS_CHANNEL_ID_PREFIX = "tkxc";
	public static final Object RYQPS_CHANNEL_ID = "ryqps_a";
	public static final String TIANYI_UC_CHANNEL_ID = "tyuc_a";
	public static final String CL_UC_CHANNEL_ID = "clhluc_a";
	public static final String YC_QH360_CHANNEL_ID = "ycxsr360_a";
	public static final String BW_XSR_OPPO_CHANNEL_ID = "bwxsro_a";
	public static final String BW_BAIDU_DK_CHANNEL_ID = "bwxsrb1_a";
	public static final String BW_BAIDU_BY_CHANNEL_ID = "bwxsrb2_a";
	public static final String BW_BAIDU_91_CHANNEL_ID = "bwxsrb3_a";
	public static final String BW_BAIDU_TB_CHANNEL_ID = "bwxsrb4_a";
	public static final String BW_HUAWEI_CHANNEL_ID = "bwhw_a";
	public static final String BW_COOLPAD_CHANNEL_ID = "bwkp_a";
	public static final String BW_VIVO_CHANNEL_ID = "bwvivo_a";
	public static final String BW_MI_CHANNEL_ID = "bwmi_a";
	public static final String BW_NUBIA_CHANNEL_ID = "bwnba_a";
	public static final String BW_SDB_360_CHANNEL_ID = "bwsdb360_a";
	public static final String PLD_HUAWEI_TEST_CHANNEL_ID = "pldhwtest_a";
	public static final String JOY_KX_CHANNEL_ID = "joyzykx_a";
	public static final String JOY_ADV_CHANNEL_ID = "joyadv1_a";
	public static final String JOY_IQY_CHANNEL_ID = "joyiqykx_a";
	public static final String TIANYI_KX_XLJ_CHANNEL_ID_PREFIX = "tkxxlj_a";
	public static final String PDJ_AYX_CHANNEL_ID = "pdjayx_a";
	public static final String PLD_TTVOICE_CHANNEL_ID = "pldttv_a";
	public static final String ECY_VIVO_CHANNEL_ID = "ecykxvivo_a";
	/**
	 * Like the suffix on LZ_FIG_CHANNEL_SUFFIX, this value keeps its "_a", and no other value in
	 * this class ends with "qtt_a".
	 */
	public static final String QTT_CHANNEL_ID_SUFFIX = "qtt_a";
	/**
	 * No other value in this class begins with "sjyy", so only identifiers from outside this class
	 * can match this prefix.
	 */
	public static final String SJYY_YYB_CHANNEL_PREFIX = "sjyyklyyb";
}
