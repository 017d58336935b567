/*
 * Remembers up to the 100 most recent distinct strings. add returns false for a string already
 * held. Otherwise it appends the string, drops the oldest one once the count passes 100, and
 * returns true.
 */
package cn.com.belterix.clover.common;

import java.util.LinkedList;

public class MsgCache {

    private static int CACHE_LIMIT = 100;
    private volatile LinkedList<String> history = new LinkedList<>();

    public boolean add(String ciphertext){
        synchronized (history){
            if(!history.contains(ciphertext)){
                history.add(ciphertext);
                if(history.size() > CACHE_LIMIT){
                    history.poll();
                }
                return true;
            }
        }
        return false;
    }
}
