// Part of the stand-in host (no platform counterpart by this name): reads the text of a .kt file into the Kotlin
// stand-in's elements. Read: the package and import lines (kept as text, first); classes, interfaces, objects and
// companion objects (annotation entries, header with modifiers and name, primary constructor and its parameters,
// supertype list, body); properties, functions (annotation entries, then the rest as text in which the types named
// after `:` and the calls become elements with references; a block body is a KtBlockExpression holding its code the
// same way), secondary constructors
// and nested classes. Everything else (comments, init blocks, enum entries, expressions) is kept as text.
package org.jetbrains.kotlin.psi;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Reads Kotlin source by scanning characters, skipping brackets, strings and comments and applying
 * line-continuation rules; only declarations, type names and parenthesised calls become elements,
 * and everything else stays as text leaves. The Kotlin plug-in instead parses a file with its full
 * grammar, so every directive, statement and expression there gets its own element.
 */
final class KtReader {
  private static final Set<String> MODIFIERS = Set.of("public", "private", "protected", "internal", "open", "abstract", "final", "data",
    "enum", "sealed", "inner", "override", "lateinit", "const", "companion", "inline", "suspend", "operator", "infix", "external",
    "annotation", "value", "tailrec", "expect", "actual");
  private static final Set<String> NO_CALL = Set.of("if", "while", "for", "when", "catch", "return", "super", "this", "fun", "constructor",
    "init", "throw", "in", "is", "as", "object");
  private final String text;

  private KtReader(String text) {
    this.text = text;
  }

  /** The top-level elements of a file's text: the package and import lines (and the space after them) as one leaf, then
   * the declarations. */
  static List<PsiElement> readFile(String text) {
    KtReader reader = new KtReader(text);
    List<PsiElement> elements = new ArrayList<>();
    int headerEnd = 0;
    for (int i = reader.skipSpace(0, text.length()); i < text.length(); i = reader.skipSpace(i, text.length())) {
      String word = reader.wordAt(i);
      if (!"package".equals(word) && !"import".equals(word) && !text.startsWith("@file:", i)) break;
      i = reader.lineEnd(i, text.length());
      headerEnd = reader.skipSpace(i, text.length());
    }
    // The package and import lines become one text leaf here, whereas the Kotlin plug-in gives a
    // KtPackageDirective and a KtImportList with one KtImportDirective per import.
    if (headerEnd > 0) elements.add(new KtElementImpl(text.substring(0, headerEnd)));
    reader.readMembers(elements, headerEnd, text.length());
    return elements;
  }

  /** Host part: the declaration the whole text is (e.g. a function made by KtPsiFactory), null when it is none. */
  static PsiElement readDeclaration(String text) {
    KtReader reader = new KtReader(text);
    int[] end = new int[1];
    PsiElement declaration = text.isEmpty() || reader.skipSpace(0, text.length()) > 0 ? null : reader.readDeclaration(0, text.length(), end);
    return declaration != null && end[0] == text.length() ? declaration : null;
  }

  /** Host part: the rest of a property's, parameter's or function's text as text with its type names and calls as elements. */
  static void readCode(KtElementImpl owner, String code) {
    new KtReader(code).appendCode(owner, 0, code.length());
  }

  // ---- declarations

  private void readMembers(List<PsiElement> elements, int from, int to) {
    int position = from;
    while (position < to) {
      int start = skipSpace(position, to);
      if (start > position) {
        String gap = text.substring(position, start);
        elements.add(gap.isBlank() ? new KtElementImpl.WhiteSpace(gap) : new KtElementImpl(gap));
      }
      if (start >= to) break;
      int[] end = new int[1];
      PsiElement declaration = readDeclaration(start, to, end);
      // Anything not read as a declaration, such as an init block, an enum entry or a statement,
      // stays a plain text leaf; the Kotlin plug-in builds elements such as KtAnonymousInitializer
      // or KtEnumEntry for these.
      elements.add(declaration != null ? declaration : new KtElementImpl(text.substring(start, end[0])));
      position = end[0];
    }
  }

