/*
 * Schedules DNS lookups on a bounded pool, stores each domain's ResolveTask in either a running or
 * a resolved map keyed by the domain's MD5, caches successful DomainModel results in memory and
 * forwards them to the manager. reResolveDomain resolves one domain and reuses its earlier task;
 * reResolveDomains reruns every known task. The nested ResolveTask performs the lookup through
 * DNSResolveExcutor and updates shared counters, which go to a statistics callback and restart
 * once the total reaches 2000. Both entry points return at once while DnsResolution is paused.
 */
package com.draravio.eagle.dnsresolve;

import com.draravio.eagle.DnsResolution;
import com.draravio.eagle.dnsthread.DNSThreadFactory;
import com.draravio.eagle.dnsthread.ResolveResult;
import com.draravio.eagle.model.DomainModel;
import com.draravio.eagle.util.DNSStatisticsCallback;
import com.draravio.eagle.util.Logger;
import com.draravio.eagle.util.Md5;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DNSResolver implements IDNSResolver {

    /**
     * Receives each successful result through updateMonitorData.
     */
    private IDNSResolveManager mIDNSResolveManager;

    private Logger logger = Logger.getLogger(DNSResolver.class);

    /**
     * Holds the last successful DomainModel per domain key; each success overwrites the entry and
     * nothing here removes entries.
     */
    private ConcurrentHashMap<String, DomainModel> memCacheDomains = null;
    /**
     * submitTask puts a key in runningTasks while it runs the task, then moves it to resolvedTasks
     * whether the task succeeded, failed or threw.
     */
    private ConcurrentHashMap<String, ResolveTask> runningTasks = null;
    private ConcurrentHashMap<String, ResolveTask> resolvedTasks = null;

    private DNSStatisticsCallback mDnsStatisticsCallback;

    private ExecutorService mThreadPoolExecutor = null;

    /**
     * Counters shared by all tasks across pool threads; mTotalCount counts started lookups, and
     * the others count outcomes since the last report.
     */
    private AtomicInteger mTotalCount = new AtomicInteger(0);
    private AtomicInteger mSuccessCount = new AtomicInteger(0);
    private AtomicInteger mFailedCount = new AtomicInteger(0);
    private AtomicInteger mTimeOutCount = new AtomicInteger(0);
    private AtomicInteger mParsedErrorCount = new AtomicInteger(0);


    public DNSResolver(IDNSResolveManager callback) {
        mIDNSResolveManager = callback;
        memCacheDomains = new ConcurrentHashMap<>();
        runningTasks = new ConcurrentHashMap<>();
        resolvedTasks = new ConcurrentHashMap<>();

        // With 4 core threads, a queue of 25 and at most 10 threads, the first 4 concurrent jobs
        // start threads, the next 25 wait in the queue and the next 6 add threads; a 36th job
        // arriving while all are busy makes DiscardOldestPolicy drop the oldest queued job so the
        // new one can enter.
        mThreadPoolExecutor = new ThreadPoolExecutor(4, 10, 60, TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>(25), new DNSThreadFactory(),
                new ThreadPoolExecutor.DiscardOldestPolicy());

    }


    /**
     * Blocks the calling thread until the task finishes, because it runs the task inline. Does nothing
     * for a null task or while resolution is paused.
     */
    private void submitTask(final ResolveTask task){
        // A RuntimeException from the task is caught so the key still moves from running to
        // resolved and the domain can be requested again.
        try {
            if ((task != null) && !DnsResolution.getInstance().isPause()){
                runningTasks.put(task.domainKey, task);
                logger.i("add resolve " + task.domain + "to running task");

                // call() runs on the current thread, not on the pool, and returns whatever the
                // listener had set by the time it returned.
                ResolveResult result = task.call();
                if (result.isSuccess()){
                    logger.i("submitTask success: " + task.domain);
                    // Only successful results reach the cache and the manager; a failure leaves
                    // any earlier cached model in place.
                    memCacheDomains.put(task.domainKey, result.getDomainModel());
                    mIDNSResolveManager.updateMonitorData(task.domain, result.getDomainModel());
                }

                logger.i("put task from running task to resolved task");
                runningTasks.remove(task.domainKey);
                resolvedTasks.put(task.domainKey, task);

            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            logger.e("submitTask error : " + task.domain);
            runningTasks.remove(task.domainKey);
            resolvedTasks.put(task.domainKey, task);
        }
    }

    @Override
    public void reResolveDomains() {
        logger.i("reResolveDomains");
        if (DnsResolution.getInstance().isPause()) return;

        // Runs on the pool itself, so the sequential submitTask calls below each hold this worker
        // while running their task.
        mThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Running tasks with no resolved entry are folded into resolvedTasks, so every
                // known task, finished or not, takes part in this pass.
                for (Map.Entry<String, ResolveTask> entry: runningTasks.entrySet()) {
                    if (resolvedTasks.get(entry.getKey()) == null){
                        resolvedTasks.put(entry.getKey(), entry.getValue());
                    }
                }

                // After this swap runningTasks holds the full task set and resolvedTasks starts
                // empty; each submitTask below moves its key back into resolvedTasks.
                runningTasks.clear();
                runningTasks.putAll(resolvedTasks);
                resolvedTasks.clear();

                currentResolveTask();

                for (Map.Entry<String, ResolveTask> entry : runningTasks.entrySet()){
                    logger.i("reResolveDomains: " + entry.getValue().domain);
                    submitTask(entry.getValue());
                }
            }
        });
    }

    private String getDomainKey(String domain){
        return Md5.getMd5(domain);
    }

    /**
     * Logs the size and domains of both maps, only when Logger.sIsDebug is set.
     */
    private void currentResolveTask(){
        if (Logger.sIsDebug){
            logger.i("running task size:  " + runningTasks.size());
            logger.i("resolved task size: " + resolvedTasks.size());
            StringBuilder runningTask = new StringBuilder();
            for (Map.Entry<String, ResolveTask> entry: runningTasks.entrySet()){
                runningTask.append("resolving " + entry.getValue().domain + "\n");
            }
            logger.i("running task: -->> " + runningTask.toString());
            StringBuilder resolvedTask = new StringBuilder();
            for (Map.Entry<String, ResolveTask> entry: resolvedTasks.entrySet()){
                resolvedTask.append("resolving " + entry.getValue().domain + "\n");
            }
            logger.i("resolvedTasks: " + resolvedTask.toString());
        }
    }

    @Override
    public void reResolveDomain(final String domain) {
        logger.i("reResolveDomain: " + domain);
        if (DnsResolution.getInstance().isPause()) return;

        mThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String domainKey = getDomainKey(domain);
                currentResolveTask();
                ResolveTask task = null;
                // A domain whose key is still in runningTasks is skipped, so no second run starts
                // while the first is registered.
                if(runningTasks.get(domainKey) != null){
                    logger.i(domain + "task is running");
                    return;
                }

                if (resolvedTasks.get(domainKey) != null){
                    // Reuses the existing task and its executor; removing the key first keeps it
                    // from sitting in both maps at once.
                    task = resolvedTasks.remove(domainKey);
                    logger.i("execute task from resolved: " + domain);
                    submitTask(task);
                    return;
                }

                task = new ResolveTask(domain, domainKey);
                logger.i("execute new task: " + domain);
                submitTask(task);
            }
        });

    }

    /**
     * One lookup of one domain; each instance keeps its own DNSResolveExcutor and is reused across
     * later runs of that domain.
     */
    class ResolveTask implements Callable<ResolveResult> {
        public String domain;
        public String domainKey;
        private DNSResolveExcutor mExcutor;

        public ResolveTask(String domain, String domainKey){
            mExcutor = new DNSResolveExcutor();
            this.domain = domain;
            this.domainKey = domainKey;
        }

        @Override
        public ResolveResult call(){
            logger.i("executeResoloveTask: ---->> " + Thread.currentThread().getName());

            // The listener writes into this object, and the same object is returned.
            final ResolveResult resolveResult = new ResolveResult();

            final long startTime = System.currentTimeMillis();

            // Counted before the lookup begins, so mTotalCount includes lookups whose callback has
            // not run yet.
            mTotalCount.incrementAndGet();

            mExcutor.execute(domain, new DNSResolveExcutor.DNSResolveListener() {
                @Override
                public void onResolveSuccess(String domain, DomainModel domainModel) {
                    // A success callback with a null model counts as a failure, not as a parse
                    // error.
                    if (domainModel != null) {
                        logger.i("resolve success: " + ResolveTask.this.domain + "-->>: ttl: " + domainModel.ttl);

                        resolveResult.setSuccess(true);
                        resolveResult.setDomainModel(domainModel);
                        mSuccessCount.incrementAndGet();
                    }else {
                        resolveResult.setSuccess(false);
                        resolveResult.setDomainModel(domainModel);
                        mFailedCount.incrementAndGet();
                        logger.e("req http pod success but parse Exception");
                    }
                    // A success arriving more than 2000 ms after start also increments
                    // mTimeOutCount; e.g. one at 2300 ms increments both mSuccessCount and
                    // mTimeOutCount.
                    if (System.currentTimeMillis() - startTime > 2000){
                        logger.e("resolve greater than 500 report");
                        mTimeOutCount.incrementAndGet();
                    }

                    // Once 2000 lookups have been counted, the totals go to the statistics
                    // callback if one is set and every counter restarts at zero.
                    if (mTotalCount.get() >= 2000){
                        if (mDnsStatisticsCallback != null) {
                            mDnsStatisticsCallback.reportDNSResolveCount(mTotalCount.get(), mSuccessCount.get(),
                                    mFailedCount.get(), mTimeOutCount.get(), mParsedErrorCount.get());
                        }
                        mTotalCount.set(0);
                        mSuccessCount.set(0);
                        mFailedCount.set(0);
                        mTimeOutCount.set(0);
                        mParsedErrorCount.set(0);
                    }
                }

                @Override
                public void onResolveFailed(int errorCode, Throwable exception) {
                    logger.e("onResolveFailed: " + errorCode + " when resolve: " + ResolveTask.this.domain);
                    mFailedCount.incrementAndGet();
                    resolveResult.setSuccess(false);
                    resolveResult.setDomainModel(null);
                    // The end time marks when the failure arrived; any report uses resolveTime
                    // minus startTime as the duration.
                    final long resolveTime = System.currentTimeMillis();
                    resolveResult.setEndTime(resolveTime);
                    // Codes 104 and 105 also increment mParsedErrorCount; codes 102, 103 and 105
                    // additionally produce a per-domain report with the duration and no model.
                    if (errorCode == 105 || errorCode == 104){
                        mParsedErrorCount.incrementAndGet();
                    }
                    if (errorCode == 102 || errorCode == 103 || errorCode == 105) {
                        if (mDnsStatisticsCallback != null){
                            mDnsStatisticsCallback.reportDNSResolveResult(resolveTime - startTime,
                                    ResolveTask.this.domain, null, errorCode);
                        }
                    }

                    // Same report-and-reset step as the success path, so the threshold is reached
                    // from either outcome.
                    if (mTotalCount.get() >= 2000 ){
                        if (mDnsStatisticsCallback != null){
                            mDnsStatisticsCallback.reportDNSResolveCount(mTotalCount.get(), mSuccessCount.get(),
                                    mFailedCount.get(), mTimeOutCount.get(), mParsedErrorCount.get());
                        }
                        mTotalCount.set(0);
                        mSuccessCount.set(0);
                        mFailedCount.set(0);
                        mTimeOutCount.set(0);
                        mParsedErrorCount.set(0);
                    }
                }
            });

            return resolveResult;
        }
    }

}
