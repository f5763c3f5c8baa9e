package com.drasatia.swing;

import javax.swing.JComponent;

/**
 * Interface for defining a particular set of phases in which to
 * initialize a graphical user interface.<br/>
 * <br/>
 * {@link com.drasatia.swing.SwingHelper} offers a single static method
 * to invoke all these things within an extended {@link javax.swing.JComponent}.
 */
public interface UIInitSequence {

    /**
     * Initialize underlying models, their various implementations
     * should have set as they see fit according to whatever is
     * available to that specific model implementation.
     */
    void initModels();

    /**
     * Initialize commands for this user interface.
     */
    void initCommands();

    /**
     * Create and initialize all GUI components.
     */
    void initComponents();

    /**
     * Initialize all listeners registered with various models
     * and components.
     */
    void initListeners();

    /**
     * Setup layout of all components. This includes layout
     * managers and constraints and other layout-related
     * variables that support layout managers.
     */
    void initLayout();

    /**
     * Initialize the initial state of the GUI. This must be as
     * close to the initial hitting-the-screen user interface
     * as possible. Ideally, this should only update various
     * GUI components, so we can get more reuse of this
     * component.
     */
    void initState();

    /**
     * Returns the root component of the component hierarchy
     * defined by this interface.
     *
     * @return if there are multiple components in this interface,
     * their container component must be returned by this method.
     */
    JComponent getRootComponent();
}
