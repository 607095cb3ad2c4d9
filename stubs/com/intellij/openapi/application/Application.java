// Stand-in for the IntelliJ Platform's Application: application services, the message bus and
// threading. Read and write actions run inline; invokeLater runs on the Swing event thread when
// there is a display, else at once.
package com.intellij.openapi.application;

import com.intellij.host.ServiceContainer;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.util.Computable;
import com.intellij.util.messages.MessageBus;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

public class Application implements ComponentManager, Disposable {
  private final MessageBus messageBus = new MessageBus(null);
  private final ServiceContainer services;
  private boolean disposed;

  public Application(Map<String, String> registeredServices) {
    services = new ServiceContainer(this, Service.Level.APP, registeredServices);
  }

  @Override
  public <T> T getService(@NotNull Class<T> serviceClass) {
    return services.getService(serviceClass);
  }

  @Override
  public @NotNull MessageBus getMessageBus() {
    return messageBus;
  }

  @Override
  public boolean isDisposed() {
    return disposed;
  }

  @Override
  public void dispose() {
    disposed = true;
    messageBus.dispose();
  }

  public boolean isHeadlessEnvironment() {
    return GraphicsEnvironment.isHeadless();
  }

  public boolean isUnitTestMode() {
    return Boolean.getBoolean("idea.is.unit.test");
  }

  public boolean isDispatchThread() {
    // Without a display this reports true on any thread, unlike the platform, which checks for the
    // actual event thread.
    return isHeadlessEnvironment() || SwingUtilities.isEventDispatchThread();
  }

  public void invokeLater(@NotNull Runnable runnable) {
    if (isHeadlessEnvironment()) runnable.run();
    else SwingUtilities.invokeLater(runnable);
  }

  public void invokeLaterOnWriteThread(@NotNull Runnable runnable) {
    invokeLater(runnable);
  }

  public void invokeAndWait(@NotNull Runnable runnable) {
    if (isDispatchThread()) {
      runnable.run();
      return;
    }
    try {
      SwingUtilities.invokeAndWait(runnable);
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    catch (InvocationTargetException e) {
      throw new RuntimeException(e.getCause());
    }
  }

  public @NotNull Future<?> executeOnPooledThread(@NotNull Runnable runnable) {
    // Without a display, background work runs in the calling thread, as invokeLater and the Alarm do:
    // the host's PSI is not thread-safe.
    if (!isHeadlessEnvironment()) return CompletableFuture.runAsync(runnable);
    try {
      runnable.run();
      return CompletableFuture.completedFuture(null);
    }
    catch (Throwable e) {
      return CompletableFuture.failedFuture(e);
    }
  }

  public void runReadAction(@NotNull Runnable action) {
    action.run();
  }

  public <T> T runReadAction(@NotNull Computable<T> computation) {
    return computation.compute();
  }

  public void runWriteAction(@NotNull Runnable action) {
    action.run();
  }

  public <T> T runWriteAction(@NotNull Computable<T> computation) {
    return computation.compute();
  }

  /**
   * This assertion never throws, and both access checks below always return true, unlike the
   * platform, which checks the current thread and the held lock.
   */
  public void assertReadAccessAllowed() {
  }

  public boolean isReadAccessAllowed() {
    return true;
  }

  public boolean isWriteAccessAllowed() {
    return true;
  }
}
