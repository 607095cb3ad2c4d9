package com.intellij.jpa.jpb.model.backend.ed.annotation.attr;

import com.intellij.jpa.jpb.model.util.HProjectUtils;
import com.intellij.jpa.jpb.model.util.JpaUtils;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A persistence annotation (or enum) that lives in jakarta.persistence or javax.persistence,
 * whichever the project's libraries provide.
 */
public interface AnnotationDescriptor extends FqnDescriptor {
  String JAKARTA_PREFIX = "jakarta.persistence";
  String JAVAX_PREFIX = "javax.persistence";

  /**
   * The simple name, e.g. "Entity".
   */
  @NotNull String getShortName();

  /**
   * The qualified name in the package the project (or module) uses: jakarta.persistence when
   * Jakarta Persistence is among its libraries, else javax.persistence.
   */
  @Override
  default @NotNull String getFqn(@NotNull Project project, @Nullable Module module) {
    return getPrefix(project, module) + "." + getShortName();
  }

  @Override
  default @NotNull Set<String> getAllPossibleFqns() {
    Set<String> result = new LinkedHashSet<>();
    result.add(JAKARTA_PREFIX + "." + getShortName());
    result.add(JAVAX_PREFIX + "." + getShortName());
    return result;
  }

  /**
   * The qualified names under the persistence packages the project's libraries provide (both when
   * some modules use javax and others jakarta); all possible names when neither is found.
   */
  default @NotNull List<String> getAllFqns(@NotNull Project project) {
    List<String> result = new ArrayList<>();
    if (HProjectUtils.isClassAvailableInLibraries(project, null, JAKARTA_PREFIX + ".Entity")) {
      result.add(JAKARTA_PREFIX + "." + getShortName());
    }
    if (HProjectUtils.isClassAvailableInLibraries(project, null, JAVAX_PREFIX + ".Entity")) {
      result.add(JAVAX_PREFIX + "." + getShortName());
    }
    if (result.isEmpty()) result.addAll(getAllPossibleFqns());
    return result;
  }

  /**
   * "jakarta.persistence" or "javax.persistence" for the project (or module).
   */
  static @NotNull String getPrefix(@NotNull Project project, @Nullable Module module) {
    return JpaUtils.isJakartaProject(project, module) ? JAKARTA_PREFIX : JAVAX_PREFIX;
  }
}
