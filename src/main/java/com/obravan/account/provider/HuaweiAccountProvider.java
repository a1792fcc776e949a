/*
 * Connects the game's account layer to Huawei Mobile Services: it initializes the SDK, signs the
 * player in, checks for app updates, and reports play sessions and real-name status back to the
 * game. Login starts with a silent sign-in. If that fails, it falls back to the sign-in screen,
 * whose result arrives through onActivityResult. Both routes end in getGamePlayer, which stores
 * the Player that doValidate, getSDKAccountInfo and the session events read. A GAMEBEGIN report
 * stores a transactionId in shared state. checkRealNameAuth and the GAMEEND report then reuse it,
 * so reports are expected in begin-then-end order.
 */
package com.obravan.account.provider;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obravan.account.AccountInfo;
import com.obravan.account.AccountProvider;
import com.obravan.app.App;
import com.obravan.app.BaseGame;
import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;
import com.obravan.net.Api;
import com.obravan.payment.gateway.HuaweiGateway;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsTools;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.utils.ResourceLoaderUtil;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiAccountProvider extends AccountProvider {
    private static final String TAG = "ENJOY_GAME";
    /**
     * Request code that ties the sign-in screen launched by startLogin to the matching branch in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_LOGIN = 9000001;
    public static String pushToken = null;

    /**
     * Avatar URI from the Huawei auth account. It stays null if the sign-in result carried no
     * account.
     */
    private String mAvatarUrl = null;
    /**
     * Stays null until getGamePlayer succeeds. Every method that reads it either checks for null
     * or assumes login has already completed.
     */
    private Player mPlayer = null; // Current Player

    //验证请求参数
    private String mMemberId = ""; // 在 Account Kit以MemberId形式添加拓展信息，用于验证提交
    private String mUserName = ""; // 在 Account Kit以UserName形式添加拓展信息，用于验证提交
    private String mPassword = ""; // 在 Account Kit以Password形式添加拓展信息，用于验证提交
    /**
     * Read from the CONFIG object in onActivityCreate and sent with the validation request.
     */
    private String APP_ID = null;
    /**
     * Returned by a successful GAMEBEGIN report and cleared by a successful GAMEEND report. It is
     * passed to getPlayerExtraInfo, so a real-name check made before any GAMEBEGIN succeeds passes
     * null.
     */
    private String transactionId = null;

    @Override
    public void onApplicationCreate(GameApplication application) {
        // Hands the application context to HMS before any activity-level SDK call runs.
        super.onApplicationCreate(application);
        // 设置应用程序上下文。
        HuaweiMobileServicesUtil.setApplication(application);
    }

    @Override
    public void onActivityCreate(GameActivity activity, Bundle savedInstanceState) {
        super.onActivityCreate(activity, savedInstanceState);
        // Any failure while reading config or starting the SDK is logged and rethrown as
        // IllegalArgumentException, so activity creation fails instead of continuing without an
        // app id.
        try {
            // Init
            JSONObject config = getConfig().getJSONObject("CONFIG");
            // getJSONObject and getString throw if CONFIG or APP_ID is missing, and the catch
            // below turns that into a startup failure.
            APP_ID = config.getString("APP_ID");

            // 打开分析运营SDK日志开关。
            HiAnalyticsTools.enableLog();
            // 创建打开分析运营SDK实例。
            HiAnalytics.getInstance(activity);
            // Init HMS SDK , 初始化HMS
            initSDK(activity);
            Log.d(TAG, "HUAWEI SDK INIT => " + APP_ID);
        } catch (Exception e) {
            Log.e(TAG, "HUAWEI SDK INIT ERROR!!! " + e, e);
            throw new IllegalArgumentException("HUAWEI SDK INIT ERROR!!! " + e);
        }
    }

    /**
     * Starts the Huawei games SDK with an anti-addiction callback and keeps retrying until
     * initialization succeeds. Status 7401 is the one exception: it ends the process instead.
     */
    private void initSDK(final GameActivity activity) {
        ResourceLoaderUtil.setmContext(activity);
        JosAppsClient appsClient = JosApps.getJosAppsClient(activity);
        // The anti-addiction callback's onExit ends the whole process, not just the activity.
        Task<Void> task = appsClient.init(new AppParams(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME, new AntiAddictionCallback() {
            @Override
            public void onExit() {
                App.exitProcess();
            }
        }));
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d(TAG, "HUAWEI SDK INIT Success!");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e(TAG, "HUAWEI SDK INIT Failed =>" + e, e);
                if (e instanceof ApiException) {
                    int errCode = ((ApiException) e).getStatusCode();
                    Log.e(TAG, "HUAWEI SDK INIT ErrorCode =>" + errCode);
                    // Only this status stops the retries, by exiting the process.
                    if(errCode == 7401) {
                        App.exitProcess();
                        return;
                    }
                }

                // Any other failure, including non-ApiException errors, schedules initSDK again
                // through App.runOnUiThread with the argument 100. There is no attempt counter, so
                // retries go on for as long as init keeps failing.
                App.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initSDK(activity);
                    }
                }, 100);
            }
        });
    }

    @Override
    public void checkForUpdate(final GameActivity activity) {
        Log.d(TAG, "Huawei Start checkAppUpdate.");

        final AppUpdateClient client = JosApps.getAppUpdateClient(activity);
        CheckUpdateCallBack callBack = new CheckUpdateCallBack() {
            @Override
            public void onUpdateInfo(Intent intent) {
                // A null intent is ignored silently.
                if(intent != null) {
                    // Missing extras fall back to -1 for status and fail cause, and to false for
                    // the forced-update flag. These values are only logged.
                    int status = intent.getIntExtra("status", -1);
                    int rtnCode = intent.getIntExtra("failcause", -1);
                    String rtnMessage = intent.getStringExtra("failreason");
                    boolean forceUpdate = intent.getBooleanExtra("compulsoryUpdateCancel", false);

                    Log.d(TAG, "Huawei checkAppUpdate  => status: " + status +
                            ", failCode: " + rtnCode + ", failReason: " + rtnMessage+ ", forceUpdate: " + forceUpdate);

                    Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                    if (info instanceof ApkUpgradeInfo) {
                        ApkUpgradeInfo upgradeInfo = (ApkUpgradeInfo) info;
                        // The dialog is shown as compulsory only when getIsCompulsoryUpdate_()
                        // equals exactly 1. Any other value shows an optional update.
                        client.showUpdateDialog(activity, upgradeInfo, upgradeInfo.getIsCompulsoryUpdate_() == 1);
                        Log.d(TAG, "Huawei App Update Info => " + upgradeInfo.toString());
                    } else {
                        // 如果返回值是其他类型，说明检测更新失败。
                        Log.w(TAG, "Huawei checkAppUpdate failed.");
                    }
                }
            }

            @Override
            public void onMarketInstallInfo(Intent intent) {
                Log.w(TAG, "HUAWEI AppGallery is not installed");
            }

            @Override
            public void onMarketStoreError(int responseCode) {
                Log.e(TAG, "HUAWEI checkAppUpdate failed, onMarketStoreError, status: " + responseCode);
            }

            @Override
            public void onUpdateStoreError(int responseCode) {
                Log.e(TAG, "HUAWEI checkAppUpdate failed, onUpdateStoreError, status: " + responseCode);
            }
        };
        client.checkAppUpdate(activity, callBack);
    }

    @Override
    public void onActivityResume(GameActivity activity) {
        // The floating buoy window is shown on every resume and hidden again in onActivityPause,
        // so it is only visible while the activity is in the foreground.
        BuoyClient buoyClient = Games.getBuoyClient(activity);
        buoyClient.showFloatWindow();
    }

    @Override
    public void onActivityPause(GameActivity activity) {
        BuoyClient buoyClient = Games.getBuoyClient(activity);
        buoyClient.hideFloatWindow();
    }

    @Override
    public void doValidate(GameActivity activity) {
        String playerId = mPlayer.getPlayerId();// 玩家id
        String openId = mPlayer.getOpenId();// 玩家OpenId
        String unionId = mPlayer.getUnionId();// 玩家UnionId
        String accessToken = mPlayer.getAccessToken();// 玩家的AccessToken
        String playerName = mPlayer.getDisplayName(); // Player display name

        // The value 1 here and the trailing "5" are fixed arguments of Api.validate and are passed
        // unchanged on every call.
        int sdkAppKey = 1;
        Api.validate(activity.getApplicationContext(), new BaseGame.MyApiRequestListener(),
                mUserName, mMemberId, mPassword, APP_ID, sdkAppKey, playerId, openId, unionId, accessToken, playerName, "5");
    }

    @Override
    public void startLogin(final GameActivity activity, String memberId, String userName, String password, int validateLevel) {
        Log.d(TAG, "HUAWEI SDK Login => " + validateLevel +" : " + memberId + "," + userName);

        // Null becomes an empty string and surrounding spaces are dropped. For example, " 42 " is
        // stored as "42", and null is stored as "".
        mMemberId = memberId == null ? "" : memberId.trim();    // 玩家的MemberId
        mUserName = userName == null ? "" : userName.trim();    // 玩家的UserName
        mPassword = password == null ? "" : password.trim();    // 玩家的Password

        // 1.华为账号登录模式
        final AccountAuthParams authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME)
                .setAuthorizationCode().createParams();
        // The same authParams object, which requests an authorization code, is reused below for
        // the interactive sign-in so both routes ask for the same scope.
        AccountAuthService authService = AccountAuthManager.getService(activity, authParams);
        Task<AuthAccount> authAccountTask = authService.silentSignIn();
        authAccountTask.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
            @Override
            public void onSuccess(AuthAccount authAccount) {
                Log.d(TAG, "HUAWEI SDK authAccountTask onSuccess.");
                try {
                    // getGamePlayer itself runs asynchronously. This catch only covers exceptions
                    // thrown while the player request is being set up.
                    getGamePlayer(activity, authAccount); // 获取游戏玩家
                } catch (Exception e) {
                    Log.e(TAG, "HUAWEI SDK authAccountTask Error => " + e, e);
                    GameActivity.loginCallback(2);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e(TAG, "HUAWEI SDK authAccountTask onFailure => " + e, e);
                // The status code is only logged. Every silent sign-in failure, whatever its
                // cause, falls back to the sign-in screen.
                if (e instanceof ApiException) {
                    int errCode = ((ApiException) e).getStatusCode();
                    Log.e(TAG, "HUAWEI SDK authAccountTask ErrorCode => " + errCode);
                }

                // 展示登录授权界面
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AccountAuthService authService = AccountAuthManager.getService(activity, authParams);
                        Intent intent = authService.getSignInIntent();
                        // Asks the sign-in screen to display full screen.
                        intent.putExtra("intent.extra.isfullscreen", true);
                        activity.startActivityForResult(intent, REQUEST_CODE_LOGIN);
                    }
                });
            }
        });
    }

    /**
     * Fetches the current game player, with the boolean argument set to true. On success it stores
     * the player and avatar, then starts validation and queries pending consumable orders. Every
     * failure, including a null player, reports loginCallback(2).
     */
    private void getGamePlayer(GameActivity activity, final AuthAccount authAccount) {
        // 2.获取游戏玩家
        Task<Player> playerTask = Games.getPlayersClient(activity).getGamePlayer(true);
        playerTask.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                if(player == null) {
                    Log.e(TAG, "HUAWEI SDK getGamePlayer Error => Player is null");
                    GameActivity.loginCallback(2);
                    return;
                }

                // Stored before startValidate and queryPendingOrders run, so code that later reads
                // mPlayer finds the new player.
                mPlayer = player;
                // When the account is null, the avatar left over from any earlier login is kept.
                if (authAccount != null) // 头像信息
                    mAvatarUrl = authAccount.getAvatarUriString();

                Log.d(TAG, "HUAWEI SDK getGamePlayer onSuccess => "
                        + "playerId : " + mPlayer.getPlayerId()
                        + " DisplayName : " + mPlayer.getDisplayName()
                        + " OpenId : " + mPlayer.getOpenId()
                        + " UnionId : " + mPlayer.getUnionId()
                        + " Avatar : " + mAvatarUrl);

                GameActivity.startValidate(); // 发起验证请求extendInfo
                HuaweiGateway.queryPendingOrders(); // For Consumables
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e(TAG, "HUAWEI SDK getGamePlayer onFailure => " + e, e);
                if (e instanceof ApiException) {
                    int errCode = ((ApiException) e).getStatusCode();
                    Log.e(TAG, "HUAWEI SDK getGamePlayer onFailure =>  rtnCode: " + errCode);
                }
                GameActivity.loginCallback(2);
            }
        });
    }

    @Override
    public void onActivityResult(GameActivity activity, int requestCode, int resultCode, Intent data) {
        // Only the login request code is handled here. Results for any other request code are
        // ignored.
        switch (requestCode) {
            case REQUEST_CODE_LOGIN: {
                // Parses the sign-in screen's result. A null task, or a task that was not
                // successful, both take the failure branch.
                Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data); // 登录结果
                if (authAccountTask != null && authAccountTask.isSuccessful()) {
                    Log.d(TAG, "HUAWEI SDK Auth onActivityResult Success.");
                    try {
                        getGamePlayer(activity, authAccountTask.getResult());
                    } catch (Exception e) {
                        Log.e(TAG, "HUAWEI SDK Auth onActivityResult Error => " + e, e);
                        GameActivity.loginCallback(2);
                    }
                } else {
                    Log.e(TAG, "HUAWEI SDK Auth onActivityResult Failed.");
                    // Stays -1 when the task is null or its exception is not an ApiException. The
                    // value is only used for logging.
                    int errorCode = -1;
                    if(authAccountTask != null) {
                        Exception exception = authAccountTask.getException();
                        if (exception instanceof ApiException) {
                            errorCode = ((ApiException) exception).getStatusCode();
                        }
                        Log.e(TAG, "HUAWEI SDK Auth onActivityResult Failed => " + errorCode);
                    }
                    GameActivity.loginCallback(2);
                }
            }
            break;
        }
    }

    @Override
    public int checkRealNameAuth(final GameActivity activity, String gameUserId) {
        try {
            // Uses the transactionId stored by the last successful GAMEBEGIN report.
            Task<PlayerExtraInfo> playerExtraInfoTask = Games.getPlayersClient(activity).getPlayerExtraInfo(transactionId);
            playerExtraInfoTask.addOnSuccessListener(new OnSuccessListener<PlayerExtraInfo>() {
                @Override
                public void onSuccess(PlayerExtraInfo playerExtraInfo) {
                    if (playerExtraInfo != null) {
                        Log.d(TAG, "HUAWEI HMS getPlayerExtraInfo onSuccess => "
                                + "IsRealName: " + playerExtraInfo.getIsRealName()
                                + ", IsAdult: " + playerExtraInfo.getIsAdult()
                                + ", PlayerId: " + playerExtraInfo.getOpenId()
                                + ", PlayerDuration: " + playerExtraInfo.getPlayerDuration());

                        // 该游戏用户是否已实名认证
                        boolean isRealName = playerExtraInfo.getIsRealName();
                        // 该游戏用户是否已成年
                        boolean isAdult = playerExtraInfo.getIsAdult();
                        // 玩家在本次游戏的剩余接续游戏时间
                        int playerDuration = playerExtraInfo.getPlayerDuration();

                        // Maps the result to a code. A player without real-name verification gets
                        // 0, a verified minor gets 1, and a verified adult gets 2. For example,
                        // isRealName true and isAdult false gives 1, and isRealName false gives 0
                        // whatever isAdult says.
                        int code = 0;
                        if(isRealName) {
                            code = isAdult ? 2 : 1; // 1: 未成年, 2: 成年
                        }

                        // 回调实名认证结果
                        checkRealnameCallback(code, playerDuration);
                    } else {
                        Log.e(TAG, "HUAWEI HMS getPlayerExtraInfo onSuccess => Player extra info is empty.");
                        checkRealnameCallback( -2, 0);
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (e instanceof ApiException) {
                        //结果返回失败
                        ApiException apiException = (ApiException) e;
                        int errCode = apiException.getStatusCode();
                        Log.e(TAG, "HUAWEI HMS getPlayerExtraInfo onFailure => " + errCode);
                        // These statuses are treated as code 2 with zero duration. Any other
                        // failure, and any error that is not an ApiException, reports -2.
                        if(errCode == 7022) {
                            Log.e(TAG, "HUAWEI HMS getPlayerExtraInfo onFailure => The player is an adult or has not been authenticated by real name");
                            checkRealnameCallback(2, 0); // 成年用户
                            return;
                        } else if (errCode == 7002 && NetworkUtil.isNetworkAvailable(activity) || errCode == 7006) {
                            Log.e(TAG, "HUAWEI HMS getPlayerExtraInfo onFailure => Allow the player to enter the game without checking the remaining time");
                            checkRealnameCallback(2, 0); //网络异常且已通过防沉迷验证，游戏不阻塞
                            return;
                        }
                    }
                    checkRealnameCallback( -2, 0);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "HUAWEI HMS PlayersClient Error => " + e, e);
            return -3;
        }
        return -2;
    }

    /**
     * Sends the game a JSON string through the game function checkRealNameAuthCallback. For
     * example, code 1 with duration 30 becomes {"code":1,"duration":30}. If building or sending it
     * fails, the error is only logged.
     */
    private void checkRealnameCallback(int code, int duration) {
        JSONObject result = new JSONObject();
        try{
            result.put("code", code);
            result.put("duration", duration);
            GameActivity.callGameFunction("checkRealNameAuthCallback", result.toString());
        } catch (Exception e) {
            Log.e(TAG, "HUAWEI checkRealnameCallback Error => " + e, e);
        }
    }

    @Override
    public void reportUserInfo(GameActivity activity, String extendInfo) {
        try {
            JSONObject extendObject = new JSONObject(extendInfo);
            // 上报游戏开始
            if ("GAMEBEGIN".equals(extendObject.optString("event_type"))) {
                submitGameBeginEvent(activity);
            }
            // 上报游戏结束
            if ("GAMEEND".equals(extendObject.optString("event_type"))) {
                submitGameEndEvent(activity);
            }
        } catch (JSONException e) {
            Log.e(TAG, "HUAWEI reportUserInfo Error => " + e, e);
        }
    }

    /**
     * Reports GAMEBEGIN for the signed-in player and keeps the returned transactionId. It does
     * nothing before login.
     */
    private void submitGameBeginEvent(GameActivity activity) {
        if(mPlayer == null) {
            return;
        }

        PlayersClient playersClient = Games.getPlayersClient(activity);
        if (playersClient == null) {
            Log.e(TAG, "HUAWEI HMS PlayersClient is null.");
            return;
        }

        // 上报游戏开始
        String eventId = GameActivity.s_uid + "-" + System.currentTimeMillis();
        Log.d(TAG, "HUAWEI HMS submitPlayerEvent => GAMEBEGIN");
        Task<String> playerEventTask = playersClient.submitPlayerEvent(mPlayer.getPlayerId(), eventId, "GAMEBEGIN");
        playerEventTask.addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "HUAWEI HMS submitGameBeginEvent submitPlayerEvent onSuccess : " +result);
                try {
                    JSONObject json = new JSONObject(result);
                    // If the result lacks transactionId, the JSONException is logged and the
                    // previous transactionId is left unchanged.
                    transactionId = json.getString("transactionId");
                } catch (JSONException e) {
                    Log.e(TAG, "HUAWEI HMS submitGameBeginEvent Error => " + e, e);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Every branch here only logs and returns. A failed begin report leaves
                // transactionId as it was and does not notify the game.
                if (e instanceof ApiException) {
                    int errCode = ((ApiException) e).getStatusCode();
                    Log.e(TAG, "HUAWEI HMS submitGameBeginEvent submitPlayerEvent onFailure : " + errCode);
                    if(errCode == 7022) {
                        Log.e(TAG, "The player is an adult or has not been authenticated by real name");
                        return;
                    } else if (errCode == 7002 && NetworkUtil.isNetworkAvailable(getActivity()) || errCode == 7006) {
                        Log.e(TAG, "Allow the player to enter the game without checking the remaining time");
                        return;
                    }
                }
            }
        });
    }

    /**
     * Reports GAMEEND for the stored transactionId. It skips the report when no begin has been
     * recorded.
     */
    private void submitGameEndEvent(GameActivity activity) {
        if(TextUtils.isEmpty(transactionId)) {
            Log.e(TAG, "HUAWEI HMS submitPlayerEvent => transactionId is null");
            return;
        }

        PlayersClient playersClient = Games.getPlayersClient(activity);
        if (playersClient == null) {
            Log.e(TAG, "HUAWEI HMS PlayersClient is null.");
            return;
        }

        Log.d(TAG, "HUAWEI HMS submitPlayerEvent => GAMEEND");
        Task<String> playerEventTask = playersClient.submitPlayerEvent(transactionId, "GAMEEND");
        playerEventTask.addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "HUAWEI HMS submitPlayerEvent onSuccess rtnCode : " + result);
                // Clearing the id on success means a second GAMEEND without a new GAMEBEGIN is
                // skipped by the empty check above.
                transactionId = null;
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // On failure transactionId is kept, so a later GAMEEND, for example from
                // onActivityDestroy, sends it again.
                if (e instanceof ApiException) {
                    int errCode = ((ApiException) e).getStatusCode();
                    Log.e(TAG, "HUAWEI HMS submitPlayerEvent addOnFailureListener rtnCode : " + errCode);
                } else {
                    Log.e(TAG, "HUAWEI HMS submitPlayerEvent addOnFailureListener Error : " + e);
                }
            }
        });
    }

    @Override
    public void callExtendInfoSubmit(GameActivity activity, String extendInfo, String level, String vip, String gcoin,
                                     String money, String gamehpye) {

    }


    @Override
    public void onActivityDestroy(GameActivity activity) {
        Log.d(TAG, "HUAWEI HMS onActivityDestroy submitPlayerEvent => GAMEEND");

        // The end event is sent only after login. It still depends on a stored transactionId
        // inside submitGameEndEvent.
        if(mPlayer != null) {
            submitGameEndEvent(activity);
        }
    }

    @Override
    public AccountInfo getSDKAccountInfo() {
        if (mPlayer == null) return null;
        AccountInfo accountInfo = new AccountInfo();
        // 第三方账号id
        accountInfo.setId(mPlayer.getPlayerId());
        // 第三方账号昵称
        accountInfo.setNickname(mPlayer.getDisplayName());
        // 第三方账号头像url
        accountInfo.setAvatarUrl(mAvatarUrl);

        return accountInfo;
    }

}
