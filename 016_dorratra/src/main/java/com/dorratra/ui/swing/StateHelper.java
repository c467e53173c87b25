package com.dorratra.ui.swing;

import com.dorratra.ui.WilyMultiLineLabel;
import com.dorratra.ui.action.ATwoWayExtendedAction;
import com.dorratra.ui.action.IExtendedAction;
import com.dorratra.ui.action.NullExtendedAction;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.JTextComponent;

/**
 * This class provides GUI state change detection.  It handles state changed
 * that occur while the GUI is 'active' - i.e. when it is visible and being used.
 * Changes that effect the state, but that occur while the GUI is not visible are NOT
 * detected.  Currently StateHelper works with JCheckBox, JComboBox, JList, JTree and
 * JTextComponent components.  WilyMultiLineLabel instances are excluded from
 * state monitoring.
 *
 * Dirty state listeners are scope of a StateHelper instance.  An IDirtyStateListener
 * attached to a StateHelper will survive start/stop-monitoring cycles and will
 * only be detached when the StateHelper itself is torn down or garbage
 * collected.  The same holds for actions derived from a StateHelper.
 *
 * @see IDirtyStateListener
 * @see EnforceDirtyStateAction
 * @see EnforceNotDirtyStateAction
 * @see ResetDirtyStateAction
 */
public class StateHelper
{
    /**
     * Root components handed in by the constructor and addComponent. Each is walked on every
     * startMonitoring call.
     */
    private final Set fComponentsToMonitor = new HashSet();
    /**
     * Containers whose children are never walked. See shouldSkipContainer.
     */
    private final Set fContainersToSkip    = new HashSet(2);
    private final boolean fIncludeChildren;
    private boolean fIsDirty;
    private Set     fDirtyStateListeners;
    private boolean fMonitoring;
    private boolean fTornDown;
    /**
     * Leaf controls that currently have listeners attached. The set is filled during the walk and
     * emptied by stopMonitoring.
     */
    private final Set fMonitoredComponents;
    private int     fStateMonitorFlags;
    /**
     * Bit for edits to content: text, check state, combo choice, list and tree models.
     */
    public static final int kMonitorContentChanges = 0x00000001;
    /**
     * Bit for selection changes in lists and trees.
     */
    public static final int kMonitorSelectionChanges = 0x00000002;
    public static final int kDefaultStateMonitorFlags = kMonitorContentChanges;
    private ActionListener fMonitorContentActionListener;
    private KeyListener fMonitorContentKeyListener;
    private ListDataListener fMonitorContentListDataListener;
    private DocumentListener fMonitorContentDocumentListener;
    private ListSelectionListener fMonitorSelectionListSelectionListener;
    private MonitorContentTreeModelListener fMonitorContentTreeModelListener;
    private MonitorSelectionTreeSelectionListener fMonitorSelectionTreeSelectionListener;
    private ContainerListener fMonitorContentContainerListener;

    private class MonitorContentActionListener implements ActionListener
    {
        /**
         * synchronized locks this listener object. setDirtyState then takes the helper's own lock.
         */
        public synchronized void actionPerformed( ActionEvent e ) { setDirtyState( true ); }
    }

    private class MonitorContentKeyListener implements KeyListener
    {

        /**
         * keyTyped fires only for keys that produce a character. Bare arrow or modifier presses do
         * not mark the state dirty.
         */
        public void keyTyped( KeyEvent arg0 )
        {
            setDirtyState( true );

        }

        public void keyPressed( KeyEvent arg0 )
        {
            // Not needed, ignore
        }

        public void keyReleased( KeyEvent arg0 )
        {
            // Not needed, ignore
        }
    }

    private class MonitorContentListDataListener implements ListDataListener
    {
        public synchronized void intervalAdded( ListDataEvent e ) { setDirtyState( true ); }
        public synchronized void intervalRemoved( ListDataEvent e ) { setDirtyState( true ); }
        public synchronized void contentsChanged( ListDataEvent e ) { setDirtyState( true ); }
    }

