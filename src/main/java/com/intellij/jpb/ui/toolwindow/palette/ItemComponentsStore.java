/*
 * Per-project service contract for the palette: it looks up items for a file and editor and picks
 * the contributor that matches them. It also holds the localized category titles and a fixed list
 * of lifecycle callback items. getInstance fetches the registered implementation from the project,
 * so callers go through it instead of constructing the class.
 */
package com.intellij.jpb.ui.toolwindow.palette;

import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.jpb.ui.toolwindow.palette.item.Item;
import com.intellij.jpb.ui.toolwindow.palette.item.LifecycleCallbackItem;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ItemComponentsStore {
  /**
   * Every title is resolved from the message bundle once, when the class loads, so a later locale
   * change does not update these constants.
   */
  @Nls
  public static final String LIFECYCLE_CALLBACKS = JpaBuddyBundle.message("Palette.category.lifecycleCallbacks");
  @Nls
  public static final String INDEXES_CATEGORY = JpaBuddyBundle.message("Palette.category.indexes");
  @Nls
  public static final String NAMED_GRAPHS_CATEGORY = JpaBuddyBundle.message("Palette.category.namedGraphs");
  @Nls
  public static final String NAMED_QUERY_CATEGORY = JpaBuddyBundle.message("Palette.category.namedQuery");
  @Nls
  public static final String REPOSITORY_METHOD = JpaBuddyBundle.message("Palette.category.method");
  @Nls
  public static final String REPOSITORY_QUERY = JpaBuddyBundle.message("Palette.category.query");

  @Nls
  public static final String LIQUIBASE_CREATE = JpaBuddyBundle.message("Palette.category.liquibase.create");
  @Nls
  public static final String LIQUIBASE_ADD = JpaBuddyBundle.message("Palette.category.liquibase.add");
  @Nls
  public static final String LIQUIBASE_DROP = JpaBuddyBundle.message("Palette.category.liquibase.drop");
  @Nls
  public static final String LIQUIBASE_RENAME = JpaBuddyBundle.message("Palette.category.liquibase.rename");
  @Nls
  public static final String OTHER_CATEGORY = JpaBuddyBundle.message("Palette.category.other");
  @Nls
  public static final String UTILITIES_CATEGORY = JpaBuddyBundle.message("Palette.category.utils");

  public static ItemComponentsStore getInstance(Project project) {
    return project.getService(ItemComponentsStore.class);
  }

  /**
   * Implementations receive a filter that decides which items to keep; the abstract contract
   * itself fixes no result order.
   */
  public abstract List<Item> findItems(@NotNull PsiFile psiFile,
                                       EditorImpl editor,
                                       Predicate<Item> itemFilter);

  /**
   * Callers must handle a null result, which the annotation permits.
   */
  @Nullable
  public abstract PaletteContributor getModelType(@NotNull PsiFile file, @NotNull EditorImpl editor);

  /**
   * Seven shared item instances, one per callback name; Arrays.asList gives a fixed-size list, so
   * add or remove throws UnsupportedOperationException.
   */
  public static final List<Item> LIFECYCLE_CALLBACK_ITEMS = Arrays.asList(
    new LifecycleCallbackItem("PostLoad"),
    new LifecycleCallbackItem("PostPersist"),
    new LifecycleCallbackItem("PostRemove"),
    new LifecycleCallbackItem("PostUpdate"),
    new LifecycleCallbackItem("PrePersist"),
    new LifecycleCallbackItem("PreRemove"),
    new LifecycleCallbackItem("PreUpdate")
  );


}
