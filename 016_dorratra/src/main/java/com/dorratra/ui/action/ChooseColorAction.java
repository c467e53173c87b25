/*
 * Asks the user for a color through a modal Swing color chooser and makes that color the action's
 * product. The constructor marks the action as a producer that consumes nothing, then copies
 * localized labels and mnemonics from Messages into UIManager so the dialog shows them. Each
 * trigger opens the dialog starting at black, stores the result and flags the action cancelled
 * when no color was chosen; the product getter returns whatever the last trigger stored.
 */
package com.dorratra.ui.action;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JColorChooser;
import javax.swing.UIManager;

/**
 * Action that uses JColorChooser to obtain a color from the user.
 * 
 */
public class ChooseColorAction extends AOneWayExtendedAction {

    private static final long serialVersionUID = 7333427002563521170L;

    /**
     * Owner of the dialog, used by showDialog to place it.
     */
    private Component fParentComponent;

    private String fTitle;

    /**
     * Null before the first trigger and after a cancelled one, so the product is null in both
     * cases.
     */
    private Color fChosenColor;

    /**
     * Constructs a new ChooseColorAction with the specified parent JComponent
     * and dialog title.
     * 
     * @param parentComponent
     *            the dialog's parent
     * @param title
     *            the dialog's title
     */
    public ChooseColorAction(Component parentComponent, String title) {
        super();
        // In a CompoundExtendedAction chain a consumer must follow a producer, so a non-consumer
        // producer can open a chain and its color is pushed to a consuming next action.
        setIsConsumer(false);
        setIsProducer(true);
        fParentComponent = parentComponent;
        fTitle = title;
        // UIManager.put changes application-wide defaults, so every color chooser created
        // afterwards uses these texts; each new instance rewrites the same keys.
        initialize();
    }

    @Override
    public void doTriggerAction(ActionEvent actionEvent) {
        // showDialog blocks until the dialog closes and returns null when the user cancels or
        // closes it.
        fChosenColor = JColorChooser.showDialog(fParentComponent, fTitle,
                Color.black);
        // In a CompoundExtendedAction a cancelled step cancels the whole compound, which then
        // undoes earlier steps unless it is destructive.
        setCancelled(fChosenColor == null);
    }

    @Override
    public Object IExtendedAction_getProduct() {
        // Returns the color from the last trigger, or null as described for the field.
        return fChosenColor;
    }

    private void initialize() {
        // set our bundle's text into JColorChooser's UIManager
        UIManager.put("ColorChooser.cancelText",
                Messages.getString("ColorChooser.cancelText"));
        UIManager.put("ColorChooser.hsbBlueText",
                Messages.getString("ColorChooser.hsbBlueText"));
        UIManager.put("ColorChooser.hsbBrightnessText",
                Messages.getString("ColorChooser.hsbBrightnessText"));
        UIManager.put("ColorChooser.hsbGreenText",
                Messages.getString("ColorChooser.hsbGreenText"));
        UIManager.put("ColorChooser.hsbHueText",
                Messages.getString("ColorChooser.hsbHueText"));
        UIManager.put("ColorChooser.hsbNameText",
                Messages.getString("ColorChooser.hsbNameText"));
        UIManager.put("ColorChooser.hsbRedText",
                Messages.getString("ColorChooser.hsbRedText"));
        UIManager.put("ColorChooser.hsbMnemonic",
                Messages.getString("ColorChooser.hsbMnemonic"));
        UIManager.put("ColorChooser.hsbDisplayedMnemonicIndex",
                Messages.getString("ColorChooser.hsbDisplayedMnemonicIndex"));
        UIManager.put("ColorChooser.hsbSaturationText",
                Messages.getString("ColorChooser.hsbSaturationText"));
        UIManager.put("ColorChooser.okText",
                Messages.getString("ColorChooser.okText"));
        UIManager.put("ColorChooser.previewText",
                Messages.getString("ColorChooser.previewText"));
        UIManager.put("ColorChooser.resetText",
                Messages.getString("ColorChooser.resetText"));
        UIManager.put("ColorChooser.resetMnemonic",
                Messages.getString("ColorChooser.resetMnemonic"));
        UIManager.put("ColorChooser.rgbBlueText",
                Messages.getString("ColorChooser.rgbBlueText"));
        UIManager.put("ColorChooser.rgbBlueMnemonic",
                Messages.getString("ColorChooser.rgbBlueMnemonic"));
        UIManager.put("ColorChooser.rgbGreenText",
                Messages.getString("ColorChooser.rgbGreenText"));
        UIManager.put("ColorChooser.rgbGreenMnemonic",
                Messages.getString("ColorChooser.rgbGreenMnemonic"));
        UIManager.put("ColorChooser.rgbRedText",
                Messages.getString("ColorChooser.rgbRedText"));
        UIManager.put("ColorChooser.rgbRedMnemonic",
                Messages.getString("ColorChooser.rgbRedMnemonic"));
        UIManager.put("ColorChooser.rgbNameText",
                Messages.getString("ColorChooser.rgbNameText"));
        UIManager.put("ColorChooser.rgbMnemonic",
                Messages.getString("ColorChooser.rgbMnemonic"));
        UIManager.put("ColorChooser.rgbDisplayedMnemonicIndex",
                Messages.getString("ColorChooser.rgbDisplayedMnemonicIndex"));
        UIManager.put("ColorChooser.swatchesNameText",
                Messages.getString("ColorChooser.swatchesNameText"));
        UIManager.put("ColorChooser.swatchesRecentText",
                Messages.getString("ColorChooser.swatchesRecentText"));
        UIManager.put("ColorChooser.swatchesMnemonic",
                Messages.getString("ColorChooser.swatchesMnemonic"));
        UIManager.put(
                "ColorChooser.swatchesDisplayedMnemonicIndex",
                Messages.getString("ColorChooser.swatchesDisplayedMnemonicIndex"));
        UIManager.put("ColorChooser.sampleText",
                Messages.getString("ColorChooser.sampleText"));

    }

}
