package com.intellij.jpa.jpb.model.model;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One condition of a derived repository method name: the keyword after the property, e.g. {@code GreaterThan} in
 * {@code findByAgeGreaterThan}, and how many method parameters it takes.
 */
public final class Part {
  private Part() {
  }

  /** The condition keywords, in the order they are tried against the end of a condition. */
  public enum Type {
    BETWEEN(2, "IsBetween", "Between"),
    IS_NOT_NULL(0, "IsNotNull", "NotNull"),
    IS_NULL(0, "IsNull", "Null"),
    LESS_THAN_EQUAL(1, "IsLessThanEqual", "LessThanEqual"),
    LESS_THAN(1, "IsLessThan", "LessThan"),
    GREATER_THAN_EQUAL(1, "IsGreaterThanEqual", "GreaterThanEqual"),
    GREATER_THAN(1, "IsGreaterThan", "GreaterThan"),
    BEFORE(1, "IsBefore", "Before"),
    AFTER(1, "IsAfter", "After"),
    NOT_LIKE(1, "IsNotLike", "NotLike"),
    LIKE(1, "IsLike", "Like"),
    STARTING_WITH(1, "IsStartingWith", "StartingWith", "StartsWith"),
    ENDING_WITH(1, "IsEndingWith", "EndingWith", "EndsWith"),
    IS_NOT_EMPTY(0, "IsNotEmpty", "NotEmpty"),
    IS_EMPTY(0, "IsEmpty", "Empty"),
    NOT_CONTAINING(1, "IsNotContaining", "NotContaining", "NotContains"),
    CONTAINING(1, "IsContaining", "Containing", "Contains"),
    NOT_IN(1, "IsNotIn", "NotIn"),
    IN(1, "IsIn", "In"),
    REGEX(1, "MatchesRegex", "Matches", "Regex"),
    TRUE(0, "IsTrue", "True"),
    FALSE(0, "IsFalse", "False"),
    NEGATING_SIMPLE_PROPERTY(1, "IsNot", "Not"),
    SIMPLE_PROPERTY(1, "Is", "Equals");

    /** The keywords that are verbs and so have an -ing form (StartsWith / StartingWith ...). */
    public static final List<Type> VERBS = List.of(STARTING_WITH, ENDING_WITH, CONTAINING, NOT_CONTAINING);

    private final int numberOfArguments;
    private final List<String> keywords;

    Type(int numberOfArguments, String... keywords) {
      this.numberOfArguments = numberOfArguments;
      this.keywords = List.of(keywords);
    }

    /** How many method parameters the condition takes. */
    public int getNumberOfArguments() {
      return numberOfArguments;
    }

    public @NotNull List<String> getKeywords() {
      return keywords;
    }

    /** The type a keyword stands for; no keyword (or an unknown one) is a plain equality. */
    public static @NotNull Type fromKeyword(@Nullable String keyword) {
      if (keyword == null || keyword.isEmpty()) return SIMPLE_PROPERTY;
      for (Type type : values()) {
        if (type.keywords.contains(keyword)) return type;
      }
      return SIMPLE_PROPERTY;
    }
  }
}
