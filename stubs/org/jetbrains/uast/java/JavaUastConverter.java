// Stand-in for the Java part of the IntelliJ Platform's UAST: turns Java PSI elements into UAST
// nodes. Declarations (classes, methods, fields, parameters) are proxies that are at once the
// UAST node and the PSI element: their UAST members are answered here, every PSI member by the
// wrapped element. Other nodes (annotations, identifiers, expressions) are small adapters.
package org.jetbrains.uast.java;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiCallExpression;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiExpressionList;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiIdentifier;
import com.intellij.psi.PsiLiteralExpression;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiMethodCallExpression;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiReferenceExpression;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeElement;
import com.intellij.psi.PsiVariable;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UAnnotation;
import org.jetbrains.uast.UCallExpression;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UDeclaration;
import org.jetbrains.uast.UElement;
import org.jetbrains.uast.UExpression;
import org.jetbrains.uast.UField;
import org.jetbrains.uast.UIdentifier;
import org.jetbrains.uast.ULiteralExpression;
import org.jetbrains.uast.UMethod;
import org.jetbrains.uast.UParameter;
import org.jetbrains.uast.UQualifiedReferenceExpression;
import org.jetbrains.uast.UReferenceExpression;
import org.jetbrains.uast.UTypeReferenceExpression;
import org.jetbrains.uast.UVariable;

public final class JavaUastConverter {
  private JavaUastConverter() {
  }

  /** The UAST node for a Java PSI element, or null for elements UAST has no node for (whitespace, keywords, ...). */
  public static @Nullable UElement convert(@Nullable PsiElement element) {
    if (element == null) return null;
    if (element instanceof UElement u) return u;
    if (element instanceof PsiClass psiClass) return declaration(UClass.class, psiClass);
    if (element instanceof PsiMethod method) return declaration(UMethod.class, method);
    // An enum constant is a PsiField, so it comes out as a plain UField here, whereas the
    // platform's UAST gives a UEnumConstant that is also a call.
    if (element instanceof PsiField field) return declaration(UField.class, field);
    if (element instanceof PsiParameter parameter) return declaration(UParameter.class, parameter);
    if (element instanceof PsiAnnotation annotation) return new JavaUAnnotation(annotation);
    if (element instanceof PsiTypeElement typeElement) return new JavaUTypeReferenceExpression(typeElement);
    if (element instanceof PsiIdentifier identifier) return new JavaUIdentifier(identifier);
    // A qualified call such as `a.foo()` becomes one UCallExpression here, whereas the platform's
    // Java UAST wraps it in a UQualifiedReferenceExpression whose selector is the call.
    if (element instanceof PsiCallExpression call) return new JavaUCallExpression(call);
    if (element instanceof PsiReferenceExpression reference) {
      return reference.getQualifierExpression() != null ? new JavaUQualifiedReferenceExpression(reference) : new JavaUReferenceExpression(reference);
    }
    if (element instanceof PsiLiteralExpression literal) return new JavaULiteralExpression(literal);
    // Every other expression (a lambda, a binary or conditional expression) becomes a bare
    // UExpression here, where the platform's UAST gives each its own node type.
    if (element instanceof PsiExpression expression) return new JavaUExpression(expression);
    // Statements, code blocks and other non-expression elements give null here, whereas the
    // platform's Java UAST turns them into nodes.
    return null;
  }

  /** The UAST parent of a node made from the element: the nearest PSI ancestor that has a node. */
  static @Nullable UElement parentOf(@Nullable PsiElement element) {
    // Because statements and blocks have no node here, a parent skips past them, e.g. to the
    // enclosing method, unlike the platform's UAST, where a block expression lies between.
    for (PsiElement parent = element == null ? null : element.getParent(); parent != null; parent = parent.getParent()) {
      UElement converted = convert(parent);
      if (converted != null) return converted;
    }
    return null;
  }

  static @Nullable UExpression expression(@Nullable PsiElement element) {
    UElement converted = convert(element);
    return converted instanceof UExpression expression ? expression : null;
  }

  private static <T extends UDeclaration> T declaration(Class<T> kind, PsiModifierListOwner psi) {
    return declaration(kind, psi, psi);
  }

  /** A declaration node whose source is another language's element (e.g. a Kotlin class) seen through its Java PSI. */
  public static <T extends UDeclaration> T declaration(Class<T> kind, PsiModifierListOwner psi, PsiElement sourcePsi) {
    DeclarationNode node = new DeclarationNode(psi, sourcePsi);
    T proxy = kind.cast(Proxy.newProxyInstance(kind.getClassLoader(), new Class<?>[]{kind}, node));
    node.self = proxy;
    return proxy;
  }

