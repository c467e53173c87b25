package com.dorratra.ui.selection;

import com.dorratra.ui.action.IExtendedAction;
import com.dorratra.util.HashCodeUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Immutable class that represents a generic selection. It supports a popular
 * subset of methods found in the java.util.Collection API but is not intended
 * to be changed by its users as this way, one can be sure that the state of the 
 * referenced selection will not be changed by other clients. To create new
 * selections, use the SelectionFactory.
 *
 */
public class Selection {

    /**
     * Collection containing the instances of ASelectable that this
     * selection references. The referenced selectables in general may be of
     * different types.
     */
    private Set<ASelectable> fTopLevelSelectables;

    /** package visible to ensure that Selection can only be created from
     * within this package, normally by the SelectionFactory. */
    Selection(Set<ASelectable> topLevelSelectables) {
        // The set is kept by reference, not copied; a factory that goes on adding top-level
        // selectables after createSelection changes this selection too.
        fTopLevelSelectables = topLevelSelectables;
    }

    /** Use this method to enumerate this selection. */
    public SelectionEnumeration selectionEnumeration() {
        // Each call starts a fresh pass over the top-level set, so nested and repeated walks never
        // share an iterator.
        return new SelectionEnumeration(fTopLevelSelectables);
    }

    /** Returns a copy of the top-level selectables. **/
    public Set<ASelectable> getTopLevelSelectables() {
        // return a copy so that the state of this selection cannot be changed
        return new HashSet<ASelectable>(fTopLevelSelectables);
    }

    /**
     * @return the number of selectables of a particular type in this
     * selection. Selections can be recursive, so this method can optionally
     * be recursive.
     */
    public int selectableTypeCount(String selectableType, boolean recursive) {
        int count = 0;
        SelectionEnumeration se = selectionEnumeration();
        while (se.hasMoreElements()) {
            // Only top-level selectables are enumerated here; children are reached through
            // getChildSelectables, so each level adds its own matches.
            ASelectable selectable = (ASelectable) se.nextElement();
            // check this selectable
            if (selectable.getSelectableType().equals(selectableType)) {
                count++;
            }
            // check recursively the child selectables
            if (recursive) {
                // Recursion runs whether or not this selectable matched, so a matching child under
                // a matching parent is counted as well: a parent and one child of the same type
                // give 2.
                count += (selectable.getChildSelectables()).selectableTypeCount(selectableType, true);
            }
        }
        return count;
    }
    
    /**
     * Searches for the first selectable matching supplied selectable type.
     * @param selectableType selectable type to search for
     * @return
     *      the first selectable within this selection matching the given
     *      selectable type, or if no such selectable exists, null
     */
    public ASelectable getFirstSelectableByType(String selectableType) {
        // The single-argument form always searches the whole tree, not just the top level.
        return getFirstSelectableByType(selectableType, true);
    }

    /**
     * Searches for the first selectable matching supplied selectable type.
     * @param selectableType selectable type to search for
     * @param recursive 
     *      if set to true, a recursive search will be performed, otherwise
     *      only first level of this selection will be searched
     * @return
     *      the first selectable within this selection matching the given
     *      selectable type, or if no such selectable exists, null
     */
    public ASelectable getFirstSelectableByType(String selectableType, boolean recursive) {

        final SelectionEnumeration aSelectionEnumeration = selectionEnumeration();

        ASelectable targetSelectable = null;
        // The loop stops as soon as any level returns a match, so the result is the first hit in
        // set iteration order, which is not defined for a HashSet.
        while (aSelectionEnumeration.hasMoreElements() && targetSelectable == null) {

            // A selectable is tested before its children, so a top-level match wins over a deeper
            // one met in the same pass.
            final ASelectable candidateSelectable = aSelectionEnumeration.nextSelectable();

            // check this level first
            if (candidateSelectable.getSelectableType().equals(selectableType)) {
                targetSelectable = candidateSelectable;
            } else if (recursive) {
                // descend recursively if no match found
                targetSelectable = candidateSelectable.getChildSelectables().getFirstSelectableByType(selectableType, true);
            }
            
        }

        return targetSelectable;
    }

    /**
     * conveniently defer to "getFirstSelectableByType" to see
     * whether or not there is a selectable of the given type
     * in this selection.
     */
    public boolean hasSelectableOfType(String selectableType, boolean recursive) {
        // Shares the early exit of getFirstSelectableByType, so it costs no more than finding one
        // match.
        return getFirstSelectableByType(selectableType, recursive) == null ? false : true;
    }

    /**
     * @return the number of selectables referenced by this selection. Selection
     * can be recursive, so this method is recursive.
     */
    public int selectionCount() {
        // Counts every selectable in the tree: two top-level selectables with three children each
        // give 8.
        int count = 0;
        SelectionEnumeration se = selectionEnumeration();
        while (se.hasMoreElements()) {
            // count this element
            count++;
            ASelectable selectable = (ASelectable) se.nextElement();
            //check if there is a child selectable and recurse if there is one
            if (selectable.getNumberChildren() > 0) {
                // getNumberChildren guards the descent here; the other walks call
                // getChildSelectables unconditionally.
                count += selectable.getChildSelectables().selectionCount();
            }
        }
        return count;
    }
    
