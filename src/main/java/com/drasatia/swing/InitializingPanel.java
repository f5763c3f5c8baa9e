/*
 * Base panel for Swing Application Framework screens that derives resource keys by prefixing a
 * base key to short names. The base key defaults to the concrete class name. setName and
 * createLabel give components those derived names, and initialize then injects matching resources
 * from the application's resource map. The inner ActionBase class configures actions from the same
 * keys, registers them in the panel's ActionMap and binds them for keyboard use while focus is
 * inside the panel.
 */
package com.drasatia.swing;

import java.awt.Component;
import java.util.logging.Logger;

import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.lang.Validate;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

public abstract class InitializingPanel extends JPanel implements UIInitSequence {
    private final Logger mLogger;
    private final String mBaseKey;

    protected InitializingPanel() {
        // getClass() yields the runtime subclass, so the logger and the default base key carry the
        // concrete panel's name.
        mLogger = Logger.getLogger(getClass().getName());
        mBaseKey = getClass().getName();
    }

    protected InitializingPanel(String pBaseKey) {
        Validate.notNull(pBaseKey, "Base key may not be null");

        mLogger = Logger.getLogger(getClass().getName());
        mBaseKey = pBaseKey;
    }

    @Override
    public JPanel getRootComponent() {
        return this;
    }

    /**
     * Subclasses call this after building and naming their children, because injectComponents
     * matches resources by component name.
     */
    protected void initialize() {
        SwingHelper.initialize(this);
        ResourceMap resourceMap = getResourceMap();
        resourceMap.injectComponents(this);
    }

    protected JLabel createLabel(String pKey, JComponent pComponent) {
        return createLabel(pKey, pComponent, JLabel.LEFT);
    }

    protected JLabel createLabel(String pKey, JComponent pComponent, int pAlignment) {
        // The raw key is the initial text, and injection replaces it when the resource map has an
        // entry for the derived name.
        JLabel label = new JLabel(pKey);
        label.setLabelFor(pComponent);
        label.setHorizontalAlignment(pAlignment);
        return setName(pKey, label);
    }

    protected <T extends Component> T setName(String pKey, T pComponent) {
        Validate.notNull(pComponent, "Component may not be null");
        pComponent.setName(getKey(pKey));
        return pComponent;
    }

    protected String getKey(String pKey) {
        Validate.notNull(pKey, "Key may not be null");

        // For example, base com.x.MyPanel and key ok give com.x.MyPanel.ok.
        return mBaseKey + "." + pKey;
    }

    protected String getString(String pKey, Object... pParams) {
        return getResourceMap().getString(getKey(pKey), pParams);
    }

    protected Application getApplication() {
        return Application.getInstance();
    }

    protected ResourceMap getResourceMap() {
        return getApplication().getContext().getResourceMap();
    }

    public Logger getLogger() {
        return mLogger;
    }

    /**
     * Being an inner class, each action reads the enclosing panel's key prefix and resource map
     * while it is constructed. It is stored in the ActionMap under the unprefixed key.
     */
    protected abstract class ActionBase extends ConfiguredAction {
        protected final String mBaseKey;

        protected ActionBase(String pKey) {
            super(InitializingPanel.this.getKey(pKey), InitializingPanel.this.getResourceMap());
            mBaseKey = InitializingPanel.this.getKey(pKey);

            ActionMap actionMap = InitializingPanel.this.getApplication().getContext().getActionMap(InitializingPanel.this);
            actionMap.put(pKey, this);
            SwingHelper.bindAction(this, InitializingPanel.this, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        }

        protected String getKey(String pKey) {
            Validate.notNull(pKey, "Key may not be null");
            // Action keys nest one level deeper: action save on com.x.MyPanel maps tooltip to
            // com.x.MyPanel.save.tooltip.
            return mBaseKey + "." + pKey;
        }

        protected String getString(String pKey, Object... pParams) {
            return InitializingPanel.this.getResourceMap().getString(getKey(pKey), pParams);
        }
    }
}
