// Stand-in for the IntelliJ Platform's CompletionResultSet: where providers add items. Items that match
// the prefix go to the consumer (the host's list, or a contributor that runs the remaining ones).
// runRemainingContributors runs the contributors after the current one, sending their items to a consumer.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

public class CompletionResultSet {
  /** What runs the contributors after the current one (the host's completion run). */
  public interface RemainingContributors {
    void run(@NotNull CompletionParameters parameters, @NotNull Consumer<? super CompletionResult> consumer);
  }

  private final PrefixMatcher prefixMatcher;
  private final Consumer<? super CompletionResult> consumer;
  private final RemainingContributors remaining;
  private boolean stopped;
  private boolean restartOnAnyPrefixChange;

  public CompletionResultSet(@NotNull PrefixMatcher prefixMatcher, @NotNull Consumer<? super CompletionResult> consumer,
                             @NotNull RemainingContributors remaining) {
    this.prefixMatcher = prefixMatcher;
    this.consumer = consumer;
    this.remaining = remaining;
  }

  public @NotNull PrefixMatcher getPrefixMatcher() {
    return prefixMatcher;
  }

  public void addElement(@NotNull LookupElement element) {
    if (element.isValid() && prefixMatcher.prefixMatches(element)) passResult(new CompletionResult(element, prefixMatcher));
  }

  public void addAllElements(@NotNull Iterable<? extends LookupElement> elements) {
    for (LookupElement element : elements) addElement(element);
  }

  /** Adds an item another contributor gave, as it is. */
  public void passResult(@NotNull CompletionResult result) {
    consumer.accept(result);
  }

  public void runRemainingContributors(@NotNull CompletionParameters parameters, @NotNull Consumer<? super CompletionResult> consumer) {
    remaining.run(parameters, consumer);
  }

  public void runRemainingContributors(@NotNull CompletionParameters parameters, boolean passResult) {
    remaining.run(parameters, passResult ? this::passResult : result -> { });
  }

  public @NotNull CompletionResultSet withPrefixMatcher(@NotNull String prefix) {
    return new CompletionResultSet(prefixMatcher.cloneWithPrefix(prefix), consumer, remaining);
  }

  public void stopHere() {
    stopped = true;
  }

  public boolean isStopped() {
    return stopped;
  }

  public void restartCompletionOnAnyPrefixChange() {
    restartOnAnyPrefixChange = true;
  }

  public boolean isRestartOnAnyPrefixChange() {
    return restartOnAnyPrefixChange;
  }
}