  /** The declaration at the index (its end put in end[0]), or null for text that is no declaration read here. */
  private PsiElement readDeclaration(int start, int to, int[] end) {
    int i = start;
    while (i < to && text.charAt(i) == '@') i = skipSpace(annotationEnd(i, to), to);
    String word = wordAt(i);
    while (word != null && MODIFIERS.contains(word) && i + word.length() < to) {
      i = skipSpace(i + word.length(), to);
      word = wordAt(i);
    }
    if (word == null || i >= to) {
      end[0] = statementEnd(start, to);
      return null;
    }
    switch (word) {
      case "class", "interface", "object" -> {
        return readClass(start, i, word, to, end);
      }
      case "fun" -> {
        KtNamedFunction function = new KtNamedFunction("");
        end[0] = functionEnd(i + 3, to);
        int body = bodyOpen;
        // The header stays text with only types and calls split out, so this function has no
        // KtParameterList or KtTypeReference children, unlike the Kotlin plug-in's
        // KtNamedFunction.
        function.holdText(text.substring(start, body < 0 ? end[0] : body));
        structure(function);
        if (body >= 0) {
          // the block body: its braces, the code between them as read
          KtBlockExpression block = new KtBlockExpression();
          block.children().clear();
          block.append(new KtElementImpl("{"));
          // The body keeps its code as text, types and calls, not as one expression element per
          // statement as in the Kotlin plug-in.
          appendCode(block, body + 1, end[0] - 1);
          block.append(new KtElementImpl("}"));
          function.append(block);
        }
        return function;
      }
      case "val", "var" -> {
        // Accessors on the following lines go into the property's text, where the Kotlin plug-in
        // gives them as KtPropertyAccessor children.
        end[0] = propertyEnd(i, to);
        KtProperty property = new KtProperty(text.substring(start, end[0]));
        structure(property);
        return property;
      }
      case "constructor" -> {
        end[0] = functionEnd(i + "constructor".length(), to);
        // Held only as text, with no parameter list or body elements, unlike the Kotlin plug-in.
        return new KtSecondaryConstructor(text.substring(start, end[0]));
      }
      default -> {
        end[0] = statementEnd(start, to);
        return null;
      }
    }
  }

  private KtClassOrObject readClass(int start, int keyword, String word, int to, int[] end) {
    int i = skipSpace(keyword + word.length(), to);
    String name = identifierAt(i);
    if (name != null) i += name.length();
    else name = "Companion";
    int after = skipSpace(i, to);
    if (after < to && text.charAt(after) == '<') i = close(after, to) + 1;
    // `private constructor`, `@Inject constructor` before the primary constructor's parameters
    int open = skipSpace(i, to);
    for (int j = open; j < to; ) {
      String modifier = wordAt(j);
      if (text.charAt(j) == '@') j = skipSpace(annotationEnd(j, to), to);
      else if (modifier != null && Set.of("public", "private", "protected", "internal").contains(modifier)) j = skipSpace(j + modifier.length(), to);
      else {
        if ("constructor".equals(modifier)) open = skipSpace(j + modifier.length(), to);
        break;
      }
    }
    KtClassOrObject declaration = word.equals("object") ? new KtObjectDeclaration(name) : new KtClass(name);
    boolean hasConstructor = open < to && text.charAt(open) == '(';
    int headerEnd = hasConstructor ? open : i;
    String header = text.substring(start, headerEnd);
    declaration.append(new KtElementImpl(header.substring(KtDeclaration.appendLeadingAnnotations(declaration, header))));
    int position = headerEnd;
    if (hasConstructor) {
      int closing = close(open, to);
      declaration.append(readConstructor(open, closing));
      position = closing + 1;
    }
    int next = skipSpace(position, to);
    if (next < to && text.charAt(next) == ':') {
      int entriesEnd = supertypesEnd(next + 1, to);
      declaration.append(readSupertypes(position, next + 1, entriesEnd));
      position = entriesEnd;
      next = skipSpace(position, to);
    }
    if (next < to && text.charAt(next) == '{') {
      if (next > position) declaration.append(new KtElementImpl.WhiteSpace(text.substring(position, next)));
      int closing = close(next, to);
      KtClassBody body = new KtClassBody(false);
      body.append(new KtElementImpl("{"));
      List<PsiElement> members = new ArrayList<>();
      readMembers(members, next + 1, closing);
      members.forEach(body::append);
      body.append(new KtElementImpl("}"));
      declaration.append(body);
      position = closing + 1;
    }
    end[0] = position;
    return declaration;
  }

