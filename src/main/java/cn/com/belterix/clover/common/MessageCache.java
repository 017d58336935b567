/*
 * Holds one process-wide string slot. getInstance lazily creates a single object using
 * double-checked locking. addCache overwrites the slot, and getCache returns the last value, or
 * null before any add.
 */
package cn.com.belterix.clover.common;

import java.util.concurrent.atomic.AtomicReference;

public class MessageCache {

    private static volatile MessageCache instance;
    /**
     * Static, so every MessageCache shares this one slot, including any created through the public
     * constructor.
     */
    private static final AtomicReference<String> cache = new AtomicReference<>();

    private MessageCache(String value){}

    public static MessageCache getInstance(){
        if(instance == null){
            synchronized (MessageCache.class){
                if(instance == null){
                    instance = new MessageCache();
                }
            }
        }
        return instance;
    }

    public MessageCache(){
        this("");
    }

    public void addCache(String value){
        cache.set(value);
    }

    public String getCache(){
        return cache.get();
    }
}
