/*
 * Answers questions about a project's setup by probing for marker classes. Most checks ask
 * HProjectUtils whether one known class resolves among the libraries of the module, or of the
 * whole project when the module is null. A null project gives false without any lookup. Version
 * checks work the same way, looking for a class or field that only newer releases have. The rest
 * read the language level, the installed plug-ins or the project's annotated classes. The methods
 * share no state and need no call order.
 */
package com.intellij.jpa.jpb.model.util;

import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.LanguageLevelProjectExtension;
import com.intellij.pom.java.LanguageLevel;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.AnnotatedElementsSearch;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * What the project's libraries tell of its persistence setup.
 */
public final class JpaUtils {
  /** The annotations that switch on Spring Data auditing, JPA first. */
  private static final List<String> ENABLE_AUDITING = List.of(
    "org.springframework.data.jpa.repository.config.EnableJpaAuditing",
    "org.springframework.data.mongodb.config.EnableMongoAuditing",
    "org.springframework.data.mongodb.config.EnableReactiveMongoAuditing");

  /** A plug-in only the Ultimate edition bundles: the platform's own JPA support. */
  private static final String ULTIMATE_PERSISTENCE_PLUGIN = "com.intellij.javaee.jpa";

  /**
   * Private so the class stays a holder of static checks.
   */
  private JpaUtils() {
  }

  /**
   * Jakarta Persistence (jakarta.persistence) rather than the older javax.persistence.
   */
  public static boolean isJakartaProject(@NotNull Project project, @Nullable Module module) {
    // Only the jakarta form is probed, so a javax-only project and a project with no JPA both give
    // false here; isJpaProject covers both forms.
    return HProjectUtils.isClassAvailableInLibraries(project, module, "jakarta.persistence.Entity");
  }

  /** Jakarta Persistence 3.1 or later: GenerationType.UUID came with 3.1. */
  public static boolean isJakarta3_1Project(@NotNull Project project) {
    // Searched in project sources and libraries alike (all scope), so a GenerationType declared in
    // the project also counts; when the class is absent the answer is false.
    PsiClass generationType = getLibraryClassInAllScope(project, "jakarta.persistence.GenerationType");
    if (generationType == null) return false;
    // The false argument keeps the lookup to the enum itself, not its supertypes; an enum constant
    // is found as a field, so a GenerationType without the UUID constant gives false.
    return generationType.findFieldByName("UUID", false) != null;
  }

  /** JPA (javax or jakarta) is among the libraries. */
  public static boolean isJpaProject(@Nullable Project project, @Nullable Module module) {
    // A null project returns early, before any index lookup; the jakarta form is tried first and
    // the second lookup runs only when it is missing.
    if (project == null) return false;
    return HProjectUtils.isClassAvailableInLibraries(project, module, "jakarta.persistence.Entity")
           || HProjectUtils.isClassAvailableInLibraries(project, module, "javax.persistence.Entity");
  }

  public static boolean isHibernateProject(@Nullable Project project) {
    // A null module widens the lookup to all of the project's libraries.
    return isHibernateProject(project, null);
  }

  public static boolean isHibernateProject(@Nullable Project project, @Nullable Module module) {
    return project != null && HProjectUtils.isClassAvailableInLibraries(project, module, "org.hibernate.Session");
  }

  /** Hibernate 6 or later (it has @JdbcTypeCode). */
  public static boolean isHibernate6Project(@Nullable Project project, @Nullable Module module) {
    // An older Hibernate lacks this annotation class, so this can be false while
    // isHibernateProject is true.
    return project != null && HProjectUtils.isClassAvailableInLibraries(project, module, "org.hibernate.annotations.JdbcTypeCode");
  }

  public static boolean isHibernateEnversProject(@Nullable Project project) {
    return isHibernateEnversProject(project, null);
  }

  public static boolean isHibernateEnversProject(@Nullable Project project, @Nullable Module module) {
    return project != null && HProjectUtils.isClassAvailableInLibraries(project, module, "org.hibernate.envers.Audited");
  }

  /** Hibernate Validator or Bean Validation (jakarta/javax) is among the libraries. */
  public static boolean isHibernateOrJakartaValidatorSupport(@Nullable Project project) {
    // Checked project-wide only (null module); any one of the three marker classes is enough.
    if (project == null) return false;
    return HProjectUtils.isClassAvailableInLibraries(project, null, "jakarta.validation.constraints.NotNull")
           || HProjectUtils.isClassAvailableInLibraries(project, null, "javax.validation.constraints.NotNull")
           || HProjectUtils.isClassAvailableInLibraries(project, null, "org.hibernate.validator.constraints.Length");
  }

  public static boolean isBlazePersistenceProject(@Nullable Project project, @Nullable Module module) {
    return project != null && HProjectUtils.isClassAvailableInLibraries(project, module, "com.blazebit.persistence.view.EntityView");
  }

  public static boolean isJacksonProject(@Nullable Project project, @Nullable Module module) {
    return project != null && HProjectUtils.isClassAvailableInLibraries(project, module, "com.fasterxml.jackson.annotation.JsonProperty");
  }

  public static boolean isSpringBootProject(@Nullable Project project) {
    return isSpringBootProject(project, null);
  }