  private KtPrimaryConstructor readConstructor(int open, int closing) {
    KtPrimaryConstructor constructor = new KtPrimaryConstructor(List.of());
    // The parameters go straight under the constructor with their separators as leaves, whereas
    // the Kotlin plug-in's primary constructor holds them in a KtParameterList.
    constructor.children().clear();
    for (int[] part : split(open + 1, closing)) {
      int start = skipSpace(part[0], part[1]);
      int end = part[1];
      while (end > start && Character.isWhitespace(text.charAt(end - 1))) end--;
      if (start > part[0]) constructor.append(new KtElementImpl.WhiteSpace(text.substring(part[0], start)));
      if (end > start) {
        KtParameter parameter = new KtParameter(text.substring(start, end));
        structure(parameter);
        constructor.append(parameter);
      }
      constructor.append(new KtElementImpl(text.substring(end, part[1] < closing ? part[1] + 1 : closing)));
    }
    constructor.append(new KtElementImpl(")"));
    return constructor;
  }

  private KtSuperTypeList readSupertypes(int from, int colon, int to) {
    KtSuperTypeList list = new KtSuperTypeList(text.substring(from, skipSpace(colon, to)));
    List<int[]> parts = split(skipSpace(colon, to), to);
    for (int[] part : parts) {
      int start = skipSpace(part[0], part[1]);
      int end = part[1];
      while (end > start && Character.isWhitespace(text.charAt(end - 1))) end--;
      if (start > part[0]) list.append(new KtElementImpl.WhiteSpace(text.substring(part[0], start)));
      String entry = text.substring(start, end);
      int call = entry.indexOf('(');
      // Any entry containing `(` is taken as a constructor call; the Kotlin plug-in also has
      // KtDelegatedSuperTypeEntry for `by` delegation, which this check does not tell apart.
      list.append(call > 0 ? new KtSuperTypeCallEntry(entry) : new KtPsiFactory(null, false).createSuperTypeEntry(entry));
      if (part[1] < to) list.append(new KtElementImpl(text.substring(end, part[1] + 1)));
    }
    return list;
  }

  /** The ranges between the commas of depth 0 (each ending at its comma or at the end). */
  private List<int[]> split(int from, int to) {
    List<int[]> parts = new ArrayList<>();
    int start = from;
    for (int i = from; i < to; i++) {
      char c = text.charAt(i);
      if (c == '"' || c == '\'' || c == '/' && i + 1 < to && (text.charAt(i + 1) == '/' || text.charAt(i + 1) == '*')) i = skipLiteral(i, to) - 1;
      else if (c == '(' || c == '[' || c == '{' || c == '<' && isTypeAngle(i, to)) i = close(i, to);
      else if (c == ',') {
        parts.add(new int[]{start, i});
        start = i + 1;
      }
    }
    if (parts.isEmpty() || start < to) parts.add(new int[]{start, to});
    return parts;
  }

  // ---- code: type names and calls

  /** Splits the owner's last leaf (its text after the annotation entries) into text, type elements and calls. */
  private static void structure(KtDeclaration declaration) {
    List<PsiElement> children = declaration.children();
    if (children.isEmpty()) {
      String own = declaration.ownText();
      declaration.replaceOwnText("");
      readCode(declaration, own);
    }
    else if (children.get(children.size() - 1).getClass() == KtElementImpl.class) {
      String rest = children.remove(children.size() - 1).getText();
      readCode(declaration, rest);
    }
  }

