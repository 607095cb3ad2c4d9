/*
 * Base type for palette entries. Each item has a localized category, an optional icon, module and
 * description, and subclasses supply the caption and the action run on a file. Items sort by their
 * category's position in a fixed list, then by caption; categories outside the list sort after all
 * listed ones. A description that is not blank becomes an HTML tooltip headed by the caption.
 */
package com.intellij.jpb.ui.toolwindow.palette.item;

import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.psi.PsiFile;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.Icon;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Item implements Comparable<Item> {
  @Nls
  public static final String ATTRIBUTES_CATEGORY = JpaBuddyBundle.message("Palette.category.attributes");
  @Nls
  private static final String LIFECYCLE_CALLBACKS = JpaBuddyBundle.message("Palette.category.lifecycleCallbacks");
  @Nls
  private static final String INDEXES_CATEGORY = JpaBuddyBundle.message("Palette.category.indexes");
  @Nls
  private static final String NAMED_GRAPHS_CATEGORY = JpaBuddyBundle.message("Palette.category.namedGraphs");
  @Nls
  private static final String NAMED_QUERY_CATEGORY = JpaBuddyBundle.message("Palette.category.namedQuery");
  @Nls
  private static final String REVERSE_ENGINEERING = JpaBuddyBundle.message("Palette.category.reverseEngineering");
  @Nls
  public static final String AUDIT_CATEGORY = JpaBuddyBundle.message("Palette.category.audit");
  @Nls
  private static final String REPOSITORY_METHOD = JpaBuddyBundle.message("Palette.category.method");
  @Nls
  private static final String REPOSITORY_QUERY = JpaBuddyBundle.message("Palette.category.query");
  @Nls
  private static final String LIQUIBASE_CREATE = JpaBuddyBundle.message("Palette.category.liquibase.create");
  @Nls
  private static final String LIQUIBASE_ADD = JpaBuddyBundle.message("Palette.category.liquibase.add");
  @Nls
  private static final String LIQUIBASE_DROP = JpaBuddyBundle.message("Palette.category.liquibase.drop");
  @Nls
  private static final String LIQUIBASE_RENAME = JpaBuddyBundle.message("Palette.category.liquibase.rename");
  @Nls
  private static final String OTHER_CATEGORY = JpaBuddyBundle.message("Palette.category.other");
  @Nls
  private static final String UTILITIES_CATEGORY = JpaBuddyBundle.message("Palette.category.utils");

  /**
   * Position in this list is the primary sort key; AUDIT_CATEGORY comes last at index 14, though
   * its constant is declared earlier.
   */
  private static final List<String> CATEGORIES_ORDER = Arrays.asList(
          ATTRIBUTES_CATEGORY,
          LIFECYCLE_CALLBACKS,
          INDEXES_CATEGORY,
          NAMED_GRAPHS_CATEGORY,
          NAMED_QUERY_CATEGORY,
          REVERSE_ENGINEERING,
          REPOSITORY_METHOD,
          REPOSITORY_QUERY,
          LIQUIBASE_CREATE,
          LIQUIBASE_ADD,
          LIQUIBASE_DROP,
          LIQUIBASE_RENAME,
          OTHER_CATEGORY,
          UTILITIES_CATEGORY,
          AUDIT_CATEGORY);

  /**
   * Set once in the constructor; compareTo and getCaptionWithCategory both read it.
   */
  @Nls
  public final String category;
  public Icon icon;
  private Module module;

  @Nls
  private String description;

  public Item(@Nls String category) {
    this.category = category;
  }

  public Item(@Nls String category, Icon icon) {
    this(category);
    this.icon = icon;
  }

  @NotNull
  @Nls
  public String getCategory() {
    return category;
  }

  /**
   * The lookup uses equals on the localized string. An unknown category maps to Integer.MAX_VALUE
   * rather than -1, so it sorts after every listed one; e.g. ATTRIBUTES_CATEGORY gives 0 and
   * LIQUIBASE_ADD gives 9.
   */
  public Integer getCategoryOrder() {
    final int categoryIdx = CATEGORIES_ORDER.indexOf(getCategory());
    return categoryIdx < 0 ? Integer.MAX_VALUE : categoryIdx;
  }

  public String getCaptionWithCategory() {
    // Items in OTHER_CATEGORY show the bare caption; any other category is prefixed with a space,
    // so category "C" and caption "X" give "C X".
    return OTHER_CATEGORY.equals(category) ? getCaption() : (category + " " + getCaption());
  }

  @Nls
  public abstract String getCaption();

  public Icon getIcon() {
    return icon;
  }

  public void setIcon(Icon icon) {
    this.icon = icon;
  }

  public Module getModule() {
    return module;
  }

  public void setModule(Module module) {
    this.module = module;
  }

  public void setDescription(@Nls String description) {
    this.description = description;
  }

  @Nls
  public String getDescription() {
    return description;
  }

  @Nullable
  @NlsContexts.Tooltip
  public String getTooltipText() {
    // A null, empty or whitespace-only description gives no tooltip; otherwise the bold caption is
    // followed by a colon, a line break and the description.
    return StringUtils.isNotBlank(description) ? String.format("<b>%s</b>: <br/>%s", getCaption(), getDescription()) : null;
  }

  @Override
  public int compareTo(@NotNull Item o) {
    // Two items in unlisted categories tie on Integer.MAX_VALUE and are then ordered by caption
    // alone, whatever their category strings are.
    return Comparator.comparing(Item::getCategoryOrder).thenComparing(Item::getCaption).compare(this, o);
  }

  @Nullable
  public String getHelpId() {
    return null;
  }

  /**
   * Subclasses do their work here; the flag tells them whether output goes at the caret, as
   * AddAttributeItem uses it.
   */
  public abstract void actionPerformed(@NotNull Project project, @NotNull PsiFile psiFile, boolean insertToCaretPosition);

  public static void showNotImplementedDialog(@NotNull Project project) {
    // Shared by subclasses for cases they do not support; the dialog gets a null icon.
    Messages.showMessageDialog(project, JpaBuddyBundle.message("Item.notImplemented.text"), JpaBuddyBundle.message("NotImplemented.title"), null);
  }
}
