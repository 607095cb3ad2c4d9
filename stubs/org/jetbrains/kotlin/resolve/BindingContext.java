// Stand-in for the Kotlin compiler's BindingContext: the result of analysing an element. Without a Kotlin parser
// the host reads types from the declarations' text, so the context only names the element it was made for; a slice
// asked of it (get) is read from the text of the key.
package org.jetbrains.kotlin.resolve;

import com.intellij.psi.PsiClassOwner;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.kotlin.psi.KtExpression;
import org.jetbrains.kotlin.types.KotlinType;
import org.jetbrains.kotlin.types.expressions.DoubleColonLHS;

public final class BindingContext {
  /** A kind of fact the analysis records about an element, here computed from the element's text. */
  public record Slice<K, V>(@NotNull Function<K, V> reader) {
  }

  /** The left side of `X::class`: X's type, by its qualified name (as written, imported, or in the file's package). */
  public static final Slice<KtExpression, DoubleColonLHS> DOUBLE_COLON_LHS = new Slice<>(receiver -> {
    String name = receiver.getText().trim();
    PsiFile file = receiver.getContainingFile();
    if (!name.contains(".") && file != null) {
      Matcher imported = Pattern.compile("(?m)^\\s*import\\s+([\\w.]+\\." + Pattern.quote(name) + ")\\s*$").matcher(file.getText());
      if (imported.find()) name = imported.group(1);
      else if (file instanceof PsiClassOwner owner && !owner.getPackageName().isEmpty()) name = owner.getPackageName() + "." + name;
    }
    return new DoubleColonLHS(new KotlinType(name));
  });

  private final PsiElement element;

  public BindingContext(@NotNull PsiElement element) {
    this.element = element;
  }

  /** The element the analysis was run on. */
  public @NotNull PsiElement getElement() {
    return element;
  }

  public <K, V> @Nullable V get(@NotNull Slice<K, V> slice, @Nullable K key) {
    return key == null ? null : slice.reader().apply(key);
  }
}
