package com.intellij.jpa.jpb.model.util;

import com.intellij.jpa.jpb.model.model.Datatype;
import com.intellij.jpa.jpb.model.model.Datatypes;
import com.intellij.jpa.jpb.model.model.EntityPsi;
import com.intellij.jpa.jpb.model.model.UnknownDatatype;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeParameter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Types of attribute members: the declared type, the class referred to (the element class of a
 * collection), and the type a generic superclass's type parameter takes in a subclass.
 */
public final class AttributeUtil {
  private AttributeUtil() {
  }

  /** The type of a field, or the return type of a getter. */
  public static @Nullable PsiType getMemberType(@Nullable PsiMember member) {
    return EntityUtil.getPropertyType(member);
  }

  /** The class of the member's type; for a collection or map, the class of its elements (values). */
  public static @Nullable PsiClass getReferencedClass(@Nullable PsiMember member) {
    PsiType type = getMemberType(member);
    if (!(type instanceof PsiClassType)) return null;
    PsiClassType classType = (PsiClassType)type;
    if (EntityUtil.getCollectionType(member) != null) {
      PsiType[] parameters = classType.getParameters();
      if (parameters.length == 0) return null;
      PsiType element = parameters[parameters.length - 1];
      return element instanceof PsiClassType ? ((PsiClassType)element).resolve() : null;
    }
    return classType.resolve();
  }

  /** Marked @Transient or declared transient. */
  public static boolean isTransient(@Nullable PsiField field) {
    if (field == null) return false;
    return JpaAnnotationNames.hasJpa(field, "Transient") || field.hasModifierProperty(PsiModifier.TRANSIENT);
  }

  /**
   * The model type of a field whose type is a type parameter of a generic superclass, as the
   * entity class binds it (the Long of {@code class Order extends BaseEntity<Long>} for
   * {@code T id} in BaseEntity&lt;T&gt;); null when the field's type is not a type parameter or is
   * not bound.
   */
  public static @Nullable Datatype getResolvedGenericAttrType(@NotNull PsiClass entityClass, @NotNull PsiField field) {
    PsiType type = field.getType();
    if (!(type instanceof PsiClassType) || !(((PsiClassType)type).resolve() instanceof PsiTypeParameter)) return null;
    PsiClass declaring = field.getContainingClass();
    if (declaring == null) return null;
    PsiType bound = bind(entityClass, declaring, ((PsiClassType)type).getClassName(), new HashMap<>(), 0);
    if (!(bound instanceof PsiClassType)) return null;
    PsiClass boundClass = ((PsiClassType)bound).resolve();
    if (boundClass == null || boundClass instanceof PsiTypeParameter) return null;
    if (EntityUtil.isEntity(boundClass)) return EntityPsi.getInstance(boundClass);
    String fqn = boundClass.getQualifiedName();
    if (fqn == null) return null;
    Datatype basic = Datatypes.BasicDatatype.getInstanceStrict(fqn);
    return basic != null ? basic : new UnknownDatatype(fqn);
  }

  /** What the type parameter of the declaring class stands for, seen from the class. */
  private static @Nullable PsiType bind(PsiClass psiClass, PsiClass declaring, String parameterName, Map<String, PsiType> known, int depth) {
    if (depth > 20) return null;
    for (PsiClassType superType : psiClass.getExtendsListTypes()) {
      PsiClass superClass = superType.resolve();
      if (superClass == null) continue;
      Map<String, PsiType> bindings = new HashMap<>();
      PsiTypeParameter[] parameters = superClass.getTypeParameters();
      PsiType[] arguments = superType.getParameters();
      for (int i = 0; i < parameters.length && i < arguments.length; i++) {
        PsiType argument = arguments[i];
        // an argument that is itself a type parameter of the class takes what the class was given
        if (argument instanceof PsiClassType && known.containsKey(((PsiClassType)argument).getClassName())) {
          argument = known.get(((PsiClassType)argument).getClassName());
        }
        bindings.put(parameters[i].getName(), argument);
      }
      if (superClass.equals(declaring)) return bindings.get(parameterName);
      PsiType result = bind(superClass, declaring, parameterName, bindings, depth + 1);
      if (result != null) return result;
    }
    return null;
  }
}
