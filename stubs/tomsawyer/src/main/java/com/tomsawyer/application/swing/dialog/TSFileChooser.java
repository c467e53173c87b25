// Stand-in for TomSawyer's file chooser (not served anywhere).
package com.tomsawyer.application.swing.dialog;

import java.io.File;

import javax.swing.JFileChooser;

public class TSFileChooser extends JFileChooser {

    public TSFileChooser(File directory) {
        super(directory);
    }
}
