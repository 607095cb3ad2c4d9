// Part of the stand-in host (no platform counterpart by this name): the changes of a Java file's PSI (add, delete,
// replace, set a modifier, an annotation attribute, an initializer, an import, shorten references). Each change is
// made as replacements of text, laid out as the platform's formatter would roughly do it (members on their own lines
// with the class's indent, annotations above declarations, commas in lists); the file is then reparsed (JavaTree).
package com.intellij.host.psi;

import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.ImportDeclaration;
import com.github.javaparser.ast.Modifier;
import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.body.BodyDeclaration;
import com.github.javaparser.ast.body.ConstructorDeclaration;
import com.github.javaparser.ast.body.EnumDeclaration;
import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.body.Parameter;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.github.javaparser.ast.body.VariableDeclarator;
import com.github.javaparser.ast.expr.AnnotationExpr;
import com.github.javaparser.ast.expr.ArrayInitializerExpr;
import com.github.javaparser.ast.expr.Expression;
import com.github.javaparser.ast.expr.FieldAccessExpr;
import com.github.javaparser.ast.expr.MemberValuePair;
import com.github.javaparser.ast.expr.Name;
import com.github.javaparser.ast.expr.NameExpr;
import com.github.javaparser.ast.expr.NormalAnnotationExpr;
import com.github.javaparser.ast.expr.SingleMemberAnnotationExpr;
import com.github.javaparser.ast.expr.VariableDeclarationExpr;
import com.github.javaparser.ast.stmt.BlockStmt;
import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.*;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.impl.source.PsiClassImpl;
import com.intellij.psi.impl.source.PsiJavaFileImpl;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JavaEdits {
  private JavaEdits() {
  }

  // ---- entry points for the file class

  public static @NotNull PsiImportList importList(JavaTree tree) {
    return JavaElements.importList(tree, tree.getUnit());
  }

  public static @Nullable PsiElement findElementAt(JavaTree tree, int offset) {
    return JavaElements.findElementAt(tree, offset);
  }

  public static PsiElement @NotNull [] fileChildren(JavaTree tree) {
    return JavaElements.fileChildren(tree);
  }

  // ---- text helpers

  private static void apply(JavaTree tree, List<JavaTree.Edit> edits) {
    if (!tree.file.isWritable()) throw new IncorrectOperationException("the file is read-only: " + tree.file.getName());
    tree.file.applyEdits(edits);
  }

  private static void apply(JavaTree tree, int start, int end, String text) {
    apply(tree, List.of(new JavaTree.Edit(start, end, text)));
  }

  static int lineStart(String text, int offset) {
    int i = offset;
    while (i > 0 && text.charAt(i - 1) != '\n') i--;
    return i;
  }

  static int lineEnd(String text, int offset) {
    int i = text.indexOf('\n', offset);
    return i < 0 ? text.length() : i;
  }

  static String indentAt(String text, int offset) {
    int start = lineStart(text, offset);
    int i = start;
    while (i < text.length() && (text.charAt(i) == ' ' || text.charAt(i) == '\t')) i++;
    return text.substring(start, i);
  }

  static boolean blank(String text, int from, int to) {
    for (int i = from; i < to; i++) if (!Character.isWhitespace(text.charAt(i))) return false;
    return true;
  }

  static int skipSpaces(String text, int offset) {
    int i = offset;
    while (i < text.length() && (text.charAt(i) == ' ' || text.charAt(i) == '\t')) i++;
    return i;
  }

  static int skipWhiteSpaceForward(String text, int offset) {
    int i = offset;
    while (i < text.length() && Character.isWhitespace(text.charAt(i))) i++;
    return i;
  }

  static int skipWhiteSpaceBackward(String text, int offset) {
    int i = offset;
    while (i > 0 && Character.isWhitespace(text.charAt(i - 1))) i--;
    return i;
  }

  /**
   * The text with its second and later lines moved to the indent (their common indent removed first). A block
   * comment's lines that start with {@code *} are laid out one space in from the line that opens the comment, as the
   * platform's formatter lays out a doc comment.
   */
  static String reindent(String text, String indent) {
    String[] lines = text.strip().split("\r?\n", -1);
    if (lines.length == 1) return lines[0];
    boolean[] inComment = new boolean[lines.length + 1];
    boolean[] commentLine = new boolean[lines.length];
    inComment[1] = opensComment(lines[0], false);
    int common = Integer.MAX_VALUE;
    for (int i = 1; i < lines.length; i++) {
      commentLine[i] = inComment[i] && lines[i].strip().startsWith("*");
      inComment[i + 1] = opensComment(lines[i], inComment[i]);
      if (lines[i].isBlank() || commentLine[i]) continue;
      int n = 0;
      while (n < lines[i].length() && (lines[i].charAt(n) == ' ' || lines[i].charAt(n) == '\t')) n++;
      common = Math.min(common, n);
    }
    if (common == Integer.MAX_VALUE) common = 0;
    StringBuilder builder = new StringBuilder(lines[0]);
    String commentIndent = indent;
    for (int i = 1; i < lines.length; i++) {
      builder.append('\n');
      if (commentLine[i]) builder.append(commentIndent).append(' ').append(lines[i].strip());
      else if (!lines[i].isBlank()) {
        String line = indent + lines[i].substring(Math.min(common, lines[i].length()));
        builder.append(line);
        if (!inComment[i]) commentIndent = line.substring(0, skipSpaces(line, 0));
      }
    }
    return builder.toString();
  }

  /** Whether a block comment is still open after the line. */
  private static boolean opensComment(String line, boolean inComment) {
    int open = line.lastIndexOf("/*");
    int close = line.lastIndexOf("*/");
    return open >= 0 && open > close || inComment && close < 0;
  }

  private static final List<Class<?>> KINDS = List.of(
    PsiClass.class, PsiMethod.class, PsiField.class, PsiAnnotation.class, PsiNameValuePair.class, PsiImportStatementBase.class,
    PsiParameter.class, PsiCodeBlock.class, PsiStatement.class, PsiExpression.class, PsiJavaCodeReferenceElement.class, PsiTypeElement.class,
    PsiAnnotationMemberValue.class, PsiComment.class);

  private static Class<?> kindOf(PsiElement element) {
    for (Class<?> kind : KINDS) if (kind.isInstance(element)) return kind;
    return PsiElement.class;
  }

  /** The largest element of the kind that starts at the offset after a change. */
  static @Nullable PsiElement findAt(JavaTree tree, int start, Class<?> kind) {
    PsiElement best = null;
    int bestLength = -1;
    for (Node node : tree.allNodes()) {
      JavaElement element = tree.element(node);
      if (element == null || !kind.isInstance(element)) continue;
      TextRange range = element.getTextRange();
      if (range.getStartOffset() == start && range.getLength() > bestLength) {
        best = element;
        bestLength = range.getLength();
      }
    }
    return best;
  }

  private static JavaTree treeOf(PsiElement element) {
    if (element instanceof JavaElement javaElement) return javaElement.tree;
    throw new IncorrectOperationException("not an element of a Java file: " + element);
  }

  public static void replaceText(@NotNull JavaElement element, @NotNull TextRange range, @NotNull String text) {
    apply(element.tree, range.getStartOffset(), range.getEndOffset(), text);
  }

  // ---- copy

  public static @NotNull PsiElement copy(@NotNull JavaElement element) {
    PsiElementFactory factory = JavaPsiFacade.getElementFactory(element.getProject());
    String text = element.getText();
    if (element instanceof PsiClass) return ((HostElementFactory)factory).createClassFromFileText(text, element);
    if (element instanceof PsiMethod) return factory.createMethodFromText(text, element);
    if (element instanceof PsiField) return factory.createFieldFromText(text, element);
    if (element instanceof PsiAnnotation) return factory.createAnnotationFromText(text, element);
    if (element instanceof PsiParameter) return factory.createParameterFromText(text, element);
    if (element instanceof PsiCodeBlock) return factory.createCodeBlockFromText(text, element);
    if (element instanceof PsiStatement) return factory.createStatementFromText(text, element);
    if (element instanceof PsiExpression) return factory.createExpressionFromText(text, element);
    if (element instanceof PsiTypeElement) return factory.createTypeElementFromText(text, element);
    if (element instanceof PsiAnnotationMemberValue) return ((HostElementFactory)factory).createMemberValueFromText(text, element);
    // An element of any other kind, such as a comment, an import, a reference or a name-value
    // pair, is handed back itself rather than copied, unlike the platform, whose copy() always
    // gives a new element detached from the file.
    return element;
  }

  // ---- replace

  public static @NotNull PsiElement replace(@NotNull JavaElement element, @NotNull PsiElement newElement) {
    JavaTree tree = element.tree;
    TextRange range = element.getTextRange();
    String text = newElement.getText();
    if (text == null) throw new IncorrectOperationException("cannot replace with " + newElement);
    text = reindent(text, indentAt(tree.getText(), range.getStartOffset()));
    Class<?> kind = kindOf(newElement);
    importNames(tree, newElement, text);
    apply(tree, range.getStartOffset(), range.getEndOffset(), text);
    PsiElement result = findAt(tree, range.getStartOffset(), kind);
    if (result == null) result = findAt(tree, range.getStartOffset(), kindOf(element));
    if (result == null) result = findAt(tree, range.getStartOffset(), PsiElement.class);
    return result != null ? result : tree.file;
  }

  // ---- delete

  public static void delete(@NotNull JavaElement element) {
    JavaTree tree = element.tree;
    if (element instanceof PsiClass && element.getParent() == tree.file && tree.file.isPhysical() && tree.file.getClasses().length == 1) {
      tree.file.delete(); // the file of its only class goes with it
      return;
    }
    String text = tree.getText();
    TextRange range = element.getTextRange();
    int start = range.getStartOffset();
    int end = range.getEndOffset();
    if (element instanceof PsiModifierList || element.role != null && !(element instanceof JavaAnnotation.Pair)) {
      if (element instanceof JavaLists.ReferenceList || element instanceof PsiModifierList) {
        if (start == end) return;
        apply(tree, start, skipSpaces(text, end), "");
        return;
      }
      throw new IncorrectOperationException("cannot delete " + element);
    }
    if (isListItem(element)) {
      if (element.getParent() instanceof JavaLists.ReferenceList list && list.getReferenceElements().length == 1) {
        TextRange listRange = list.getTextRange();
        apply(tree, skipWhiteSpaceBackward(text, listRange.getStartOffset()), listRange.getEndOffset(), "");
        return;
      }
      int after = skipWhiteSpaceForward(text, end);
      if (after < text.length() && text.charAt(after) == ',') {
        end = skipWhiteSpaceForward(text, after + 1);
        if (element instanceof JavaField.EnumConstant || text.substring(after + 1, end).contains("\n")) end = skipSpaces(text, after + 1);
      }
      else {
        int before = skipWhiteSpaceBackward(text, start);
        if (before > 0 && text.charAt(before - 1) == ',') start = before - 1;
      }
      apply(tree, start, end, "");
      return;
    }
    if (element instanceof JavaTokens.Keyword || element instanceof JavaAnnotation) {
      if (blank(text, lineStart(text, start), start) && blank(text, end, lineEnd(text, end))) {
        deleteLines(tree, start, end);
      }
      else {
        apply(tree, start, skipWhiteSpaceForward(text, end), "");
      }
      return;
    }
    deleteLines(tree, start, end);
  }

  /** Deletes the range with its lines when nothing else is on them (and one of two blank lines that would meet). */
  private static void deleteLines(JavaTree tree, int start, int end) {
    String text = tree.getText();
    int lineStart = lineStart(text, start);
    int lineEnd = lineEnd(text, end);
    if (blank(text, lineStart, start) && blank(text, end, lineEnd)) {
      int from = lineStart;
      int to = Math.min(lineEnd + 1, text.length());
      boolean blankBefore = from > 0 && blank(text, lineStart(text, from - 1), from - 1);
      int nextEnd = lineEnd(text, to);
      boolean blankAfter = to < text.length() && blank(text, to, nextEnd);
      if (blankBefore && blankAfter) to = Math.min(nextEnd + 1, text.length());
      apply(tree, from, to, "");
    }
    else {
      apply(tree, start, skipSpaces(text, end), "");
    }
  }

  private static boolean isListItem(JavaElement element) {
    Node node = element.node;
    if (element instanceof JavaVariables.Param || element instanceof JavaField.EnumConstant || element instanceof JavaTypeParameter) return true;
    if (element instanceof JavaAnnotation.Pair) return element.role == null;
    if (element instanceof JavaField field) return field.declaration().getVariables().size() > 1;
    if (element instanceof JavaVariables.Local local) return local.declaration().getVariables().size() > 1;
    Node parent = node.getParentNode().orElse(null);
    if (element instanceof JavaReference && element.role == null && element.getParent() instanceof JavaLists.ReferenceList) return true;
    if (node instanceof Expression && !(element.getParent() instanceof PsiNameValuePair)) {
      return parent instanceof ArrayInitializerExpr || element.getParent() instanceof PsiExpressionList;
    }
    return false;
  }

  // ---- add

  public static @NotNull PsiElement add(@NotNull JavaElement parent, @NotNull PsiElement element, @Nullable PsiElement anchor, boolean before) {
    String text = element.getText();
    if (text == null) throw new IncorrectOperationException("cannot add " + element);
    Class<?> kind = kindOf(element);
    JavaTree tree = parent.tree;
    importNames(tree, element, text);
    int start;
    if (parent instanceof PsiModifierListOwner owner && element instanceof PsiAnnotation && owner.getModifierList() instanceof JavaModifierList modifierList) {
      // an annotation added to a class or member (e.g. before its modifier list) goes first into its modifier list
      start = insertAnnotation(modifierList, text, null, true, true);
    }
    else if (parent instanceof PsiClass psiClass && !(parent instanceof PsiTypeParameter)) {
      start = insertMember((PsiClassImpl)psiClass, text, anchor, before, element instanceof PsiMethod || element instanceof PsiClass);
    }
    else if (parent instanceof JavaModifierList modifierList && element instanceof PsiAnnotation) {
      start = insertAnnotation(modifierList, text, anchor, before, false);
    }
    else if (parent instanceof JavaImports.ImportList && element instanceof PsiImportStatementBase) {
      start = insertImport(tree, text, anchor, before);
    }
    else if (parent instanceof JavaStatements.CodeBlock && (element instanceof PsiStatement || element instanceof PsiField)) {
      start = insertStatement((JavaStatements.CodeBlock)parent, text, anchor, before);
    }
    else if (parent instanceof JavaLists.ParameterList || parent instanceof JavaLists.ExpressionList ||
             parent instanceof JavaExpressions.ArrayInitializerMemberValue || parent instanceof JavaLists.ReferenceList ||
             parent instanceof JavaAnnotation.ParameterList) {
      if (parent instanceof JavaLists.ReferenceList && element instanceof PsiJavaCodeReferenceElement reference &&
          reference.resolve() instanceof PsiClass target && target.getQualifiedName() != null) {
        addImport(tree.file, target.getQualifiedName()); // an added class reference is imported
      }
      start = insertInList(parent, text, anchor, before);
    }
    else {
      throw new IncorrectOperationException("cannot add " + element + " to " + parent);
    }
    PsiElement added = findAt(tree, start, kind);
    if (added == null) added = findAt(tree, start, PsiElement.class);
    if (added == null) throw new IncorrectOperationException("the added element could not be found: " + text);
    // the platform formats what is added to a class
    return parent instanceof PsiClass && !(parent instanceof PsiTypeParameter) ? CodeStyleManager.getInstance(parent.getProject()).reformat(added) : added;
  }

  /** An element of a file made from text keeps what its short names meant there: their imports come along. */
  private static void importNames(JavaTree tree, PsiElement element, String text) {
    if (!(element instanceof JavaElement source) || source.tree == tree || source.tree.file.isPhysical() || source.tree.getUnit() == null) return;
    for (ImportDeclaration declaration : source.tree.getUnit().getImports()) {
      String name = declaration.getNameAsString();
      if (!declaration.isStatic() && !declaration.isAsterisk() && text.matches("(?s).*\\b" + name.substring(name.lastIndexOf('.') + 1) + "\\b.*")) {
        addImport(tree.file, name);
      }
    }
  }

  private static boolean isBlock(PsiElement element) {
    return element instanceof PsiMethod || element instanceof PsiClass;
  }

  /** Inserts a member into a class body; returns where its text starts. */
  private static int insertMember(PsiClassImpl psiClass, String memberText, @Nullable PsiElement anchor, boolean before, boolean block) {
    JavaTree tree = psiClass.getTree();
    String text = tree.getText();
    TypeDeclaration<?> declaration = (TypeDeclaration<?>)psiClass.node();
    PsiElement lBrace = psiClass.getLBrace();
    PsiElement rBrace = psiClass.getRBrace();
    if (lBrace == null || rBrace == null) throw new IncorrectOperationException("the class has no body");
    List<PsiElement> members = new ArrayList<>();
    for (PsiElement child : psiClass.getChildren()) {
      if (child instanceof PsiMember && !(child instanceof PsiTypeParameter) || child instanceof PsiComment && child != psiClass.getDocComment()) members.add(child);
    }
    boolean blankLines = false;
    for (int i = 1; i < members.size(); i++) {
      String between = text.substring(members.get(i - 1).getTextRange().getEndOffset(), members.get(i).getTextRange().getStartOffset());
      if (between.chars().filter(c -> c == '\n').count() >= 2) blankLines = true;
    }
    block = block || blankLines;
    String classIndent = indentAt(text, psiClass.getTextRange().getStartOffset());
    String indent = members.isEmpty() ? classIndent + "    " : indentAt(text, members.get(0).getTextRange().getStartOffset());
    String body = reindent(memberText, indent);
    List<JavaTree.Edit> edits = new ArrayList<>();

    // enum constants come first and end with ';' before any other member
    int constantsEnd = -1;
    if (declaration instanceof EnumDeclaration enumDeclaration && !enumDeclaration.getEntries().isEmpty()) {
      Node last = enumDeclaration.getEntries().get(enumDeclaration.getEntries().size() - 1);
      constantsEnd = tree.end(last);
      int next = skipWhiteSpaceForward(text, constantsEnd);
      if (next < text.length() && text.charAt(next) == ',') next = skipWhiteSpaceForward(text, next + 1);
      if (next < text.length() && text.charAt(next) == ';') {
        constantsEnd = next + 1;
      }
      else {
        edits.add(new JavaTree.Edit(constantsEnd, constantsEnd, ";"));
      }
      members.removeIf(m -> m instanceof PsiEnumConstant);
    }

    int position;
    String insert;
    int bodyOffset;
    boolean atEnd = anchor == null && before || anchor == rBrace || anchor == null && members.isEmpty() && constantsEnd < 0;
    boolean atStart = !atEnd && (anchor == null || anchor == lBrace);
    TextRange anchorBounds = anchor == null ? null : anchor.getTextRange();
    boolean inBody = anchorBounds != null && anchorBounds.getStartOffset() >= lBrace.getTextRange().getEndOffset() &&
                     anchorBounds.getEndOffset() <= rBrace.getTextRange().getStartOffset();
    if (anchor != null && anchor != lBrace && anchor != rBrace && (anchor instanceof PsiMember && anchor.getParent() == psiClass || inBody)) {
      TextRange anchorRange = anchor.getTextRange();
      boolean separate = block || isBlock(anchor);
      if (before) {
        position = anchorRange.getStartOffset();
        insert = body + "\n" + (separate ? "\n" : "") + indentAt(text, position);
        bodyOffset = 0;
      }
      else {
        position = anchorRange.getEndOffset();
        String prefix = "\n" + (separate ? "\n" : "") + indent;
        insert = prefix + body;
        bodyOffset = prefix.length();
      }
    }
    else if (atStart) {
      position = constantsEnd >= 0 ? constantsEnd : lBrace.getTextRange().getEndOffset();
      PsiElement first = members.isEmpty() ? null : members.get(0);
      String prefix = "\n" + (constantsEnd >= 0 ? "\n" : "") + indent;
      insert = prefix + body + (first != null && (block || isBlock(first)) ? "\n" : "");
      bodyOffset = prefix.length();
      if (first == null && !text.substring(position, rBrace.getTextRange().getStartOffset()).contains("\n")) insert += "\n" + classIndent;
    }
    else {
      PsiElement last = members.isEmpty() ? null : members.get(members.size() - 1);
      position = last != null ? last.getTextRange().getEndOffset() : constantsEnd >= 0 ? constantsEnd : lBrace.getTextRange().getEndOffset();
      String prefix = "\n" + (last != null && (block || isBlock(last)) || last == null && constantsEnd >= 0 ? "\n" : "") + indent;
      insert = prefix + body;
      bodyOffset = prefix.length();
      if (!text.substring(position, rBrace.getTextRange().getStartOffset()).contains("\n")) insert += "\n" + classIndent;
    }
    edits.add(new JavaTree.Edit(position, position, insert));
    apply(tree, edits);
    int shift = 0;
    for (JavaTree.Edit edit : edits) if (edit.start() < position || edit.start() == position && edit.text() != insert) shift += edit.text().length();
    return position + shift + bodyOffset;
  }

  /** Inserts an annotation's text into a modifier list; returns where it starts. */
  private static int insertAnnotation(JavaModifierList list, String annotationText, @Nullable PsiElement anchor, boolean before, boolean first) {
    JavaTree tree = list.tree;
    String text = tree.getText();
    Node owner = list.owner();
    boolean inline = owner instanceof Parameter || owner instanceof VariableDeclarationExpr;
    int ownerStart = tree.start(owner);
    String separator = inline ? " " : "\n" + indentAt(text, ownerStart);
    PsiAnnotation[] annotations = list.getAnnotations();
    if (anchor instanceof PsiAnnotation && anchor.getParent() == list) {
      TextRange range = anchor.getTextRange();
      if (before) {
        apply(tree, range.getStartOffset(), range.getStartOffset(), annotationText + separator);
        return range.getStartOffset();
      }
      apply(tree, range.getEndOffset(), range.getEndOffset(), separator + annotationText);
      return range.getEndOffset() + separator.length();
    }
    if (!first && annotations.length > 0 && !(anchor == null && !before)) {
      int end = annotations[annotations.length - 1].getTextRange().getEndOffset();
      apply(tree, end, end, separator + annotationText);
      return end + separator.length();
    }
    int position = annotations.length > 0 ? annotations[0].getTextRange().getStartOffset() : list.getTextRange().getStartOffset();
    apply(tree, position, position, annotationText + separator);
    return position;
  }

  private static int insertImport(JavaTree tree, String importText, @Nullable PsiElement anchor, boolean before) {
    String text = tree.getText();
    CompilationUnit unit = tree.getUnit();
    if (anchor instanceof JavaImports.Import || anchor instanceof JavaImports.StaticImport) {
      TextRange range = anchor.getTextRange();
      if (before) {
        apply(tree, range.getStartOffset(), range.getStartOffset(), importText + "\n");
        return range.getStartOffset();
      }
      apply(tree, range.getEndOffset(), range.getEndOffset(), "\n" + importText);
      return range.getEndOffset() + 1;
    }
    List<ImportDeclaration> imports = unit.getImports();
    if (!imports.isEmpty()) {
      int end = tree.end(imports.get(imports.size() - 1));
      apply(tree, end, end, "\n" + importText);
      return end + 1;
    }
    if (unit.getPackageDeclaration().isPresent()) {
      int end = tree.end(unit.getPackageDeclaration().get());
      apply(tree, end, end, "\n\n" + importText);
      return end + 2;
    }
    int start = skipWhiteSpaceForward(text, 0);
    apply(tree, start, start, importText + "\n\n");
    return start;
  }

  private static int insertStatement(JavaStatements.CodeBlock block, String statementText, @Nullable PsiElement anchor, boolean before) {
    JavaTree tree = block.tree;
    String text = tree.getText();
    TextRange blockRange = block.getTextRange();
    PsiStatement[] statements = block.getStatements();
    String blockIndent = indentAt(text, blockRange.getStartOffset());
    String indent = statements.length > 0 ? indentAt(text, statements[0].getTextRange().getStartOffset()) : blockIndent + "    ";
    String body = reindent(statementText, indent);
    if (anchor instanceof PsiStatement && anchor.getParent() == block) {
      TextRange range = anchor.getTextRange();
      if (before) {
        apply(tree, range.getStartOffset(), range.getStartOffset(), body + "\n" + indentAt(text, range.getStartOffset()));
        return range.getStartOffset();
      }
      apply(tree, range.getEndOffset(), range.getEndOffset(), "\n" + indent + body);
      return range.getEndOffset() + 1 + indent.length();
    }
    if (before && anchor != null && anchor.getTextRange().getEndOffset() == blockRange.getEndOffset()) anchor = null; // the closing brace
    boolean atEnd = anchor == null && before || statements.length == 0 || anchor == null ? before || statements.length == 0 : false;
    if (atEnd || anchor == null) {
      int position = statements.length > 0 && !(anchor == null && !before) ? statements[statements.length - 1].getTextRange().getEndOffset()
                                                                         : blockRange.getStartOffset() + 1;
      String insert = "\n" + indent + body;
      int closing = blockRange.getEndOffset() - 1;
      if (!text.substring(position, closing).contains("\n")) insert += "\n" + blockIndent;
      apply(tree, position, position, insert);
      return position + 1 + indent.length();
    }
    if (anchor != null && !before && anchor.getTextRange().getStartOffset() == blockRange.getStartOffset()) {
      // after the opening brace: the block's first statement
      int position = blockRange.getStartOffset() + 1;
      String insert = "\n" + indent + body;
      if (statements.length == 0 && !text.substring(position, blockRange.getEndOffset() - 1).contains("\n")) insert += "\n" + blockIndent;
      apply(tree, position, position, insert);
      return position + 1 + indent.length();
    }
    throw new IncorrectOperationException("cannot add a statement there");
  }

  /** Inserts an item into a comma-separated list (parameters, arguments, array initializer, extends/implements list, annotation pairs). */
  private static int insertInList(JavaElement list, String itemText, @Nullable PsiElement anchor, boolean before) {
    JavaTree tree = list.tree;
    List<PsiElement> items = new ArrayList<>();
    if (list instanceof JavaLists.ParameterList parameters) items.addAll(List.of(parameters.getParameters()));
    else if (list instanceof JavaLists.ExpressionList expressions) items.addAll(List.of(expressions.getExpressions()));
    else if (list instanceof JavaExpressions.ArrayInitializerMemberValue array) items.addAll(List.of(array.getInitializers()));
    else if (list instanceof JavaLists.ReferenceList references) items.addAll(List.of(references.getReferenceElements()));
    else if (list instanceof JavaAnnotation.ParameterList pairs) items.addAll(List.of(pairs.getAttributes()));
    TextRange range = list.getTextRange();
    if (anchor != null && items.contains(anchor)) {
      TextRange anchorRange = anchor.getTextRange();
      if (before) {
        apply(tree, anchorRange.getStartOffset(), anchorRange.getStartOffset(), itemText + ", ");
        return anchorRange.getStartOffset();
      }
      apply(tree, anchorRange.getEndOffset(), anchorRange.getEndOffset(), ", " + itemText);
      return anchorRange.getEndOffset() + 2;
    }
    if (!items.isEmpty()) {
      if (anchor == null && !before) {
        int start = items.get(0).getTextRange().getStartOffset();
        apply(tree, start, start, itemText + ", ");
        return start;
      }
      int end = items.get(items.size() - 1).getTextRange().getEndOffset();
      apply(tree, end, end, ", " + itemText);
      return end + 2;
    }
    if (list instanceof JavaLists.ReferenceList references) {
      int position = range.getStartOffset();
      String prefix = " " + references.role + " ";
      apply(tree, position, position, prefix + itemText);
      return position + prefix.length();
    }
    if (range.getLength() >= 2) {
      apply(tree, range.getStartOffset() + 1, range.getStartOffset() + 1, itemText);
      return range.getStartOffset() + 1;
    }
    apply(tree, range.getStartOffset(), range.getStartOffset(), "(" + itemText + ")");
    return range.getStartOffset() + 1;
  }

  public static @NotNull PsiElement addToFile(@NotNull PsiJavaFileImpl file, @NotNull PsiElement element, @Nullable PsiElement anchor, boolean before) {
    JavaTree tree = file.getTree();
    if (element instanceof PsiImportStatementBase) return add((JavaElement)file.getImportList(), element, anchor, before);
    if (element instanceof PsiImportList importList) {
      for (PsiImportStatementBase statement : importList.getAllImportStatements()) add((JavaElement)file.getImportList(), statement, null, true);
      return file.getImportList();
    }
    String text = tree.getText();
    String elementText = element.getText();
    int position;
    String insert;
    int offset;
    if (anchor != null && anchor.getContainingFile() == file && anchor.getTextRange() != null) {
      TextRange range = anchor.getTextRange();
      position = before ? range.getStartOffset() : range.getEndOffset();
      insert = before ? elementText + "\n\n" : "\n\n" + elementText;
      offset = before ? 0 : 2;
    }
    else {
      position = skipWhiteSpaceBackward(text, text.length());
      insert = (position == 0 ? "" : "\n\n") + elementText + "\n";
      offset = position == 0 ? 0 : 2;
    }
    apply(tree, List.of(new JavaTree.Edit(position, position, insert)));
    PsiElement added = findAt(tree, position + offset, kindOf(element));
    if (added == null) throw new IncorrectOperationException("the added element could not be found");
    return added;
  }

  // ---- particular changes

  public static void renameClass(@NotNull PsiClassImpl psiClass, @NotNull String name) {
    JavaTree tree = psiClass.getTree();
    TypeDeclaration<?> declaration = (TypeDeclaration<?>)psiClass.getTree().getUnit().findFirst(TypeDeclaration.class, t -> tree.element(t) == psiClass).orElse(null);
    if (declaration == null) throw new IncorrectOperationException("invalid class");
    List<JavaTree.Edit> edits = new ArrayList<>();
    TextRange nameRange = tree.range(declaration.getName());
    edits.add(new JavaTree.Edit(nameRange.getStartOffset(), nameRange.getEndOffset(), name));
    for (BodyDeclaration<?> member : declaration.getMembers()) {
      if (member instanceof ConstructorDeclaration constructor) {
        TextRange range = tree.range(constructor.getName());
        edits.add(new JavaTree.Edit(range.getStartOffset(), range.getEndOffset(), name));
      }
    }
    // Only the class name and its constructors' names change here, so the file keeps its name,
    // whereas the platform's setName on a class also renames a file named after that class.
    apply(tree, edits);
  }

  public static void setPackageName(@NotNull PsiJavaFileImpl file, @NotNull String packageName) {
    JavaTree tree = file.getTree();
    CompilationUnit unit = tree.getUnit();
    if (unit == null) throw new IncorrectOperationException("the file does not parse");
    var declaration = unit.getPackageDeclaration().orElse(null);
    if (declaration != null) {
      if (packageName.isEmpty()) {
        String text = tree.getText();
        apply(tree, tree.start(declaration), skipWhiteSpaceForward(text, tree.end(declaration)), "");
      }
      else {
        TextRange range = tree.range(declaration.getName());
        apply(tree, range.getStartOffset(), range.getEndOffset(), packageName);
      }
    }
    else if (!packageName.isEmpty()) {
      apply(tree, 0, 0, "package " + packageName + ";\n\n");
    }
  }

  public static void setInitializer(@NotNull JavaElement variableElement, @NotNull VariableDeclarator variable, @Nullable PsiExpression initializer) {
    JavaTree tree = variableElement.tree;
    Expression current = variable.getInitializer().orElse(null);
    if (initializer == null) {
      if (current == null) return;
      apply(tree, tree.end(variable.getName()), tree.end(current), "");
    }
    else if (current != null) {
      TextRange range = tree.range(current);
      apply(tree, range.getStartOffset(), range.getEndOffset(), initializer.getText());
    }
    else {
      int end = tree.end(variable.getName());
      apply(tree, end, end, " = " + initializer.getText());
    }
  }

  private static final List<String> VISIBILITY = List.of(PsiModifier.PUBLIC, PsiModifier.PROTECTED, PsiModifier.PRIVATE);

  public static void setModifier(@NotNull JavaModifierList list, @NotNull String name, boolean value) {
    JavaTree tree = list.tree;
    String text = tree.getText();
    List<Modifier> modifiers = list.modifierNodes();
    List<JavaTree.Edit> edits = new ArrayList<>();
    if (name.equals(PsiModifier.PACKAGE_LOCAL)) {
      if (!value) return;
      for (Modifier modifier : modifiers) {
        if (VISIBILITY.contains(modifier.getKeyword().asString())) edits.add(new JavaTree.Edit(tree.start(modifier), skipSpaces(text, tree.end(modifier)), ""));
      }
      apply(tree, edits);
      return;
    }
    if (!value) {
      for (Modifier modifier : modifiers) {
        if (modifier.getKeyword().asString().equals(name)) edits.add(new JavaTree.Edit(tree.start(modifier), skipSpaces(text, tree.end(modifier)), ""));
      }
      apply(tree, edits);
      return;
    }
    if (list.hasExplicitModifier(name)) return;
    boolean visibility = VISIBILITY.contains(name);
    if (visibility) {
      for (Modifier modifier : modifiers) {
        if (VISIBILITY.contains(modifier.getKeyword().asString())) edits.add(new JavaTree.Edit(tree.start(modifier), skipSpaces(text, tree.end(modifier)), ""));
      }
    }
    int position;
    String insert;
    if (!modifiers.isEmpty() && !visibility) {
      position = tree.end(modifiers.get(modifiers.size() - 1));
      insert = " " + name;
    }
    else if (!modifiers.isEmpty()) {
      position = tree.start(modifiers.get(0));
      insert = name + " ";
    }
    else {
      List<AnnotationExpr> annotations = list.annotationNodes();
      position = annotations.isEmpty() ? list.getTextRange().getStartOffset()
                                       : skipWhiteSpaceForward(text, tree.end(annotations.get(annotations.size() - 1)));
      insert = name + " ";
    }
    edits.add(new JavaTree.Edit(position, position, insert));
    apply(tree, edits);
  }

  public static @NotNull PsiAnnotation addAnnotation(@NotNull JavaModifierList list, @NotNull String qualifiedName) {
    JavaTree tree = list.tree;
    int start = insertAnnotation(list, "@" + qualifiedName, null, true, true);
    PsiElement added = findAt(tree, start, PsiAnnotation.class);
    if (!(added instanceof JavaAnnotation annotation)) throw new IncorrectOperationException("the annotation could not be added");
    shortenReferences(annotation);
    return annotation;
  }

  /** Sets, adds or (value null) removes an attribute of an annotation; returns the value element now in the annotation. */
  @SuppressWarnings("unchecked")
  public static <T extends PsiAnnotationMemberValue> T setAttributeValue(@NotNull JavaAnnotation annotation, @NotNull String name, @Nullable T value) {
    JavaTree tree = annotation.tree;
    String text = tree.getText();
    AnnotationExpr node = annotation.annotation();
    String valueText = value == null ? null : value.getText();
    List<JavaTree.Edit> edits = new ArrayList<>();
    boolean isDefault = name.equals(PsiAnnotation.DEFAULT_REFERENCED_METHOD_NAME);
    if (node instanceof SingleMemberAnnotationExpr single) {
      TextRange valueRange = tree.range(single.getMemberValue());
      if (isDefault) {
        if (value == null) {
          TextRange parameters = JavaElements.annotationParameterList(tree, node).getTextRange();
          edits.add(new JavaTree.Edit(parameters.getStartOffset(), parameters.getEndOffset(), ""));
        }
        else {
          edits.add(new JavaTree.Edit(valueRange.getStartOffset(), valueRange.getEndOffset(), valueText));
        }
      }
      else {
        if (value == null) return null;
        edits.add(new JavaTree.Edit(valueRange.getStartOffset(), valueRange.getStartOffset(), "value = "));
        edits.add(new JavaTree.Edit(valueRange.getEndOffset(), valueRange.getEndOffset(), ", " + name + " = " + valueText));
      }
    }
    else if (node instanceof NormalAnnotationExpr normal) {
      MemberValuePair existing = normal.getPairs().stream().filter(p -> p.getNameAsString().equals(name)).findFirst().orElse(null);
      if (existing != null) {
        if (value == null) {
          if (normal.getPairs().size() == 1) {
            TextRange parameters = JavaElements.annotationParameterList(tree, node).getTextRange();
            edits.add(new JavaTree.Edit(parameters.getStartOffset(), parameters.getEndOffset(), ""));
          }
          else {
            delete((JavaElement)tree.element(existing));
            return null;
          }
        }
        else {
          TextRange range = tree.range(existing.getValue());
          edits.add(new JavaTree.Edit(range.getStartOffset(), range.getEndOffset(), valueText));
        }
      }
      else {
        if (value == null) return null;
        if (normal.getPairs().isEmpty()) {
          TextRange parameters = JavaElements.annotationParameterList(tree, node).getTextRange();
          String pair = isDefault ? valueText : name + " = " + valueText;
          edits.add(new JavaTree.Edit(parameters.getStartOffset(), parameters.getEndOffset(), "(" + pair + ")"));
        }
        else {
          int end = tree.end(normal.getPairs().get(normal.getPairs().size() - 1));
          edits.add(new JavaTree.Edit(end, end, ", " + name + " = " + valueText));
        }
      }
    }
    else {
      if (value == null) return null;
      int end = tree.end(node);
      int after = skipSpaces(text, end);
      boolean emptyParens = after + 1 < text.length() && text.charAt(after) == '(' && text.charAt(skipWhiteSpaceForward(text, after + 1)) == ')';
      String pair = isDefault ? valueText : name + " = " + valueText;
      if (emptyParens) edits.add(new JavaTree.Edit(after, skipWhiteSpaceForward(text, after + 1) + 1, "(" + pair + ")"));
      else edits.add(new JavaTree.Edit(end, end, "(" + pair + ")"));
    }
    apply(tree, edits);
    return value == null ? null : (T)annotation.findDeclaredAttributeValue(name);
  }

  // ---- imports and short names

  /** Adds an import of the class unless it is not needed; false when another class of that name is imported. */
  public static boolean addImport(@NotNull PsiJavaFileImpl file, @NotNull String qualifiedName) {
    JavaTree tree = file.getTree();
    CompilationUnit unit = tree.getUnit();
    if (unit == null) return false;
    int dot = qualifiedName.lastIndexOf('.');
    if (dot < 0) return true;
    String simple = qualifiedName.substring(dot + 1);
    String qualifier = qualifiedName.substring(0, dot);
    for (ImportDeclaration declaration : unit.getImports()) {
      if (declaration.isStatic()) continue;
      String name = declaration.getNameAsString();
      if (!declaration.isAsterisk() && name.equals(qualifiedName)) return true;
      if (!declaration.isAsterisk() && name.endsWith("." + simple)) return false;
    }
    for (PsiClass psiClass : file.getClasses()) {
      if (simple.equals(psiClass.getName())) return qualifiedName.equals(psiClass.getQualifiedName());
    }
    if (qualifier.equals(file.getPackageName()) || qualifier.equals("java.lang")) return true;
    if (unit.getImports().stream().anyMatch(declaration -> declaration.isAsterisk() && !declaration.isStatic() && declaration.getNameAsString().equals(qualifier))) return true;
    String importText = "import " + qualifiedName + ";";
    ImportDeclaration preceding = null;
    ImportDeclaration first = null;
    for (ImportDeclaration declaration : unit.getImports()) {
      if (declaration.isStatic()) continue;
      if (first == null) first = declaration;
      if (declaration.getNameAsString().compareTo(qualifiedName) < 0) preceding = declaration;
    }
    if (preceding != null) {
      int end = tree.end(preceding);
      apply(tree, end, end, "\n" + importText);
    }
    else if (first != null) {
      int start = tree.start(first);
      apply(tree, start, start, importText + "\n");
    }
    else {
      insertImport(tree, importText, null, false);
    }
    return true;
  }

  /** Writes qualified class names in the element with their short names, importing the classes. */
  public static @NotNull PsiElement shortenReferences(@NotNull JavaElement element) {
    JavaTree tree = element.tree;
    PsiJavaFileImpl file = tree.file;
    CompilationUnit unit = tree.getUnit();
    if (unit == null) return element;
    TextRange scope = element.getTextRange();
    Map<TextRange, String[]> replacements = new LinkedHashMap<>();
    Map<String, String> simpleNames = new HashMap<>();
    for (Node node : tree.allNodes()) {
      if (!tree.hasRange(node) || tree.start(node) < scope.getStartOffset() || tree.end(node) > scope.getEndOffset()) continue;
      if (node instanceof ImportDeclaration || node.findAncestor(ImportDeclaration.class).isPresent() ||
          node.findAncestor(com.github.javaparser.ast.PackageDeclaration.class).isPresent()) {
        continue;
      }
      String written = null;
      TextRange range = null;
      if (node instanceof ClassOrInterfaceType type && type.getScope().isPresent() &&
          !(type.getParentNode().orElse(null) instanceof ClassOrInterfaceType outer && outer.getScope().orElse(null) == type)) {
        ClassOrInterfaceType top = type;
        written = type.getNameWithScope();
        range = new TextRange(tree.start(type), tree.end(type.getName()));
      }
      else if (node instanceof Name name && name.getQualifier().isPresent() && name.getParentNode().orElse(null) instanceof AnnotationExpr) {
        written = name.asString();
        range = tree.range(name);
      }
      else if (node instanceof FieldAccessExpr access && isDottedName(access) &&
               !(access.getParentNode().orElse(null) instanceof FieldAccessExpr parent && parent.getScope() == access && isClassName(element, dottedName(parent)))) {
        written = dottedName(access);
        range = tree.range(access);
      }
      if (written == null) continue;
      String[] shortening = shorten(element, written);
      if (shortening == null) continue;
      String simple = shortening[1].contains(".") ? shortening[1].substring(0, shortening[1].indexOf('.')) : shortening[1];
      String previous = simpleNames.putIfAbsent(simple, shortening[0]);
      if (previous != null && !previous.equals(shortening[0])) continue;
      if (!canImport(file, shortening[0], simple)) continue;
      replacements.put(range, shortening);
    }
    if (replacements.isEmpty()) return element;
    List<JavaTree.Edit> edits = new ArrayList<>();
    List<TextRange> taken = new ArrayList<>();
    for (Map.Entry<TextRange, String[]> entry : replacements.entrySet()) {
      TextRange range = entry.getKey();
      if (taken.stream().anyMatch(t -> t.getStartOffset() < range.getEndOffset() && range.getStartOffset() < t.getEndOffset())) continue;
      taken.add(range);
      edits.add(new JavaTree.Edit(range.getStartOffset(), range.getEndOffset(), entry.getValue()[1]));
    }
    apply(tree, edits);
    for (String[] shortening : replacements.values()) addImport(file, shortening[0]);
    return element;
  }

  private static boolean isDottedName(Expression expression) {
    if (expression instanceof NameExpr) return true;
    return expression instanceof FieldAccessExpr access && access.getTypeArguments().isEmpty() && isDottedName(access.getScope());
  }

  private static String dottedName(Expression expression) {
    if (expression instanceof NameExpr name) return name.getNameAsString();
    FieldAccessExpr access = (FieldAccessExpr)expression;
    return dottedName(access.getScope()) + "." + access.getNameAsString();
  }

  private static boolean isClassName(PsiElement context, String name) {
    return shorten(context, name) != null;
  }

  /** For a written qualified name that starts with a top-level class's qualified name: {that class's name, the short text}; else null. */
  private static @Nullable String[] shorten(PsiElement context, String written) {
    String[] parts = written.split("\\.");
    for (int count = 2; count <= parts.length; count++) {
      // The written name is split by letter case here: a qualifier that does not start with a
      // lower-case letter ends the search. A part that starts with upper case and names neither a
      // known class nor a package is still shortened as a class. The platform instead shortens
      // only references that resolve to a class, whatever their case.
      if (!Character.isLowerCase(parts[count - 2].charAt(0))) return null;
      String candidate = String.join(".", java.util.Arrays.copyOfRange(parts, 0, count));
      PsiClass found = JavaPsiFacade.getInstance(context.getProject()).findClass(candidate, com.intellij.psi.search.GlobalSearchScope.allScope(context.getProject()));
      boolean looksLikeClass = Character.isUpperCase(parts[count - 1].charAt(0)) && found == null &&
                               JavaPsiFacade.getInstance(context.getProject()).findPackage(candidate) == null;
      if (found != null && found.getContainingClass() == null || looksLikeClass) {
        String rest = String.join(".", java.util.Arrays.copyOfRange(parts, count - 1, parts.length));
        return new String[]{candidate, rest};
      }
    }
    return null;
  }

  /** Whether the short name would mean this class in the file (after importing it). */
  private static boolean canImport(PsiJavaFileImpl file, String qualifiedName, String simple) {
    CompilationUnit unit = file.getTree().getUnit();
    for (ImportDeclaration declaration : unit.getImports()) {
      if (declaration.isStatic() || declaration.isAsterisk()) continue;
      String name = declaration.getNameAsString();
      if (name.endsWith("." + simple) && !name.equals(qualifiedName)) return false;
    }
    for (TypeDeclaration<?> type : unit.findAll(TypeDeclaration.class)) {
      if (type.getNameAsString().equals(simple) && !qualifiedName.equals(type.getFullyQualifiedName().orElse(null))) return false;
    }
    String packageName = file.getPackageName();
    String qualifier = qualifiedName.substring(0, qualifiedName.lastIndexOf('.'));
    var facade = JavaPsiFacade.getInstance(file.getProject());
    var scope = com.intellij.psi.search.GlobalSearchScope.allScope(file.getProject());
    if (!qualifier.equals(packageName) && facade.findClass(packageName.isEmpty() ? simple : packageName + "." + simple, scope) != null) return false;
    return qualifier.equals("java.lang") || facade.findClass("java.lang." + simple, scope) == null;
  }

  static boolean isBlockStatement(Node node) {
    return node instanceof BlockStmt;
  }

  static boolean isFieldDeclaration(Node node) {
    return node instanceof FieldDeclaration;
  }
}
