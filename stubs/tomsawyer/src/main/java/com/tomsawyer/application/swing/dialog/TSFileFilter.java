// Stand-in for TomSawyer's file filter (not served anywhere): accepts directories and files with one extension.
package com.tomsawyer.application.swing.dialog;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class TSFileFilter extends FileFilter {

    private final String extension;
    private final String description;

    public TSFileFilter(String extension, String description) {
        this.extension = extension;
        this.description = description;
    }

    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith("." + extension);
    }

    public String getDescription() {
        return description;
    }
}