  public static boolean isSpringBootProject(@Nullable Project project, @Nullable Module module) {
    return project != null && HProjectUtils.isClassAvailableInLibraries(project, module, "org.springframework.boot.autoconfigure.SpringBootApplication");
  }

  public static boolean isSpringDataProject(@Nullable Project project) {
    return isSpringDataProject(project, null);
  }

  public static boolean isSpringDataProject(@Nullable Project project, @Nullable Module module) {
    return project != null && HProjectUtils.isClassAvailableInLibraries(project, module, "org.springframework.data.repository.Repository");
  }

  public static boolean isSpringDataJpaProject(@Nullable Project project) {
    // Takes no module, so the lookup always covers all of the project's libraries.
    return project != null && HProjectUtils.isClassAvailableInLibraries(project, null, "org.springframework.data.jpa.repository.JpaRepository");
  }

  /** Spring Data 3 or later (it has ListCrudRepository). */
  public static boolean isSpringData3Project(@Nullable Project project) {
    return project != null && HProjectUtils.isClassAvailableInLibraries(project, null, "org.springframework.data.repository.ListCrudRepository");
  }

  public static boolean isSpringDataMongoDbProject(@Nullable Project project, @Nullable Module module) {
    return project != null && HProjectUtils.isClassAvailableInLibraries(project, module, "org.springframework.data.mongodb.repository.MongoRepository");
  }

  /** Lombok is among the libraries of the class's module. */
  public static boolean isLombokAvailable(@Nullable PsiClass psiClass) {
    if (psiClass == null) return false;
    // The module can be null when the class lies outside any module; the lookup then covers the
    // project's libraries.
    return HProjectUtils.isClassAvailableInLibraries(psiClass.getProject(), ModuleUtilCore.findModuleForPsiElement(psiClass), "lombok.Getter");
  }

  /** Lombok's @SuperBuilder is among the libraries of the element's module. */
  public static boolean isLombokSuperBuilderAvailable(@Nullable PsiElement element) {
    if (element == null) return false;
    return HProjectUtils.isClassAvailableInLibraries(element.getProject(), ModuleUtilCore.findModuleForPsiElement(element),
                                                     "lombok.experimental.SuperBuilder");
  }

  /** The project's Java language level is at least the given one. */
  public static boolean isJavaLanguageGreaterOrEqual(@NotNull Project project, @NotNull LanguageLevel level) {
    // Reads the project-level language level, not a module's; for example a project at level 17
    // asked about level 11 gives true.
    return LanguageLevelProjectExtension.getInstance(project).getLanguageLevel().isAtLeast(level);
  }

  /** The running IDE is the Ultimate edition: its own persistence support is installed. */
  public static boolean isUltimate() {
    // An absent or disabled plug-in both give false.
    IdeaPluginDescriptor plugin = PluginManagerCore.getPlugin(PluginId.getId(ULTIMATE_PERSISTENCE_PLUGIN));
    return plugin != null && plugin.isEnabled();
  }

  /** The class of that name in the project or its libraries. */
  public static @Nullable PsiClass getLibraryClassInAllScope(@NotNull Project project, @NotNull String fqn) {
    // Returns null when no class of that name exists in either place.
    return JavaPsiFacade.getInstance(project).findClass(fqn, GlobalSearchScope.allScope(project));
  }

  /** The auditing-enabling annotation a class of the project carries, or null. */
  public static @Nullable String getEnableAuditingFqn(@NotNull Project project) {
    // The list order decides which name is returned when a project uses several: the JPA
    // annotation wins over the MongoDB ones.
    for (String fqn : ENABLE_AUDITING) {
      PsiClass annotation = getLibraryClassInAllScope(project, fqn);
      // An annotation class missing from the classpath cannot be used in the project, so it is
      // skipped.
      if (annotation == null) continue;
      // Looks for project classes annotated with it; only whether any exist matters, though
      // findAll collects every match.
      if (!AnnotatedElementsSearch.searchPsiClasses(annotation, GlobalSearchScope.projectScope(project)).findAll().isEmpty()) return fqn;
    }
    return null;
  }

  /** createdDate -> created_date. */
  public static @NotNull String toUnderscore(@Nullable String name) {
    // A null name gives an empty string rather than null.
    if (name == null) return "";
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);
      // Each uppercase letter becomes lowercase with an underscore before it, except at the start
      // or right after an existing underscore; for example "URLName" gives "u_r_l_name", and
      // "created_Date" stays "created_date".
      if (Character.isUpperCase(c)) {
        if (i > 0 && name.charAt(i - 1) != '_') result.append('_');
        result.append(Character.toLowerCase(c));
      }
      else {
        // Digits, underscores and lowercase letters are copied unchanged.
        result.append(c);
      }
    }
    return result.toString();
  }

  /** The text as a whole HTML document (wrapped in html/body unless it already is). */
  public static @NotNull String convertTextToFullHtml(@Nullable String text) {
    String body = text == null ? "" : text;
    // The test trims and lowercases, so " <HTML>..." is returned as it is; null text becomes an
    // empty body.
    if (body.trim().toLowerCase().startsWith("<html")) return body;
    return "<html><body>" + body + "</body></html>";
  }
}
