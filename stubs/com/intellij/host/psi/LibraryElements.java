// Part of the stand-in host (no platform counterpart by this name): the members of library classes (read by
// reflection): fields, methods and their parameters, modifier lists, type parameters, runtime annotations and
// annotation values (literals, enum constants, Type.class, arrays, nested annotations), and their types.
package com.intellij.host.psi;

import com.intellij.host.LibraryClass;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.*;
import com.intellij.psi.impl.source.PsiClassReferenceType;
import com.intellij.psi.javadoc.PsiDocComment;
import com.intellij.psi.util.MethodSignature;
import com.intellij.util.IncorrectOperationException;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LibraryElements {
  private LibraryElements() {
  }

  static String canonicalName(Class<?> type) {
    String name = type.getCanonicalName();
    return name != null ? name : type.getName();
  }

  /** The PsiType of a reflected type; type variables resolve to the type parameters of the declaring class or method. */
  public static @NotNull PsiType type(@NotNull Project project, @NotNull Type type, @Nullable PsiElement context) {
    if (type instanceof Class<?> c) {
      if (c.isPrimitive()) {
        PsiPrimitiveType primitive = PsiTypes.byName(c.getName());
        return primitive != null ? primitive : PsiTypes.voidType();
      }
      if (c.isArray()) return new PsiArrayType(type(project, c.getComponentType(), context));
      return new PsiClassReferenceType(LibraryClass.of(project, c), PsiType.EMPTY_ARRAY);
    }
    if (type instanceof ParameterizedType parameterized) {
      Class<?> raw = (Class<?>)parameterized.getRawType();
      PsiType[] arguments = Arrays.stream(parameterized.getActualTypeArguments()).map(a -> type(project, a, context)).toArray(PsiType[]::new);
      return new PsiClassReferenceType(LibraryClass.of(project, raw), arguments);
    }
    if (type instanceof GenericArrayType array) return new PsiArrayType(type(project, array.getGenericComponentType(), context));
    if (type instanceof WildcardType wildcard) {
      PsiManager manager = PsiManager.getInstance(project);
      if (wildcard.getLowerBounds().length > 0) return PsiWildcardType.createSuper(manager, type(project, wildcard.getLowerBounds()[0], context));
      Type[] upper = wildcard.getUpperBounds();
      if (upper.length == 0 || upper[0] == Object.class) return PsiWildcardType.createUnbounded(manager);
      return PsiWildcardType.createExtends(manager, type(project, upper[0], context));
    }
    if (type instanceof TypeVariable<?> variable) {
      PsiTypeParameter parameter = typeParameter(project, variable);
      if (parameter != null) return new PsiClassReferenceType(parameter, PsiType.EMPTY_ARRAY);
    }
    return PsiType.getJavaLangObject(PsiManager.getInstance(project), com.intellij.psi.search.GlobalSearchScope.allScope(project));
  }

  private static @Nullable PsiTypeParameter typeParameter(Project project, TypeVariable<?> variable) {
    Object declaration = variable.getGenericDeclaration();
    if (declaration instanceof Class<?> owner) {
      for (PsiTypeParameter parameter : LibraryClass.of(project, owner).getTypeParameters()) {
        if (variable.getName().equals(parameter.getName())) return parameter;
      }
    }
    if (declaration instanceof Executable executable) {
      LibraryClass owner = LibraryClass.of(project, executable.getDeclaringClass());
      for (PsiMethod method : owner.getMethods()) {
        if (method instanceof LibraryMethod libraryMethod && libraryMethod.executable.equals(executable)) {
          for (PsiTypeParameter parameter : method.getTypeParameters()) {
            if (variable.getName().equals(parameter.getName())) return parameter;
          }
        }
      }
    }
    return null;
  }

  public static @NotNull PsiField field(@NotNull LibraryClass owner, @NotNull Field field) {
    return field.isEnumConstant() ? new LibraryEnumConstant(owner, field) : new LibraryField(owner, field);
  }

  public static @NotNull PsiMethod method(@NotNull LibraryClass owner, @NotNull Executable executable) {
    return owner.isAnnotationType() && executable instanceof Method ? new LibraryAnnotationMethod(owner, executable) : new LibraryMethod(owner, executable);
  }

  public static @NotNull PsiModifierList modifierList(@NotNull PsiElement owner, int modifiers, @NotNull Annotation[] annotations) {
    return new LibraryModifierList(owner, modifiers, annotations);
  }

  public static @NotNull Annotation[] annotationsOf(@NotNull AnnotatedElement element) {
    try {
      return element.getDeclaredAnnotations();
    }
    catch (Throwable e) {
      return new Annotation[0];
    }
  }

  public static PsiTypeParameter @NotNull [] typeParameters(@NotNull PsiTypeParameterListOwner owner, TypeVariable<?> @NotNull [] variables) {
    PsiTypeParameter[] result = new PsiTypeParameter[variables.length];
    for (int i = 0; i < variables.length; i++) result[i] = new LibraryTypeParameter(owner, variables[i], i);
    return result;
  }

  // ---- base

  abstract static class LibraryElement extends HostElement {
    final Project project;
    final PsiElement parent;

    LibraryElement(Project project, PsiElement parent) {
      this.project = project;
      this.parent = parent;
    }

    @Override
    public @NotNull Project getProject() {
      return project;
    }

    @Override
    public PsiElement getParent() {
      return parent;
    }

    @Override
    public PsiFile getContainingFile() {
      return parent == null ? null : parent.getContainingFile();
    }

    @Override
    public boolean isWritable() {
      return false;
    }

    @Override
    public boolean isValid() {
      return parent == null || parent.isValid();
    }

    public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
      throw new IncorrectOperationException("library element");
    }
  }

  // ---- members

  static class LibraryField extends LibraryElement implements PsiField {
    final Field field;
    private PsiModifierList modifierList;

    LibraryField(LibraryClass owner, Field field) {
      super(owner.getProject(), owner);
      this.field = field;
    }

    @Override public @NotNull String getName() { return field.getName(); }
    @Override public String getText() { return field.getName(); }
    @Override public @NotNull PsiType getType() { return type(project, field.getGenericType(), this); }
    @Override public @Nullable PsiTypeElement getTypeElement() { return null; }
    /**
     * These three are fixed here, so a compiled constant field such as a static final int has no
     * initializer and no constant value; the platform's compiled fields do expose the constant
     * stored in the class file.
     */
    @Override public @Nullable PsiExpression getInitializer() { return null; }
    @Override public boolean hasInitializer() { return false; }
    @Override public @Nullable Object computeConstantValue() { return null; }
    @Override public @Nullable PsiIdentifier getNameIdentifier() { return null; }
    @Override public void setInitializer(@Nullable PsiExpression initializer) { throw new IncorrectOperationException("library field"); }
    @Override public @Nullable PsiClass getContainingClass() { return (PsiClass)parent; }
    @Override public @Nullable PsiDocComment getDocComment() { return null; }
    @Override public boolean isDeprecated() { return field.isAnnotationPresent(Deprecated.class); }
    @Override public boolean hasModifierProperty(@NotNull String name) { return getModifierList().hasModifierProperty(name); }

    @Override
    public synchronized @NotNull PsiModifierList getModifierList() {
      // Annotations come from reflection, so only those with runtime retention appear; the
      // platform's compiled classes also show annotations with class-file retention.
      if (modifierList == null) modifierList = new LibraryModifierList(this, field.getModifiers(), annotationsOf(field));
      return modifierList;
    }

    @Override
    public String toString() {
      return "LibraryField:" + field.getName();
    }
  }

  static final class LibraryEnumConstant extends LibraryField implements PsiEnumConstant {
    LibraryEnumConstant(LibraryClass owner, Field field) {
      super(owner, field);
    }

    @Override
    public @Nullable PsiExpressionList getArgumentList() {
      return null;
    }
  }

  static class LibraryMethod extends LibraryElement implements PsiMethod {
    final Executable executable;
    private PsiModifierList modifierList;
    private PsiParameter[] parameters;
    private PsiTypeParameter[] typeParameters;

    LibraryMethod(LibraryClass owner, Executable executable) {
      super(owner.getProject(), owner);
      this.executable = executable;
    }

    @Override
    public @NotNull String getName() {
      return executable instanceof Constructor<?> ? executable.getDeclaringClass().getSimpleName() : executable.getName();
    }

    @Override
    public String getText() {
      return getName();
    }

    @Override
    public @Nullable PsiType getReturnType() {
      return executable instanceof Method method ? type(project, safeReturnType(method), this) : null;
    }

    private static Type safeReturnType(Method method) {
      try {
        return method.getGenericReturnType();
      }
      catch (Throwable e) {
        return method.getReturnType();
      }
    }

    /**
     * This is always null, unlike the platform's compiled methods, which give a type element for
     * the return type.
     */
    @Override public @Nullable PsiTypeElement getReturnTypeElement() { return null; }

    synchronized PsiParameter[] parameters() {
      if (parameters == null) {
        Type[] types;
        try {
          types = executable.getGenericParameterTypes();
          if (types.length != executable.getParameterCount()) types = executable.getParameterTypes();
        }
        catch (Throwable e) {
          types = executable.getParameterTypes();
        }
        java.lang.reflect.Parameter[] reflected = executable.getParameters();
        parameters = new PsiParameter[types.length];
        for (int i = 0; i < types.length; i++) {
          boolean varArgs = executable.isVarArgs() && i == types.length - 1;
          Annotation[] annotations = i < reflected.length ? annotationsOf(reflected[i]) : new Annotation[0];
          parameters[i] = new LibraryParameter(this, i < reflected.length ? reflected[i].getName() : "arg" + i, types[i], varArgs, annotations);
        }
      }
      return parameters;
    }

    @Override
    public @NotNull PsiParameterList getParameterList() {
      return new LibraryParameterList(this);
    }

    @Override
    public @NotNull PsiReferenceList getThrowsList() {
      // The list is always empty and the method's declared exceptions are ignored; the platform's
      // compiled methods list the types in their throws clause.
      return new LibraryReferenceList(this);
    }

    @Override public @Nullable PsiCodeBlock getBody() { return null; }
    @Override public boolean isConstructor() { return executable instanceof Constructor<?>; }
    @Override public boolean isVarArgs() { return executable.isVarArgs(); }

    @Override
    public @NotNull MethodSignature getSignature(@NotNull PsiSubstitutor substitutor) {
      PsiType[] types = Arrays.stream(parameters()).map(parameter -> substitutor.substitute(parameter.getType())).toArray(PsiType[]::new);
      return new MethodSignature(getName(), types, getTypeParameters(), substitutor, isConstructor());
    }

    @Override public @Nullable PsiIdentifier getNameIdentifier() { return null; }
    @Override public PsiMethod @NotNull [] findSuperMethods() { return JavaMembers.findSuperMethods(this, null); }
    /**
     * The checkAccess argument is ignored and the result matches the argument-free overload,
     * whereas the platform uses it to filter out inaccessible super methods.
     */
    @Override public PsiMethod @NotNull [] findSuperMethods(boolean checkAccess) { return JavaMembers.findSuperMethods(this, null); }
    @Override public PsiMethod @NotNull [] findSuperMethods(PsiClass parentClass) { return JavaMembers.findSuperMethods(this, parentClass); }

    @Override
    public synchronized @NotNull PsiModifierList getModifierList() {
      if (modifierList == null) modifierList = new LibraryModifierList(this, executable.getModifiers(), annotationsOf(executable));
      return modifierList;
    }

    @Override public boolean hasModifierProperty(@NotNull String name) { return getModifierList().hasModifierProperty(name); }
    @Override public @Nullable PsiClass getContainingClass() { return (PsiClass)parent; }
    @Override public @Nullable PsiDocComment getDocComment() { return null; }
    @Override public boolean isDeprecated() { return executable.isAnnotationPresent(Deprecated.class); }
    /**
     * This is null even when getTypeParameters returns parameters; the platform gives a list
     * holding the method's type parameters.
     */
    @Override public @Nullable PsiTypeParameterList getTypeParameterList() { return null; }
    @Override public boolean hasTypeParameters() { return executable.getTypeParameters().length > 0; }

    @Override
    public synchronized PsiTypeParameter @NotNull [] getTypeParameters() {
      if (typeParameters == null) typeParameters = LibraryElements.typeParameters(this, executable.getTypeParameters());
      return typeParameters;
    }

    @Override
    public String toString() {
      return "LibraryMethod:" + getName();
    }
  }

  static final class LibraryAnnotationMethod extends LibraryMethod implements PsiAnnotationMethod {
    LibraryAnnotationMethod(LibraryClass owner, Executable executable) {
      super(owner, executable);
    }

    @Override
    public @Nullable PsiAnnotationMemberValue getDefaultValue() {
      Object value;
      try {
        value = ((Method)executable).getDefaultValue();
      }
      catch (Throwable e) {
        return null;
      }
      return value == null ? null : value(project, value, this);
    }
  }

  static final class LibraryParameter extends LibraryElement implements PsiParameter {
    private final String name;
    private final Type type;
    private final boolean varArgs;
    private final Annotation[] annotations;

    LibraryParameter(LibraryMethod method, String name, Type type, boolean varArgs, Annotation[] annotations) {
      super(method.getProject(), method);
      this.name = name;
      this.type = type;
      this.varArgs = varArgs;
      this.annotations = annotations;
    }

    @Override public @NotNull String getName() { return name; }
    @Override public String getText() { return name; }

    @Override
    public @NotNull PsiType getType() {
      PsiType psiType = LibraryElements.type(project, type, this);
      return varArgs && psiType instanceof PsiArrayType array ? new PsiEllipsisType(array.getComponentType()) : psiType;
    }

    @Override public @Nullable PsiTypeElement getTypeElement() { return null; }
    @Override public @Nullable PsiExpression getInitializer() { return null; }
    @Override public boolean hasInitializer() { return false; }
    @Override public @Nullable Object computeConstantValue() { return null; }
    @Override public @Nullable PsiIdentifier getNameIdentifier() { return null; }
    @Override public void setInitializer(@Nullable PsiExpression initializer) { throw new IncorrectOperationException("library parameter"); }
    @Override public @NotNull PsiElement getDeclarationScope() { return parent; }
    @Override public boolean isVarArgs() { return varArgs; }
    @Override public @Nullable PsiModifierList getModifierList() { return new LibraryModifierList(this, 0, annotations); }
    @Override public boolean hasModifierProperty(@NotNull String name) { return false; }
  }

  static final class LibraryParameterList extends LibraryElement implements PsiParameterList {
    LibraryParameterList(LibraryMethod method) {
      super(method.getProject(), method);
    }

    @Override public PsiParameter @NotNull [] getParameters() { return ((LibraryMethod)parent).parameters(); }
    @Override public int getParameterIndex(@NotNull PsiParameter parameter) { return Arrays.asList(getParameters()).indexOf(parameter); }
    @Override public int getParametersCount() { return getParameters().length; }
    @Override public PsiElement @NotNull [] getChildren() { return getParameters(); }
  }

  static final class LibraryReferenceList extends LibraryElement implements PsiReferenceList {
    LibraryReferenceList(PsiElement parent) {
      super(parent.getProject(), parent);
    }

    @Override public PsiJavaCodeReferenceElement @NotNull [] getReferenceElements() { return PsiJavaCodeReferenceElement.EMPTY_ARRAY; }
    @Override public PsiClassType @NotNull [] getReferencedTypes() { return PsiClassType.EMPTY_ARRAY; }
  }

  static final class LibraryModifierList extends LibraryElement implements PsiModifierList {
    private final int modifiers;
    private final Annotation[] annotations;
    private PsiAnnotation[] psiAnnotations;

    LibraryModifierList(PsiElement owner, int modifiers, Annotation[] annotations) {
      super(owner.getProject(), owner);
      this.modifiers = modifiers;
      this.annotations = annotations;
    }

    @Override
    public boolean hasModifierProperty(@NotNull String name) {
      return switch (name) {
        case PsiModifier.PUBLIC -> Modifier.isPublic(modifiers);
        case PsiModifier.PROTECTED -> Modifier.isProtected(modifiers);
        case PsiModifier.PRIVATE -> Modifier.isPrivate(modifiers);
        case PsiModifier.PACKAGE_LOCAL -> !Modifier.isPublic(modifiers) && !Modifier.isProtected(modifiers) && !Modifier.isPrivate(modifiers);
        case PsiModifier.STATIC -> Modifier.isStatic(modifiers);
        case PsiModifier.FINAL -> Modifier.isFinal(modifiers);
        case PsiModifier.ABSTRACT -> Modifier.isAbstract(modifiers);
        case PsiModifier.NATIVE -> Modifier.isNative(modifiers);
        case PsiModifier.SYNCHRONIZED -> Modifier.isSynchronized(modifiers);
        case PsiModifier.TRANSIENT -> Modifier.isTransient(modifiers);
        case PsiModifier.VOLATILE -> Modifier.isVolatile(modifiers);
        case PsiModifier.STRICTFP -> Modifier.isStrict(modifiers);
        case PsiModifier.DEFAULT -> parent instanceof LibraryMethod method && method.executable instanceof Method m && m.isDefault();
        default -> false;
      };
    }

    @Override public boolean hasExplicitModifier(@NotNull String name) { return hasModifierProperty(name); }
    @Override public void setModifierProperty(@NotNull String name, boolean value) { throw new IncorrectOperationException("library element"); }

    @Override
    public synchronized PsiAnnotation @NotNull [] getAnnotations() {
      if (psiAnnotations == null) {
        psiAnnotations = Arrays.stream(annotations).map(a -> new LibraryAnnotation(project, this, a)).toArray(PsiAnnotation[]::new);
      }
      return psiAnnotations;
    }

    @Override public PsiAnnotation @NotNull [] getApplicableAnnotations() { return getAnnotations(); }

    @Override
    public @Nullable PsiAnnotation findAnnotation(@NotNull String qualifiedName) {
      for (PsiAnnotation annotation : getAnnotations()) {
        if (qualifiedName.equals(annotation.getQualifiedName())) return annotation;
      }
      return null;
    }

    @Override
    public @NotNull PsiAnnotation addAnnotation(@NotNull String qualifiedName) {
      throw new IncorrectOperationException("library element");
    }

    @Override
    public PsiElement @NotNull [] getChildren() {
      return getAnnotations();
    }
  }

  static final class LibraryTypeParameter extends LibraryElement implements PsiTypeParameter {
    private final TypeVariable<?> variable;
    private final int index;

    LibraryTypeParameter(PsiTypeParameterListOwner owner, TypeVariable<?> variable, int index) {
      super(owner.getProject(), owner);
      this.variable = variable;
      this.index = index;
    }

    @Override public @Nullable String getName() { return variable.getName(); }
    @Override public String getText() { return variable.getName(); }
    @Override public @Nullable String getQualifiedName() { return null; }
    /**
     * The extends list is always empty, even though getExtendsListTypes returns the non-Object
     * bounds; on the platform the list holds the references to those bounds.
     */
    @Override public @NotNull PsiReferenceList getExtendsList() { return new LibraryReferenceList(this); }
    @Override public @Nullable PsiReferenceList getImplementsList() { return null; }

    @Override
    public PsiClassType @NotNull [] getExtendsListTypes() {
      List<PsiClassType> result = new ArrayList<>();
      try {
        for (Type bound : variable.getBounds()) {
          if (bound != Object.class && type(project, bound, this) instanceof PsiClassType classType) result.add(classType);
        }
      }
      catch (Throwable e) {
        // unknown bounds
      }
      return result.toArray(PsiClassType.EMPTY_ARRAY);
    }

    @Override public PsiClassType @NotNull [] getImplementsListTypes() { return PsiClassType.EMPTY_ARRAY; }
    @Override public PsiTypeParameterListOwner getOwner() { return (PsiTypeParameterListOwner)parent; }
    @Override public int getIndex() { return index; }
    @Override public boolean isInterface() { return false; }
    @Override public boolean isAnnotationType() { return false; }
    @Override public boolean isEnum() { return false; }
    @Override public boolean isRecord() { return false; }
    @Override public @Nullable PsiClass getSuperClass() { return JavaMembers.superClass(this); }
    /**
     * This is always empty, even when a bound names an interface; the platform derives a type
     * parameter's interfaces from its bounds.
     */
    @Override public PsiClass @NotNull [] getInterfaces() { return PsiClass.EMPTY_ARRAY; }
    @Override public PsiClass @NotNull [] getSupers() { PsiClass s = getSuperClass(); return s == null ? PsiClass.EMPTY_ARRAY : new PsiClass[]{s}; }
    @Override public PsiClassType @NotNull [] getSuperTypes() { return getExtendsListTypes(); }
    @Override public PsiField @NotNull [] getFields() { return PsiField.EMPTY_ARRAY; }
    @Override public PsiMethod @NotNull [] getMethods() { return PsiMethod.EMPTY_ARRAY; }
    @Override public PsiMethod @NotNull [] getConstructors() { return PsiMethod.EMPTY_ARRAY; }
    @Override public PsiClass @NotNull [] getInnerClasses() { return PsiClass.EMPTY_ARRAY; }
    @Override public PsiField @NotNull [] getAllFields() { return JavaMembers.allFields(this); }
    @Override public PsiMethod @NotNull [] getAllMethods() { return JavaMembers.allMethods(this); }
    @Override public PsiClass @NotNull [] getAllInnerClasses() { return PsiClass.EMPTY_ARRAY; }
    @Override public @Nullable PsiField findFieldByName(String name, boolean checkBases) { return JavaMembers.findFieldByName(this, name, checkBases); }
    /**
     * This always returns null, although findMethodsBySignature may find matches; the platform
     * returns the first of those matches.
     */
    @Override public @Nullable PsiMethod findMethodBySignature(@NotNull PsiMethod patternMethod, boolean checkBases) { return null; }
    @Override public PsiMethod @NotNull [] findMethodsBySignature(@NotNull PsiMethod patternMethod, boolean checkBases) { return JavaMembers.findMethodsBySignature(this, patternMethod, checkBases); }
    @Override public PsiMethod @NotNull [] findMethodsByName(String name, boolean checkBases) { return JavaMembers.findMethodsByName(this, name, checkBases); }
    @Override public @Nullable PsiClass findInnerClassByName(String name, boolean checkBases) { return null; }
    @Override public @Nullable PsiElement getLBrace() { return null; }
    @Override public @Nullable PsiElement getRBrace() { return null; }
    @Override public @Nullable PsiIdentifier getNameIdentifier() { return null; }
    @Override public PsiElement getScope() { return parent; }
    @Override public boolean isInheritor(@NotNull PsiClass baseClass, boolean checkDeep) { return JavaMembers.isInheritor(this, baseClass, checkDeep); }
    /**
     * The bypass class argument is ignored and the call becomes a plain deep inheritance check,
     * whereas the platform skips that class while walking the supertypes.
     */
    @Override public boolean isInheritorDeep(@NotNull PsiClass baseClass, @Nullable PsiClass classToByPass) { return isInheritor(baseClass, true); }
    @Override public @Nullable PsiClass getContainingClass() { return null; }
    @Override public @Nullable PsiModifierList getModifierList() { return null; }
    @Override public boolean hasModifierProperty(@NotNull String name) { return false; }
    @Override public @Nullable PsiDocComment getDocComment() { return null; }
    @Override public boolean isDeprecated() { return false; }
    @Override public @Nullable PsiTypeParameterList getTypeParameterList() { return null; }
    @Override public boolean hasTypeParameters() { return false; }
    @Override public PsiTypeParameter @NotNull [] getTypeParameters() { return PsiTypeParameter.EMPTY_ARRAY; }
  }

  // ---- annotations and their values

  /** The value element for an annotation attribute value read by reflection. */
  public static @NotNull PsiAnnotationMemberValue value(@NotNull Project project, @NotNull Object value, @Nullable PsiElement parent) {
    if (value instanceof Annotation annotation) return new LibraryAnnotation(project, parent, annotation);
    if (value.getClass().isArray()) {
      int length = Array.getLength(value);
      List<Object> items = new ArrayList<>();
      for (int i = 0; i < length; i++) items.add(Array.get(value, i));
      return new LibraryArrayValue(project, parent, items);
    }
    if (value instanceof Enum<?> constant) return new LibraryReferenceValue(project, parent, constant.getDeclaringClass(), constant.name());
    if (value instanceof Class<?> type) return new LibraryClassValue(project, parent, type);
    return new LibraryLiteral(project, parent, value);
  }

  static final class LibraryAnnotation extends LibraryElement implements PsiAnnotation {
    private final Annotation annotation;

    LibraryAnnotation(Project project, PsiElement parent, Annotation annotation) {
      super(project, parent);
      this.annotation = annotation;
    }

    @Override
    public @Nullable String getQualifiedName() {
      return canonicalName(annotation.annotationType());
    }

    @Override
    public String getText() {
      StringBuilder builder = new StringBuilder("@").append(getQualifiedName());
      PsiNameValuePair[] pairs = getParameterList().getAttributes();
      if (pairs.length == 0) return builder.toString();
      builder.append('(');
      for (int i = 0; i < pairs.length; i++) {
        PsiAnnotationMemberValue value = pairs[i].getValue();
        builder.append(i == 0 ? "" : ", ").append(pairs[i].getAttributeName()).append(" = ").append(value == null ? "" : value.getText());
      }
      return builder.append(')').toString();
    }

    @Override
    public @Nullable PsiJavaCodeReferenceElement getNameReferenceElement() {
      return new com.intellij.psi.impl.light.LightClassReference(PsiManager.getInstance(project), annotation.annotationType().getSimpleName(),
                                                                  LibraryClass.of(project, annotation.annotationType()));
    }

    private @Nullable Object raw(String name) {
      try {
        Method method = annotation.annotationType().getMethod(name);
        method.setAccessible(true);
        return method.invoke(annotation);
      }
      catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
        return null;
      }
    }

    private boolean isDefault(String name, Object value) {
      try {
        return Objects.deepEquals(annotation.annotationType().getMethod(name).getDefaultValue(), value);
      }
      catch (ReflectiveOperationException | RuntimeException e) {
        return false;
      }
    }

    @Override
    public @NotNull PsiAnnotationParameterList getParameterList() {
      List<PsiNameValuePair> pairs = new ArrayList<>();
      for (Method method : annotation.annotationType().getDeclaredMethods()) {
        Object value = raw(method.getName());
        // An attribute whose value equals its declared default is dropped, even if it was written
        // out explicitly, because reflection cannot tell the two apart; the platform's compiled
        // annotations list the attributes stored in the class file. An attribute whose reflective
        // read fails is dropped too.
        if (value != null && !isDefault(method.getName(), value)) pairs.add(new LibraryPair(project, this, method.getName(), value));
      }
      PsiNameValuePair[] result = pairs.toArray(PsiNameValuePair.EMPTY_ARRAY);
      PsiElement owner = this;
      return new LibraryAnnotationParameterList(project, owner, result);
    }

    @Override
    public @Nullable PsiAnnotationMemberValue findAttributeValue(@Nullable String attributeName) {
      Object value = raw(attributeName == null ? DEFAULT_REFERENCED_METHOD_NAME : attributeName);
      return value == null ? null : value(project, value, this);
    }

    @Override
    public @Nullable PsiAnnotationMemberValue findDeclaredAttributeValue(@Nullable String attributeName) {
      String name = attributeName == null ? DEFAULT_REFERENCED_METHOD_NAME : attributeName;
      Object value = raw(name);
      // This follows the same rule as the parameter list, so an explicitly written value that
      // equals the default gives null here.
      return value == null || isDefault(name, value) ? null : value(project, value, this);
    }

    @Override
    public <T extends PsiAnnotationMemberValue> T setDeclaredAttributeValue(@Nullable String attributeName, @Nullable T value) {
      throw new IncorrectOperationException("library annotation");
    }

    @Override
    public @Nullable PsiAnnotationOwner getOwner() {
      return parent instanceof PsiAnnotationOwner owner ? owner : null;
    }
  }

  static final class LibraryAnnotationParameterList extends LibraryElement implements PsiAnnotationParameterList {
    private final PsiNameValuePair[] pairs;

    LibraryAnnotationParameterList(Project project, PsiElement parent, PsiNameValuePair[] pairs) {
      super(project, parent);
      this.pairs = pairs;
    }

    @Override public PsiNameValuePair @NotNull [] getAttributes() { return pairs; }
    @Override public PsiElement @NotNull [] getChildren() { return pairs; }
  }

  static final class LibraryPair extends LibraryElement implements PsiNameValuePair {
    private final String name;
    private final Object value;

    LibraryPair(Project project, PsiElement parent, String name, Object value) {
      super(project, parent);
      this.name = name;
      this.value = value;
    }

    @Override public @Nullable String getName() { return name; }
    @Override public @Nullable PsiIdentifier getNameIdentifier() { return null; }
    @Override public @NotNull String getAttributeName() { return name; }
    @Override public @Nullable PsiAnnotationMemberValue getValue() { return value(project, value, this); }
    @Override public @Nullable String getLiteralValue() { return value instanceof String s ? s : null; }
    @Override public @NotNull PsiAnnotationMemberValue setValue(@NotNull PsiAnnotationMemberValue newValue) { throw new IncorrectOperationException("library annotation"); }
    @Override public String getText() { PsiAnnotationMemberValue v = getValue(); return name + " = " + (v == null ? "" : v.getText()); }
  }

  static final class LibraryLiteral extends LibraryElement implements PsiLiteralExpression {
    private final Object value;

    LibraryLiteral(Project project, PsiElement parent, Object value) {
      super(project, parent);
      this.value = value;
    }

    @Override public @Nullable Object getValue() { return value; }

    @Override
    public @Nullable PsiType getType() {
      if (value instanceof String) return PsiType.getJavaLangString(PsiManager.getInstance(project), com.intellij.psi.search.GlobalSearchScope.allScope(project));
      if (value instanceof Boolean) return PsiTypes.booleanType();
      if (value instanceof Integer) return PsiTypes.intType();
      if (value instanceof Long) return PsiTypes.longType();
      if (value instanceof Double) return PsiTypes.doubleType();
      if (value instanceof Float) return PsiTypes.floatType();
      if (value instanceof Character) return PsiTypes.charType();
      if (value instanceof Short) return PsiTypes.shortType();
      if (value instanceof Byte) return PsiTypes.byteType();
      return null;
    }

    @Override
    public String getText() {
      if (value instanceof String s) return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + '"';
      if (value instanceof Character c) return "'" + (c == '\'' ? "\\'" : c == '\\' ? "\\\\" : String.valueOf(c)) + "'";
      if (value instanceof Long) return value + "L";
      if (value instanceof Float) return value + "F";
      return String.valueOf(value);
    }

    @Override public TextRange getTextRange() { return new TextRange(0, getText().length()); }
  }

  static final class LibraryClassValue extends LibraryElement implements PsiClassObjectAccessExpression {
    private final Class<?> type;

    LibraryClassValue(Project project, PsiElement parent, Class<?> type) {
      super(project, parent);
      this.type = type;
    }

    @Override
    public @NotNull PsiTypeElement getOperand() {
      return JavaPsiFacade.getElementFactory(project).createTypeElementFromText(canonicalName(type), null);
    }

    @Override
    public @Nullable PsiType getType() {
      PsiClass classClass = LibraryClass.of(project, Class.class);
      return new PsiClassReferenceType(classClass, new PsiType[]{LibraryElements.type(project, type.isPrimitive() ? box(type) : type, this)});
    }

    private static Class<?> box(Class<?> primitive) {
      return Array.get(Array.newInstance(primitive, 1), 0).getClass();
    }

    @Override public String getText() { return canonicalName(type) + ".class"; }
  }

  static final class LibraryReferenceValue extends LibraryElement implements PsiReferenceExpression {
    private final Class<?> owner;
    private final String name;

    LibraryReferenceValue(Project project, PsiElement parent, Class<?> owner, String name) {
      super(project, parent);
      this.owner = owner;
      this.name = name;
    }

    @Override public String getText() { return canonicalName(owner) + "." + name; }
    /**
     * This is null even though isQualified returns true and the text reads Owner.NAME; on the
     * platform a qualified reference gives its qualifier as an expression.
     */
    @Override public @Nullable PsiExpression getQualifierExpression() { return null; }
    @Override public @Nullable PsiType getType() { return type(project, owner, this); }
    @Override public @Nullable PsiElement getReferenceNameElement() { return null; }
    @Override public @Nullable PsiReferenceParameterList getParameterList() { return null; }
    @Override public PsiType @NotNull [] getTypeParameters() { return PsiType.EMPTY_ARRAY; }
    @Override public boolean isQualified() { return true; }
    @Override public String getQualifiedName() { return getText(); }
    @Override public @Nullable PsiElement getQualifier() { return null; }
    @Override public @Nullable String getReferenceName() { return name; }
    @Override public @NotNull PsiElement getElement() { return this; }
    @Override public @NotNull TextRange getRangeInElement() { int start = getText().length() - name.length(); return new TextRange(start, getText().length()); }
    @Override public @Nullable PsiElement resolve() { return LibraryClass.of(project, owner).findFieldByName(name, false); }
    @Override public @NotNull String getCanonicalText() { return getText(); }
    @Override public PsiElement handleElementRename(@NotNull String newElementName) { throw new IncorrectOperationException("library value"); }
    @Override public PsiElement bindToElement(@NotNull PsiElement element) { throw new IncorrectOperationException("library value"); }
    @Override public boolean isReferenceTo(@NotNull PsiElement element) { return resolve() == element; }
    @Override public boolean isSoft() { return false; }
    @Override public @Nullable PsiReference getReference() { return this; }
  }

  static final class LibraryArrayValue extends LibraryElement implements PsiArrayInitializerMemberValue {
    private final List<Object> items;

    LibraryArrayValue(Project project, PsiElement parent, List<Object> items) {
      super(project, parent);
      this.items = items;
    }

    @Override
    public PsiAnnotationMemberValue @NotNull [] getInitializers() {
      return items.stream().map(item -> value(project, item, this)).toArray(PsiAnnotationMemberValue[]::new);
    }

    @Override
    public String getText() {
      StringBuilder builder = new StringBuilder("{");
      PsiAnnotationMemberValue[] values = getInitializers();
      for (int i = 0; i < values.length; i++) builder.append(i == 0 ? "" : ", ").append(values[i].getText());
      return builder.append('}').toString();
    }

    @Override public PsiElement @NotNull [] getChildren() { return getInitializers(); }
  }
}
