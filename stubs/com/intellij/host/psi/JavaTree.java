// Part of the stand-in host (no platform counterpart by this name): the parsed form of one Java file. The text is
// parsed with JavaParser; each node gets at most one PSI element (plus "virtual" elements such as modifier and
// parameter lists, keyed by their owner node and a role). Every change replaces text and reparses the whole file;
// the elements of the old tree are then moved onto the matching nodes of the new tree (same kind, range shifted by
// the edits), so an element keeps its identity as long as its node survives, and all offsets are those of the new text.
package com.intellij.host.psi;

import com.github.javaparser.JavaParser;
import com.github.javaparser.JavaToken;
import com.github.javaparser.ParseResult;
import com.github.javaparser.ParserConfiguration;
import com.github.javaparser.Position;
import com.github.javaparser.Problem;
import com.github.javaparser.Range;
import com.github.javaparser.TokenRange;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.github.javaparser.ast.expr.AnnotationExpr;
import com.github.javaparser.ast.expr.LiteralExpr;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.impl.source.PsiJavaFileImpl;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JavaTree {
  /** A replacement of the old text's [start, end) by text. */
  public record Edit(int start, int end, String text) {
    int delta() {
      return text.length() - (end - start);
    }
  }

  final PsiJavaFileImpl file;
  private String text = "";
  private int[] lineStarts = {0};
  private CompilationUnit unit;
  private final Map<Node, JavaElement> primary = new IdentityHashMap<>();
  private final Map<Node, Map<String, JavaElement>> virtual = new IdentityHashMap<>();

  public JavaTree(PsiJavaFileImpl file, String text) {
    this.file = file;
    parse(text);
  }

  public @NotNull String getText() {
    return text;
  }

  public @Nullable CompilationUnit getUnit() {
    return unit;
  }

  private void parse(String newText) {
    text = newText;
    lineStarts = lineStarts(newText);
    ParserConfiguration configuration = new ParserConfiguration()
      .setLanguageLevel(ParserConfiguration.LanguageLevel.JAVA_17)
      .setTabSize(1);
    ParseResult<CompilationUnit> result = new JavaParser(configuration).parse(newText);
    // A statement being typed has no `;` yet: the platform's parser ends it there all the same, JavaParser leaves it
    // unparsed. Then the tree is that of the text with a `;` in the white space after it (offsets kept), if that parses.
    char[] ended = newText.toCharArray();
    for (Problem problem : result.getProblems()) {
      int at = problem.getLocation().flatMap(range -> range.getBegin().getRange()).map(range -> offset(range.end) + 1).orElse(ended.length);
      while (at < ended.length && (ended[at] == '\n' || ended[at] == '\r')) at++;
      if (at < ended.length && (ended[at] == ' ' || ended[at] == '\t')) ended[at] = ';';
    }
    ParseResult<CompilationUnit> endedResult = result.isSuccessful() ? result : new JavaParser(configuration).parse(new String(ended));
    if (endedResult.isSuccessful()) result = endedResult;
    CompilationUnit parsed = result.getResult().orElse(null);
    unit = parsed != null && parsed.getRange().isPresent() ? parsed : null;
  }

  private static int[] lineStarts(String text) {
    List<Integer> starts = new ArrayList<>();
    starts.add(0);
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') {
        i++;
        starts.add(i + 1);
      }
      else if (c == '\n' || c == '\r') {
        starts.add(i + 1);
      }
    }
    return starts.stream().mapToInt(Integer::intValue).toArray();
  }

  // ---- offsets

  int offset(Position position) {
    int line = Math.min(Math.max(position.line, 1), lineStarts.length);
    return Math.min(lineStarts[line - 1] + position.column - 1, text.length());
  }

  boolean hasRange(Node node) {
    return node != null && node.getRange().isPresent();
  }

  public int start(Node node) {
    return offset(node.getRange().map(r -> r.begin).orElseThrow());
  }

  public int end(Node node) {
    return Math.min(offset(node.getRange().map(r -> r.end).orElseThrow()) + 1, text.length());
  }

  public TextRange range(Node node) {
    return new TextRange(start(node), end(node));
  }

  int start(JavaToken token) {
    return offset(token.getRange().map(r -> r.begin).orElseThrow());
  }

  int end(JavaToken token) {
    return start(token) + token.getText().length();
  }

  /** The tokens of a node, in order. */
  List<JavaToken> tokens(Node node) {
    List<JavaToken> tokens = new ArrayList<>();
    Optional<TokenRange> range = node.getTokenRange();
    if (range.isEmpty()) return tokens;
    JavaToken end = range.get().getEnd();
    for (JavaToken token = range.get().getBegin(); token != null; token = token.getNextToken().orElse(null)) {
      tokens.add(token);
      if (token == end) break;
    }
    return tokens;
  }

  /** The first token with this text in the node at or after the offset. */
  @Nullable JavaToken findToken(Node node, String tokenText, int fromOffset) {
    for (JavaToken token : tokens(node)) {
      if (token.getText().equals(tokenText) && token.getRange().isPresent() && start(token) >= fromOffset) return token;
    }
    return null;
  }

  /** The end offset of the bracket that closes the open one (after it), or -1. */
  int closing(Node node, JavaToken open, String openText, String closeText) {
    int depth = 0;
    boolean started = false;
    for (JavaToken token : tokens(node)) {
      if (token == open) started = true;
      if (!started) continue;
      if (token.getText().equals(openText)) depth++;
      else if (token.getText().equals(closeText) && --depth == 0) return end(token);
    }
    return -1;
  }

  /** The last token with this text in the node. */
  @Nullable JavaToken findLastToken(Node node, String tokenText) {
    JavaToken found = null;
    for (JavaToken token : tokens(node)) {
      if (token.getText().equals(tokenText) && token.getRange().isPresent()) found = token;
    }
    return found;
  }

  // ---- elements

  /** The element of this node (created on first use), or null when no PSI element stands for it. */
  public @Nullable JavaElement element(@Nullable Node node) {
    if (node == null || !hasRange(node)) return null;
    JavaElement element = primary.get(node);
    if (element == null && !primary.containsKey(node)) {
      element = JavaElements.create(this, node);
      primary.put(node, element);
    }
    return element;
  }

  /** The virtual element of an owner node in a role ("modifiers", "parameters", ...), created on first use. */
  @SuppressWarnings("unchecked")
  <T extends JavaElement> T virtual(Node owner, String role, java.util.function.Supplier<T> create) {
    Map<String, JavaElement> roles = virtual.computeIfAbsent(owner, n -> new HashMap<>());
    JavaElement element = roles.get(role);
    if (element == null) {
      element = create.get();
      roles.put(role, element);
    }
    return (T)element;
  }

  /** All nodes of the tree in text order, for lookups by offset. */
  List<Node> allNodes() {
    List<Node> nodes = new ArrayList<>();
    if (unit != null) unit.walk(nodes::add);
    return nodes;
  }

  /** The children (in text order) of a node, by range. */
  List<Node> childNodes(Node node) {
    List<Node> children = new ArrayList<>();
    for (Node child : node.getChildNodes()) {
      if (hasRange(child)) children.add(child);
    }
    children.sort(Comparator.comparingInt((Node n) -> start(n)).thenComparingInt(n -> -end(n)));
    return children;
  }

  // ---- changes

  /** Applies the edits (non-overlapping, any order) to the text, reparses and moves the elements onto the new tree. */
  public void apply(List<Edit> edits) {
    if (edits.isEmpty()) return;
    List<Edit> sorted = new ArrayList<>(edits);
    sorted.sort(Comparator.comparingInt(Edit::start).thenComparingInt(Edit::end));
    StringBuilder builder = new StringBuilder(text);
    for (int i = sorted.size() - 1; i >= 0; i--) {
      Edit edit = sorted.get(i);
      builder.replace(edit.start(), edit.end(), edit.text());
    }
    reparse(builder.toString(), sorted);
  }

  /** Takes a new text (edited elsewhere, e.g. in the document): the changed region is what lies between the common prefix and suffix. */
  public void setText(String newText) {
    if (newText.equals(text)) return;
    int prefix = 0;
    int max = Math.min(text.length(), newText.length());
    while (prefix < max && text.charAt(prefix) == newText.charAt(prefix)) prefix++;
    int suffix = 0;
    while (suffix < max - prefix && text.charAt(text.length() - 1 - suffix) == newText.charAt(newText.length() - 1 - suffix)) suffix++;
    reparse(newText, List.of(new Edit(prefix, text.length() - suffix, newText.substring(prefix, newText.length() - suffix))));
  }

  private record Key(Class<?> kind, int start, int end) {
  }

  private void reparse(String newText, List<Edit> edits) {
    Map<Node, JavaElement> oldPrimary = new IdentityHashMap<>(primary);
    Map<Node, Map<String, JavaElement>> oldVirtual = new IdentityHashMap<>(virtual);
    Map<Node, int[]> oldRanges = new IdentityHashMap<>();
    for (Node node : oldPrimary.keySet()) if (hasRange(node)) oldRanges.put(node, new int[]{start(node), end(node)});
    for (Node node : oldVirtual.keySet()) if (hasRange(node)) oldRanges.put(node, new int[]{start(node), end(node)});
    String oldText = text;
    primary.clear();
    virtual.clear();
    parse(newText);

    Map<Key, ArrayDeque<Node>> index = new HashMap<>();
    for (Node node : allNodes()) {
      index.computeIfAbsent(new Key(kind(node), start(node), end(node)), k -> new ArrayDeque<>()).add(node);
    }
    Map<Node, Node> moved = new IdentityHashMap<>();
    List<Node> oldNodes = new ArrayList<>(oldRanges.keySet());
    oldNodes.sort(Comparator.comparingInt((Node n) -> oldRanges.get(n)[0]).thenComparingInt(n -> -oldRanges.get(n)[1]));
    for (Node old : oldNodes) {
      int[] range = oldRanges.get(old);
      Node found = null;
      for (int start : mapPosition(range[0], edits)) {
        for (int end : mapPosition(range[1], edits)) {
          if (found != null || end < start) continue;
          ArrayDeque<Node> candidates = index.get(new Key(kind(old), start, end));
          if (candidates != null && !candidates.isEmpty()) found = candidates.poll();
        }
      }
      if (found != null) moved.put(old, found);
    }
    for (Map.Entry<Node, JavaElement> entry : oldPrimary.entrySet()) {
      JavaElement element = entry.getValue();
      if (element == null) continue;
      Node target = moved.get(entry.getKey());
      if (target != null && !primary.containsKey(target) && JavaElements.accepts(element, this, target)) {
        element.node = target;
        primary.put(target, element);
      }
      else {
        int[] range = oldRanges.get(entry.getKey());
        if (range != null) element.removedText = oldText.substring(range[0], range[1]); // a removed element keeps its text
        element.node = null;
      }
    }
    for (Map.Entry<Node, Map<String, JavaElement>> entry : oldVirtual.entrySet()) {
      Node target = moved.get(entry.getKey());
      for (JavaElement element : entry.getValue().values()) {
        if (target != null) {
          element.node = target;
          virtual.computeIfAbsent(target, n -> new HashMap<>()).put(element.role, element);
        }
        else {
          element.node = null;
        }
      }
    }
  }

  private static Class<?> kind(Node node) {
    if (node instanceof AnnotationExpr) return AnnotationExpr.class;
    if (node instanceof TypeDeclaration<?>) return TypeDeclaration.class;
    if (node instanceof LiteralExpr) return LiteralExpr.class;
    return node.getClass();
  }

  /** Where an old offset may be in the new text: none if it was inside a replaced part, two if text was inserted right there. */
  private static int[] mapPosition(int position, List<Edit> edits) {
    int shift = 0;
    int inserted = -1;
    for (Edit edit : edits) {
      if (edit.end() < position || edit.end() == position && edit.start() < position) {
        shift += edit.delta();
      }
      else if (edit.start() == position && edit.end() == position) {
        inserted = edit.text().length();
      }
      else if (edit.start() < position && position < edit.end()) {
        return new int[0];
      }
    }
    return inserted < 0 ? new int[]{position + shift} : new int[]{position + shift, position + shift + inserted};
  }

  @Override
  public String toString() {
    return "JavaTree(" + file.getName() + ")";
  }

  static boolean same(Object a, Object b) {
    return Objects.equals(a, b);
  }

  static @Nullable Range rangeOf(Node node) {
    return node.getRange().orElse(null);
  }
}
