/*
 * Stand-in for InfiniteFoldingView
 * (francis.ciruy.com.infinitefoldingview.controller.viewController.ContactViewController), written
 * from this project's callers: draws one breadcrumb title or one content row. A controller passed to
 * the view is a prototype: every row gets its own copy, which inflates layout(), is handed the view
 * in findViewById(view), and shows an entity in visit(entity).
 */
package francis.ciruy.com.infinitefoldingview.controller.viewController;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ContactViewController<T> implements Cloneable {

    private View view;

    /** The layout of one row. */
    public abstract int layout();

    /** Looks up the row's child views once, after inflation. */
    protected abstract void findViewById(View view);

    /** Shows this entity in the row (subclasses fill their views, calling super first). */
    public void visit(T object) {
    }

    public View getView() {
        return view;
    }

    /** A fresh copy of this prototype with its own inflated row view. */
    @SuppressWarnings("unchecked")
    public ContactViewController<T> create(ViewGroup parent) {
        ContactViewController<T> copy;
        try {
            copy = (ContactViewController<T>) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
        copy.view = LayoutInflater.from(parent.getContext()).inflate(copy.layout(), parent, false);
        copy.findViewById(copy.view);
        return copy;
    }
}
