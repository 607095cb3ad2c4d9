// Part of the stand-in host (no platform counterpart by this name): an annotation in a Java file, its parameter
// list and its name = value pairs (@A("x") has one pair without a name).
package com.intellij.host.psi;

import com.github.javaparser.JavaToken;
import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.expr.AnnotationExpr;
import com.github.javaparser.ast.expr.Expression;
import com.github.javaparser.ast.expr.MemberValuePair;
import com.github.javaparser.ast.expr.NormalAnnotationExpr;
import com.github.javaparser.ast.expr.SingleMemberAnnotationExpr;
import com.github.javaparser.ast.expr.StringLiteralExpr;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.*;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Serves a Java annotation as a PsiAnnotation over its JavaParser AnnotationExpr node, with nested
 * ParameterList and Pair elements for its parentheses and its name = value pairs. Attribute
 * lookups read the node's pairs: a single-member annotation answers only for the default name, and
 * findAttributeValue falls back to the default value of the same-named method of the annotation
 * class that HostResolve finds. getQualifiedName keeps its answer until the project's modification
 * count changes. Edits go through JavaEdits; Pair.setName throws for an unnamed pair, and setValue
 * throws when the pair has no value.
 */
public final class JavaAnnotation extends JavaElement implements PsiAnnotation {
  private String cachedName;
  private long cachedAt = -1;

  JavaAnnotation(JavaTree tree, Node node) {
    super(tree, node);
  }

  AnnotationExpr annotation() {
    return (AnnotationExpr)node();
  }

  @Override
  public @Nullable String getQualifiedName() {
    long count = HostPsiProject.getInstance(getProject()).getModificationCount();
    if (cachedAt == count && cachedName != null) return cachedName;
    String written = annotation().getNameAsString();
    PsiClass resolved = HostResolve.resolveClass(getProject(), written, this);
    String name = resolved != null && resolved.getQualifiedName() != null ? resolved.getQualifiedName() : HostResolve.guessQualifiedName(written, this);
    cachedName = name;
    cachedAt = count;
    return name;
  }

  @Override
  public @Nullable PsiJavaCodeReferenceElement getNameReferenceElement() {
    return (PsiJavaCodeReferenceElement)tree.element(annotation().getName());
  }

  @Override
  public @NotNull PsiAnnotationParameterList getParameterList() {
    return JavaElements.annotationParameterList(tree, node());
  }

  @Override
  public @Nullable PsiAnnotationMemberValue findDeclaredAttributeValue(@Nullable String attributeName) {
    String name = attributeName == null ? DEFAULT_REFERENCED_METHOD_NAME : attributeName;
    AnnotationExpr annotation = annotation();
    if (annotation instanceof SingleMemberAnnotationExpr single) {
      return name.equals(DEFAULT_REFERENCED_METHOD_NAME) ? (PsiAnnotationMemberValue)tree.element(single.getMemberValue()) : null;
    }
    if (annotation instanceof NormalAnnotationExpr normal) {
      for (MemberValuePair pair : normal.getPairs()) {
        if (pair.getNameAsString().equals(name)) return (PsiAnnotationMemberValue)tree.element(pair.getValue());
      }
    }
    return null;
  }

  @Override
  public @Nullable PsiAnnotationMemberValue findAttributeValue(@Nullable String attributeName) {
    PsiAnnotationMemberValue declared = findDeclaredAttributeValue(attributeName);
    if (declared != null) return declared;
    PsiClass annotationClass = HostResolve.resolveClass(getProject(), annotation().getNameAsString(), this);
    if (annotationClass == null) return null;
    String name = attributeName == null ? DEFAULT_REFERENCED_METHOD_NAME : attributeName;
    for (PsiMethod method : annotationClass.findMethodsByName(name, false)) {
      if (method instanceof PsiAnnotationMethod annotationMethod) return annotationMethod.getDefaultValue();
    }
    return null;
  }

  @Override
  public <T extends PsiAnnotationMemberValue> T setDeclaredAttributeValue(@Nullable String attributeName, @Nullable T value) {
    return JavaEdits.setAttributeValue(this, attributeName == null ? DEFAULT_REFERENCED_METHOD_NAME : attributeName, value);
  }

  @Override
  public @Nullable PsiAnnotationOwner getOwner() {
    PsiElement parent = getParent();
    return parent instanceof PsiAnnotationOwner owner ? owner : null;
  }

