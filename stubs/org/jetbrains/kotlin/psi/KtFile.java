// Stand-in for the Kotlin plug-in's KtFile: a .kt file. Its text is read into the Kotlin elements (KtReader: the package
// and import lines as one leaf, then the declarations), and read again when its document changed since (typed text,
// a change on disk); each change of the tree is written to the document. Its import lines are seen as import
// directives, and one added to its import list becomes an import line. Class names written in the file are resolved
// through its imports, its package and Kotlin's default imports (resolveClassName), its types seen as Java's.
package org.jetbrains.kotlin.psi;

import com.intellij.host.psi.HostFile;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassOwner;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.kotlin.asJava.LightClassUtilsKt;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.kotlin.idea.KotlinLanguage;

public class KtFile extends HostFile implements PsiClassOwner {
  private final List<PsiElement> children = new ArrayList<>();
  private long treeStamp = -1;
  private boolean writing;

  public KtFile(@NotNull Project project, @NotNull VirtualFile file) {
    super(project, file, KotlinLanguage.INSTANCE);
    sync();
  }

  /** Host part: reads the text again when the document changed since the tree was read or written. */
  public void sync() {
    long stamp = getDocument().getModificationStamp();
    if (stamp == treeStamp || writing) return;
    treeStamp = stamp;
    List<PsiElement> read = KtElementImpl.keep(children, KtReader.readFile(getDocument().getText()), this);
    children.clear();
    children.addAll(read);
  }

  List<PsiElement> children() {
    sync();
    return children;
  }

  void treeChanged() {
    writing = true;
    try {
      getDocument().change(KtElementImpl.textOf(children));
    }
    finally {
      writing = false;
      treeStamp = getDocument().getModificationStamp();
    }
  }

  /** Host part: adds `import fqn` after the last import line, or after the package line (the first leaf), once. */
  public void addImport(@NotNull String fqn) {
    String line = "import " + fqn + "\n";
    if (java.util.regex.Pattern.compile("(?m)^import\\s+" + java.util.regex.Pattern.quote(fqn) + "\\s*$").matcher(getText()).find()) return;
    List<PsiElement> children = children();
    java.util.regex.Matcher imports = java.util.regex.Pattern.compile("(?m)^import\\s.*\n").matcher(children.isEmpty() ? "" : children.get(0).getText());
    int end = -1;
    while (imports.find()) end = imports.end();
    if (end >= 0 && children.get(0).getClass() == KtElementImpl.class) {
      String header = children.get(0).getText();
      ((KtElementImpl)children.get(0)).setLeafText(header.substring(0, end) + line + header.substring(end));
      return;
    }
    KtElementImpl.insert(this, children, new KtElementImpl(line), children.isEmpty() || children.get(0) instanceof KtDeclaration ? 0 : 1);
  }

  /** The file's import lines. */
  public @NotNull List<KtImportDirective> getImportDirectives() {
    List<KtImportDirective> directives = new ArrayList<>();
    java.util.regex.Matcher lines = java.util.regex.Pattern.compile("(?m)^\\s*import\\s.*$").matcher(getText());
    while (lines.find()) directives.add(new KtImportDirective(lines.group()));
    return directives;
  }

  public @NotNull KtImportList getImportList() {
    return new KtImportList(this);
  }

  private static final java.util.Map<String, String> KOTLIN_TYPES = java.util.Map.ofEntries(
    java.util.Map.entry("Int", "java.lang.Integer"), java.util.Map.entry("Char", "java.lang.Character"), java.util.Map.entry("Any", "java.lang.Object"),
    java.util.Map.entry("Unit", "void"), java.util.Map.entry("List", "java.util.List"), java.util.Map.entry("MutableList", "java.util.List"),
    java.util.Map.entry("Set", "java.util.Set"), java.util.Map.entry("MutableSet", "java.util.Set"), java.util.Map.entry("Map", "java.util.Map"),
    java.util.Map.entry("MutableMap", "java.util.Map"), java.util.Map.entry("Collection", "java.util.Collection"),
    java.util.Map.entry("MutableCollection", "java.util.Collection"), java.util.Map.entry("ArrayList", "java.util.ArrayList"),
    java.util.Map.entry("HashMap", "java.util.HashMap"), java.util.Map.entry("HashSet", "java.util.HashSet"),
    java.util.Map.entry("LinkedHashMap", "java.util.LinkedHashMap"), java.util.Map.entry("LinkedHashSet", "java.util.LinkedHashSet"));

