package com.dorratra.ui.selection;

import com.dorratra.wilyassert.Assertion;

import java.util.HashSet;
import java.util.Set;

/**
 * Factory Design Pattern class to create/construct Selections. This class
 * performs the validation of a selection before actually creating a selection.
 *
 */
public class SelectionFactory {
    //====================================================================

    /**
     * This facility is used to create the selection. It contains only the
     * top-level selectables that you can traverse to reach the children.
     */
    private Set<ASelectable> fTopLevelSelectables = new HashSet<ASelectable>();

    /**
     * We have a tracking-mechanism to determine for a given selectable to be
     * added to a tree node hierarchy, whether or not its parent has been
     * validated for addition. In other words, allSelectables is a replacement
     * of the "lazy" top-down insertion policy candidate strategy.
     */
    private Set<ASelectable> fAllSelectables = new HashSet<ASelectable>();

    /**
     * Singleton empty selection.
     */
    private static final Selection gEmptySelection =
            new Selection(new HashSet<ASelectable>());

    //
    //  addTopLevelSelectable
    //  ---------------------------------------------------------------
    //
    public void addTopLevelSelectable(ASelectable selectable) {

        // Invalid selectables are dropped quietly, so a selection can hold fewer selectables than
        // were added.
        if (!selectable.isValid()) {
            return;
        }

        fTopLevelSelectables.add(selectable);
        fAllSelectables.add(selectable);
    }

    //
    //  addChildSelectable
    //  ---------------------------------------------------------------
    //

    public void addChildSelectable(ASelectable childSelectable, ASelectable parentSelectable) {

        // A child is attached only if its parent was accepted earlier by this factory; otherwise
        // it is ignored quietly.
        Assertion.wilyAssert(parentSelectable != null);

        // first checks whether or not the suspected parent selectable has been added to the
        // "fAllSelectables" to determine if this is a valid insertion.
        if (fAllSelectables.contains(parentSelectable) &&
                childSelectable.isValid()) {

            // This changes the parent selectable itself, so the link stays in place after this
            // factory is gone.
            parentSelectable.addChildSelectable(childSelectable);

            fAllSelectables.add(childSelectable);
        }
    }

    //
    //  createSelection
    //  ---------------------------------------------------------------
    //
    public Selection createSelection() {
        // The factory's own set is handed over, not copied; keep using this factory only before
        // creating the selection.
        return new Selection(fTopLevelSelectables);
    }

    //
    //  getEmptySelection
    //  ---------------------------------------------------------------
    //
    public static Selection getEmptySelection() {
        // One shared empty selection for all callers.
        return gEmptySelection;
    }

    //
    //  getSelectionFromTopLevelSelectables
    //  ---------------------------------------------------------------
    //
    /**
     * @return all the supplied selectables as toplevel selectables in the
     * resulting selection, thereby skipping the recursive denotation for
     * constructing the selection hierarchy.
     */
    public static Selection getSelectionFromTopLevelSelectables(ASelectable[] selectables) {

        final SelectionFactory factory =
                new SelectionFactory();

        // Invalid entries are skipped by addTopLevelSelectable; a null array fails here.
        for (int i = 0; i < selectables.length; i++) {
            factory.addTopLevelSelectable(selectables[i]);
        }

        return factory.createSelection();
    }
    //====================================================================
}
