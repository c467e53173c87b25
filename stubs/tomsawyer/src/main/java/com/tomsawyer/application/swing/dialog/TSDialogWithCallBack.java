// Stand-in for TomSawyer's dialog call-back interface (not served anywhere).
package com.tomsawyer.application.swing.dialog;

public interface TSDialogWithCallBack {

    void registerCallBackListener(TSDialogCallBackListener listener);

    Object callBack(Object object);
}