    private class MonitorContentTreeModelListener implements TreeModelListener
    {
        public synchronized void treeNodesChanged( TreeModelEvent e ) { setDirtyState( true ); }
        public synchronized void treeNodesInserted( TreeModelEvent e ) { setDirtyState( true );  }
        public synchronized void treeNodesRemoved( TreeModelEvent e ) { setDirtyState( true );  }
        public synchronized void treeStructureChanged( TreeModelEvent e ) { setDirtyState( true );  }
    }

    private class MonitorSelectionTreeSelectionListener implements TreeSelectionListener
    {
        public synchronized void valueChanged( TreeSelectionEvent e ) { setDirtyState( true );  }
    }

    private class MonitorContentContainerListener implements ContainerListener
    {
        /**
         * This is reached only through the container listener, which is attached only when
         * children are included.
         */
        public synchronized void componentAdded( ContainerEvent e )
        {
            Component c = e.getChild();
            synchronized( StateHelper.this )
            {
                if( fMonitoring )
                    monitorComponent( c );
            }
        }

        /**
         * The removed child and its subtree lose their listeners. Containers on the skip list are
         * not descended into.
         */
        public synchronized void componentRemoved( ContainerEvent e )
        {
            Component c = e.getChild();
            unmonitorComponent( c );
        }
    }

    private class MonitorContentDocumentListener implements DocumentListener
    {
        public synchronized void insertUpdate( DocumentEvent e ) { setDirtyState( true ); }
        public synchronized void removeUpdate( DocumentEvent e ) { setDirtyState( true );   }
        public synchronized void changedUpdate( DocumentEvent e ) { setDirtyState( true ); }
    }

    private class MonitorSelectionListSelectionListener implements ListSelectionListener
    {
        public synchronized void valueChanged( ListSelectionEvent e ) { setDirtyState( true );  }
    }

    /**
     * Shared empty array used only to give toArray its element type.
     */
    private static IDirtyStateListener[] kZeroLengthDirtyStateListenerArray =
        new IDirtyStateListener[0];

    /**
     * Constructs a StateHelper that works on a default (hard coded) set of
     * state detection flags ( ie: kDefaultStateMonitorFlags ).  Child
     * components are monitored as well.
     *
     * @see #StateHelper( Component, int )
     */
    public StateHelper( Component c ) { this( c, kDefaultStateMonitorFlags, true ); }

    /**
     * Constructs a StateHelper that works on an explicit set of state detection
     * flags.  Child components are monitored as well.
     *
     * @see #StateHelper( Component )
     */
    public StateHelper( Component c, int stateMonitorFlags ) { this( c, stateMonitorFlags, true ); }

    /**
     * Instances of StateHelper can be constructed to do the following:
     *
     * (a) Monitor only a single component (the "target" component passed into
     * constructor so child controls are not monitored)
     *
     * (b) Monitor a "target" component and ALL of its children.
     *
     * So, if a StateHelper instance is constructed to monitor a "target" component and
     * all of its children, new children can be added at ANY time, and that new
     * child component will be monitored.  StateHelper can intelligently handle
     * removal of components too.
     *
     */
    public StateHelper( Component c, int stateMonitorFlags, boolean includeChidren )
    {
        // When this is false, only the target itself is registered. No container listener is
        // added, so children added later are also ignored.
        fIncludeChildren = includeChidren;
        fIsDirty = false;
        // add and removeDirtyStateListener are not synchronized on the helper. The synchronized
        // set guards them against concurrent notification.
        fDirtyStateListeners = Collections.synchronizedSet( new HashSet( 2 ) );
        fMonitoring = false;
        fTornDown = false;
        fMonitoredComponents = new HashSet();
        fStateMonitorFlags = stateMonitorFlags;

        fComponentsToMonitor.add( c );
        // The listener objects must exist before any monitorComponent call, because the walk hands
        // them to Swing.
        initializeDirtyStateListeners();
    }

