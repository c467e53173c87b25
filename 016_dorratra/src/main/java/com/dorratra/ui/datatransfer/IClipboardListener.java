package com.dorratra.ui.datatransfer;

/**
 * Classes that implement <code>IClipboardListener</code> can register
 * with the Clipboard class for notification when the Clipboard changes.
 */
public interface IClipboardListener
{
    /**
     * <code>clipboardChanged</code> is called when the Clipboards content
     * has changed.
     *
     * @param data The data that has now been placed on the Clipboard.
     */
    void IClipboardListener_clipboardChanged(Object data);

}