    /**
     * Counts only the direct members, with no descent, unlike selectionCount.
     */
    public int selectionCountTopLevel() {
        return fTopLevelSelectables.size();
    }
    
    /**
     * Counts descendants only, leaving out the top-level selectables themselves: for the 2 + 6
     * example above this gives 6.
     */
    public int selectionCountAllChildren() {
        int count = 0;
        SelectionEnumeration se = selectionEnumeration();
        while (se.hasMoreElements()) {
            // descent recursively
            ASelectable selectable = (ASelectable) se.nextElement();
            count += selectable.getChildSelectables().selectionCount();
        }
        return count;
    }

    /**
     * More efficient for large selections than getAllSelectablesWithProperty,
     * because the search can stop as soon as a proper selectable has been
     * found.
     *
     * @return true if at least one selectable in this selection (recursively)
     * has the Property defined by the supplied PropertyKey.  Or false
     * otherwise.
     */
    public boolean atLeastOneSelectableHasProperty(String propertyKey) {

        final SelectionEnumeration aSelectionEnumeration = selectionEnumeration();

        boolean hasProperty = false;
        // The loop ends on the first hit at any depth; children are searched only when their
        // parent lacks the property.
        while (aSelectionEnumeration.hasMoreElements() && !hasProperty) {

            final ASelectable selectable = aSelectionEnumeration.nextSelectable();

            // check this level
            if (selectable.hasProperty(propertyKey)) {
                hasProperty = true;    // escape
                // check further down
            } else {
                hasProperty = selectable.getChildSelectables().atLeastOneSelectableHasProperty(propertyKey);
            }

        } // while

        return hasProperty;
    }

    /**
     * this method is very inefficient, as it collects all the selectables
     * from this selection.
     *
     * @return the collection of all selectables in this selection
     * (recursively)
     */
    public List<ASelectable> getAllSelectables() {
        // Order is depth-first, each parent added before its own children.
        List<ASelectable> selectables = new ArrayList<ASelectable>();
        addAllSelectables(selectables);
        return selectables;
    }

    /**
     * Appends all selectables in this selection into the given selectable
     * collection (recursive).
     *
     * @param selectables
     */
    private void addAllSelectables(Collection<ASelectable> selectables) {

        final SelectionEnumeration aSelectionEnumeration = selectionEnumeration();
        while (aSelectionEnumeration.hasMoreElements()) {
            final ASelectable selectable = aSelectionEnumeration.nextSelectable();

            // get this level:
            selectables.add(selectable);

            // continue down recursion
            selectable.getChildSelectables().addAllSelectables(selectables);
        }

    }

    /**
     * this method is very inefficient, as it collects all the selectables
     * from this selection that have a particular selectable type.
     *
     * @param type the selectable type to search for
     *
     * @return the collection of all selectables that are of a given type
     */
    public List<ASelectable> getAllSelectablesOfType(String type) {

        // A null type yields an empty list instead of a failure further down.
        final List<ASelectable> selectables = new ArrayList<ASelectable>();

        // bail if no type is supplies
        if (type != null) {
            addAllSelectablesOfType(type, selectables);
        }

        return selectables;
    }

    /**
     * Appends all selectables in this selection that match the given selectable
     * type into the given selectable collection (recursive).
     *
     * @param type selectable type to search for
     * @param selectables selectable collection to add selectables to found
     */
    private void addAllSelectablesOfType(String type, Collection<ASelectable> selectables) {

        final SelectionEnumeration aSelectionEnumeration = selectionEnumeration();
        while (aSelectionEnumeration.hasMoreElements()) {

            // examine this selectable
            final ASelectable selectable = aSelectionEnumeration.nextSelectable();
            // type is known non-null here, so equals on it is used and a selectable with a null
            // type never matches.
            if (type.equals(selectable.getSelectableType())) {
                selectables.add(selectable);
            }

            // proceed further down child selectables
            selectable.getChildSelectables().addAllSelectablesOfType(type, selectables);

        } // while

    }

    /**
     * this method is very inefficient, as it collects all the selectables
     * from this selection that have a particular property.
     *
     * @return the collection of all selectables that have a given property
     */
    public List<ASelectable> getAllSelectablesWithProperty(String propertyKey) {
        List<ASelectable> selectables = new ArrayList<ASelectable>();
        addAllSelectablesWithProperty(propertyKey, selectables);
        return selectables;
    }

    private void addAllSelectablesWithProperty(String propertyKey, Collection<ASelectable> selectables) {

        final SelectionEnumeration aSelectionEnumeration = selectionEnumeration();
        while (aSelectionEnumeration.hasMoreElements()) {
            final ASelectable selectable = aSelectionEnumeration.nextSelectable();

            // get this level:
            if (selectable.hasProperty(propertyKey)) {
                selectables.add(selectable);
            }

            // continue down recursion
            selectable.getChildSelectables().addAllSelectablesWithProperty(propertyKey, selectables);
        }

    }