    /**
     * Adds the component to a list of components that will be monitored
     * if this StateHelper is asked to "start monitoring".  If the StateHelper
     * is monitoring when this method is called, then the new component will
     * be added to the monitor list immediately.
     */
    public synchronized void addComponent( Component componentToMonitor )
    {
        fComponentsToMonitor.add( componentToMonitor );
        // While monitoring is off, the component is only queued. startMonitoring attaches its
        // listeners later.
        if( fMonitoring )
            monitorComponent( componentToMonitor );
    }

    /**
     * Adds the container to a list of containers that should be skipped
     * if this StateHelper is asked to "start monitoring".
     */
    public synchronized void skipContainer( Container containerToSkip )
    {
        // This takes effect on the next walk. Containers already walked keep their listeners.
        fContainersToSkip.add( containerToSkip );
    }

    /**
     * Tells the StateHelper instance to begin tracking changes in state.
     * Note that _all_ previous state is "lost".  That means that any previous
     * call to "isDirty()" will return false now that this method has been called.
     * So, this method is generally called when a GUI has been initialized.
     */
    public synchronized void startMonitoring()
    {
        fMonitoring = true;

    	// Walk the tree and add every component found that a listener can be
    	// attached to.
        Iterator i = fComponentsToMonitor.iterator();
        while( i.hasNext() )
            monitorComponent( (Component) i.next() );

        // This runs after the walk, so listeners are always told the state is clean at the end of
        // a start, even if it already was. Events raised while the listeners were being attached
        // are wiped out here.
        setDirtyState( false );
    }

    /**
     * De-registers all listeners acquired during the startMonitoring call.  If state
     * is detected by a controller in the time between this call and this instances call
     * to "startMonitoring", that state CANNOT be detected.  It is safe to call
     * this method twice, the second call has no effect.
     *
     * Once you've stopped monitoring, you must call startMonitoring to enable
     * future state detection.
     */
    public synchronized void stopMonitoring()
    {
        // Only leaf controls recorded through rememberMonitoredComponent are visited here. The set
        // is cleared afterwards, so a second call finds nothing and has no effect.
        Iterator i = fMonitoredComponents.iterator();
        while( i.hasNext() )
            unregisterComponentListeners( (Component) i.next() );

        fMonitoredComponents.clear();
        fMonitoring = false;
    }

    /**
     * The flags are a bit mask. For example, 1 monitors content only (the default), 2 monitors
     * selection only, and 3 monitors both.
     */
    public boolean monitoringContentChanges() { if( ( fStateMonitorFlags & kMonitorContentChanges ) != 0 ) return true; return false; }
    public boolean monitoringSelectionChanges() { if( ( fStateMonitorFlags & kMonitorSelectionChanges ) != 0 ) return true; return false; }

    /**
     * Tears down the infrastructure that detects component level state
     * changes.  When this method has executed, the only state preserved by
     * the StateHelper instance is the last known "setDirtyState" value.
     *
     * @see #stopMonitoring()
     */
    public synchronized void tearDownStateHelper()
    {
        // stopMonitoring runs first, while fMonitoredComponents still lists the components to
        // detach. fTornDown is set last. After that, monitorComponent, unmonitorComponent and
        // setDirtyState all do nothing, so addComponent and container events register nothing.
        stopMonitoring();
        fComponentsToMonitor.clear();
        fMonitoredComponents.clear();
        fContainersToSkip.clear();
        // This clearing also detaches the listeners that the enforce actions added. Those actions
        // stop tracking the dirty state from here on.
        fDirtyStateListeners.clear();
        fTornDown = true;
    }

    /**
     * Returns <code>true</code> if a state change in the controller tracked
     * by this instance has occurred between the time that "startMonitoring"
     * was last called and now.
     */
    public synchronized boolean isDirty() { return fIsDirty; }

