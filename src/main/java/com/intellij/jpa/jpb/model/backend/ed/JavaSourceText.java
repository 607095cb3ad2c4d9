package com.intellij.jpa.jpb.model.backend.ed;

import org.jetbrains.annotations.NotNull;

/**
 * Lays out generated Java source: each line is indented four spaces per open brace before it, and eight more
 * when it continues a line that ends with {@code +}. Generated members
 * are written without indentation and laid out with this before they are parsed, since the host does not
 * reformat inserted code.
 */
public final class JavaSourceText {
  private JavaSourceText() {
  }

  public static @NotNull String indent(@NotNull String text) {
    StringBuilder result = new StringBuilder();
    int depth = 0;
    boolean continued = false;
    String[] lines = text.split("\n", -1);
    for (int i = 0; i < lines.length; i++) {
      String line = lines[i].strip();
      if (line.startsWith("}")) depth = Math.max(0, depth - 1);
      if (!line.isEmpty()) result.append("    ".repeat(continued ? depth + 2 : depth)).append(line);
      continued = line.endsWith("+");
      if (i < lines.length - 1) result.append('\n');
      for (char c : line.toCharArray()) {
        if (c == '{') depth++;
        else if (c == '}') depth = Math.max(0, depth - 1);
      }
      if (line.startsWith("}")) depth++;
    }
    return result.toString();
  }
}
