package com.intellij.jpa.jpb.model.backend.ed.indexing;

import com.intellij.jpa.jpb.model.util.EntityUtil;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiType;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.ClassInheritorsSearch;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Finds the Hibernate custom types (implementations of org.hibernate.usertype.UserType) of the
 * project and its libraries.
 */
@Service(Service.Level.PROJECT)
public final class HibernateCustomTypeService {
  static final String USER_TYPE = "org.hibernate.usertype.UserType";

  private final Project project;

  public HibernateCustomTypeService(@NotNull Project project) {
    this.project = project;
  }

  public static @NotNull HibernateCustomTypeService getInstance(@NotNull Project project) {
    return project.getService(HibernateCustomTypeService.class);
  }

  public @NotNull List<HibernateCustomTypeModel> getAllCustomTypes(@NotNull GlobalSearchScope scope) {
    return EntityUtil.ra(() -> {
      Map<String, HibernateCustomTypeModel> result = new LinkedHashMap<>();
      PsiClass userType = JavaPsiFacade.getInstance(project).findClass(USER_TYPE, GlobalSearchScope.allScope(project));
      if (userType == null) return new ArrayList<>();
      for (PsiClass inheritor : ClassInheritorsSearch.search(userType, scope, true).findAll()) {
        if (inheritor.isInterface() || inheritor.getQualifiedName() == null) continue;
        HibernateCustomTypeModel model = getCustomTypeByClass(inheritor);
        if (model != null) result.putIfAbsent(inheritor.getQualifiedName(), model);
      }
      return new ArrayList<>(result.values());
    });
  }

  /** The custom type model of the class, or null when it does not implement UserType. */
  public @Nullable HibernateCustomTypeModel getCustomTypeByClass(@Nullable PsiClass typeClass) {
    if (typeClass == null) return null;
    for (PsiClass c = typeClass; c != null; c = c.getSuperClass()) {
      for (PsiClassType type : c.getImplementsListTypes()) {
        PsiClass resolved = type.resolve();
        String fqn = resolved != null ? resolved.getQualifiedName() : type.getCanonicalText().replaceAll("<.*", "");
        if (USER_TYPE.equals(fqn)) {
          PsiType[] parameters = type.getParameters();
          return new HibernateCustomTypeModel(typeClass, parameters.length > 0 ? parameters[0].getCanonicalText() : null);
        }
      }
    }
    return null;
  }

  public @Nullable HibernateCustomTypeModel getCustomTypeByFqn(@Nullable String fqn) {
    if (fqn == null) return null;
    PsiClass typeClass = EntityUtil.ra(() -> JavaPsiFacade.getInstance(project).findClass(fqn, GlobalSearchScope.allScope(project)));
    return typeClass != null ? getCustomTypeByClass(typeClass) : null;
  }

  /** The custom types of attributes of the Java type. */
  public @NotNull List<HibernateCustomTypeModel> getCustomTypesForEntityType(@Nullable String type) {
    List<HibernateCustomTypeModel> result = new ArrayList<>();
    if (type == null) return result;
    for (HibernateCustomTypeModel model : getAllCustomTypes(GlobalSearchScope.allScope(project))) {
      if (Objects.equals(model.getJavaTypeFqn(), type)) result.add(model);
    }
    return result;
  }
}
