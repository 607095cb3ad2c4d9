package com.intellij.jpa.jpb.model.backend.ed.indexing;

import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.model.EntityPsi;
import com.intellij.jpa.jpb.model.util.EntityUtil;
import com.intellij.jpa.jpb.model.util.JpaAnnotationNames;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.ProjectScope;
import com.intellij.psi.search.searches.AnnotatedElementsSearch;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the JPA entities (persistent entities, embeddables, mapped superclasses) of the project's
 * sources and of its libraries, as classes or wrapped into the entity model.
 */
@Service(Service.Level.PROJECT)
public final class EntitySearch {
  public enum SearchScope {
    PROJECT,
    LIBRARIES,
    ALL
  }

  private static final List<String> ENTITY_ANNOTATIONS = List.of("Entity", "Embeddable", "MappedSuperclass");

  private final Project project;

  public EntitySearch(@NotNull Project project) {
    this.project = project;
  }

  public static @NotNull EntitySearch getInstance(@NotNull Project project) {
    return project.getService(EntitySearch.class);
  }

  /** The entity classes found in the scope, ordered by qualified name. */
  public @NotNull List<PsiClass> getEntities(@NotNull GlobalSearchScope scope) {
    return EntityUtil.ra(() -> {
      Map<String, PsiClass> result = new LinkedHashMap<>();
      JavaPsiFacade facade = JavaPsiFacade.getInstance(project);
      GlobalSearchScope all = GlobalSearchScope.allScope(project);
      for (String simpleName : ENTITY_ANNOTATIONS) {
        for (String fqn : JpaAnnotationNames.jpa(simpleName)) {
          PsiClass annotationClass = facade.findClass(fqn, all);
          if (annotationClass == null) continue;
          for (PsiClass psiClass : AnnotatedElementsSearch.searchPsiClasses(annotationClass, scope).findAll()) {
            String qualifiedName = psiClass.getQualifiedName();
            if (qualifiedName != null) result.putIfAbsent(qualifiedName, psiClass);
          }
        }
      }
      List<PsiClass> classes = new ArrayList<>(result.values());
      classes.sort(Comparator.comparing(c -> StringUtil.notNullize(c.getQualifiedName())));
      return classes;
    });
  }

  public @NotNull List<PsiClass> getEntities(@NotNull SearchScope scope) {
    return getEntities(toGlobalScope(scope));
  }

  /** The entities of the project's own sources. */
  public @NotNull List<PsiClass> getProjectEntities() {
    return getEntities(GlobalSearchScope.projectScope(project));
  }

  /** The entities that come from the project's libraries. */
  public @NotNull List<PsiClass> getBaseEntities() {
    return getEntities(ProjectScope.getLibrariesScope(project));
  }

  public @NotNull List<EntityPsi> getProjectWrapEntities() {
    return wrap(getProjectEntities());
  }

  /** Every entity, of the sources and of the libraries, as the entity model. */
  public @NotNull List<Entity> getAllWrapEntities() {
    return new ArrayList<>(wrap(getEntities(GlobalSearchScope.allScope(project))));
  }

  private static List<EntityPsi> wrap(Collection<PsiClass> classes) {
    List<EntityPsi> result = new ArrayList<>();
    for (PsiClass psiClass : classes) {
      result.add(EntityPsi.getInstance(psiClass));
    }
    return result;
  }

  /** The entity class of this qualified name, or null when there is no such class or it is no entity. */
  public @Nullable PsiClass findByQualifiedName(@Nullable String fqn) {
    if (StringUtil.isEmpty(fqn)) return null;
    return EntityUtil.ra(() -> {
      PsiClass psiClass = JavaPsiFacade.getInstance(project).findClass(fqn, GlobalSearchScope.allScope(project));
      return psiClass != null && EntityUtil.isEntity(psiClass) ? psiClass : null;
    });
  }

  public @Nullable EntityPsi findEntityByQualifiedName(@Nullable String fqn) {
    PsiClass psiClass = findByQualifiedName(fqn);
    return psiClass != null ? EntityPsi.getInstance(psiClass) : null;
  }

  /** The class of an entity of the model: its own class when it has one, else found by name. */
  public @Nullable PsiClass findEntityPsiClass(@Nullable Entity entity) {
    if (entity == null) return null;
    if (entity instanceof EntityPsi) {
      PsiClass psiClass = ((EntityPsi)entity).getPsiClass();
      if (psiClass != null) return psiClass;
    }
    return findByQualifiedName(entity.getFqn());
  }

  /** The persistent entity mapped to the table (names compared without regard to case). */
  public @Nullable PsiClass findByTableName(@Nullable String tableName, @NotNull SearchScope scope) {
    if (StringUtil.isEmpty(tableName)) return null;
    return EntityUtil.ra(() -> {
      for (PsiClass psiClass : getEntities(scope)) {
        if (!EntityUtil.isPersistentEntity(psiClass)) continue;
        String table = EntityUtil.getTable(psiClass);
        if (table != null && unquote(table).equalsIgnoreCase(unquote(tableName))) return psiClass;
      }
      return null;
    });
  }

  private static String unquote(String name) {
    return name.trim().replace("\"", "").replace("`", "");
  }

  private GlobalSearchScope toGlobalScope(SearchScope scope) {
    switch (scope) {
      case PROJECT:
        return GlobalSearchScope.projectScope(project);
      case LIBRARIES:
        return ProjectScope.getLibrariesScope(project);
      default:
        return GlobalSearchScope.allScope(project);
    }
  }
}