  private void appendCode(KtElementImpl owner, int from, int to) {
    int plain = from;
    int i = from;
    while (i < to) {
      char c = text.charAt(i);
      if (c == '"' || c == '\'' || c == '/' && i + 1 < to && (text.charAt(i + 1) == '/' || text.charAt(i + 1) == '*')) {
        i = skipLiteral(i, to);
        continue;
      }
      if (c == ':' && (i + 1 >= to || text.charAt(i + 1) != ':') && (i == 0 || text.charAt(i - 1) != ':' && text.charAt(i - 1) != '?')) {
        int start = i + 1;
        while (start < to && (text.charAt(start) == ' ' || text.charAt(start) == '\t')) start++;
        int end = typeEnd(start, to);
        if (end > start) {
          if (start > plain) owner.append(new KtElementImpl(text.substring(plain, start)));
          // The type is a bare KtTypeElement, where the Kotlin plug-in wraps it in a
          // KtTypeReference holding, for example, a KtUserType.
          owner.append(readType(start, end));
          plain = i = end;
          continue;
        }
      }
      if (Character.isJavaIdentifierStart(c) && (i == 0 || !Character.isJavaIdentifierPart(text.charAt(i - 1)) && text.charAt(i - 1) != '@')) {
        String name = identifierAt(i);
        int open = i + name.length();
        // Only `name(` counts as a call: a trailing-lambda call `name { }` stays text here, though
        // the Kotlin plug-in makes it a KtCallExpression.
        if (open < to && text.charAt(open) == '(' && !NO_CALL.contains(name) && !precededByFun(i)) {
          if (i > plain) owner.append(new KtElementImpl(text.substring(plain, i)));
          int closing = close(open, to);
          KtCallExpression call = new KtCallExpression();
          call.append(new KtNameReferenceExpression(name));
          call.append(new KtElementImpl("("));
          // Arguments are read as code directly under the call, with no KtValueArgumentList or
          // KtValueArgument elements as the Kotlin plug-in gives.
          appendCode(call, open + 1, closing);
          call.append(new KtElementImpl(")"));
          owner.append(call);
          plain = i = closing + 1;
          continue;
        }
        i = open;
        continue;
      }
      i++;
    }
    if (to > plain) owner.append(new KtElementImpl(text.substring(plain, to)));
  }

  /** A type: its (qualified) names as references, the rest (`<`, `, `, `?`) as text. */
  private KtTypeElement readType(int from, int to) {
    KtTypeElement type = new KtTypeElement(null);
    int plain = from;
    for (int i = from; i < to; i++) {
      if (Character.isJavaIdentifierStart(text.charAt(i))) {
        int end = i;
        while (end < to && (Character.isJavaIdentifierPart(text.charAt(end)) || text.charAt(end) == '.' && end + 1 < to && Character.isJavaIdentifierStart(text.charAt(end + 1)))) end++;
        String name = text.substring(i, end);
        if (name.equals("out") || name.equals("in")) continue;
        if (i > plain) type.append(new KtElementImpl(text.substring(plain, i)));
        type.append(new KtNameReferenceExpression(name));
        plain = end;
        i = end - 1;
      }
    }
    if (to > plain) type.append(new KtElementImpl(text.substring(plain, to)));
    return type;
  }

  /** The end of a type starting at the index: names, dots, `<...>`, `?` (0-length when no type starts there). */
  private int typeEnd(int from, int to) {
    int i = from;
    if (i >= to || !Character.isJavaIdentifierStart(text.charAt(i))) return from;
    while (i < to) {
      char c = text.charAt(i);
      if (Character.isJavaIdentifierPart(c) || c == '.' || c == '?') i++;
      else if (c == '<') i = close(i, to) + 1;
      else break;
    }
    while (i > from && text.charAt(i - 1) == '.') i--;
    return i;
  }

