/*
 * Stand-in for Firebase Realtime Database's FirebaseDatabase (not served by the registry here): a small
 * in-memory tree, empty at start, kept for the life of the process. Inner nodes are maps of child name to
 * node; leaves hold the values given to DatabaseReference.setValue.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /** The root node. */
    private final Map<String, Object> root = new LinkedHashMap<>();
    /** Each listener with the path of the node it listens to. */
    private final List<Object[]> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FirebaseDatabase() {
    }

    /**
     * Needs no FirebaseApp in this stub, unlike Firebase, where getInstance throws
     * IllegalStateException when no default FirebaseApp has been initialized.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    /** A copy of the value at path: a Map for an inner node, the stored object for a leaf, null for none. */
    synchronized Object read(List<String> path) {
        Object node = root;
        for (String name : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(name);
        }
        return copy(node);
    }

    /** Stores value at path (null removes the node) and tells the listeners of that node, its parents and its children. */
    @SuppressWarnings("unchecked")
    void write(List<String> path, Object value) {
        synchronized (this) {
            if (path.isEmpty()) {
                root.clear();
                Object copied = copy(value);
                if (copied instanceof Map) {
                    root.putAll((Map<String, Object>) copied);
                }
            } else {
                Map<String, Object> node = root;
                for (int i = 0; i < path.size() - 1; i++) {
                    Object child = node.get(path.get(i));
                    if (!(child instanceof Map)) {
                        child = new LinkedHashMap<String, Object>();
                        node.put(path.get(i), child);
                    }
                    node = (Map<String, Object>) child;
                }
                String last = path.get(path.size() - 1);
                Object copied = copy(value);
                if (copied == null) {
                    node.remove(last);
                } else {
                    node.put(last, copied);
                }
            }
        }
        List<Object[]> toTell = new ArrayList<>();
        synchronized (this) {
            for (Object[] entry : listeners) {
                List<String> listened = (List<String>) entry[0];
                if (startsWith(listened, path) || startsWith(path, listened)) {
                    toTell.add(entry);
                }
            }
        }
        for (Object[] entry : toTell) {
            tell((List<String>) entry[0], (ValueEventListener) entry[1]);
        }
    }

    /** Registers the listener and tells it the node's present value. */
    void addListener(List<String> path, ValueEventListener listener) {
        synchronized (this) {
            listeners.add(new Object[]{path, listener});
        }
        tell(path, listener);
    }

    /** Stops telling the listener registered at path. */
    synchronized void removeListener(List<String> path, ValueEventListener listener) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i)[0].equals(path) && listeners.get(i)[1] == listener) {
                listeners.remove(i);
            }
        }
    }

    /** Gives the listener, on the main Looper, a snapshot of the node as it is then. */
    private void tell(final List<String> path, final ValueEventListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(read(path)));
            }
        });
    }

    private static boolean startsWith(List<String> path, List<String> prefix) {
        return path.size() >= prefix.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    /** Inner nodes are copied so that a snapshot does not change with the tree. */
    private static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> copied = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                copied.put(String.valueOf(e.getKey()), copy(e.getValue()));
            }
            return copied.isEmpty() ? null : copied;
        }
        return value;
    }
}
