// Stand-in for the IntelliJ Platform's WriteCommandAction: a write action run as a command. The host
// runs both inline (see CommandProcessor); names, groups and undo settings are only recorded.
package com.intellij.openapi.command;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.psi.PsiFile;
import com.intellij.util.ThrowableRunnable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WriteCommandAction {
  private WriteCommandAction() {
  }

  /** The files are those the command changes (for undo, which the host does not keep). */
  public static @NotNull Builder writeCommandAction(@Nullable Project project, PsiFile @NotNull ... files) {
    return new Builder(project);
  }

  public static void runWriteCommandAction(@Nullable Project project, @NotNull Runnable runnable) {
    writeCommandAction(project).run(runnable::run);
  }

  public static <T> T runWriteCommandAction(@Nullable Project project, @NotNull Computable<T> computable) {
    return writeCommandAction(project).compute(computable::compute);
  }

  public static final class Builder {
    private final Project project;
    private String commandName;
    private String groupId;
    private UndoConfirmationPolicy undoConfirmationPolicy = UndoConfirmationPolicy.DEFAULT;

    private Builder(Project project) {
      this.project = project;
    }

    public @NotNull Builder withName(@Nullable String name) {
      commandName = name;
      return this;
    }

    public @NotNull Builder withGroupId(@Nullable String groupId) {
      this.groupId = groupId;
      return this;
    }

    public @NotNull Builder withUndoConfirmationPolicy(@NotNull UndoConfirmationPolicy policy) {
      undoConfirmationPolicy = policy;
      return this;
    }

    /** Undo of the command would reach every file it touched; the host keeps no undo. */
    public @NotNull Builder withGlobalUndo() {
      return this;
    }

    public <E extends Throwable> void run(@NotNull ThrowableRunnable<E> action) throws E {
      compute(() -> {
        action.run();
        return null;
      });
    }

    @SuppressWarnings("unchecked")
    public <R, E extends Throwable> R compute(@NotNull ThrowableComputable<R, E> action) throws E {
      Object[] result = new Object[1];
      Throwable[] failure = new Throwable[1];
      CommandProcessor.getInstance().executeCommand(project, () -> ApplicationManager.getApplication().runWriteAction(() -> {
        try {
          result[0] = action.compute();
        }
        catch (Throwable e) {
          failure[0] = e;
        }
      }), commandName, groupId, undoConfirmationPolicy);
      if (failure[0] != null) throw (E)failure[0];
      return (R)result[0];
    }
  }
}
