// Part of the stand-in host (no platform counterpart by this name): expressions in a Java file: literals,
// references (a, A.B, Enum.VALUE), Type.class, {a, b} in annotations, calls, new, binary and other expressions.
package com.intellij.host.psi;

import com.github.javaparser.JavaToken;
import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.body.Parameter;
import com.github.javaparser.ast.body.VariableDeclarator;
import com.github.javaparser.ast.expr.*;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.*;
import com.intellij.psi.impl.source.PsiClassReferenceType;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class JavaExpressions {
  private JavaExpressions() {
  }

  static PsiClassType typeByName(JavaElement element, String name) {
    return JavaPsiFacade.getElementFactory(element.getProject()).createTypeByFQClassName(name, GlobalSearchScope.allScope(element.getProject()));
  }

  /** An expression the host knows no more about than its text. */
  static class Generic extends JavaElement implements PsiExpression {
    Generic(JavaTree tree, Node node) {
      super(tree, node);
    }

    Generic(JavaTree tree, Node node, String role) {
      super(tree, node, role);
    }

    /**
     * Gives null for every expression not modeled more closely here, unlike IntelliJ, which
     * computes a type for most expressions, such as a cast, a conditional or an array access.
     */
    @Override
    public @Nullable PsiType getType() {
      return null;
    }
  }

  static final class Literal extends Generic implements PsiLiteralExpression, PsiLanguageInjectionHost {
    Literal(JavaTree tree, Node node) {
      super(tree, node);
    }

    /** The references the plug-in's reference contributors give the literal. */
    @Override
    public PsiReference @NotNull [] getReferences() {
      return ReferenceProvidersRegistry.getReferencesFromProviders(this);
    }

    @Override
    public @Nullable PsiReference getReference() {
      PsiReference[] references = getReferences();
      return references.length == 0 ? null : references[0];
    }

    @Override
    public @Nullable Object getValue() {
      Node node = node();
      if (node instanceof TextBlockLiteralExpr textBlock) return textBlock.asString();
      if (node instanceof StringLiteralExpr string) return string.asString();
      if (node instanceof CharLiteralExpr character) return character.asChar();
      if (node instanceof BooleanLiteralExpr bool) return bool.getValue();
      if (node instanceof LongLiteralExpr longLiteral) return longLiteral.asNumber().longValue();
      if (node instanceof IntegerLiteralExpr integer) return integer.asNumber().intValue();
      if (node instanceof DoubleLiteralExpr decimal) {
        String text = decimal.getValue();
        return text.endsWith("f") || text.endsWith("F") ? (Object)Float.parseFloat(text) : (Object)decimal.asDouble();
      }
      return null;
    }

    @Override
    public boolean isTextBlock() {
      return node() instanceof TextBlockLiteralExpr;
    }

    @Override
    public @Nullable PsiType getType() {
      Node node = node();
      if (node instanceof StringLiteralExpr || node instanceof TextBlockLiteralExpr) return typeByName(this, CommonClassNames.JAVA_LANG_STRING);
      if (node instanceof CharLiteralExpr) return PsiTypes.charType();
      if (node instanceof BooleanLiteralExpr) return PsiTypes.booleanType();
      if (node instanceof LongLiteralExpr) return PsiTypes.longType();
      if (node instanceof IntegerLiteralExpr) return PsiTypes.intType();
      if (node instanceof DoubleLiteralExpr decimal) {
        String text = decimal.getValue();
        return text.endsWith("f") || text.endsWith("F") ? PsiTypes.floatType() : PsiTypes.doubleType();
      }
      return PsiTypes.nullType();
    }
  }

  static final class ArrayInitializerMemberValue extends JavaElement implements PsiArrayInitializerMemberValue {
    ArrayInitializerMemberValue(JavaTree tree, Node node) {
      super(tree, node);
    }

    @Override
    public PsiAnnotationMemberValue @NotNull [] getInitializers() {
      List<PsiAnnotationMemberValue> values = new ArrayList<>();
      for (Expression value : ((ArrayInitializerExpr)node()).getValues()) {
        if (tree.element(value) instanceof PsiAnnotationMemberValue memberValue) values.add(memberValue);
      }
      return values.toArray(PsiAnnotationMemberValue.EMPTY_ARRAY);
    }
  }

  static final class MethodCall extends Generic implements PsiMethodCallExpression {
    MethodCall(JavaTree tree, Node node) {
      super(tree, node);
    }

    @Override
    public @NotNull PsiReferenceExpression getMethodExpression() {
      return JavaElements.methodExpression(tree, node());
    }

    @Override
    public @NotNull PsiExpressionList getArgumentList() {
      return JavaElements.argumentList(tree, node());
    }

    @Override
    public @Nullable PsiMethod resolveMethod() {
      return getMethodExpression().resolve() instanceof PsiMethod method ? method : null;
    }

    /**
     * Gives the declared return type unchanged, unlike IntelliJ, which substitutes type arguments:
     * for list.get(0) on a List<String> this stub gives the type parameter E where IntelliJ gives
     * String.
     */
    @Override
    public @Nullable PsiType getType() {
      PsiMethod method = resolveMethod();
      return method == null ? null : method.getReturnType();
    }

    @Override
    protected List<PsiElement> virtualChildren() {
      return List.of(getMethodExpression(), getArgumentList());
    }
  }

  static final class New extends Generic implements PsiNewExpression {
    New(JavaTree tree, Node node) {
      super(tree, node);
    }

    @Override
    public @Nullable PsiJavaCodeReferenceElement getClassReference() {
      return JavaElements.referenceOf(tree, ((ObjectCreationExpr)node()).getType());
    }

    @Override
    public @Nullable PsiExpressionList getArgumentList() {
      return JavaElements.argumentList(tree, node());
    }

    /**
     * Picks the first constructor whose parameter count equals the argument count and does not
     * look at argument types, unlike IntelliJ's overload resolution: for new A(1) with
     * constructors A(String) and A(int) this can give A(String).
     */
    @Override
    public @Nullable PsiMethod resolveMethod() {
      PsiJavaCodeReferenceElement reference = getClassReference();
      if (reference == null || !(reference.resolve() instanceof PsiClass psiClass)) return null;
      int count = ((ObjectCreationExpr)node()).getArguments().size();
      for (PsiMethod constructor : psiClass.getConstructors()) {
        if (constructor.getParameterList().getParametersCount() == count) return constructor;
      }
      return null;
    }

    @Override
    public @Nullable PsiType getType() {
      return JavaTypes.fromNode(tree, ((ObjectCreationExpr)node()).getType());
    }
  }

  static final class Binary extends Generic implements PsiBinaryExpression {
    Binary(JavaTree tree, Node node) {
      super(tree, node);
    }

    BinaryExpr binary() {
      return (BinaryExpr)node();
    }

    @Override
    public @NotNull PsiExpression getLOperand() {
      return (PsiExpression)tree.element(binary().getLeft());
    }

    @Override
    public @Nullable PsiExpression getROperand() {
      return (PsiExpression)tree.element(binary().getRight());
    }

    @Override
    public PsiExpression @NotNull [] getOperands() {
      PsiExpression right = getROperand();
      return right == null ? new PsiExpression[]{getLOperand()} : new PsiExpression[]{getLOperand(), right};
    }

    /**
     * Operators not listed, such as %, ^, << and >>, get a new IElementType built from the
     * operator text, unlike IntelliJ, which gives the matching JavaTokenType constant, such as
     * PERC for %.
     */
    @Override
    public @NotNull IElementType getOperationTokenType() {
      return switch (binary().getOperator()) {
        case PLUS -> JavaTokenType.PLUS;
        case MINUS -> JavaTokenType.MINUS;
        case MULTIPLY -> JavaTokenType.ASTERISK;
        case DIVIDE -> JavaTokenType.DIV;
        case OR -> JavaTokenType.OROR;
        case AND -> JavaTokenType.ANDAND;
        case BINARY_OR -> JavaTokenType.OR;
        case BINARY_AND -> JavaTokenType.AND;
        case EQUALS -> JavaTokenType.EQEQ;
        case NOT_EQUALS -> JavaTokenType.NE;
        case LESS -> JavaTokenType.LT;
        case GREATER -> JavaTokenType.GT;
        case LESS_EQUALS -> JavaTokenType.LE;
        case GREATER_EQUALS -> JavaTokenType.GE;
        default -> new IElementType(binary().getOperator().asString(), getLanguage());
      };
    }

    /**
     * Applies no binary numeric promotion: int + long gives int here (the left operand's type),
     * where IntelliJ gives long.
     */
    @Override
    public @Nullable PsiType getType() {
      if (binary().getOperator() == BinaryExpr.Operator.PLUS) {
        PsiType left = getLOperand().getType();
        PsiExpression rightOperand = getROperand();
        PsiType right = rightOperand == null ? null : rightOperand.getType();
        if (left != null && left.equalsToText(CommonClassNames.JAVA_LANG_STRING) || right != null && right.equalsToText(CommonClassNames.JAVA_LANG_STRING)) {
          return typeByName(this, CommonClassNames.JAVA_LANG_STRING);
        }
        return left;
      }
      return switch (binary().getOperator()) {
        case OR, AND, EQUALS, NOT_EQUALS, LESS, GREATER, LESS_EQUALS, GREATER_EQUALS -> PsiTypes.booleanType();
        default -> getLOperand().getType();
      };
    }
  }

  /** a, a.b, A.B.C as an expression; role "methodExpression": the a.b of a call a.b(...), over the call's node. */
  static final class Reference extends Generic implements PsiReferenceExpression {
    Reference(JavaTree tree, Node node, String role) {
      super(tree, node, role);
    }

    private @Nullable Expression qualifierNode() {
      Node node = node();
      if (node instanceof FieldAccessExpr access) return access.getScope();
      if (node instanceof MethodCallExpr call) return call.getScope().orElse(null);
      return null;
    }

    private SimpleName nameNode() {
      Node node = node();
      if (node instanceof FieldAccessExpr access) return access.getName();
      if (node instanceof MethodCallExpr call) return call.getName();
      return ((NameExpr)node).getName();
    }

    @Override
    public TextRange getTextRange() {
      Node node = node();
      if (node instanceof MethodCallExpr call) {
        Expression scope = call.getScope().orElse(null);
        return new TextRange(scope != null ? tree.start(scope) : tree.start(call.getName()), tree.end(call.getName()));
      }
      return tree.range(node);
    }

    @Override
    public @Nullable PsiExpression getQualifierExpression() {
      Expression qualifier = qualifierNode();
      return qualifier == null ? null : (PsiExpression)tree.element(qualifier);
    }

    @Override
    public @Nullable PsiElement getQualifier() {
      return getQualifierExpression();
    }

    @Override
    public @Nullable String getReferenceName() {
      return nameNode().getIdentifier();
    }

    @Override
    public @Nullable PsiElement getReferenceNameElement() {
      return tree.element(nameNode());
    }

    /**
     * Null for every reference, and getTypeParameters gives no types, so explicit type arguments
     * such as this.<String>m() are not reported, unlike IntelliJ.
     */
    @Override
    public @Nullable PsiReferenceParameterList getParameterList() {
      return null;
    }

    @Override
    public PsiType @NotNull [] getTypeParameters() {
      return PsiType.EMPTY_ARRAY;
    }

    @Override
    public boolean isQualified() {
      return qualifierNode() != null;
    }

    @Override
    public String getQualifiedName() {
      PsiElement resolved = resolve();
      if (resolved instanceof PsiClass psiClass && psiClass.getQualifiedName() != null) return psiClass.getQualifiedName();
      return getText();
    }

    @Override
    public @NotNull PsiElement getElement() {
      return this;
    }

    @Override
    public @NotNull TextRange getRangeInElement() {
      TextRange name = tree.range(nameNode());
      int start = getTextRange().getStartOffset();
      return new TextRange(name.getStartOffset() - start, name.getEndOffset() - start);
    }

    @Override
    public @Nullable PsiReference getReference() {
      return this;
    }

    @Override
    public @Nullable PsiElement resolve() {
      String name = getReferenceName();
      if (name == null) return null;
      boolean method = node() instanceof MethodCallExpr;
      PsiExpression qualifier = getQualifierExpression();
      if (qualifier == null) {
        // Only methods of enclosing classes are searched, so a statically imported method does not
        // resolve here, unlike IntelliJ.
        if (method) return findMethod(enclosingClasses(), name);
        PsiElement local = findLocal(name);
        if (local != null) return local;
        for (PsiClass psiClass : enclosingClasses()) {
          PsiField field = psiClass.findFieldByName(name, true);
          if (field != null) return field;
        }
        PsiFile file = getContainingFile();
        if (file instanceof PsiJavaFile javaFile && javaFile.getImportList() != null) {
          for (PsiImportStaticStatement statement : javaFile.getImportList().getImportStaticStatements()) {
            if (!statement.isOnDemand() && !name.equals(statement.getReferenceName())) continue;
            PsiClass target = statement.resolveTargetClass();
            PsiField field = target == null ? null : target.findFieldByName(name, true);
            if (field != null) return field;
          }
        }
        return HostResolve.resolveClass(getProject(), name, this);
      }
      PsiClass qualifierClass = null;
      if (qualifier instanceof PsiReferenceExpression reference) {
        PsiElement resolved = reference.resolve();
        if (resolved instanceof PsiClass psiClass) qualifierClass = psiClass;
        else if (resolved instanceof PsiVariable variable && variable.getType() instanceof PsiClassType classType) qualifierClass = classType.resolve();
        else if (resolved == null && !method) return HostResolve.resolveClass(getProject(), getText(), this);
      }
      else if (qualifier instanceof Generic generic && generic.node() instanceof com.github.javaparser.ast.expr.ThisExpr thisExpr &&
               thisExpr.getTypeName().isEmpty() && !enclosingClasses().isEmpty()) {
        qualifierClass = enclosingClasses().get(0);
      }
      else if (qualifier.getType() instanceof PsiClassType classType) {
        qualifierClass = classType.resolve();
      }
      if (qualifierClass == null) return null;
      if (method) return findMethod(List.of(qualifierClass), name);
      PsiField field = qualifierClass.findFieldByName(name, true);
      return field != null ? field : qualifierClass.findInnerClassByName(name, true);
    }

    private @Nullable PsiMethod findMethod(List<PsiClass> classes, String name) {
      int count = node() instanceof MethodCallExpr call ? call.getArguments().size() : -1;
      PsiMethod any = null;
      for (PsiClass psiClass : classes) {
        for (PsiMethod candidate : psiClass.findMethodsByName(name, true)) {
          if (candidate.getParameterList().getParametersCount() == count) return candidate;
          if (any == null) any = candidate;
        }
      }
      return any;
    }

    private List<PsiClass> enclosingClasses() {
      List<PsiClass> classes = new ArrayList<>();
      for (PsiElement element = getParent(); element != null && !(element instanceof PsiFile); element = element.getParent()) {
        if (element instanceof PsiClass psiClass) classes.add(psiClass);
      }
      return classes;
    }

    /**
     * Also finds declarations that come later in the block, and does not find variables of a for
     * header, of try resources or of patterns, unlike IntelliJ's scoping.
     */
    private @Nullable PsiElement findLocal(String name) {
      for (Node current = node().getParentNode().orElse(null); current != null; current = current.getParentNode().orElse(null)) {
        if (current instanceof com.github.javaparser.ast.body.TypeDeclaration<?>) return null;
        for (Node child : current.getChildNodes()) {
          if (child instanceof Parameter parameter && parameter.getNameAsString().equals(name)) return tree.element(parameter);
          if (child instanceof com.github.javaparser.ast.stmt.ExpressionStmt statement &&
              statement.getExpression() instanceof VariableDeclarationExpr declaration) {
            for (VariableDeclarator variable : declaration.getVariables()) {
              if (variable.getNameAsString().equals(name)) return tree.element(variable);
            }
          }
        }
      }
      return null;
    }

    @Override
    public @NotNull String getCanonicalText() {
      return getQualifiedName();
    }

    @Override
    public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
      JavaEdits.replaceText(this, tree.range(nameNode()), newElementName);
      return this;
    }

    @Override
    public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
      if (element instanceof PsiClass psiClass && psiClass.getQualifiedName() != null) {
        return replace(JavaPsiFacade.getElementFactory(getProject()).createExpressionFromText(psiClass.getQualifiedName(), this));
      }
      throw new IncorrectOperationException("cannot bind to " + element);
    }

    @Override
    public boolean isReferenceTo(@NotNull PsiElement element) {
      return resolve() == element;
    }

    @Override
    public boolean isSoft() {
      return false;
    }

    @Override
    public @Nullable PsiType getType() {
      PsiElement resolved = resolve();
      if (resolved instanceof PsiVariable variable) return variable.getType();
      if (resolved instanceof PsiMethod method) return method.getReturnType();
      return null;
    }
  }

  static int openParen(JavaTree tree, Node node, int from) {
    JavaToken token = tree.findToken(node, "(", from);
    return token == null ? -1 : tree.start(token);
  }
}
