/*
 * Executor wrapper that runs work on an injected ExecutorService when one is given, and otherwise
 * on the shared FixedThreadPool task executor.
 */
package cn.com.belterix.clover.common;

import cn.com.belterix.clover.utils.FixedThreadPool;
import cn.com.belterix.util.ExceptionUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class ExecutorProxy implements Executor {
    private ExecutorService executor;
    private final ExecutorService exec;
    private ExceptionUtils exceptionUtils = new ExceptionUtils();
    
    public ExecutorProxy(ExecutorService executor) {
        super();
        exec = FixedThreadPool.getExecutorTask();
        if(executor != null){
            this.executor = executor;
        }
        exceptionUtils.setLogPath("/Clover/errorLog/");
    }
    
    public ExecutorProxy() {
        this(null);
    }

    /**
     * Any exception thrown while handing the task over, such as a rejection, is written to the
     * error log and does not reach the caller.
     */
    public void execute(Runnable r){
        try {
            if(executor != null){
                executor.execute(r);
            }else{
                exec.execute(r);
            }
        } catch (Exception e) {
            exceptionUtils.saveErrorLog(e);
        }
    }
    
    /**
     * Unlike execute, this does not catch submission errors; they propagate to the caller.
     */
    public Future<?> subit(Runnable r){
        if(executor != null){
            return executor.submit(r);
        }else{
            return exec.submit(r);
        }
    }
    
    /**
     * Returns only the injected executor, so the result is null when the shared pool is in use.
     */
    public ExecutorService getExecutor() {
        return executor;
    }
    
}