    /**
     * @param actionKey
     *              -- the action key to use to find extended actions in this
     *              selection and all child selections.
     *
     *
     * @return a Collection containing the extended actions found for actionKey.
     */
    public Collection<IExtendedAction> getAllExtendedActionsOfKey(String actionKey) {
        // A fresh list is built at each level and then copied into the caller's list, so deep
        // trees copy the actions several times.
        Collection<IExtendedAction> extendedActions = new LinkedList<IExtendedAction>();
        addAllExtendedActionsOfKey(actionKey, extendedActions);
        return extendedActions;
    }

    private void addAllExtendedActionsOfKey(String actionKey, Collection<IExtendedAction> extendedActions) {
        
        final SelectionEnumeration aSelectionEnumeration = selectionEnumeration();
        while (aSelectionEnumeration.hasMoreElements()) {

            final ASelectable selectable = aSelectionEnumeration.nextSelectable();

            // get this level:
            final IExtendedAction anExtendedAction = selectable.getAction(actionKey);
            // Selectables without an action for this key add nothing, but their children are still
            // searched.
            if (anExtendedAction != null) {
                extendedActions.add(anExtendedAction);
            }

            // continue down recursion
            extendedActions.addAll(selectable.getChildSelectables().getAllExtendedActionsOfKey(actionKey));
        }
        
    }

    /**
     * More efficient for large selections than getAllExtendedActionsOfKey,
     * because the search can stop as soon as a proper action has been
     * found.
     *
     * @return true if at least one selectable in this selection (recursively)
     * has the action defined by the supplied ActionKey.  Or false
     * otherwise.
     */
    public boolean atLeastOneSelectableSupportsAction(String actionKey) {

        final SelectionEnumeration aSelectionEnumeration = selectionEnumeration();

        boolean hasAction = false;
        // Stops at the first supporting selectable at any depth.
        while (aSelectionEnumeration.hasMoreElements() && !hasAction) {

            final ASelectable selectable = aSelectionEnumeration.nextSelectable();

            // check this level
            if (selectable.hasAction(actionKey)) {
                hasAction = true; // escape..
                // check further down
            } else {
                hasAction = selectable.getChildSelectables().atLeastOneSelectableSupportsAction(actionKey);
            }

        }
        
        return hasAction;
    }

    /**
     * More efficient for large selections than getAllExtendedActionsOfKey,
     * because the search can be stopped as soon as a selectable has
     * been found that does not support this action.
     *
     * @return true if all selectables in this selection (recursively)
     * have the action defined by the supplied ActionKey.  Or false
     * otherwise.
     */
    public boolean allSelectablesSupportAction(String actionKey) {

        final SelectionEnumeration aSelectionEnumeration = selectionEnumeration();

        boolean hasAction = true;
        // An empty selection returns true, since nothing fails the check.
        while (aSelectionEnumeration.hasMoreElements() && hasAction) {

            final ASelectable selectable = aSelectionEnumeration.nextSelectable();

            // check this level
            if (!selectable.hasAction(actionKey)) {
                hasAction = false; // escape.. not all selectables have this action
                // check further down
            } else {
                // A selectable that supports the action still needs all its descendants to support
                // it before the walk goes on.
                hasAction = selectable.getChildSelectables().allSelectablesSupportAction(actionKey);
            }

        }

        return hasAction;
    }

    /**
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Gives "ClassName: child selectables = [a, b]" or "ClassName: empty selection".
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(getClass().getName());
        SelectionEnumeration children = selectionEnumeration();
        if (children.hasMoreElements()) {
            stringBuffer.append(": child selectables = [");
            while (children.hasMoreElements()) {
                // append a description of the child if there is one:
                stringBuffer.append(children.nextSelectable().toString());
                stringBuffer.append(", ");
            }
            // replace the trailing ", " separator with the closing bracket
            stringBuffer.replace(stringBuffer.length() - 2, stringBuffer.length(), "]");
        } else {
            stringBuffer.append(": empty selection");
        }
        return stringBuffer.toString();
    }

    /**
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Selection)) {
            return false;
        }

        Selection candidateSelection = (Selection) o;
        // Comparing full tree sizes first is a cheap early exit before checking members.
        if (selectionCount() != candidateSelection.selectionCount()) {
            return false;
        }
        // Only the top-level sets are compared, one way; with equal counts above, this is treated
        // as enough for equality.
        return fTopLevelSelectables.containsAll(candidateSelection.fTopLevelSelectables);
    }

    /**
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        int hash = 17;
        // The count and the top-level hash codes both go in; the element order follows the set's
        // iteration order.
        int count = selectionCount();
        hash = HashCodeUtils.accumulateHashCode(hash, count);
        SelectionEnumeration selections = selectionEnumeration();
        while (selections.hasMoreElements()) {
            ASelectable selectable = selections.nextSelectable();
            hash = HashCodeUtils.accumulateHashCode(hash, selectable.hashCode());
        }
        return hash;
    }
    //====================================================================
}
