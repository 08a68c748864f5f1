/*
 * Stand-in for InfiniteFoldingView (francis.ciruy.com.infinitefoldingview.entity.BaseContactEntity),
 * a drill-down list view with no published artifact, written from this project's callers: one node
 * of the tree an InfiniteFoldingView walks; subDepartment holds its children.
 */
package francis.ciruy.com.infinitefoldingview.entity;

import java.util.ArrayList;
import java.util.List;

public class BaseContactEntity {

    public String id;
    public String name;
    /** Marks the root node (the first breadcrumb). */
    public boolean isFirst;
    public List<BaseContactEntity> subDepartment = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
