package com.drasatia.swing.binding;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A CompositeBinding manages a list of other bindings. It can be used to combine smaller binding
 * units into a larger binding.
 *
 */
public class CompositeBinding<T> extends AbstractBinding<T> implements Iterable<Binding<T>> {

    private final List<Binding<T>> mChildBindings;
    private final ChildBindingBindingListener mChildBindingBindingListener;

    public CompositeBinding(Binding<T>... pInitialBindings) {
		// 100 is only an initial capacity; the list grows beyond it as needed.
		this.mChildBindings = new ArrayList<Binding<T>>(100);
    	this.mChildBindingBindingListener = new ChildBindingBindingListener();
    	for (Binding<T> binding : pInitialBindings) {
			addBinding(binding);
		}
    }

    /**
     * Adds the specified {@link com.drasatia.swing.binding.Binding} at the end of the list and attaches a
     * {@link com.drasatia.swing.binding.BindingListener} to it.
     * <p> If the list already contains the binding (equals) this method does nothing.
     *
     * @param pBinding the binding to be added.
     * @see Binding#addBindingListener(BindingListener)
     */
    public void addBinding(Binding<T> pBinding) {
        addBinding(size(), pBinding);
    }

    /**
     * Attaches a {@link com.drasatia.swing.binding.BindingListener} to the specified {@link com.drasatia.swing.binding.Binding} object and inserts it at a
     * particular position in this list.
     * <p> The specified index is the list position in the internal sequence of input control fields. The
     * specified index must be a value between 0 and the size of the list. (A list whose
     * size is 0 permits only the value 0.) A value of &quot;0&quot; indicates that the specified {@link com.drasatia.swing.binding.Binding}
     * is the new first element in the list. A value of <code>list.size()</code> indicates that the
     * specified {@link com.drasatia.swing.binding.Binding} is the new last element in the list. A value between 0 and list.size()
     * indicates that the specified {@link com.drasatia.swing.binding.Binding} is the new element at the
     * specified position in the list and the element previously at that position is the element following
     * the added {@link com.drasatia.swing.binding.Binding}.
     * <p> Shifts the element currently at that position (if any) and any subsequent elements to the right
     * (adds one to their indices).
     * <p> If the list already contains the binding (equals) this method does nothing.
     *
     * @param pIndex   the position to insert the specified binding (before the element previously
     *                 at the specified position)
     * @param pBinding the binding to insert
     * @see Binding#addBindingListener(BindingListener)
     */
    public void addBinding(int pIndex, Binding<T> pBinding) {
    	if (pBinding == null) {
			throw new IllegalArgumentException("binding may not be null.");
		}
    	
        // A binding already present (by equals) is ignored, so the listener is never attached
        // twice. An index outside 0..size() makes ArrayList.add throw before the listener is
        // attached.
        if (!this.mChildBindings.contains(pBinding)) {
            this.mChildBindings.add(pIndex, pBinding);
        	pBinding.addBindingListener(this.mChildBindingBindingListener);
            // The composite state is re-derived from all children after every add or remove.
            decideState();
        }
    }

    /**
     * Removes the specified {@link com.drasatia.swing.binding.Binding} from the list and detaches
     * the {@link com.drasatia.swing.binding.BindingListener} from it.
     * @param pBinding the binding to remove.
     */
    public void removeBinding(Binding<T> pBinding) {
    	if (pBinding == null) {
			throw new IllegalArgumentException("binding may not be null.");
		}
        // The listener is detached only if the binding was actually in the list. Otherwise the
        // call throws.
        if (this.mChildBindings.remove(pBinding)) {
            pBinding.removeBindingListener(this.mChildBindingBindingListener);
            decideState();
        } else {
            throw new IllegalArgumentException("binding not registred in this composite binding: "  + pBinding);
        }
    }

    /**
     * {@inheritDoc}
     * The inheriting class should extend the functionality of this method
     * to initialize the ui controls when binding to the provider.
     */
    @Override
    public void bind(T pBean) {
        try {
        	// Events are ignored so that each child's state change doesn't trigger its own
        	// recalculation. The finally block recalculates once, even if a child throws partway;
        	// the children after it are left untouched.
        	setIgnoreEvents(true);
        	for (Binding<T> childBinding : this.mChildBindings) {
				childBinding.bind(pBean);
			}
        } finally {
        	setIgnoreEvents(false);
            decideState();
        }
    }