    /**
     * Clears the dirty state explicitly.
     *
     * @see #setDirtyState
     */
    public synchronized void resetDirtyState() { setDirtyState( false ); }

    /**
     * Allows sub-classes to trigger the firing of state changes.  Lets sub-classes
     * manipulate the state of the StateHelper directly.
     *
     * WARNING: That firing the isDirty state change will trigger events to
     * registered IDirtyStateListener instances immediately.
     *
     * @see #startMonitoring()
     * @see #stopMonitoring()
     * @see #resetDirtyState
     */
    protected synchronized void setDirtyState( boolean isDirty )
    {
        // Once torn down, this is a no-op. The last value stays in fIsDirty and no listener is
        // called, so late Swing events after teardown change nothing.
        if( !fTornDown )
        {
            fIsDirty = isDirty;
            notifyAllDirtyStateListeners();
        }
    }

    /**
     * Adds a controller to the list of registered listeners.  Every controller receives
     * an "dirtyStateChanged()" call when the isDirty value is changed.
     */
    public void addDirtyStateListener( IDirtyStateListener listener ) { fDirtyStateListeners.add( listener ); }

    /**
     * Removes a listener from the set of registered listeners.
     */
    public void removeDirtyStateListener( IDirtyStateListener listener ) { fDirtyStateListeners.remove( listener ); }

    private void notifyAllDirtyStateListeners()
    {
        // Listeners are copied into an array before the loop. A listener can then add or remove
        // listeners while it is being called without disturbing the iteration. toArray on the
        // synchronized set takes that set's lock for the copy only.
        IDirtyStateListener listeners[] =
            (IDirtyStateListener[])fDirtyStateListeners.
                toArray( kZeroLengthDirtyStateListenerArray );

        for( int i = 0; i < listeners.length; i++ )
            listeners[i].IDirtyStateListener_dirtyStateChanged();
    }

    /**
     * Returns an action object that clears the dirty state of this
     * StateHelper when it is triggered or undone.
     */
    public IExtendedAction getResetDirtyStateAction() { return new ResetDirtyStateAction(); }

    /**
     * Returns an action object that can be used as an enabler action.  That
     * is, if the isDirty() method of the StateHelper is true, this action
     * becomes enabled.  If the isDirty() method of the StateHelper is false, this action
     * becomes disabled.
     */
    public IExtendedAction getEnforceDirtyAction() { return new EnforceDirtyStateAction(); }

    /**
     * Returns an action object that can be used as an enabler action.  That
     * is, if the isDirty() method of the StateHelper IS false, the action
     * will be enabled.  If the isDirty() method IS true, then the action
     * will be disabled.
     */
    public IExtendedAction getEnforceNotDirtyAction() { return new EnforceNotDirtyStateAction(); }

    /**
     * Records a component whose listeners must be removed when monitoring stops.
     */
    protected synchronized void rememberMonitoredComponent( Component monitoredComponent )
        { fMonitoredComponents.add( monitoredComponent ); }

    /**
     * Initialize all listener instances.
     */
    protected void initializeDirtyStateListeners()
    {
        // One instance of each listener is shared by every component. Removal passes the same
        // reference, which is how Swing matches a listener to remove.
        fMonitorContentActionListener = new MonitorContentActionListener();
        fMonitorContentKeyListener = new MonitorContentKeyListener();
        fMonitorContentListDataListener = new MonitorContentListDataListener();
        fMonitorContentDocumentListener = new MonitorContentDocumentListener();
        fMonitorSelectionListSelectionListener = new MonitorSelectionListSelectionListener();
        fMonitorContentTreeModelListener = new MonitorContentTreeModelListener();
        fMonitorSelectionTreeSelectionListener = new MonitorSelectionTreeSelectionListener();
        fMonitorContentContainerListener = new MonitorContentContainerListener();
    }

