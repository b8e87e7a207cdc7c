/*
 * Accepts only regular files whose name ends with the suffix, so a directory named like crash.log
 * is skipped.
 */
package com.zalnera.log;

import java.io.File;
import java.io.FilenameFilter;

final class SuffixFilter implements FilenameFilter {
    private final String suffix;

    SuffixFilter(final String suffix2) {
      suffix = suffix2;
    }

    @Override
    public final boolean accept(final File dir, final String name) {
      return new File(dir, name).isFile() && name.endsWith(suffix);
    }
  }
