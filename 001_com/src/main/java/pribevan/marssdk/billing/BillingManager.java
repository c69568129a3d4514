/*
 * Wraps an Android BillingClient to query products and purchases, launch purchase flows, consume
 * purchases and read the billing config, reporting every outcome to one BillingListener. Most
 * public operations go through runWhenConnected, which runs the work at once when the client is
 * connected and otherwise reconnects through connect, parking the work as the single pendingTask.
 * If that connection attempt fails, startConnectionRetry polls every 500 ms on a scheduled
 * executor until the client is ready or three failures are counted. Purchase results arrive in
 * onPurchasesUpdated, which ties them back to the order data saved by launchPurchaseFlow.
 */
package pribevan.marssdk.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.pribevan.mars.common.utils.UjSimpleLog;
import com.pribevan.mars.core.MarsMain;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class BillingManager implements PurchasesUpdatedListener {

    private final UjSimpleLog logger = new UjSimpleLog("MARS-BillingClient");
    /**
     * Static, so this switch and the key below are shared by all instances; while it is false,
     * logDebug and logInfo without alwaysOutput print nothing.
     */
    private static boolean debugEnabled = false; // 是否开启debug
    private static String publicKey = "CONSTRUCT_YOUR_KEY_AND_PLACE_IT_HERE";
    private BillingClient billingClient;
    private BillingListener listener = null;

    /**
     * Counts failed attempts in the current retry round; it is reset to 0 each time
     * startConnectionRetry begins, and three failures end the round.
     */
    private int retryCount = 0;// 重试次数

    /**
     * Holds at most one task waiting for a connection; a new connect call while the client is not
     * ready replaces any earlier task without running it.
     */
    private BillingTask pendingTask = null; // 待执行的任务


    /**
     * Created in the constructor, shut down and set to null by stopConnectionRetry, and replaced
     * by each startConnectionRetry.
     */
    private ScheduledExecutorService retryExecutor = null;

    /**
     * The three pending fields link the next purchase update to the order and design ids passed to
     * launchPurchaseFlow; empty strings mean no launch is waiting for a result.
     */
    private String pendingOrderId = "";
    private String pendingDesignId = "";
    private String pendingProductId = "";

    public BillingManager(String publicKey, BillingListener listener) {
        logDebug("Init Billing client.");
        try {
            // The key is stored in a static field, so constructing another manager overwrites it
            // for every instance.
            BillingManager.publicKey = publicKey;
            this.listener = listener;
            // 创建 BillingClient
            billingClient = createBillingClient();
            // 创建一个线程池
            retryExecutor = Executors.newSingleThreadScheduledExecutor();
        } catch (Exception e) {
            // A failure here is only logged; fields not yet assigned stay null, and connect builds
            // the client later if it is null.
            logError(e.getMessage());
        }
    }

    private void clearPendingTask() {
        pendingTask = null;
    }

    /**
     * 当 Billing Client 或者 Service 断开连接后
     * 启动重试
     */
    private synchronized void startConnectionRetry() {
        // The field gets a fresh single-thread scheduler for this round, and retryCount starts
        // again at zero.
        retryExecutor = Executors.newScheduledThreadPool(1);
        retryCount = 0;
        // 重新开启定时任务
        retryExecutor.scheduleWithFixedDelay(() -> {
            try {
                if (billingClient.isReady()) {
                    // 1. BillingClient执行一次任务
                    logDebug("billing client is ready. execute success callback.");
                    // If the client became ready since the last run, the parked task runs on this
                    // executor thread and the round ends.
                    if (pendingTask != null) {
                        pendingTask.execute();
                        clearPendingTask();
                    }
                    // 2. BillingClient停止重试连接
                    stopConnectionRetry();
                    return;
                } else {
                    // A client that is already connecting ends the round without counting a
                    // failure, leaving the outcome to the listener of the attempt in progress.
                    if (billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTING) {
                        logDebug("billing client is connecting. stop retry.");
                        stopConnectionRetry();
                        return;
                    }
                }
                logDebug("retry BillingService connection .... ");
                // 尝试连接
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingServiceDisconnected() {
                        logDebug("retry BillingService disconnected. retry count: " + retryCount);
                        retryCount++;
                        // Example: with retryCount at 2, a third disconnect makes it 3, so the
                        // listener is told of the disconnect and the parked task is dropped
                        // without its error callback being called.
                        if (retryCount >= 3) {
                            logError("retry BillingService count is reach max retry times. stop retry.");
                            listener.onBillingServiceDisconnected();
                            clearPendingTask();
                            stopConnectionRetry();
                        }
                    }

                    @Override
                    public void onBillingSetupFinished(BillingResult result) {
                        // On success, the listener hears of the setup first, then the parked task
                        // runs once and is cleared.
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            logInfo("retry BillingService setup successful", true);
                            listener.onSetupResult(result);
                            stopConnectionRetry();
                            if (pendingTask != null) {
                                pendingTask.execute();
                                clearPendingTask();
                            }
                        } else {
                            logDebug("retry BillingService setup failed, response code: " + result.getResponseCode() + ", msg: " + result.getDebugMessage());
                            retryCount++;
                            // Only after the third failure does the parked task receive the
                            // failing result through its error callback.
                            if (retryCount >= 3) {
                                logWarning("retry BillingService count is reach max retry times. stop retry.");
                                listener.onSetupResult(result);
                                if (pendingTask != null) {
                                    pendingTask.deliver(result);
                                    clearPendingTask();
                                }
                                stopConnectionRetry();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // Exceptions count toward the same limit, but that limit is checked only inside
                // the listener callbacks.
                retryCount++;
                logError("retry BillingService connection failed. retry count: " + retryCount + ", msg: " + e.getMessage());
            }
        }, 0, 500, TimeUnit.MILLISECONDS);
    }


    /**
     * Synchronized together with startConnectionRetry and connect; shutdownNow interrupts a
     * running tick, and setting the field to null makes later calls do nothing until a new round
     * starts.
     */
    private synchronized void stopConnectionRetry() {
        if (retryExecutor != null) {
            logDebug("stop scheduled billing service connection retry.");
            retryExecutor.shutdownNow();
            retryExecutor = null;
        }
    }

    /**
     * Query all inapp purchases that have been made --- using the async style
     */
    public void queryInAppPurchases() {
        // Passing a null error callback sends connection failures to listener.onResultCode with
        // code 4 through runWithCallback.
        runWithCallback(() -> {
            long time = System.currentTimeMillis();
            QueryPurchasesParams params = QueryPurchasesParams
                    .newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();
            billingClient.queryPurchasesAsync(params, (billingResult, purchases) -> {
                logDebug("Query purchase was successful.");
                logDebug("Querying in-app result code: " + billingResult.getResponseCode()
                        + " res: " + purchases.size());

                logDebug("Querying purchases elapsed time: "
                        + (System.currentTimeMillis() - time) + "ms");

                final List<PurchaseRecord> pRecordList = new ArrayList<>();
                // A purchase that cannot be turned into a PurchaseRecord ends the whole callback
                // with a RuntimeException, so the listener is not called.
                for (Purchase purchase : purchases) {
                    try {
                        PurchaseRecord pRecord = PurchaseRecord.from(purchase);
                        pRecordList.add(pRecord);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }

                }
                // The result code is passed on without being checked, so the listener must inspect
                // billingResult itself.
                listener.onQueryPurchases(billingResult, BillingClient.ProductType.INAPP, pRecordList);

            });
        }, null);
    }


    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        logDebug("onPurchasesUpdated: " + billingResult.getResponseCode());
        List<PurchaseRecord> purchaseList = new ArrayList<>();
        // purchases may be null, so its size counts as 0 for the logs below.
        int purchaseSize = (purchases != null) ? purchases.size() : 0;
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    try {
                        PurchaseRecord pcRecord = PurchaseRecord.from(purchase);

                        // 与当前发起的支付匹配时，附加保存的订单号和设计号
                        if (purchase.getProducts().get(0).equals(pendingProductId)) {
                            pcRecord.setUpdated(true);
                            pcRecord.setOrderId(pendingOrderId);
                            pcRecord.setDesignId(pendingDesignId);

                            pendingOrderId = "";
                            pendingDesignId = "";
                            pendingProductId = "";
                            logDebug("update current purchase data: " + pcRecord);
                        }
                        purchaseList.add(pcRecord);

                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }

                }
            }

            logDebug("onPurchasesUpdated() - success, count: " + purchaseSize);
        } else {
            // Any failed or cancelled result forgets the launched order, so a later success cannot
            // be linked to it.
            pendingOrderId = "";
            pendingDesignId = "";
            pendingProductId = "";
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                logDebug("onPurchasesUpdated() - user cancelled the purchase flow - skipping, count: " + purchaseSize);
                if (purchaseSize > 0) {
                    for (Purchase p : purchases) {
                        logDebug(" purchase: " + p.toString());
                    }
                }
            } else {
                logWarning("onPurchasesUpdated() got unknown resultCode: " + billingResult.getResponseCode());
            }
        }

        // On failure the listener always receives an empty list, even when purchases were
        // supplied.
        if (listener != null) {
            listener.onPurchasesUpdated(billingResult, purchaseList);
        }
    }


    public static void setDebugEnabled(boolean value) {
        debugEnabled = value;
    }


    private Activity getActivity() {
        // Both client creation and the purchase flow depend on this returning the current Activity
        // from MarsMain.
        return MarsMain.Instance().GetActivity();
    }


    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public boolean isConnecting() {
        return billingClient != null && billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTING;
    }

    public boolean isReady() {
        return billingClient != null && billingClient.isReady();
    }

    /**
     * Query BillingConfig --- using the async style
     */
    public void queryBillingConfig() {

        GetBillingConfigParams params = GetBillingConfigParams
                .newBuilder()
                .build();

        // Calls the client directly rather than through runWhenConnected, so no reconnect is
        // attempted here.
        billingClient.getBillingConfigAsync(params, new BillingConfigResponseListener() {
            @Override
            public void onBillingConfigResponse(BillingResult billingResult, BillingConfig billingConfig) {
                logDebug("Billing config response code: " + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && billingConfig != null) {
                    logDebug("Billing config: " + billingConfig);
                }
                listener.onBillingConfigResponse(billingResult, billingConfig);
            }
        });
    }

    /**
     * Creates a {@link BillingClient}.
     */
    private BillingClient createBillingClient() {
        // enablePendingPurchases is set on every client, and this manager is the purchase
        // listener, so every purchase update lands in onPurchasesUpdated.
        return BillingClient.newBuilder(getActivity())
                .enablePendingPurchases()
                .setListener(this).build();
    }

    void logInfoIfDebugEnabled(String msg) {
        logInfo(msg, false);
    }


    public synchronized void connectAndRun(Runnable success, ResultCallback err) {
        // Pairs the work with its error callback so that connect can park both as one pendingTask.
        BillingTask task = new BillingTask(success, err);
        connect(task);
    }

    /**
     * 启动消耗品支付流程，结果由 onPurchasesUpdated 回传
     */
    public void launchPurchaseFlow(final ProductDetails productDetails, final String ujOrderId, final String profileId, final String accountId,
                                   final String designId) {
        // Ids from an earlier launch are cleared first, so a launch that fails cannot be matched
        // to an old order.
        pendingOrderId = "";
        pendingDesignId = "";
        pendingProductId = "";
        runWhenConnected(() ->
                {
                    // 构建购买流程
                    BillingFlowParams.ProductDetailsParams productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build();
                    List<BillingFlowParams.ProductDetailsParams> plist = new ArrayList<>();
                    plist.add(productDetailsParams);
                    logDebug("Launching in-app purchase flow.");

                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(plist)
                            .setObfuscatedProfileId(profileId)
                            .setObfuscatedAccountId(accountId)
                            .build();
                    // 支付结果由 onPurchasesUpdated 回传
                    BillingResult rs = billingClient.launchBillingFlow(getActivity(), billingFlowParams);
                    logDebug("launchBillingFlow: BillingResponse " + rs.getResponseCode() + " " + rs.getDebugMessage());

                    // The ids are saved only after the purchase screen has opened;
                    // onPurchasesUpdated later attaches them to the matching purchase.
                    if (rs.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        logDebug("launchBillingFlow: BillingResponse OK, save ujOrderId: " + ujOrderId + ", designId: " + designId);
                        // 保存 UJ 订单号、设计号、Product ID 以实现订单关联
                        pendingOrderId = ujOrderId;
                        pendingDesignId = designId;
                        pendingProductId = productDetails.getProductId();
                    }

                    // The listener hears the launch result on both success and failure; the
                    // purchase itself is reported later.
                    listener.onLaunchResult(rs, productDetails, ujOrderId, designId);
                },
                // 拉起支付流程时，出现异常
                (billingResult) -> {
                    logWarning("launchBillingFlow fail, BillingResponse " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                    listener.onLaunchResult(billingResult, productDetails, ujOrderId, designId);
                });
    }

    /**
     * Checks if billing client was disconnected and tries to reconnect.
     */
    private void runWhenConnected(Runnable success, ResultCallback err) {
        // The state decides the path: DISCONNECTED reconnects through connectAndRun; CONNECTING
        // and CONNECTED run success at once on the caller's thread; CLOSED ends the old client,
        // builds a new one and reconnects; any other value does nothing, so neither callback runs.
        int connectionState = billingClient.getConnectionState();
        switch (connectionState) {
            case BillingClient.ConnectionState.DISCONNECTED:
                // 如果断开连接了，则直接尝试重连
                logWarning("billing client disconnected. restart billing service");
                connectAndRun(success, err);
                break;
            case BillingClient.ConnectionState.CONNECTING:
                logWarning("billing client connecting. wait for connected.");
                if (success != null) {
                    success.run();
                }
                break;
            case BillingClient.ConnectionState.CONNECTED:
                if (success != null) {
                    success.run();
                }
                break;
            case BillingClient.ConnectionState.CLOSED:
                // 连接已关闭，需要新建实例才能重新建立连接
                logWarning("billing client die. Create new one.");
                billingClient.endConnection();

                billingClient = createBillingClient();
                connectAndRun(success, err);
                break;
            default:
                break;
        }
    }

    /**
     * Runs the task now if the client is ready. Otherwise it parks the task, stops any retry round
     * and starts a fresh connection attempt, whose callbacks either run the task or hand over to
     * startConnectionRetry.
     */
    private synchronized void connect(BillingTask task) {
        // 1. 如果 BillingClient 为空则新建实例
        if (billingClient == null) {
            logWarning("billing client is null. Create new one.");
            billingClient = createBillingClient();
        }

        // 2.1 如果，BillingClient准备好了，直接执行Task
        if (billingClient.isReady()) {
            logInfoIfDebugEnabled("billing client is ready. execute success callback.");
            task.execute();
        } else { // 2.2 如果，BillingClient没有准备好，开始重连，并将任务保存等待执行
            // Replaces any earlier parked task; it runs from the setup callback below or from the
            // retry round.
            pendingTask = task;

            // 2.2.1 停掉已经存在的重连定时任务
            stopConnectionRetry();

            // 2.2.2 重新尝试链接
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    logWarning("BillingService disconnected");
                    // A disconnect before setup finishes hands the parked task over to the retry
                    // round.
                    startConnectionRetry();
                }

                @Override
                public void onBillingSetupFinished(BillingResult result) {

                    logDebug("BillingService Setup finished. Response code: " + result.getResponseCode());

                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        logInfoIfDebugEnabled("BillingService setup successful");
                        listener.onSetupResult(result);
                        if (pendingTask != null) {
                            pendingTask.execute();
                            clearPendingTask();
                        }
                    } else {
                        logWarning("BillingService setup failed, response code: " + result.getResponseCode() + ", msg: " + result.getDebugMessage());
                        // A failed setup does not notify the listener yet; the retry round reports
                        // it once three attempts have failed.
                        startConnectionRetry();
                    }
                }
            });
        }
    }

    void logDebug(String msg) {
        if (debugEnabled) {
            logger.LogDebug(msg);
        }
    }


    /**
     * 起一个异步的查询产品信息的请求 --- using the async style
     */
    public void queryProductDetails(String productType, final List<String> productIds, BillingTask task) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        // 1. 构造用于查询的数据集
        for (String productId : productIds) {
            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductType(productType)
                    .setProductId(productId)
                    .build();
            productList.add(product);
        }

        logDebug("Query the product details async");

        // 2. 执行查询
        runWhenConnected(() -> {
            logDebug("Running Query the product details async");
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)
                    .build();

            billingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> {
                try {
                    logDebug("onProductDetailsResponse, status = " + billingResult.getResponseCode());
                    // The listener gets every response, including failures, before the task is
                    // considered.
                    listener.onProductDetailsResponse(billingResult, productDetailsList);
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        for (ProductDetails productDetails : productDetailsList) {
                            logDebug("onProductDetailsResponse, = " + productDetails.toString());
                        }
                        // The follow-up task runs only on OK; after a failed query it is neither
                        // run nor given the result.
                        if (task != null) {
                            task.execute();
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from the listener or the task are logged here and go no further.
                    logError(e.getMessage());
                }

                }
            );
        }, (billingResult) -> {
            // On connection failure the listener gets a null list, and the task receives the
            // failing result.
            listener.onProductDetailsResponse(billingResult, null);
            if (task != null) {
                task.deliver(billingResult);
            }
        });
    }

    /**
     * Pairs a success action with an error callback; either may be null, in which case execute or
     * deliver does nothing.
     */
    public static class BillingTask {
        private final Runnable runnable;
        private final ResultCallback resultCallback;

        public BillingTask(Runnable runnable, ResultCallback resultCallback) {
            this.runnable = runnable;
            this.resultCallback = resultCallback;
        }

        public void execute() {
            if (this.runnable != null) {
                this.runnable.run();
            }
        }

        public void deliver(BillingResult billingResult) {
            if (this.resultCallback != null) {
                this.resultCallback.onResult(billingResult);
            }
        }
    }


    /**
     * 发送 consumeAsync() cmd，结果在回调中返回
     *
     * @param purchaseToken
     */
    public void consumePurchase(String purchaseToken) {
        logDebug("consumeAsync ");
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();
        // Consuming starts only once connected; the client's callback reports the token it
        // consumed.
        Runnable success = () -> {
        // Consume the purchase async
            billingClient.consumeAsync(consumeParams, (billingResult, consumedToken) -> {
                listener.onConsumeResult(billingResult, consumedToken);
            });
        };
        ResultCallback error = (billingResult) -> {
            // On connection failure the listener gets the token that was passed in, so it can
            // still tell which consume failed.
            listener.onConsumeResult(billingResult, purchaseToken);
        };
        runWhenConnected(success, error);

    }

    void logInfo(String msg, boolean
            alwaysOutput) {
        // alwaysOutput lets selected messages through while debug logging is off; warnings and
        // errors always print.
        if (debugEnabled || alwaysOutput) {
            logger.LogInfo(msg);
        }
    }

    void logWarning(String msg) {
        logger.LogWarn(msg);
    }

    private void runWithResultCode(Runnable runnable, int resultCode) {
        // The fixed code is passed to onResultCode together with the failing result.
        ResultCallback resultcallback = (billingResult) -> listener.onResultCode(billingResult, resultCode);
        runWhenConnected(runnable, resultcallback);
    }

    void logError(String msg) { logger.LogErr(msg); }

    /**
     * Both paths end in runWhenConnected; only the handling of connection failure differs.
     */
    public void runWithCallback(Runnable runnable, ResultCallback resultCallback) {
        if (resultCallback == null) {
            // 无回调时以结果码 4 通知监听者
            runWithResultCode(runnable, 4);
        } else {
            runWhenConnected(runnable, resultCallback);
        }
    }
}