    /**
     * Does the work of adding listeners to any component that can be monitored.
     */
    private synchronized void monitorComponent( Component parentComponent )
    {
        if( !fTornDown )
        {
            // Recognised controls return false, so their internal children are never walked. Only
            // components this class does not recognise, such as panels, are searched further.
            boolean continueRegistering =
                registerComponentListeners( parentComponent );

            if( continueRegistering )
                if( fIncludeChildren && parentComponent instanceof Container )
                {
                    Container containerToMonitor = (Container)parentComponent;
                    // A skipped container is still passed to registerComponentListeners. Only its
                    // children and its container listener are left out.
                    if( !shouldSkipContainer( containerToMonitor ) )
                    {
                        // The container listener is what lets children added later be picked up.
                        // componentAdded runs monitorComponent on each new child and its whole
                        // subtree.
                        containerToMonitor.removeContainerListener( fMonitorContentContainerListener );
                        containerToMonitor.addContainerListener( fMonitorContentContainerListener );

                        Component[] children = containerToMonitor.getComponents();
                        for( int i = 0; i < children.length; i++ )
                        {
                            Component child = children[ i ];
                            monitorComponent( child );
                        }
                    }
                }
        }
    }

    /**
     * Does the work of removing listeners to any component that can be monitored.
     */
    private synchronized void unmonitorComponent( Component parentComponent )
    {
        // After teardown, removal is ignored as well, since stopMonitoring has already detached
        // everything recorded.
        if( !fTornDown )
        {
            boolean continueUnregistering =
                unregisterComponentListeners( parentComponent );

            if( continueUnregistering )
                if( fIncludeChildren && parentComponent instanceof Container )
                {
                    Container containerToMonitor = (Container)parentComponent;
                    if( !shouldSkipContainer( containerToMonitor ) )
                    {
                        containerToMonitor.removeContainerListener( fMonitorContentContainerListener );

                        Component[] children = containerToMonitor.getComponents();
                        for( int i = 0; i < children.length; i++ )
                        {
                            Component child = children[ i ];
                            unmonitorComponent( child );
                        }
                    }
                }
        }
    }


    /**
     * Children of an explicitly skipped container, an ExtendedJLabel, a JToolBar or a JButton are
     * never walked. Tool bars and buttons hold no state this class tracks.
     */
    private synchronized boolean shouldSkipContainer( Container container )
    {
        boolean skip = false;

        if( fContainersToSkip.contains( container ) )
            skip = true;
        else
            if( container instanceof ExtendedJLabel )
                skip = true;
            else
                if( container instanceof JToolBar )
                    skip = true;
                else
                    if( container instanceof JButton )
                        skip = true;

        return skip;
    }

    /**
     * Registers a listener that can detect changes of state into a component, if
     * that component is one that can be "monitored".  The return value specifies
     * if children of this component should be enumerated to find more components
     * to monitor.  None of the controllers that this class is designed to monitor
     * have children that need to be searched.
     *
     */
    protected synchronized boolean registerComponentListeners( Component componentToMonitor )
    {
        // An unrecognised component returns true, so a container's children are searched.
        boolean continueRegistering = true;

        if( componentToMonitor instanceof JCheckBox )
            continueRegistering = monitorJCheckBox( (JCheckBox)componentToMonitor );
        else
            if( componentToMonitor instanceof JComboBox )
                continueRegistering = monitorJComboBox( (JComboBox)componentToMonitor );
            else
                if( componentToMonitor instanceof JList )
                    continueRegistering = monitorJList( (JList)componentToMonitor );
                else
                    if( componentToMonitor instanceof JTree )
                        continueRegistering = monitorJTree( (JTree)componentToMonitor );
                    else
                        if( componentToMonitor instanceof JTextComponent && !(componentToMonitor instanceof WilyMultiLineLabel ) )
                            continueRegistering = monitorJTextComponent( (JTextComponent)componentToMonitor );

        return continueRegistering;
    }

