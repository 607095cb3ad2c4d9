// Stand-in for the Ultimate edition JPA plug-in's JpqlLanguage: the query language injected into strings.
package com.intellij.jpa.ql;

import com.intellij.lang.Language;

public final class JpqlLanguage extends Language {
  public static final JpqlLanguage JPQL = new JpqlLanguage();

  private JpqlLanguage() {
    super("JPQL");
  }
}