  /** Whether the name at the index is declared by `fun` (`fun name(`, `fun <T> Type.name(`). */
  private boolean precededByFun(int at) {
    int i = at;
    while (i > 0 && (Character.isJavaIdentifierPart(text.charAt(i - 1)) || text.charAt(i - 1) == '.' || text.charAt(i - 1) == '>'
                     || text.charAt(i - 1) == '<' || Character.isWhitespace(text.charAt(i - 1)))) {
      if (i >= 3 && i < text.length() && text.startsWith("fun", i - 3) && (i == 3 || !Character.isJavaIdentifierPart(text.charAt(i - 4))) && Character.isWhitespace(text.charAt(i))) return true;
      i--;
      if (text.charAt(i) == '\n') return false;
    }
    return false;
  }

  // ---- ends

  /** The `{` of the block body functionEnd found last, -1 for none. */
  private int bodyOpen = -1;

  private int functionEnd(int from, int to) {
    bodyOpen = -1;
    int i = from;
    while (i < to && text.charAt(i) != '(' && text.charAt(i) != '\n') i = text.charAt(i) == '<' ? close(i, to) + 1 : i + 1;
    if (i >= to || text.charAt(i) != '(') return lineEnd(from, to);
    i = close(i, to) + 1;
    int next = skipSpace(i, to);
    if (next < to && text.charAt(next) == ':') {
      while (next < to && "{=\n".indexOf(text.charAt(next)) < 0) next = "<(".indexOf(text.charAt(next)) >= 0 ? close(next, to) + 1 : next + 1;
      i = next;
      while (i > from && Character.isWhitespace(text.charAt(i - 1))) i--;
      next = skipSpace(next, to);
    }
    if (next < to && text.charAt(next) == '{') {
      bodyOpen = next;
      return close(next, to) + 1;
    }
    if (next < to && text.charAt(next) == '=') return statementEnd(next + 1, to);
    if (next < to && text.charAt(next) == ':') return statementEnd(next, to);
    return i;
  }

  private int propertyEnd(int from, int to) {
    int end = statementEnd(from, to);
    // accessors on the lines after it
    while (true) {
      int next = skipSpace(end, to);
      String word = wordAt(next);
      if (word != null && (word.equals("private") || word.equals("protected") || word.equals("internal"))) word = wordAt(skipSpace(next + word.length(), to));
      if (!"get".equals(word) && !"set".equals(word)) return end;
      end = statementEnd(next, to);
    }
  }

  /** The end of a statement: the end of the line at depth 0, unless the line goes on (`=`, `,`, an operator, `.` on the next). */
  private int statementEnd(int from, int to) {
    int i = from;
    while (i < to) {
      char c = text.charAt(i);
      if (c == '"' || c == '\'' || c == '/' && i + 1 < to && (text.charAt(i + 1) == '/' || text.charAt(i + 1) == '*')) {
        if (c == '/' && text.charAt(i + 1) == '/') return lineEnd(i, to);
        i = skipLiteral(i, to);
      }
      else if (c == '(' || c == '[' || c == '{') i = close(i, to) + 1;
      else if (c == ';') return i + 1;
      else if (c == '\n') {
        int last = i - 1;
        while (last >= from && Character.isWhitespace(text.charAt(last))) last--;
        int next = i + 1;
        while (next < to && Character.isWhitespace(text.charAt(next))) next++;
        boolean goesOn = last >= from && "=,+-*/&|:.(".indexOf(text.charAt(last)) >= 0
                         || next < to && (text.charAt(next) == '.' || text.startsWith("?.", next) || text.startsWith("?:", next));
        if (!goesOn) return i;
        i++;
      }
      else i++;
    }
    return to;
  }