    /**
     * Does the work of removing a listener that can detect changes of state into a component, if
     * that component is one that can be "monitored".  The return value specifies
     * if children of this component should be enumerated to find more components
     * to stop monitoring.  None of the controllers that this class is designed to monitor
     * have children that need to be searched.
     *
     */
    protected synchronized boolean unregisterComponentListeners( Component monitoredComponent )
    {
        // Mirrors registerComponentListeners type by type. The flags checked at removal are the
        // same ones used at registration, and they never change after construction.
        boolean continueUnregistering = true;

        if( monitoredComponent instanceof JCheckBox )
            continueUnregistering = stopMonitoringJCheckBox( (JCheckBox)monitoredComponent );
        else
            if( monitoredComponent instanceof JComboBox )
                continueUnregistering = stopMonitoringJComboBox( (JComboBox)monitoredComponent );
            else
                if( monitoredComponent instanceof JList )
                    continueUnregistering = stopMonitoringJList( (JList)monitoredComponent );
                else
                    if( monitoredComponent instanceof JTree )
                        continueUnregistering = stopMonitoringJTree( (JTree)monitoredComponent );
                    else
                        if( monitoredComponent instanceof JTextComponent )
                            continueUnregistering = stopMonitoringJTextComponent( (JTextComponent)monitoredComponent );

        return continueUnregistering;
    }

    /**
     * Adds a listener to the associated JCheckBox.
     */
    private boolean monitorJCheckBox( JCheckBox jCheckBoxToMonitor )
    {
        if( monitoringContentChanges() )
            jCheckBoxToMonitor.addActionListener( fMonitorContentActionListener );

        rememberMonitoredComponent( jCheckBoxToMonitor );

        // false means this control's internal children are not walked.
        return false;
    }

    private boolean monitorJComboBox( JComboBox jComboBoxToMonitor )
    {
        if( monitoringContentChanges() )
        {
            jComboBoxToMonitor.addActionListener( fMonitorContentActionListener );

            // An editable combo box fires its action only when an entry is committed. The key
            // listener on the editor component marks the state dirty on each typed character as
            // well.
            if( jComboBoxToMonitor.isEditable() )
                jComboBoxToMonitor.getEditor().getEditorComponent().addKeyListener( fMonitorContentKeyListener );
        }

        rememberMonitoredComponent( jComboBoxToMonitor );

        return false;
    }

    /**
     * Begins monitoring of a JList.  Note that a JList stores its elements in a model.  So need to register a listener.
     */
    private boolean monitorJList( JList jListToMonitor )
    {
        // The listener is attached to the model the list holds at this moment, not to the list
        // itself.
        if( monitoringContentChanges() )
            jListToMonitor.getModel().addListDataListener( fMonitorContentListDataListener );
        if( monitoringSelectionChanges() )
            jListToMonitor.addListSelectionListener( fMonitorSelectionListSelectionListener );

        rememberMonitoredComponent( jListToMonitor );

        return false;
    }

    private boolean monitorJTree( JTree jTreeToMonitor )
    {
        // Like the list, the tree model listener is attached to the model current at this moment.
        if( monitoringContentChanges() )
            jTreeToMonitor.getModel().addTreeModelListener( fMonitorContentTreeModelListener );
        if( monitoringSelectionChanges() )
            jTreeToMonitor.addTreeSelectionListener( fMonitorSelectionTreeSelectionListener );

        rememberMonitoredComponent( jTreeToMonitor );

        return false;
    }

    /**
     * Begins monitoring of a JTextComponent.
     */
    private boolean monitorJTextComponent( JTextComponent jTextComponentToMonitor )
    {
        if( monitoringContentChanges() )
            jTextComponentToMonitor.getDocument().addDocumentListener( fMonitorContentDocumentListener );

        rememberMonitoredComponent( jTextComponentToMonitor );
        return false;
    }