  /**
   * Host part: the qualified name of a class name as written in the file (`Customer`, `Customer.Status`, `java.util.UUID`):
   * an import, a class of the file, a class of the file's package, a star import, Kotlin's built-in types (seen as
   * Java's) or java.lang; null when none is found.
   */
  public @Nullable String resolveClassName(@NotNull String written) {
    String first = written.contains(".") ? written.substring(0, written.indexOf('.')) : written;
    String rest = written.substring(first.length());
    String kotlin = KOTLIN_TYPES.get(written);
    if (kotlin != null) return kotlin;
    com.intellij.psi.JavaPsiFacade facade = com.intellij.psi.JavaPsiFacade.getInstance(getProject());
    com.intellij.psi.search.GlobalSearchScope scope = com.intellij.psi.search.GlobalSearchScope.allScope(getProject());
    List<String> candidates = new ArrayList<>();
    java.util.regex.Matcher imports = java.util.regex.Pattern.compile("(?m)^\\s*import\\s+([\\w.]+?)(\\.\\*)?(?:\\s+as\\s+(\\w+))?\\s*$").matcher(getText());
    List<String> starred = new ArrayList<>();
    while (imports.find()) {
      String alias = imports.group(3) != null ? imports.group(3) : imports.group(1).substring(imports.group(1).lastIndexOf('.') + 1);
      if (imports.group(2) == null && alias.equals(first)) candidates.add(imports.group(1) + rest);
      if (imports.group(2) != null) starred.add(imports.group(1) + "." + written);
    }
    String packageName = getPackageName();
    candidates.add(packageName.isEmpty() ? written : packageName + "." + written);
    candidates.addAll(starred);
    candidates.add("java.lang." + written);
    if (written.contains(".")) candidates.add(written);
    for (String candidate : candidates) if (facade.findClass(candidate, scope) != null) return candidate;
    return null;
  }

  /** Host part: a Kotlin type as Java writes it (`MutableList<Item>?` -> `java.util.List<com.example.Item>`), names resolved. */
  public @NotNull String javaTypeText(@NotNull String kotlinType) {
    String type = kotlinType.trim();
    while (type.endsWith("?")) type = type.substring(0, type.length() - 1).trim();
    if (type.equals("*")) return "?";
    if (type.startsWith("out ")) return "? extends " + javaTypeText(type.substring(4));
    if (type.startsWith("in ")) return "? super " + javaTypeText(type.substring(3));
    if (type.startsWith("(") || type.contains("->")) return "java.lang.Object";
    int open = type.indexOf('<');
    String base = open < 0 ? type : type.substring(0, open).trim();
    List<String> arguments = new ArrayList<>();
    if (open > 0 && type.endsWith(">")) {
      int depth = 0;
      int start = open + 1;
      for (int i = start; i < type.length() - 1; i++) {
        char c = type.charAt(i);
        if (c == '<') depth++;
        else if (c == '>') depth--;
        else if (c == ',' && depth == 0) {
          arguments.add(javaTypeText(type.substring(start, i)));
          start = i + 1;
        }
      }
      arguments.add(javaTypeText(type.substring(start, type.length() - 1)));
    }
    if (base.equals("Array") && arguments.size() == 1) return arguments.get(0) + "[]";
    if (base.endsWith("Array") && java.util.Set.of("Int", "Long", "Byte", "Short", "Char", "Boolean", "Double", "Float").contains(base.substring(0, base.length() - 5))) {
      return base.substring(0, base.length() - 5).toLowerCase() + "[]";
    }
    String resolved = resolveClassName(base);
    String name = resolved != null ? resolved : base;
    return arguments.isEmpty() ? name : name + "<" + String.join(", ", arguments) + ">";
  }

  /** The Java views of the file's top-level classes. */
  @Override
  public PsiClass @NotNull [] getClasses() {
    List<PsiClass> classes = new ArrayList<>();
    for (PsiElement child : children()) if (child instanceof KtClassOrObject ktClass) classes.add(LightClassUtilsKt.toLightClass(ktClass));
    return classes.toArray(PsiClass.EMPTY_ARRAY);
  }

  /** The name in the file's `package` line, "" without one. */
  @Override
  public @NotNull String getPackageName() {
    java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("^\\s*package\\s+([\\w.]+)").matcher(getText());
    return matcher.find() ? matcher.group(1) : "";
  }

  @Override
  public void setPackageName(String packageName) throws IncorrectOperationException {
    throw new IncorrectOperationException("changing the package of a Kotlin file is not supported by the host");
  }

  @Override
  public PsiElement @NotNull [] getChildren() {
    return children().toArray(PsiElement.EMPTY_ARRAY);
  }

  @Override
  public PsiElement add(@NotNull PsiElement element) {
    return KtElementImpl.insert(this, children(), element, children.size());
  }

  @Override
  public PsiElement addBefore(@NotNull PsiElement element, @Nullable PsiElement anchor) {
    return KtElementImpl.insert(this, children(), element, anchor == null ? children.size() : children.indexOf(anchor));
  }

  @Override
  public PsiElement addAfter(@NotNull PsiElement element, @Nullable PsiElement anchor) {
    return KtElementImpl.insert(this, children(), element, anchor == null ? 0 : children.indexOf(anchor) + 1);
  }

  /** The deepest element whose text range holds the offset. */
  @Override
  public @Nullable PsiElement findElementAt(int offset) {
    PsiElement current = this;
    while (true) {
      PsiElement next = null;
      for (PsiElement child : current.getChildren()) {
        com.intellij.openapi.util.TextRange range = child.getTextRange();
        if (range != null && range.getStartOffset() <= offset && offset < range.getEndOffset()) {
          next = child;
          break;
        }
      }
      if (next == null) return current == this ? null : current;
      current = next;
    }
  }
}
