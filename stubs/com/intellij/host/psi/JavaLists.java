// Part of the stand-in host (no platform counterpart by this name): the list elements of a Java file that JavaParser
// has no node for: parameter lists, extends/implements/throws lists, type parameter and type argument lists, call
// argument lists. Each stands for a role of its owner node; an empty list has an empty range where it would be.
package com.intellij.host.psi;

import com.github.javaparser.JavaToken;
import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.NodeList;
import com.github.javaparser.ast.body.AnnotationMemberDeclaration;
import com.github.javaparser.ast.body.CallableDeclaration;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.EnumConstantDeclaration;
import com.github.javaparser.ast.body.EnumDeclaration;
import com.github.javaparser.ast.body.Parameter;
import com.github.javaparser.ast.body.RecordDeclaration;
import com.github.javaparser.ast.expr.Expression;
import com.github.javaparser.ast.expr.LambdaExpr;
import com.github.javaparser.ast.expr.MethodCallExpr;
import com.github.javaparser.ast.expr.ObjectCreationExpr;
import com.github.javaparser.ast.nodeTypes.NodeWithSimpleName;
import com.github.javaparser.ast.nodeTypes.NodeWithTypeParameters;
import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.github.javaparser.ast.type.Type;
import com.github.javaparser.ast.type.TypeParameter;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.*;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class JavaLists {
  private JavaLists() {
  }

  static int nameEnd(JavaTree tree, Node owner) {
    return owner instanceof NodeWithSimpleName<?> named ? tree.end(named.getName()) : tree.start(owner);
  }

  /** The range from the open bracket found at or after `from` to its closing bracket, or an empty range at `from`. */
  static TextRange bracketed(JavaTree tree, Node owner, int from, String open, String close) {
    JavaToken token = tree.findToken(owner, open, from);
    if (token == null) return new TextRange(from, from);
    int end = tree.closing(owner, token, open, close);
    return new TextRange(tree.start(token), end < 0 ? tree.end(owner) : end);
  }

  static final class ParameterList extends JavaElement implements PsiParameterList {
    ParameterList(JavaTree tree, Node owner) {
      super(tree, owner, "parameters");
    }

    List<Parameter> parameterNodes() {
      Node owner = node();
      if (owner instanceof CallableDeclaration<?> callable) return callable.getParameters();
      if (owner instanceof LambdaExpr lambda) return lambda.getParameters();
      if (owner instanceof RecordDeclaration record) return record.getParameters();
      return List.of();
    }

    @Override
    public TextRange getTextRange() {
      Node owner = node();
      if (owner instanceof LambdaExpr lambda && !lambda.isEnclosingParameters() && !lambda.getParameters().isEmpty()) {
        return tree.range(lambda.getParameter(0));
      }
      if (owner instanceof LambdaExpr) return bracketed(tree, owner, tree.start(owner), "(", ")");
      if (owner instanceof CallableDeclaration<?> || owner instanceof AnnotationMemberDeclaration || owner instanceof RecordDeclaration) {
        int from = nameEnd(tree, owner);
        if (owner instanceof RecordDeclaration record && !record.getTypeParameters().isEmpty()) {
          from = tree.end(record.getTypeParameters().get(record.getTypeParameters().size() - 1));
        }
        return bracketed(tree, owner, from, "(", ")");
      }
      int end = nameEnd(tree, owner);
      return new TextRange(end, end);
    }

    @Override
    public PsiParameter @NotNull [] getParameters() {
      List<PsiParameter> result = new ArrayList<>();
      for (Parameter parameter : parameterNodes()) {
        if (tree.element(parameter) instanceof PsiParameter psiParameter) result.add(psiParameter);
      }
      return result.toArray(PsiParameter.EMPTY_ARRAY);
    }

    @Override
    public int getParameterIndex(@NotNull PsiParameter parameter) {
      return List.of(getParameters()).indexOf(parameter);
    }

    @Override
    public int getParametersCount() {
      return parameterNodes().size();
    }
  }

  static final class ReferenceList extends JavaElement implements PsiReferenceList {
    ReferenceList(JavaTree tree, Node owner, String role) {
      super(tree, owner, role);
    }

    List<? extends Type> typeNodes() {
      Node owner = node();
      switch (role) {
        case "extends":
          if (owner instanceof ClassOrInterfaceDeclaration declaration) return declaration.getExtendedTypes();
          if (owner instanceof TypeParameter parameter) return parameter.getTypeBound();
          return List.of();
        case "implements":
          if (owner instanceof ClassOrInterfaceDeclaration declaration) return declaration.getImplementedTypes();
          if (owner instanceof EnumDeclaration declaration) return declaration.getImplementedTypes();
          if (owner instanceof RecordDeclaration declaration) return declaration.getImplementedTypes();
          return List.of();
        case "permits":
          return owner instanceof ClassOrInterfaceDeclaration declaration ? declaration.getPermittedTypes() : List.of();
        case "throws":
          return owner instanceof CallableDeclaration<?> callable ? callable.getThrownExceptions() : List.of();
        default:
          return List.of();
      }
    }

    @Override
    public TextRange getTextRange() {
      List<? extends Type> types = typeNodes();
      Node owner = node();
      if (!types.isEmpty()) {
        int firstStart = tree.start(types.get(0));
        int start = firstStart;
        for (JavaToken token : tree.tokens(owner)) {
          if (!token.getRange().isPresent()) continue;
          int tokenStart = tree.start(token);
          if (tokenStart >= firstStart) break;
          if (token.getText().equals(role)) start = tokenStart;
        }
        return new TextRange(start, tree.end(types.get(types.size() - 1)));
      }
      int at = emptyPosition(owner);
      return new TextRange(at, at);
    }

    private int emptyPosition(Node owner) {
      switch (role) {
        case "throws":
          return JavaElements.parameterList(tree, owner).getTextRange().getEndOffset();
        case "implements": {
          int extendsEnd = JavaElements.referenceList(tree, owner, "extends").getTextRange().getEndOffset();
          return Math.max(extendsEnd, afterName(owner));
        }
        default:
          return afterName(owner);
      }
    }

    private int afterName(Node owner) {
      int end = nameEnd(tree, owner);
      if (owner instanceof NodeWithTypeParameters<?> withTypeParameters && !withTypeParameters.getTypeParameters().isEmpty()) {
        end = JavaElements.typeParameterList(tree, owner).getTextRange().getEndOffset();
      }
      if (owner instanceof RecordDeclaration) end = JavaElements.parameterList(tree, owner).getTextRange().getEndOffset();
      return end;
    }

    @Override
    public PsiJavaCodeReferenceElement @NotNull [] getReferenceElements() {
      List<PsiJavaCodeReferenceElement> result = new ArrayList<>();
      for (Type type : typeNodes()) {
        PsiJavaCodeReferenceElement reference = JavaElements.referenceOf(tree, type);
        if (reference != null) result.add(reference);
      }
      return result.toArray(PsiJavaCodeReferenceElement.EMPTY_ARRAY);
    }

    @Override
    public PsiClassType @NotNull [] getReferencedTypes() {
      return JavaMembers.types(tree, typeNodes());
    }
  }

  static final class TypeParameterList extends JavaElement implements PsiTypeParameterList {
    TypeParameterList(JavaTree tree, Node owner) {
      super(tree, owner, "typeParameters");
    }

    NodeList<TypeParameter> parameterNodes() {
      return node() instanceof NodeWithTypeParameters<?> withTypeParameters ? withTypeParameters.getTypeParameters() : new NodeList<>();
    }

    @Override
    public TextRange getTextRange() {
      NodeList<TypeParameter> parameters = parameterNodes();
      Node owner = node();
      if (parameters.isEmpty()) {
        // An empty type parameter list of a method gets an empty range at the start of the name,
        // after the return type. In IntelliJ's tree, a method's type parameter list comes before
        // the return type element.
        int at = owner instanceof CallableDeclaration<?> callable ? tree.start(callable.getName()) : nameEnd(tree, owner);
        return new TextRange(at, at);
      }
      int firstStart = tree.start(parameters.get(0));
      int start = firstStart;
      for (JavaToken token : tree.tokens(owner)) {
        if (!token.getRange().isPresent()) continue;
        int tokenStart = tree.start(token);
        if (tokenStart >= firstStart) break;
        if (token.getText().equals("<")) start = tokenStart;
      }
      JavaToken close = tree.findToken(owner, ">", tree.end(parameters.get(parameters.size() - 1)));
      return new TextRange(start, close == null ? tree.end(parameters.get(parameters.size() - 1)) : tree.end(close));
    }

    @Override
    public PsiTypeParameter[] getTypeParameters() {
      return JavaMembers.typeParameters(tree, node());
    }

    @Override
    public int getTypeParameterIndex(PsiTypeParameter typeParameter) {
      return List.of(getTypeParameters()).indexOf(typeParameter);
    }
  }

  /** The <type arguments> of a class type. */
  static final class ReferenceParameterList extends JavaElement implements PsiReferenceParameterList {
    ReferenceParameterList(JavaTree tree, Node typeNode) {
      super(tree, typeNode, "typeArguments");
    }

    @Override
    public TextRange getTextRange() {
      ClassOrInterfaceType type = (ClassOrInterfaceType)node();
      int nameEnd = tree.end(type.getName());
      if (type.getTypeArguments().isEmpty()) return new TextRange(nameEnd, nameEnd);
      return bracketed(tree, type, nameEnd, "<", ">");
    }

    @Override
    public PsiTypeElement @NotNull [] getTypeParameterElements() {
      List<PsiTypeElement> result = new ArrayList<>();
      ((ClassOrInterfaceType)node()).getTypeArguments().ifPresent(arguments -> {
        for (Type argument : arguments) {
          if (tree.element(argument) instanceof PsiTypeElement element) result.add(element);
        }
      });
      return result.toArray(PsiTypeElement.EMPTY_ARRAY);
    }

    @Override
    public PsiType @NotNull [] getTypeArguments() {
      List<PsiType> result = new ArrayList<>();
      ((ClassOrInterfaceType)node()).getTypeArguments().ifPresent(arguments -> {
        for (Type argument : arguments) result.add(JavaTypes.fromNode(tree, argument));
      });
      return result.toArray(PsiType.EMPTY_ARRAY);
    }
  }

  /** The (arguments) of a call, a new expression or an enum constant. */
  static final class ExpressionList extends JavaElement implements PsiExpressionList {
    ExpressionList(JavaTree tree, Node owner) {
      super(tree, owner, "arguments");
    }

    List<Expression> argumentNodes() {
      Node owner = node();
      if (owner instanceof MethodCallExpr call) return call.getArguments();
      if (owner instanceof ObjectCreationExpr creation) return creation.getArguments();
      if (owner instanceof EnumConstantDeclaration constant) return constant.getArguments();
      return List.of();
    }

    @Override
    public TextRange getTextRange() {
      Node owner = node();
      int from = owner instanceof ObjectCreationExpr creation ? tree.end(creation.getType()) : nameEnd(tree, owner);
      return bracketed(tree, owner, from, "(", ")");
    }

    @Override
    public PsiExpression @NotNull [] getExpressions() {
      List<PsiExpression> result = new ArrayList<>();
      for (Expression argument : argumentNodes()) {
        if (tree.element(argument) instanceof PsiExpression expression) result.add(expression);
      }
      return result.toArray(PsiExpression.EMPTY_ARRAY);
    }

    @Override
    public PsiType @NotNull [] getExpressionTypes() {
      List<PsiType> result = new ArrayList<>();
      for (PsiExpression expression : getExpressions()) {
        PsiType type = expression.getType();
        result.add(type != null ? type : PsiTypes.nullType());
      }
      return result.toArray(PsiType.EMPTY_ARRAY);
    }
  }
}