    private boolean stopMonitoringJCheckBox( JCheckBox jCheckBoxToMonitor )
    {
        if( monitoringContentChanges() )
            jCheckBoxToMonitor.removeActionListener( fMonitorContentActionListener );

        return false;
    }

    private boolean stopMonitoringJComboBox( JComboBox jComboBoxToMonitor )
    {
        if( monitoringContentChanges() )
        {
            jComboBoxToMonitor.removeActionListener( fMonitorContentActionListener );

            // Removal uses the same isEditable test as registration, so the key listener removed
            // is the one that was added.
            if( jComboBoxToMonitor.isEditable() )
                jComboBoxToMonitor.getEditor().getEditorComponent().removeKeyListener( fMonitorContentKeyListener );
        }

        return false;
    }

    private boolean stopMonitoringJList( JList jListToMonitor )
    {
        if( monitoringContentChanges() )
            jListToMonitor.getModel().removeListDataListener( fMonitorContentListDataListener );
        if( monitoringSelectionChanges() )
            jListToMonitor.removeListSelectionListener( fMonitorSelectionListSelectionListener );

        return false;
    }

    private boolean stopMonitoringJTree( JTree monitoredJTree )
    {
        if( monitoringContentChanges() )
            monitoredJTree.getModel().removeTreeModelListener( fMonitorContentTreeModelListener );
        if( monitoringSelectionChanges() )
            monitoredJTree.removeTreeSelectionListener( fMonitorSelectionTreeSelectionListener );

        return false;
    }

    /**
     * Does the work of terminating monitoring of a JTextComponent.
     */
    private boolean stopMonitoringJTextComponent( JTextComponent jTextComponentToMonitor )
    {
        if( monitoringContentChanges() )
            jTextComponentToMonitor.getDocument().removeDocumentListener( fMonitorContentDocumentListener );

        return false;
    }

    /**
     * Action that clears the dirty state when it is triggered or undone.
     */
    private class ResetDirtyStateAction extends ATwoWayExtendedAction
    {
		private static final long serialVersionUID = 7721636999105269939L;

		public ResetDirtyStateAction() {}

        /**
         * Both trigger and undo clear the state. Undoing therefore never restores dirtiness.
         */
        public void doTriggerAction( ActionEvent actionEvent ){ StateHelper.this.resetDirtyState(); }
        public void doUndoAction() { StateHelper.this.resetDirtyState(); }
    }

    private class EnforceDirtyStateAction extends NullExtendedAction
    {
		private static final long serialVersionUID = 8107366524666901949L;

		public EnforceDirtyStateAction()
        {
            // The enabled state is set before the listener is attached, so it is correct even if
            // no change ever fires.
            setEnabled( StateHelper.this.isDirty() );
            // The listener is held by the helper until teardown, so this action keeps tracking
            // across stop and start cycles.
            StateHelper.this.addDirtyStateListener( new DirtyListener() );
        }

        private class DirtyListener implements IDirtyStateListener
            { public void IDirtyStateListener_dirtyStateChanged() { EnforceDirtyStateAction.this.setEnabled( StateHelper.this.isDirty() ); } }
    }

    private class EnforceNotDirtyStateAction extends NullExtendedAction
    {
		private static final long serialVersionUID = -2440490309651566871L;

		public EnforceNotDirtyStateAction()
        {
            // This is the inverse of EnforceDirtyStateAction: the action is enabled while the
            // state is clean.
            setEnabled( !StateHelper.this.isDirty() );
            StateHelper.this.addDirtyStateListener( new NotDirtyListener() );
        }

        private class NotDirtyListener implements IDirtyStateListener
        {
            public void IDirtyStateListener_dirtyStateChanged()
                { EnforceNotDirtyStateAction.this.setEnabled( !StateHelper.this.isDirty() ); }
        }
    }
}
