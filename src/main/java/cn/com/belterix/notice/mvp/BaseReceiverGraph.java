/*
 * Keeps a multimap from each key to a list of distinct values, backed by a SimpleArrayMap, and
 * recycles the value lists through a pool of up to 20. A list goes to the pool when its key's last
 * edge is removed, when its node is removed, or on clear, and getEmptyList takes lists back out,
 * so removing and re-adding keys reuses lists instead of allocating new ones. copy builds a
 * separate map with fresh lists, so edits to a copy do not touch the original's lists.
 */
package cn.com.belterix.notice.mvp;

import android.support.v4.util.Pools;
import android.support.v4.util.SimpleArrayMap;

import java.util.ArrayList;
import java.util.List;

public class BaseReceiverGraph<K, V> {

    private final Pools.Pool<ArrayList<V>> mListPool =
            new Pools.SimplePool<ArrayList<V>>(20);
    final SimpleArrayMap<K, ArrayList<V>> mGraph = new SimpleArrayMap<>();

    public BaseReceiverGraph() {}

    public int size() {
        return mGraph.size();
    }
    public ArrayList<V> valueAt(int index) {
        return mGraph.valueAt(index);
    }
    public K keyAt(int index) {
        return mGraph.keyAt(index);
    }

    public void clear() {
        for (int i=0; i<mGraph.size(); i++) {
            mGraph.valueAt(i).clear();
            poolList(mGraph.valueAt(i));
        }
        mGraph.clear();
    }

    /**
     * A new key gets a pooled list; an existing key only gains the value if it is not already in
     * its list, so adding the same edge twice leaves one entry.
     */
    public void addEdge(K from, V to) {
        if (!contains(from)) {
            ArrayList<V> list = getEmptyList();
            list.add(to);
            mGraph.put(from, list);
        } else {
            ArrayList<V> list = mGraph.get(from);
            if (!list.contains(to)) {
                list.add(to);
            }
        }
    }

    public void removeEdge(K from, V to) {
        if (contains(from)) {
            ArrayList<V> list = mGraph.get(from);
            if (list != null) {
                list.remove(to);
                // Dropping the key once its list is empty keeps size() counting only keys with at
                // least one value.
                if (list.size() == 0) {
                    mGraph.remove(from);
                    poolList(list);
                }
            }
        }
    }

    public void addNode(K node, List<V> adjList) {
        ArrayList<V> list = getEmptyList();
        list.addAll(adjList);
        mGraph.put(node, list);
    }

    public void removeNode(K node) {
        ArrayList<V> removed = mGraph.remove(node);
        if (removed != null) {
            removed.clear();
            poolList(removed);
        }
    }

    private boolean contains(K k) {
        return mGraph.containsKey(k);
    }

    ArrayList getEmptyList() {
        ArrayList<V> result = mListPool.acquire();
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    void poolList(ArrayList list) {
        mListPool.release(list);
    }

    public BaseReceiverGraph<K, V> copy() {
        BaseReceiverGraph<K, V> instance = new BaseReceiverGraph<>();
        for (int i = 0; i < mGraph.size(); i++) {
            instance.mGraph.put(mGraph.keyAt(i), new ArrayList<>(mGraph.valueAt(i)));
        }
        return instance;
    }
}
