// Stand-in for the Kotlin plug-in's KtLightClassImpl: the Java view of a Kotlin class as the host holds it — its
// qualified name (the file's package, the enclosing classes), file and Kotlin language, its annotation entries
// (KtLightModifierList), its supertypes resolved through the file's imports (a call entry `Base()` is the superclass,
// the others interfaces), its properties as fields, its functions and constructors as methods, its nested classes.
package org.jetbrains.kotlin.asJava.classes;

import com.intellij.host.psi.HostElement;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.*;
import com.intellij.psi.javadoc.PsiDocComment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import com.intellij.host.psi.JavaMembers;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.kotlin.asJava.elements.KtLightFieldImpl;
import org.jetbrains.kotlin.asJava.elements.KtLightMethodImpl;
import org.jetbrains.kotlin.psi.*;

public final class KtLightClassImpl extends HostElement implements KtUltraLightClass {
  private final KtClassOrObject origin;

  public KtLightClassImpl(@NotNull KtClassOrObject origin) {
    this.origin = origin;
  }

  @Override public @NotNull KtClassOrObject getKotlinOrigin() { return origin; }
  @Override public @NotNull Language getLanguage() { return origin.getLanguage(); }
  @Override public @NotNull Project getProject() { return origin.getProject(); }
  @Override public PsiElement getParent() { return origin.getContainingFile(); }
  @Override public PsiFile getContainingFile() { return origin.getContainingFile(); }
  @Override public TextRange getTextRange() { return origin.getTextRange(); }
  @Override public String getText() { return origin.getText(); }
  @Override public PsiElement getNavigationElement() { return origin; }
  @Override public boolean isValid() { return origin.isValid(); }
  @Override public boolean isWritable() { return origin.isWritable(); }
  @Override public void navigate(boolean requestFocus) { origin.navigate(requestFocus); }
  @Override public boolean equals(Object o) { return o instanceof KtLightClassImpl other && other.origin == origin; }
  @Override public int hashCode() { return origin.hashCode(); }

  @Override public @Nullable String getQualifiedName() {
    String name = origin.getName();
    for (PsiElement parent = origin.getParent(); parent != null; parent = parent.getParent()) {
      if (parent instanceof KtClassOrObject outer) name = outer.getName() + "." + name;
      if (parent instanceof PsiClassOwner file) return file.getPackageName().isEmpty() ? name : file.getPackageName() + "." + name;
    }
    return name;
  }
  @Override public @Nullable String getName() { return origin.getName(); }
  /**
   * Renaming throws in this stub, whereas the Kotlin plug-in's light class renames the Kotlin
   * declaration it stands for.
   */
  @Override public PsiElement setName(@NotNull String name) { throw new UnsupportedOperationException("renaming Kotlin classes"); }
  @Override public boolean isInterface() { return origin instanceof KtClass ktClass && ktClass.isInterface(); }
  /**
   * An `annotation class` is never reported as an annotation type here, unlike the Kotlin plug-in,
   * whose Java view of it is one.
   */
  @Override public boolean isAnnotationType() { return false; }
  @Override public boolean isEnum() { return origin instanceof KtClass ktClass && ktClass.isEnum(); }
  @Override public boolean isRecord() { return false; }
  @Override public @Nullable PsiReferenceList getExtendsList() { return new LightReferenceList(true); }
  @Override public @Nullable PsiReferenceList getImplementsList() { return new LightReferenceList(false); }

  /** The extended or implemented types, as a list; its reference elements are those the types are written as. */
  private final class LightReferenceList extends HostElement implements PsiReferenceList {
    private final boolean extended;

    LightReferenceList(boolean extended) {
      this.extended = extended;
    }

    @Override public @NotNull Language getLanguage() { return origin.getLanguage(); }
    @Override public @NotNull Project getProject() { return origin.getProject(); }
    @Override public PsiElement getParent() { return KtLightClassImpl.this; }
    @Override public PsiJavaCodeReferenceElement @NotNull [] getReferenceElements() {
      return java.util.Arrays.stream(superTypes(extended)).map(type -> ((com.intellij.psi.impl.source.PsiClassReferenceType)type).getReference())
        .toArray(PsiJavaCodeReferenceElement[]::new);
    }
    @Override public PsiClassType @NotNull [] getReferencedTypes() { return superTypes(extended); }
  }
  @Override public PsiClassType @NotNull [] getExtendsListTypes() { return superTypes(true); }
  @Override public PsiClassType @NotNull [] getImplementsListTypes() { return superTypes(false); }

