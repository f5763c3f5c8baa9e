/*
 * Static helper that walks a container's child components through SwingHelper.visitChildren and
 * calls dispose on each one that implements Disposable.
 */
package com.drasatia.swing.util;

import com.drasatia.swing.Disposable;
import com.drasatia.swing.SwingHelper;

import java.awt.Component;
import java.awt.Container;

public final class DisposableUtil {

    /**
     * Private constructor; the class only offers static methods.
     */
    private DisposableUtil() {
        ;
    }

    public static void disposeChildren(final Container pContainer) {
        SwingHelper.visitChildren(pContainer, new SwingHelper.ComponentVisitor() {
            @Override
            public void visit(final Component pComponent) {
                if (pComponent instanceof Disposable) {
                    final Disposable disposable = (Disposable)pComponent;
                    disposable.dispose();
                }
            }
        }, false);
    }
}
