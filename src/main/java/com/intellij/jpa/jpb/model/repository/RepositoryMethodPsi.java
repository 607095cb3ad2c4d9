package com.intellij.jpa.jpb.model.repository;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.jpa.jpb.model.model.PartTree;
import com.intellij.openapi.project.Project;
import com.intellij.psi.CommonClassNames;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.InheritanceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository method as written in the source: its type from its annotations or its derived name.
 */
public final class RepositoryMethodPsi implements RepositoryMethod {
  private static final String QUERY = "org.springframework.data.jpa.repository.Query";
  private static final String MODIFYING = "org.springframework.data.jpa.repository.Modifying";
  private static final String PROCEDURE = "org.springframework.data.jpa.repository.query.Procedure";
  private static final String PAGEABLE = "org.springframework.data.domain.Pageable";
  private static final String SORT = "org.springframework.data.domain.Sort";
  private static final Pattern FIND_PREFIX = Pattern.compile("^(find|read|get|query|search|stream)");

  private final PsiMethod psiMethod;

  private RepositoryMethodPsi(@NotNull PsiMethod psiMethod) {
    this.psiMethod = psiMethod;
  }

  public static @NotNull RepositoryMethodPsi getInstance(@NotNull PsiMethod psiMethod) {
    return new RepositoryMethodPsi(psiMethod);
  }

  public @NotNull PsiMethod getPsiMethod() {
    return psiMethod;
  }

  public @NotNull Project getProject() {
    return psiMethod.getProject();
  }

  /** Whether the method is gone from its file. */
  public boolean isExpired() {
    return !psiMethod.isValid();
  }

  /** The derived name taken apart; null for a name that is not a derived query (the Inspector asks only derived ones). */
  public PartTree getPartTree() {
    try {
      return new PartTree(psiMethod.getName());
    }
    catch (IllegalArgumentException e) {
      return null;
    }
  }

  @Override
  public @NotNull MethodType getType() {
    if (AnnotationUtil.findAnnotation(psiMethod, PROCEDURE) != null) return MethodType.Procedure;
    PsiAnnotation query = AnnotationUtil.findAnnotation(psiMethod, QUERY);
    if (query != null) {
      if (AnnotationUtil.findAnnotation(psiMethod, MODIFYING) == null) return MethodType.Query;
      String text = query.getText().toLowerCase(Locale.ROOT);
      return text.contains("delete ") ? MethodType.Delete : MethodType.Update;
    }
    PartTree tree = getPartTree();
    if (tree == null) return MethodType.Find;
    PartTree.Subject subject = tree.getSubject();
    if (subject.isCountProjection()) return MethodType.Count;
    if (subject.isExistsProjection()) return MethodType.Exists;
    if (subject.isDelete()) return MethodType.Delete;
    return MethodType.Find;
  }

  /** Whether the method returns a projection chosen by the caller: a {@code Class<T>} parameter. */
  public boolean isDynamicProjection() {
    for (PsiParameter parameter : psiMethod.getParameterList().getParameters()) {
      if (parameter.getType() instanceof PsiClassType type && type.resolve() != null
          && CommonClassNames.JAVA_LANG_CLASS.equals(type.resolve().getQualifiedName())) {
        return true;
      }
    }
    return false;
  }

  public @NotNull PsiMethod getPsiElement() {
    return psiMethod;
  }

  /** The type of the results under the async and wrap types: {@code Customer} of {@code Optional<Customer>}. */
  public @Nullable PsiType getReturnType() {
    PsiType type = withoutAsync();
    return getWrapType() != null ? firstTypeArgument(type) : type;
  }

  public @NotNull List<PsiType> getParameterTypes() {
    List<PsiType> types = new ArrayList<>();
    for (PsiParameter parameter : psiMethod.getParameterList().getParameters()) types.add(parameter.getType());
    return types;
  }

  /** The wrapper of the result (List, Optional, Page ...), e.g. List for {@code List<Customer>}; null for none. */
  public @Nullable RepositoryMethodModel.WrapType getWrapType() {
    String fqn = rawFqn(withoutAsync());
    for (RepositoryMethodModel.WrapType wrapType : RepositoryMethodModel.WrapType.values()) {
      if (wrapType.getFqn().equals(fqn)) return wrapType;
    }
    return null;
  }

  public @NotNull String getName() {
    return psiMethod.getName();
  }

  /** The async wrapper of the result (Future, CompletableFuture ...), the outermost type; null for none. */
  public @Nullable RepositoryMethodModel.AsyncType getAsyncType() {
    String fqn = rawFqn(getFullReturnType());
    for (RepositoryMethodModel.AsyncType asyncType : RepositoryMethodModel.AsyncType.values()) {
      if (asyncType.getFqn().equals(fqn)) return asyncType;
    }
    return null;
  }

