// Stand-in for the platform's AsyncPromise (org.jetbrains.concurrency): a promise set by its producer,
// kept in a CompletableFuture.
package org.jetbrains.concurrency;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AsyncPromise<T> implements CancellablePromise<T> {
  private final CompletableFuture<T> future = new CompletableFuture<>();

  public void setResult(@Nullable T result) {
    future.complete(result);
  }

  public boolean setError(@NotNull Throwable error) {
    return future.completeExceptionally(error);
  }

  @Override
  public void cancel() {
    future.cancel(true);
  }

  @Override
  public boolean cancel(boolean mayInterruptIfRunning) {
    return future.cancel(mayInterruptIfRunning);
  }

  @Override
  public boolean isCancelled() {
    return future.isCancelled();
  }

  @Override
  public boolean isDone() {
    return future.isDone();
  }

  @Override
  public T get() throws InterruptedException, ExecutionException {
    return future.get();
  }

  @Override
  public T get(long timeout, @NotNull TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
    return future.get(timeout, unit);
  }

  @Override
  public @NotNull Promise<T> onSuccess(@NotNull Consumer<? super T> handler) {
    future.thenAccept(handler);
    return this;
  }

  @Override
  public @NotNull Promise<T> onError(@NotNull Consumer<? super Throwable> handler) {
    future.whenComplete((result, error) -> {
      if (error != null && !(error instanceof CancellationException)) {
        handler.accept(error instanceof CompletionException && error.getCause() != null ? error.getCause() : error);
      }
    });
    return this;
  }

  @Override
  public @NotNull Promise<T> onProcessed(@NotNull Consumer<? super T> handler) {
    future.whenComplete((result, error) -> handler.accept(error == null ? result : null));
    return this;
  }

  @Override
  public @Nullable T blockingGet(int timeout, @NotNull TimeUnit timeUnit) throws TimeoutException, ExecutionException {
    try {
      return future.get(timeout, timeUnit);
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new ExecutionException(e);
    }
  }
}
