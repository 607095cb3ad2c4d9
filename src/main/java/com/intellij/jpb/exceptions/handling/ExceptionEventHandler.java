/*
 * Subscribes a handler chain to project exception events when a project opens. On each event, the
 * chain is walked in list order until a handler reports it as handled. The chain currently holds
 * just the default handler.
 */
package com.intellij.jpb.exceptions.handling;

import com.intellij.jpa.jpb.model.backend.events.ExceptionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.ProjectActivity;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ExceptionEventHandler implements ProjectActivity {

  /**
   * Runs once per opened project; the subscription is made synchronously, and null is returned
   * without suspending.
   */
  @Override
  public @Nullable Object execute(@NotNull Project project,@NotNull Continuation<? super Unit> continuation) {
    ExceptionEvent.subscribe(project, new MyProjectManagerListener(getExceptionHandlers(project)));
    return null;
  }

  /**
   * Builds the ordered handler chain. List order is dispatch priority, so earlier entries shadow
   * later ones once they return true.
   */
  private List<ExceptionHandler> getExceptionHandlers(Project project) {
    return Collections.singletonList(
      DefaultExceptionHandler.getInstance(project)
    );
  }

  /**
   * Event listener that holds the handler list given at subscription time.
   */
  private static class MyProjectManagerListener implements ExceptionEvent.Listener {
    private final List<ExceptionHandler> handlers;

    public MyProjectManagerListener(List<ExceptionHandler> exceptionHandlers) {
      this.handlers = exceptionHandlers;
    }

    @Override
    public void onException(ExceptionEvent event) {
      for (ExceptionHandler handler: handlers) {
        // deal with handlers in their own priority order, until one returns true.
        if (handler.handle(event)) {
          break;
        };
      }
    }
  }

}