  /** The type under the async wrapper, if any. */
  private @Nullable PsiType withoutAsync() {
    PsiType type = getFullReturnType();
    return getAsyncType() != null ? firstTypeArgument(type) : type;
  }

  /** The type of the results: {@code Customer} of {@code Future<List<Customer>>}, {@code long} of a count; null for none. */
  public @Nullable String getReturnTypeFqn() {
    PsiType type = getReturnType();
    return type == null ? null : type.getCanonicalText();
  }

  /** The whole declared return type. */
  public @Nullable PsiType getFullReturnType() {
    return psiMethod.getReturnType();
  }

  /** The entity the repository is for ({@code Customer} of {@code JpaRepository<Customer, Long>}); Object when unknown. */
  public @NotNull PsiClassType getRepositoryDomainType() {
    PsiClass repositoryClass = psiMethod.getContainingClass();
    PsiClassType domainType = repositoryClass == null ? null
      : RepositorySearch.getInstance(getProject()).getDomainType(() -> repositoryClass.getSuperTypes());
    return domainType != null ? domainType : PsiType.getJavaLangObject(psiMethod.getManager(), psiMethod.getResolveScope());
  }

  public boolean isQueryDistinct() {
    PsiAnnotation query = AnnotationUtil.findAnnotation(psiMethod, QUERY);
    if (query != null) return query.getText().toLowerCase(Locale.ROOT).matches("(?s).*select\\s+distinct\\b.*");
    PartTree tree = getPartTree();
    return tree != null && tree.isDistinct();
  }

  public boolean isAllIgnoreCase() {
    PartTree tree = getPartTree();
    return tree != null && tree.isAllIgnoreCase();
  }

  /** The verb of a derived name: find, read, count, delete ...; null for other names. */
  public @Nullable String getMethodPrefix() {
    PartTree tree = getPartTree();
    return tree == null ? null : tree.getMethodPrefix();
  }

  /** Whether the name starts with a verb of the find methods. */
  public boolean isFindPrefix() {
    return FIND_PREFIX.matcher(psiMethod.getName()).find();
  }

  /** Top or First of a limited derived name; null when not limited. */
  public @Nullable String getLimitPrefix() {
    Matcher matcher = limitMatcher();
    return matcher == null ? null : matcher.group(1);
  }

  /** The N of First/Top N ("1" when no number is written); null when not limited. */
  public @Nullable String getLimitSize() {
    Matcher matcher = limitMatcher();
    return matcher == null ? null : matcher.group(2) == null || matcher.group(2).isEmpty() ? "1" : matcher.group(2);
  }

  private @Nullable Matcher limitMatcher() {
    PartTree tree = getPartTree();
    if (tree == null || tree.getSubjectSource() == null) return null;
    Matcher matcher = PartTree.Subject.LIMITED_QUERY_TEMPLATE.matcher(tree.getSubjectSource());
    return matcher.find() ? matcher : null;
  }

  public boolean isModifying() {
    return AnnotationUtil.findAnnotation(psiMethod, MODIFYING) != null;
  }

  public boolean isPageable() {
    return hasParameterOf(PAGEABLE);
  }

  public boolean isSortable() {
    return hasParameterOf(SORT);
  }

  /** The nullability annotation of the result, read by the parser of the method's language. */
  public @NotNull BasicRepositoryAttribute.Nullability getReturnNullability() {
    RepositoryModelParser parser = RepositoryModelParser.Companion.getInstance(psiMethod);
    return parser == null ? BasicRepositoryAttribute.Nullability.NotSet : parser.getReturnValueNullability(psiMethod);
  }

  private boolean hasParameterOf(String fqn) {
    for (PsiParameter parameter : psiMethod.getParameterList().getParameters()) {
      if (parameter.getType() instanceof PsiClassType type && type.resolve() != null
          && InheritanceUtil.isInheritor(type.resolve(), fqn)) {
        return true;
      }
    }
    return false;
  }

  private static @Nullable String rawFqn(@Nullable PsiType type) {
    PsiClass psiClass = type instanceof PsiClassType classType ? classType.resolve() : null;
    return psiClass == null ? null : psiClass.getQualifiedName();
  }

  private static @Nullable PsiType firstTypeArgument(@Nullable PsiType type) {
    if (!(type instanceof PsiClassType classType)) return null;
    PsiType[] parameters = classType.getParameters();
    return parameters.length == 0 ? null : parameters[0];
  }
}
