/*
 * Wraps a class search so each qualified name reaches the consumer at most once, the first match
 * winning. The wrapper runs lazily: every run of the returned query drives the original one
 * afresh.
 */
package com.intellij.jpa.jpb.model.util;

import com.intellij.psi.PsiClass;
import com.intellij.util.AbstractQuery;
import com.intellij.util.Processor;
import com.intellij.util.Query;

import org.jetbrains.annotations.NotNull;

import java.util.HashSet;
import java.util.Set;

/**
 * Helpers over search queries.
 */
public final class QueryUtil {
  private QueryUtil() {
  }

  /** The classes of the query, each qualified name once (the first one found). */
  public static @NotNull Query<PsiClass> uniqueByFqn(@NotNull Query<PsiClass> query) {
    return new AbstractQuery<>() {
      @Override
      protected boolean processResults(@NotNull Processor<? super PsiClass> consumer) {
        // Created inside processResults, so each run starts with an empty set.
        Set<String> seen = new HashSet<>();
        return query.forEach(psiClass -> {
          String fqn = psiClass.getQualifiedName();
          // Classes without a qualified name are never treated as duplicates; returning true skips
          // a repeat yet keeps the search going.
          if (fqn != null && !seen.add(fqn)) return true;
          // A false from the consumer stops the underlying forEach and is passed back as the
          // result.
          return consumer.process(psiClass);
        });
      }
    };
  }
}
