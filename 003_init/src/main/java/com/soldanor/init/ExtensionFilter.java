/*
 * Accepts file names whose lowercase form, under the default locale, ends with a suffix that the
 * static initializer builds once when the class loads.
 */
package com.soldanor.init;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

final class ExtensionFilter implements FilenameFilter {
  private static final String SUFFIX;

  @Override
  public boolean accept(File dir, String name) {
    // Only the name is lowercased, not the suffix, and the directory argument is ignored.
    return name.toLowerCase(Locale.getDefault()).endsWith(SUFFIX);
  }

  static {
    // decodes the suffix with a rotating XOR key
    char[] d = "".toCharArray();
    int l = d.length;
    int i = 0;
    while (i < l) {
      int k;
      switch (i % 7) {
        case 0:
          k = 59;
          break;
        case 1:
          k = 72;
          break;
        case 2:
          k = 9;
          break;
        case 3:
          k = 94;
          break;
        case 4:
          k = 45;
          break;
        case 5:
          k = 114;
          break;
        default:
          k = 98;
          break;
      }
      // Each character is XORed with 36 ^ k, where k cycles through seven constants chosen by i %
      // 7.
      d[i] = (char) (d[i] ^ (36 ^ k));
      i++;
    }
    SUFFIX = new String(d).intern();
  }
}
