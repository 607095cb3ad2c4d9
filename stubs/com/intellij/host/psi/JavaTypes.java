// Part of the stand-in host (no platform counterpart by this name): the PsiType of a type written in Java code.
package com.intellij.host.psi;

import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.body.Parameter;
import com.github.javaparser.ast.type.ArrayType;
import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.github.javaparser.ast.type.IntersectionType;
import com.github.javaparser.ast.type.PrimitiveType;
import com.github.javaparser.ast.type.Type;
import com.github.javaparser.ast.type.UnionType;
import com.github.javaparser.ast.type.VoidType;
import com.github.javaparser.ast.type.WildcardType;
import com.intellij.psi.*;
import com.intellij.psi.impl.source.PsiClassReferenceType;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class JavaTypes {
  private JavaTypes() {
  }

  /** The type of a type node written in the tree; names resolve from where the node is. */
  static @NotNull PsiType fromNode(@NotNull JavaTree tree, @NotNull Type type) {
    if (type instanceof PrimitiveType primitive) {
      PsiPrimitiveType result = PsiTypes.byName(primitive.asString());
      return result != null ? result : PsiTypes.intType();
    }
    if (type instanceof VoidType) return PsiTypes.voidType();
    if (type instanceof ArrayType array) return new PsiArrayType(fromNode(tree, array.getComponentType()));
    if (type instanceof ClassOrInterfaceType classType) {
      List<PsiType> arguments = new ArrayList<>();
      classType.getTypeArguments().ifPresent(list -> list.forEach(argument -> arguments.add(fromNode(tree, argument))));
      PsiElement context = JavaElements.enclosing(tree, classType);
      return new PsiClassReferenceType(tree.file.getProject(), classType.getNameWithScope(), arguments.toArray(PsiType.EMPTY_ARRAY), context,
                                       JavaElements.referenceOf(tree, classType));
    }
    if (type instanceof WildcardType wildcard) {
      PsiManager manager = PsiManager.getInstance(tree.file.getProject());
      if (wildcard.getExtendedType().isPresent()) return PsiWildcardType.createExtends(manager, fromNode(tree, wildcard.getExtendedType().get()));
      if (wildcard.getSuperType().isPresent()) return PsiWildcardType.createSuper(manager, fromNode(tree, wildcard.getSuperType().get()));
      return PsiWildcardType.createUnbounded(manager);
    }
    // A union type, as in a multi-catch, gives only its first alternative here, unlike the
    // platform, which gives a PsiDisjunctionType; an intersection likewise gives only its first
    // element rather than a PsiIntersectionType.
    if (type instanceof UnionType union && !union.getElements().isEmpty()) return fromNode(tree, union.getElements().get(0));
    if (type instanceof IntersectionType intersection && !intersection.getElements().isEmpty()) {
      return fromNode(tree, intersection.getElements().get(0));
    }
    // Any other kind of type node, such as var or a lambda parameter with no written type, gives
    // java.lang.Object here, whereas the platform infers the type.
    return PsiType.getJavaLangObject(PsiManager.getInstance(tree.file.getProject()), com.intellij.psi.search.GlobalSearchScope.allScope(tree.file.getProject()));
  }

  /** The type of a parameter: T... for varargs. */
  static @NotNull PsiType parameterType(@NotNull JavaTree tree, @NotNull Parameter parameter) {
    PsiType type = fromNode(tree, parameter.getType());
    return parameter.isVarArgs() ? new PsiEllipsisType(type) : type;
  }

  static boolean isNode(Object o) {
    return o instanceof Node;
  }
}