  /** The pairs as written: name (null for the value of @A(x)) and value node. */
  List<Object[]> pairs() {
    List<Object[]> pairs = new ArrayList<>();
    AnnotationExpr annotation = annotation();
    if (annotation instanceof SingleMemberAnnotationExpr single) pairs.add(new Object[]{null, single.getMemberValue()});
    if (annotation instanceof NormalAnnotationExpr normal) {
      for (MemberValuePair pair : normal.getPairs()) pairs.add(new Object[]{pair.getNameAsString(), pair.getValue()});
    }
    return pairs;
  }

  @Override
  protected List<PsiElement> virtualChildren() {
    return List.of(getParameterList());
  }

  /** The (...) of an annotation, empty when it has none. */
  static final class ParameterList extends JavaElement implements PsiAnnotationParameterList {
    ParameterList(JavaTree tree, Node annotation) {
      super(tree, annotation, "annotationParameters");
    }

    @Override
    public TextRange getTextRange() {
      AnnotationExpr annotation = (AnnotationExpr)node();
      int nameEnd = tree.end(annotation.getName());
      JavaToken open = tree.findToken(annotation, "(", nameEnd);
      if (open == null) return new TextRange(tree.end(annotation), tree.end(annotation));
      return new TextRange(tree.start(open), tree.end(annotation));
    }

    @Override
    public PsiNameValuePair @NotNull [] getAttributes() {
      AnnotationExpr annotation = (AnnotationExpr)node();
      if (annotation instanceof SingleMemberAnnotationExpr) return new PsiNameValuePair[]{JavaElements.valuePair(tree, annotation)};
      List<PsiNameValuePair> pairs = new ArrayList<>();
      if (annotation instanceof NormalAnnotationExpr normal) {
        for (MemberValuePair pair : normal.getPairs()) {
          if (tree.element(pair) instanceof PsiNameValuePair psiPair) pairs.add(psiPair);
        }
      }
      return pairs.toArray(PsiNameValuePair.EMPTY_ARRAY);
    }

    @Override
    protected List<PsiElement> virtualChildren() {
      return node() instanceof SingleMemberAnnotationExpr ? List.of(JavaElements.valuePair(tree, node())) : List.of();
    }
  }

  /** name = value in an annotation (role "pair": the value of @A(x), whose node is the annotation). */
  static final class Pair extends JavaElement implements PsiNameValuePair {
    Pair(JavaTree tree, Node node, String role) {
      super(tree, node, role);
    }

    private @Nullable Expression valueNode() {
      Node node = node();
      if (node instanceof MemberValuePair pair) return pair.getValue();
      return node instanceof SingleMemberAnnotationExpr single ? single.getMemberValue() : null;
    }

    @Override
    public TextRange getTextRange() {
      Node node = node();
      if (node instanceof MemberValuePair) return tree.range(node);
      Expression value = valueNode();
      return value == null ? new TextRange(tree.end(node), tree.end(node)) : tree.range(value);
    }

    @Override
    public @Nullable String getName() {
      return node() instanceof MemberValuePair pair ? pair.getNameAsString() : null;
    }

    @Override
    public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
      if (!(node() instanceof MemberValuePair pair)) throw new IncorrectOperationException("the pair has no name");
      JavaEdits.replaceText(this, tree.range(pair.getName()), name);
      return this;
    }

    @Override
    public @Nullable PsiIdentifier getNameIdentifier() {
      return node() instanceof MemberValuePair pair ? (PsiIdentifier)tree.element(pair.getName()) : null;
    }

    @Override
    public @NotNull String getAttributeName() {
      String name = getName();
      return name == null ? PsiAnnotation.DEFAULT_REFERENCED_METHOD_NAME : name;
    }

    @Override
    public @Nullable PsiAnnotationMemberValue getValue() {
      Expression value = valueNode();
      return value == null ? null : (PsiAnnotationMemberValue)tree.element(value);
    }

    @Override
    public @Nullable String getLiteralValue() {
      return valueNode() instanceof StringLiteralExpr literal ? literal.asString() : null;
    }

    @Override
    public @NotNull PsiAnnotationMemberValue setValue(@NotNull PsiAnnotationMemberValue newValue) {
      PsiAnnotationMemberValue value = getValue();
      if (value == null) throw new IncorrectOperationException("the pair has no value");
      return (PsiAnnotationMemberValue)value.replace(newValue);
    }
  }
}