  /**
   * The UAST side of a declaration proxy. Each public method declared here answers the proxy's
   * method of the same name and parameters; all others go to the PSI element.
   */
  public static final class DeclarationNode implements InvocationHandler {
    private static final Map<String, Method> OWN = new ConcurrentHashMap<>();

    static {
      for (Method method : DeclarationNode.class.getDeclaredMethods()) {
        if (java.lang.reflect.Modifier.isPublic(method.getModifiers()) && !method.getName().equals("invoke")) {
          OWN.put(key(method), method);
        }
      }
    }

    private final PsiModifierListOwner psi;
    private final PsiElement sourcePsi;
    private UDeclaration self;

    DeclarationNode(PsiModifierListOwner psi, PsiElement sourcePsi) {
      this.psi = psi;
      this.sourcePsi = sourcePsi;
    }

    private static String key(Method method) {
      return method.getName() + Arrays.toString(method.getParameterTypes());
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
      Method own = OWN.get(key(method));
      try {
        return own != null ? own.invoke(this, args) : method.invoke(psi, args);
      }
      catch (InvocationTargetException e) {
        throw e.getCause();
      }
    }

    public PsiElement getSourcePsi() {
      return sourcePsi;
    }

    public PsiModifierListOwner getJavaPsi() {
      return psi;
    }

    public UElement getUastParent() {
      return parentOf(psi);
    }

    public boolean isPsiValid() {
      return psi.isValid();
    }

    public List<UAnnotation> getUAnnotations() {
      List<UAnnotation> annotations = new ArrayList<>();
      for (PsiAnnotation annotation : psi.getAnnotations()) {
        annotations.add(new JavaUAnnotation(annotation));
      }
      return annotations;
    }

    public UAnnotation findAnnotation(String fqName) {
      for (UAnnotation annotation : getUAnnotations()) {
        if (fqName.equals(annotation.getQualifiedName())) return annotation;
      }
      return null;
    }

    public UElement getUastAnchor() {
      PsiIdentifier identifier = psi instanceof PsiNameIdentifierOwner owner && owner.getNameIdentifier() instanceof PsiIdentifier id ? id : null;
      if (identifier == null && sourcePsi != psi) return new SourceNode(sourcePsi); // another language's declaration: anchored on itself
      return identifier == null ? null : new JavaUIdentifier(identifier);
    }

    public boolean isStatic() {
      return psi.hasModifierProperty(PsiModifier.STATIC);
    }

    public UMethod[] getMethods() {
      return Arrays.stream(((PsiClass)psi).getMethods()).map(method -> (UMethod)convert(method)).toArray(UMethod[]::new);
    }

    public UField[] getFields() {
      return Arrays.stream(((PsiClass)psi).getFields()).map(field -> (UField)convert(field)).toArray(UField[]::new);
    }

    public List<UParameter> getUastParameters() {
      List<UParameter> parameters = new ArrayList<>();
      for (PsiParameter parameter : ((PsiMethod)psi).getParameterList().getParameters()) {
        parameters.add((UParameter)convert(parameter));
      }
      return parameters;
    }

    public UTypeReferenceExpression getReturnTypeReference() {
      PsiTypeElement typeElement = ((PsiMethod)psi).getReturnTypeElement();
      return typeElement == null ? null : new JavaUTypeReferenceExpression(typeElement);
    }

    public UTypeReferenceExpression getTypeReference() {
      PsiTypeElement typeElement = ((PsiVariable)psi).getTypeElement();
      return typeElement == null ? null : new JavaUTypeReferenceExpression(typeElement);
    }

    @Override
    public boolean equals(Object other) {
      return other instanceof UDeclaration declaration && other.getClass() == self.getClass() && declaration.getJavaPsi() == psi;
    }

    @Override
    public int hashCode() {
      return psi.hashCode();
    }

    @Override
    public String toString() {
      return "U" + psi;
    }
  }

  /** A node that is not a declaration: made from one PSI element, its parent found through the PSI. */
  abstract static class Node<P extends PsiElement> implements UElement {
    final P psi;

    Node(P psi) {
      this.psi = psi;
    }

    @Override
    public @NotNull P getSourcePsi() {
      return psi;
    }

    @Override
    public @NotNull P getJavaPsi() {
      return psi;
    }

    @Override
    public @Nullable UElement getUastParent() {
      return parentOf(psi);
    }

    @Override
    public boolean equals(Object other) {
      return other != null && other.getClass() == getClass() && ((Node<?>)other).psi == psi;
    }

