// Stand-in for TomSawyer's dialog call-back listener (not served anywhere).
package com.tomsawyer.application.swing.dialog;

public interface TSDialogCallBackListener {

    Object uponCallBack(Object object);
}
