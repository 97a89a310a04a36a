/*
 * A FileFilter for listing a directory. It accepts only regular files whose name starts with the
 * session_ prefix, so a directory with a matching name is skipped.
 */
package com.cyvotia.app504004.session;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the files Session saves, whose names start with the "session_" prefix.
 */
public class SessionFileFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isFile() && file.getName().startsWith("session_");
    }
}
