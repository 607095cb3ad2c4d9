// Part of the stand-in host (no platform counterpart by this name): the leaves of a Java file's PSI: identifiers,
// modifier keywords, a class's braces, Javadoc comments, and (made when asked for an offset) white space, comments
// and other tokens.
package com.intellij.host.psi;

import com.github.javaparser.JavaToken;
import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.comments.Comment;
import com.github.javaparser.ast.expr.SimpleName;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.*;
import com.intellij.psi.javadoc.PsiDocComment;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

final class JavaTokens {
  private JavaTokens() {
  }

  static final class Identifier extends JavaElement implements PsiIdentifier {
    Identifier(JavaTree tree, Node node) {
      super(tree, node);
    }

    @Override
    public @NotNull IElementType getTokenType() {
      return JavaTokenType.IDENTIFIER;
    }

    /**
     * The text is replaced in place and this identifier is returned, while the platform returns
     * the element that took its place.
     */
    @Override
    public PsiElement replace(@NotNull PsiElement newElement) throws IncorrectOperationException {
      JavaEdits.replaceText(this, getTextRange(), newElement.getText());
      return this;
    }

    @Override
    public String getText() {
      return ((SimpleName)node()).getIdentifier();
    }
  }

  static final class Keyword extends JavaElement implements PsiKeyword {
    Keyword(JavaTree tree, Node node) {
      super(tree, node);
    }

    /**
     * Every keyword shares the single KEYWORD type here; in the platform each keyword has its own
     * token type, such as PUBLIC_KEYWORD.
     */
    @Override
    public @NotNull IElementType getTokenType() {
      return JavaTokenType.KEYWORD;
    }
  }

  /** The { or } of a class body (role lbrace/rbrace over the class node). */
  static final class Brace extends JavaElement implements PsiJavaToken {
    Brace(JavaTree tree, Node owner, String role) {
      super(tree, owner, role);
    }

    JavaToken token() {
      Node owner = node();
      if (role.equals("rbrace")) return tree.findLastToken(owner, "}");
      int from = owner instanceof com.github.javaparser.ast.nodeTypes.NodeWithSimpleName<?> named ? tree.end(named.getName()) : tree.start(owner);
      return tree.findToken(owner, "{", from);
    }

    @Override
    public TextRange getTextRange() {
      JavaToken token = token();
      if (token == null) return new TextRange(tree.end(node()), tree.end(node()));
      return new TextRange(tree.start(token), tree.end(token));
    }

    @Override
    public @NotNull IElementType getTokenType() {
      return role.equals("rbrace") ? JavaTokenType.RBRACE : JavaTokenType.LBRACE;
    }
  }

  /** The Javadoc comment of a declaration (role doc over the declaration). */
  static final class DocComment extends JavaElement implements PsiDocComment {
    DocComment(JavaTree tree, Node owner) {
      super(tree, owner, "doc");
    }

    @Override
    public TextRange getTextRange() {
      Comment comment = node().getComment().orElse(null);
      if (comment == null || !tree.hasRange(comment)) return new TextRange(tree.start(node()), tree.start(node()));
      return tree.range(comment);
    }
  }

  /** A token found at an offset: not kept, made anew on each request. */
  static class Leaf extends HostElement implements PsiJavaToken {
    final JavaTree tree;
    final PsiElement parent;
    final String text;
    final int start;
    final JavaToken.Category category;

    Leaf(JavaTree tree, PsiElement parent, JavaToken token, int start) {
      this.tree = tree;
      this.parent = parent;
      this.text = token.getText();
      this.start = start;
      this.category = token.getCategory();
    }

    static Leaf of(JavaTree tree, PsiElement parent, JavaToken token, int start) {
      JavaToken.Category category = token.getCategory();
      if (category.isWhitespaceOrComment()) {
        return category.isComment() ? new CommentLeaf(tree, parent, token, start) : new WhiteSpaceLeaf(tree, parent, token, start);
      }
      return category.isKeyword() ? new KeywordLeaf(tree, parent, token, start) : new Leaf(tree, parent, token, start);
    }

    @Override
    public @NotNull com.intellij.openapi.project.Project getProject() {
      return tree.file.getProject();
    }

    @Override
    public PsiElement getParent() {
      return parent;
    }

    @Override
    public PsiFile getContainingFile() {
      return tree.file;
    }

    @Override
    public TextRange getTextRange() {
      return new TextRange(start, start + text.length());
    }

    @Override
    public String getText() {
      return text;
    }

    @Override
    public boolean isValid() {
      return parent.isValid();
    }

    @Override
    public @NotNull IElementType getTokenType() {
      if (category.isKeyword()) return JavaTokenType.KEYWORD;
      if (category.isIdentifier()) return JavaTokenType.IDENTIFIER;
      return switch (text) {
        case "." -> JavaTokenType.DOT;
        case "," -> JavaTokenType.COMMA;
        case "{" -> JavaTokenType.LBRACE;
        case "}" -> JavaTokenType.RBRACE;
        case "(" -> JavaTokenType.LPARENTH;
        case ")" -> JavaTokenType.RPARENTH;
        case ";" -> JavaTokenType.SEMICOLON;
        case "=" -> JavaTokenType.EQ;
        case "@" -> JavaTokenType.AT;
        // Other punctuation and operators get a new IElementType named by their text on each call,
        // not one of the platform's fixed token types.
        default -> new IElementType(text, getLanguage());
      };
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof Leaf other && other.tree == tree && other.start == start && other.text.equals(text);
    }

    @Override
    public int hashCode() {
      return start * 31 + text.hashCode();
    }

    @Override
    public String toString() {
      return getClass().getSimpleName() + "(" + text + ")";
    }
  }

  static final class WhiteSpaceLeaf extends Leaf implements PsiWhiteSpace {
    WhiteSpaceLeaf(JavaTree tree, PsiElement parent, JavaToken token, int start) {
      super(tree, parent, token, start);
    }
  }

  static final class CommentLeaf extends Leaf implements PsiComment {
    CommentLeaf(JavaTree tree, PsiElement parent, JavaToken token, int start) {
      super(tree, parent, token, start);
    }
  }

  static final class KeywordLeaf extends Leaf implements PsiKeyword {
    KeywordLeaf(JavaTree tree, PsiElement parent, JavaToken token, int start) {
      super(tree, parent, token, start);
    }
  }
}