  /** The supertypes written after `:` - of an interface all extended; of a class the call entry extended, the rest implemented. */
  private PsiClassType[] superTypes(boolean extended) {
    KtSuperTypeList list = origin.getSuperTypeList();
    if (list == null || !(origin.getContainingFile() instanceof KtFile file)) return PsiClassType.EMPTY_ARRAY;
    java.util.List<PsiClassType> types = new java.util.ArrayList<>();
    for (KtSuperTypeListEntry entry : list.getEntries()) {
      if (extended != (isInterface() || entry instanceof KtSuperTypeCallEntry)) continue;
      String written = entry.getText().replaceAll("\\(.*", "").replaceAll("\\s+by\\s.*", "").trim();
      if (JavaPsiFacade.getElementFactory(getProject()).createTypeFromText(file.javaTypeText(written), this) instanceof PsiClassType type) types.add(type);
    }
    return types.toArray(PsiClassType.EMPTY_ARRAY);
  }

  @Override public @Nullable PsiClass getSuperClass() { return JavaMembers.superClass(this); }
  @Override public PsiClass @NotNull [] getInterfaces() { return JavaMembers.interfaces(this); }
  @Override public PsiClass @NotNull [] getSupers() { return JavaMembers.supers(this); }
  @Override public PsiClassType @NotNull [] getSuperTypes() { return JavaMembers.superTypes(this); }
  @Override public PsiField @NotNull [] getFields() {
    java.util.List<PsiField> fields = new java.util.ArrayList<>();
    java.util.List<org.jetbrains.kotlin.psi.KtDeclaration> declarations = new java.util.ArrayList<>(origin.getDeclarations());
    if (origin.getPrimaryConstructor() != null) declarations.addAll(0, origin.getPrimaryConstructor().getValueParameters());
    for (org.jetbrains.kotlin.psi.KtDeclaration declaration : declarations) {
      PsiField field = declaration instanceof KtProperty || declaration instanceof KtParameter ? KtLightFieldImpl.of(this, declaration) : null;
      if (field != null) fields.add(field);
    }
    return fields.toArray(PsiField.EMPTY_ARRAY);
  }
  @Override public PsiMethod @NotNull [] getMethods() {
    java.util.List<PsiMethod> methods = new java.util.ArrayList<>(java.util.List.of(getConstructors()));
    for (KtDeclaration declaration : origin.getDeclarations()) {
      // Only declared functions become methods here; the Kotlin plug-in's Java view also has the
      // accessors generated for each property, such as getName() for `val name`.
      if (declaration instanceof KtNamedFunction function) methods.add(KtLightMethodImpl.of(this, function));
    }
    return methods.toArray(PsiMethod.EMPTY_ARRAY);
  }
  @Override public PsiMethod @NotNull [] getConstructors() {
    if (isInterface() || origin instanceof KtObjectDeclaration) return PsiMethod.EMPTY_ARRAY;
    java.util.List<PsiMethod> constructors = new java.util.ArrayList<>();
    KtPrimaryConstructor primary = origin.getPrimaryConstructor();
    // A class with no written constructor gets none here, while the Kotlin plug-in's Java view
    // shows the no-argument constructor the compiler generates for it.
    if (primary != null) constructors.add(KtLightMethodImpl.of(this, primary));
    if (primary != null && !primary.getValueParameters().isEmpty() && primary.getValueParameters().stream().allMatch(p -> p.getDefaultValue() != null)) {
      constructors.add(KtLightMethodImpl.noArgs(this, primary));
    }
    for (KtSecondaryConstructor constructor : origin.getSecondaryConstructors()) constructors.add(KtLightMethodImpl.of(this, constructor));
    return constructors.toArray(PsiMethod.EMPTY_ARRAY);
  }
  @Override public PsiClass @NotNull [] getInnerClasses() {
    java.util.List<PsiClass> classes = new java.util.ArrayList<>();
    for (KtDeclaration declaration : origin.getDeclarations()) {
      if (declaration instanceof KtClassOrObject nested) classes.add(new KtLightClassImpl(nested));
    }
    return classes.toArray(PsiClass.EMPTY_ARRAY);
  }
  @Override public PsiField @NotNull [] getAllFields() { return JavaMembers.allFields(this); }
  @Override public PsiMethod @NotNull [] getAllMethods() { return JavaMembers.allMethods(this); }
  @Override public PsiClass @NotNull [] getAllInnerClasses() { return JavaMembers.allInnerClasses(this); }
  @Override public @Nullable PsiField findFieldByName(String name, boolean checkBases) { return JavaMembers.findFieldByName(this, name, checkBases); }
  @Override public @Nullable PsiMethod findMethodBySignature(@NotNull PsiMethod patternMethod, boolean checkBases) {
    PsiMethod[] methods = findMethodsBySignature(patternMethod, checkBases);
    return methods.length == 0 ? null : methods[0];
  }
  @Override public PsiMethod @NotNull [] findMethodsBySignature(@NotNull PsiMethod patternMethod, boolean checkBases) { return JavaMembers.findMethodsBySignature(this, patternMethod, checkBases); }
  @Override public PsiMethod @NotNull [] findMethodsByName(String name, boolean checkBases) { return JavaMembers.findMethodsByName(this, name, checkBases); }
  @Override public @Nullable PsiClass findInnerClassByName(String name, boolean checkBases) { return JavaMembers.findInnerClassByName(this, name, checkBases); }
  @Override public @Nullable PsiElement getLBrace() { return origin.getBody() == null ? null : origin.getBody().getLBrace(); }
  @Override public @Nullable PsiElement getRBrace() { return origin.getBody() == null ? null : origin.getBody().getRBrace(); }
  @Override public @Nullable PsiIdentifier getNameIdentifier() { return null; }
  @Override public PsiElement getScope() { return getContainingFile(); }
  @Override public boolean isInheritor(@NotNull PsiClass baseClass, boolean checkDeep) { return JavaMembers.isInheritor(this, baseClass, checkDeep); }
  @Override public boolean isInheritorDeep(@NotNull PsiClass baseClass, @Nullable PsiClass classToByPass) { return JavaMembers.isInheritor(this, baseClass, true); }
  @Override public @Nullable PsiClass getContainingClass() {
    KtClassOrObject outer = PsiTreeUtil.getParentOfType(origin, KtClassOrObject.class, true);
    return outer == null ? null : new KtLightClassImpl(outer);
  }
  @Override public @Nullable PsiModifierList getModifierList() { return new org.jetbrains.kotlin.asJava.elements.KtLightModifierList(origin, this); }
  /** Kotlin's defaults seen from Java: public unless the header says otherwise; an interface is abstract; a nested class
   * not `inner` is static. (No class is seen final: the build's all-open plug-in opens JPA and Spring classes.) */
  @Override public boolean hasModifierProperty(@NotNull String name) {
    PsiElement header = origin.getChildren().length == 0 ? null : java.util.Arrays.stream(origin.getChildren())
      .filter(child -> !(child instanceof KtAnnotationEntry) && !(child instanceof KtElementImpl.WhiteSpace)).findFirst().orElse(null);
    java.util.List<String> words = java.util.List.of((header == null ? "" : header.getText()).trim().split("\\s+"));
    return switch (name) {
      // An `internal` class is not public here, whereas the Kotlin plug-in's Java view reports it
      // as public, as it is compiled.
      case PsiModifier.PUBLIC -> !words.contains("private") && !words.contains("protected") && !words.contains("internal");
      case PsiModifier.PRIVATE, PsiModifier.PROTECTED -> words.contains(name);
      case PsiModifier.ABSTRACT -> words.contains("abstract") || isInterface();
      case PsiModifier.STATIC -> getContainingClass() != null && !words.contains("inner");
      default -> false;
    };
  }
  @Override public @Nullable PsiDocComment getDocComment() { return null; }
  @Override public boolean isDeprecated() { return false; }
  /**
   * Type parameters are never reported here, so a generic Kotlin class looks raw from Java; the
   * Kotlin plug-in's Java view lists them.
   */
  @Override public @Nullable PsiTypeParameterList getTypeParameterList() { return null; }
  @Override public boolean hasTypeParameters() { return false; }
  @Override public PsiTypeParameter @NotNull [] getTypeParameters() { return PsiTypeParameter.EMPTY_ARRAY; }
}
