/*
 * Adds a reverse index to the receiver graph, mapping each value to the keys recorded for it;
 * entries come only through addDuplicateNode. clear empties both maps and returns all their lists
 * to the shared pool. copy gives both maps fresh lists.
 */
package cn.com.belterix.notice.mvp;

import android.support.v4.util.SimpleArrayMap;

import java.util.ArrayList;

public class DuplicateReceiverGraph<K, V> extends BaseReceiverGraph<K, V> {

    final SimpleArrayMap<V, ArrayList<K>> duplicateMap;

    public DuplicateReceiverGraph() {
        super();
        duplicateMap = new SimpleArrayMap<>();
    }

    @Override
    public void clear() {
        super.clear();
        for (int i=0; i<duplicateMap.size(); i++) {
            duplicateMap.valueAt(i).clear();
            poolList(duplicateMap.valueAt(i));
        }
        duplicateMap.clear();
    }

    void addDuplicateNode(V v, K node) {
        if (duplicateMap.containsKey(v)) {
            // Unlike addEdge, there is no duplicate check, so recording the same pair twice lists
            // the key twice.
            duplicateMap.get(v).add(node);
        } else {
            ArrayList<K> list = getEmptyList();
            list.add(node);
            duplicateMap.put(v, list);
        }
    }

    @Override
    public BaseReceiverGraph<K, V> copy() {
        DuplicateReceiverGraph<K, V> instance = new DuplicateReceiverGraph<>();
        for (int i = 0; i < mGraph.size(); i++) {
            instance.mGraph.put(mGraph.keyAt(i), new ArrayList<>(mGraph.valueAt(i)));
        }
        for (int i=0; i<duplicateMap.size(); i++) {
            // Reverse-index lists are duplicated for the copy, not shared.
            instance.duplicateMap.put(duplicateMap.keyAt(i), new ArrayList<>(duplicateMap.valueAt(i)));
        }
        return instance;
    }
}