  private int supertypesEnd(int from, int to) {
    int i = from;
    while (i < to) {
      char c = text.charAt(i);
      if (c == '{') break;
      if (c == '(' || c == '<' || c == '[') i = close(i, to) + 1;
      else if (c == '\n') {
        int last = i - 1;
        while (last >= from && Character.isWhitespace(text.charAt(last))) last--;
        int next = skipSpace(i, to);
        if (last >= from && text.charAt(last) != ',' && text.charAt(last) != ':' && (next >= to || text.charAt(next) != '{' && text.charAt(next) != ',')) break;
        i++;
      }
      else i++;
    }
    while (i > from && Character.isWhitespace(text.charAt(i - 1))) i--;
    return i;
  }

  private int lineEnd(int from, int to) {
    int end = text.indexOf('\n', from);
    return end < 0 || end > to ? to : end;
  }

  private int annotationEnd(int at, int to) {
    int i = at + 1;
    while (i < to && (Character.isJavaIdentifierPart(text.charAt(i)) || text.charAt(i) == '.' || text.charAt(i) == ':')) i++;
    if (i < to && text.charAt(i) == '(') i = close(i, to) + 1;
    return i;
  }

  // ---- tokens

  private boolean isTypeAngle(int at, int to) {
    int closing = close(at, to);
    return closing < to && text.substring(at, closing).matches("<[\\w.?<>, *]*");
  }

  /** The index of the bracket closing the one at the index (strings, characters and comments skipped); `to` - 1 if none. */
  private int close(int open, int to) {
    char opening = text.charAt(open);
    char closing = opening == '(' ? ')' : opening == '[' ? ']' : opening == '{' ? '}' : '>';
    int depth = 0;
    for (int i = open; i < to; i++) {
      char c = text.charAt(i);
      if (c == '"' || c == '\'' || c == '/' && i + 1 < to && (text.charAt(i + 1) == '/' || text.charAt(i + 1) == '*')) {
        i = skipLiteral(i, to) - 1;
        continue;
      }
      if (c == opening) depth++;
      else if (c == closing && (opening != '<' || i == 0 || text.charAt(i - 1) != '-') && --depth == 0) return i;
    }
    return to - 1;
  }

  /** The index after the string, character literal or comment at the index. */
  private int skipLiteral(int at, int to) {
    if (text.startsWith("//", at)) return lineEnd(at, to);
    if (text.startsWith("/*", at)) {
      int end = text.indexOf("*/", at + 2);
      return end < 0 || end + 2 > to ? to : end + 2;
    }
    if (text.startsWith("\"\"\"", at)) {
      int end = text.indexOf("\"\"\"", at + 3);
      return end < 0 || end + 3 > to ? to : end + 3;
    }
    char quote = text.charAt(at);
    for (int i = at + 1; i < to; i++) {
      char c = text.charAt(i);
      if (c == '\\') i++;
      else if (quote == '"' && c == '$' && i + 1 < to && text.charAt(i + 1) == '{') i = close(i + 1, to);
      else if (c == quote) return i + 1;
    }
    return to;
  }

  /** The index after the white space and comments from the index. */
  private int skipSpace(int from, int to) {
    int i = from;
    while (i < to) {
      if (Character.isWhitespace(text.charAt(i))) i++;
      else if (text.startsWith("//", i) || text.startsWith("/*", i)) i = skipLiteral(i, to);
      else break;
    }
    return i;
  }

  private String wordAt(int at) {
    String identifier = identifierAt(at);
    return identifier == null || identifier.startsWith("`") ? null : identifier;
  }

  private String identifierAt(int at) {
    if (at >= text.length()) return null;
    if (text.charAt(at) == '`') {
      int end = text.indexOf('`', at + 1);
      return end < 0 ? null : text.substring(at, end + 1);
    }
    if (!Character.isJavaIdentifierStart(text.charAt(at))) return null;
    int end = at;
    while (end < text.length() && Character.isJavaIdentifierPart(text.charAt(end))) end++;
    return text.substring(at, end);
  }
}
