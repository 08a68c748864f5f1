/*
 * Directed graph where each node maps to the list of nodes it points to, or to null when it has
 * none, with a depth-first topological sort. Nodes must be added before any edge that names them.
 * Outgoing lists are taken from a small pool and returned to it by clear() for reuse.
 * getSortedNodes() hands back the same internal list on every call and refills it each time.
 */
package app.voice.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class DirectedGraph<T> {
    public final Pools.Pool<ArrayList<T>> listPool = new Pools.SimplePool(10);
    public final SimpleArrayMap<T, ArrayList<T>> edges = new SimpleArrayMap();
    public final ArrayList<T> sortedNodes = new ArrayList();
    public final HashSet<T> visiting = new HashSet();

    public void addNode(@NonNull T node) {
        if(!this.edges.containsKey(node)) {
            this.edges.put(node, (ArrayList)null);
        }

    }

    public boolean containsNode(@NonNull T node) {
        return this.edges.containsKey(node);
    }

    @Nullable
    public List getEdges(@NonNull T node) {
        return (List)this.edges.get(node);
    }

    @Nullable
    public List<T> getPredecessors(@NonNull T node) {
        // Scans every outgoing list, so the cost grows with the total number of edges; returns
        // null, not an empty list, when no node points at node.
        int size = this.edges.size();
        ArrayList result = null;

        for(int i = 0; i < size; ++i) {
            ArrayList<T> connected = this.edges.valueAt(i);
            if(connected != null && connected.contains(node)) {
                if(result == null) {
                    result = new ArrayList();
                }

                result.add(this.edges.keyAt(i));
            }
        }

        return result;
    }

    public boolean hasIncomingEdge(@NonNull T node) {
        int size = this.edges.size();

        for(int i = 0; i < size; ++i) {
            ArrayList<T> edges = this.edges.valueAt(i);
            if(edges != null && edges.contains(node)) {
                return true;
            }
        }

        return false;
    }

    @NonNull
    private ArrayList<T> obtainList() {
        ArrayList<T> list = (ArrayList)this.listPool.acquire();
        return list == null?new ArrayList():list;
    }

    @NonNull
    public ArrayList<T> getSortedNodes() {
        // Both collections are reused across calls, so a list returned by an earlier call is
        // overwritten here.
        this.sortedNodes.clear();
        this.visiting.clear();
        int size = this.edges.size();

        // Every node is used as a starting point so disconnected parts are included; visit skips
        // nodes that are already placed.
        for(int i = 0; i < size; ++i) {
            this.visit(this.edges.keyAt(i), this.sortedNodes, this.visiting);
        }

        return this.sortedNodes;
    }

    public void addEdge(@NonNull T node, @NonNull T edge) {
        // Both endpoints must already be nodes. Duplicate edges are not checked, so adding one
        // twice stores it twice.
        if(this.edges.containsKey(node) && this.edges.containsKey(edge)) {
            ArrayList<T> outEdges = (ArrayList)this.edges.get(node);
            if(outEdges == null) {
                outEdges = this.obtainList();
                this.edges.put(node, outEdges);
            }

            outEdges.add(edge);
        } else {
            throw new IllegalArgumentException("All nodes must be present in the graph before being added as an edge");
        }
    }

    public int getNodeCount() {
        return this.edges.size();
    }

    public void clear() {
        int size = this.edges.size();

        // Each outgoing list is returned to the pool before the map is emptied; the pool keeps at
        // most 10 of them.
        for(int i = 0; i < size; ++i) {
            ArrayList<T> list = this.edges.valueAt(i);
            if(list != null) {
                this.recycleList(list);
            }
        }

        this.edges.clear();
    }

    private void visit(T node, ArrayList<T> sortedNodes, HashSet<T> visiting) {
        // A node is appended only after every node it points to, e.g. A->B and B->C sort as [C, B,
        // A]; reaching a node that is still in visiting means the path has looped back to it.
        if(!sortedNodes.contains(node)) {
            if(visiting.contains(node)) {
                throw new RuntimeException("This graph contains cyclic dependencies");
            } else {
                visiting.add(node);
                ArrayList<T> outgoingEdges = (ArrayList)this.edges.get(node);
                if(outgoingEdges != null) {
                    int size = outgoingEdges.size();

                    for(int i = 0; i < size; ++i) {
                        this.visit(outgoingEdges.get(i), sortedNodes, visiting);
                    }
                }

                visiting.remove(node);
                sortedNodes.add(node);
            }
        }
    }

    private void recycleList(@NonNull ArrayList<T> list) {
        list.clear();
        this.listPool.release(list);
    }
}