    /**
     * {@inheritDoc}
     * The inheriting class should extend the functionality of this method
     * to clean up the ui controls when unbinding from the provider.
     */
    @Override
    public T unbind() {
    	try {
    		setIgnoreEvents(true);
    		// Returns the bean of the last child, or null when there are no children.
    		T bean = null;
    		for (Binding<T> childBinding : this.mChildBindings) {
    			bean = childBinding.unbind();
    		}
			return bean;
    	} finally {
    		setIgnoreEvents(false);
    		decideState();
    	}
    }

    /**
     * {@inheritDoc}
     * The inheriting class should extend the functionality of this method
     * to read the domain object and update the ui controls.
     */
    @Override
    public void read() {
    	try {
        	setIgnoreEvents(true);
        	for (Binding<T> childBinding : this.mChildBindings) {
				childBinding.read();
			}
        } finally {
        	setIgnoreEvents(false);
            decideState();
        }
    }

    /**
     * {@inheritDoc}
     * Returns the bean of the first child binding, or <code>null</code> if there are no child bindings.
     */
    @Override
    public T getBean() {
    	return this.mChildBindings.isEmpty() ? null : this.mChildBindings.get(0).getBean();
    }

    @Override
    public final void write() {
    	try {
    		setIgnoreEvents(true);
    		for (Binding<T> childBinding : this.mChildBindings) {
				childBinding.write();
			}
        } finally {
        	setIgnoreEvents(false);
            decideState();
        }
    }

    @Override
    public void writeTo(T pBean) {
        writeTo(pBean, false);
    }

    @Override
    public final void writeTo(T pBean, boolean pIgnoreInvalid) {
        // Unlike write(), this does not recalculate the composite state afterwards.
        try {
            setIgnoreEvents(true);
            for (Binding<T> childBinding : this.mChildBindings) {
                childBinding.writeTo(pBean, pIgnoreInvalid);
            }
        } finally {
            setIgnoreEvents(false);
        }
    }


    /**
     * Returns the number of bindings held in this list.
     * @return the number of bindings based on the managed properties.
     */
    public int size() {
		return this.mChildBindings.size();
    }

    /**
     * Returns the binding at the specified position.
     * @param pIndex index of the binding to return
     * @return the binding at the specified position
     */
    public Binding<T> getBinding(int pIndex) {
        return this.mChildBindings.get(pIndex);
    }

    /**
     * Returns the index of the first occurrence of the specified binding, or -1 if this list does not contain the binding.
     * <p> More formally, returns the lowest index i such that <code>(o==null ? get(i)==null : o.equals(get(i)))</code>, or -1 if there is no such index.
     * @param pBinding the binding to search for.
     * @return the index of the first occurrence of the specified binding in this list, or -1 if this list does not contain the element.
     */
    public int indexOf(Binding<T> pBinding) {
        return this.mChildBindings.indexOf(pBinding);
    }

    /**
     * Returns an iterator over the bindings in this list in proper sequence.
     * @return an iterator over the bindings in this list in proper sequence.
     * @see java.util.Collection#iterator()
     */
    @Override
	public Iterator<Binding<T>> iterator() {
        return this.mChildBindings.iterator();
    }

    /**
     * Returns <tt>true</tt> if this list contains no bindings.
     *
     * @return <tt>true</tt> if this composite binding contains no bindings.
     */
    public boolean isEmpty() {
        return this.mChildBindings.isEmpty();
    }

    private void decideState() {
        // Each distinct child state is collected once, and the most significant one becomes the
        // composite state.
        Set<BindingState> possible = new HashSet<BindingState>();
        for (Binding<T> childBinding : this.mChildBindings) {
            possible.add(childBinding.getState());
        }
        setState(BindingStateHelper.selectMostSignificantState(possible));
    }

    private class ChildBindingBindingListener implements BindingListener<T> {

		@Override
		public void bindingUpdated(BindingEvent<T> pEvent) {
			// During the composite's own bulk operations, child updates are skipped. Those
			// operations recalculate once in their finally blocks.
			if (!CompositeBinding.this.isIgnoreEvents()) {
                decideState();
            }
		}
    }

	@Override
    public void setReadOnly(boolean pReadOnly) {
	    // Only current children receive the flag. Bindings added later keep their own read-only
	    // setting.
	    super.setReadOnly(pReadOnly);
        for (Binding<T> binding: this.mChildBindings) {
            binding.setReadOnly(pReadOnly);
        }
    }
}