    @Override
    public int hashCode() {
      return psi.hashCode();
    }

    @Override
    public String toString() {
      return getClass().getSimpleName() + "(" + psi.getText() + ")";
    }
  }

  static final class JavaUAnnotation extends Node<PsiAnnotation> implements UAnnotation {
    JavaUAnnotation(PsiAnnotation psi) {
      super(psi);
    }

    @Override
    public @Nullable String getQualifiedName() {
      return psi.getQualifiedName();
    }
  }

  /** A node of another language's element that has no Java PSI of its own. */
  static final class SourceNode extends Node<PsiElement> {
    SourceNode(PsiElement psi) {
      super(psi);
    }
  }

  static final class JavaUIdentifier extends Node<PsiIdentifier> implements UIdentifier {
    JavaUIdentifier(PsiIdentifier psi) {
      super(psi);
    }
  }

  static class JavaUExpression extends Node<PsiExpression> implements UExpression {
    JavaUExpression(PsiExpression psi) {
      super(psi);
    }

    @Override
    public @Nullable PsiType getExpressionType() {
      return psi.getType();
    }

    @Override
    public @Nullable Object evaluate() {
      // Always null in this stub, even for constant expressions such as `1 + 2`, which the
      // platform's UAST evaluates to their value.
      return null;
    }
  }

  static final class JavaULiteralExpression extends JavaUExpression implements ULiteralExpression {
    JavaULiteralExpression(PsiLiteralExpression psi) {
      super(psi);
    }

    @Override
    public @Nullable Object getValue() {
      return ((PsiLiteralExpression)psi).getValue();
    }

    @Override
    public @Nullable Object evaluate() {
      return getValue();
    }
  }

  static class JavaUReferenceExpression extends JavaUExpression implements UReferenceExpression {
    JavaUReferenceExpression(PsiReferenceExpression psi) {
      super(psi);
    }

    @Override
    public @Nullable PsiElement resolve() {
      return ((PsiReferenceExpression)psi).resolve();
    }

    /** A reference to a constant (a final variable with a constant initializer) has its value. */
    @Override
    public @Nullable Object evaluate() {
      PsiElement target = resolve();
      return target instanceof PsiVariable variable && variable.hasModifierProperty(PsiModifier.FINAL) ? variable.computeConstantValue() : null;
    }
  }

  static final class JavaUQualifiedReferenceExpression extends JavaUReferenceExpression implements UQualifiedReferenceExpression {
    JavaUQualifiedReferenceExpression(PsiReferenceExpression psi) {
      super(psi);
    }

    @Override
    public @NotNull UExpression getReceiver() {
      return Objects.requireNonNull(expression(((PsiReferenceExpression)psi).getQualifierExpression()));
    }

    /** The name after the dot, as a reference of its own. */
    @Override
    public @NotNull UExpression getSelector() {
      // The selector wraps the whole qualified PSI reference, so its text is `a.b` rather than
      // just `b` as in the platform's UAST.
      return new JavaUReferenceExpression((PsiReferenceExpression)psi) {
        @Override
        public @Nullable UElement getUastParent() {
          return JavaUQualifiedReferenceExpression.this;
        }
      };
    }
  }

  static final class JavaUCallExpression extends JavaUExpression implements UCallExpression {
    JavaUCallExpression(PsiCallExpression psi) {
      super(psi);
    }

    private PsiExpression[] arguments() {
      PsiExpressionList list = ((PsiCallExpression)psi).getArgumentList();
      return list == null ? PsiExpression.EMPTY_ARRAY : list.getExpressions();
    }

    @Override
    public int getValueArgumentCount() {
      return arguments().length;
    }

    @Override
    public @NotNull List<UExpression> getValueArguments() {
      List<UExpression> arguments = new ArrayList<>();
      for (PsiExpression argument : arguments()) {
        arguments.add(expression(argument));
      }
      return arguments;
    }

    @Override
    public @Nullable PsiType getReceiverType() {
      PsiExpression qualifier = psi instanceof PsiMethodCallExpression call ? call.getMethodExpression().getQualifierExpression() : null;
      return qualifier == null ? null : qualifier.getType();
    }
  }

  static final class JavaUTypeReferenceExpression extends Node<PsiTypeElement> implements UTypeReferenceExpression {
    JavaUTypeReferenceExpression(PsiTypeElement psi) {
      super(psi);
    }

    @Override
    public @NotNull PsiType getType() {
      return psi.getType();
    }

    @Override
    public @Nullable PsiType getExpressionType() {
      return psi.getType();
    }

    @Override
    public @Nullable Object evaluate() {
      return null;
    }
  }
}
