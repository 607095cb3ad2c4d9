package com.intellij.jpa.jpb.model.model;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The name of a derived repository method taken apart as Spring Data does: a subject ({@code findDistinctFirst3},
 * {@code countBy}, {@code deleteBy} ...) and a predicate: conditions joined by {@code And} inside {@code Or} groups,
 * each a property and a keyword ({@code FirstNameContainingIgnoreCase}), then {@code AllIgnoreCase} and an
 * {@code OrderBy} clause. E.g. {@code findByLastNameAndAgeGreaterThanOrderByAgeDesc}.
 */
public class PartTree {
  public static final Pattern PREFIX_TEMPLATE =
    Pattern.compile("^(find|read|get|query|search|stream|count|exists|delete|remove|update)((\\p{Lu}.*?))??By");

  private final Subject subject;
  private final Predicate predicate;
  private final String subjectSource;
  private final String predicateSource;

  /** @throws IllegalArgumentException if the name is not a derived query method name */
  public PartTree(@Nullable String methodName) {
    if (methodName == null) throw new IllegalArgumentException("No method name");
    Matcher matcher = PREFIX_TEMPLATE.matcher(methodName);
    if (!matcher.find()) {
      throw new IllegalArgumentException("Not a derived query method name: " + methodName);
    }
    subject = new Subject(matcher.group(1), matcher.group(2));
    predicate = new Predicate(methodName.substring(matcher.end()));
    subjectSource = methodName.substring(0, matcher.end() - 2);
    predicateSource = methodName.substring(matcher.end() - 2);
  }

  /** The name up to its {@code By}: {@code findDistinctTop3} of {@code findDistinctTop3ByName}. */
  public @Nullable String getSubjectSource() {
    return subjectSource;
  }

  /** The name from its {@code By} on: {@code ByNameAllIgnoreCaseOrderByAgeDesc}. */
  public @NotNull String getPredicateSource() {
    return predicateSource;
  }

  /** The verb the name starts with: find, read, count, delete ... */
  public @Nullable String getMethodPrefix() {
    return subject.getPrefix();
  }

  public boolean isDistinct() {
    return subject.isDistinct();
  }

  public boolean isAllIgnoreCase() {
    return predicate.isAllIgnoreCase();
  }

  public @NotNull Subject getSubject() {
    return subject;
  }

  public @NotNull Predicate getPredicate() {
    return predicate;
  }

  /** What the method does and to how many rows: {@code find}, {@code countDistinct}, {@code findTop10} ... */
  public static final class Subject {
    public static final Pattern LIMITED_QUERY_TEMPLATE = Pattern.compile("(First|Top)(\\d*)?");

    private final String prefix;
    private final boolean distinct;
    private final @Nullable Integer maxResults;

    Subject(@NotNull String prefix, @Nullable String source) {
      this.prefix = prefix;
      String text = source == null ? "" : source;
      distinct = text.contains("Distinct");
      Matcher limit = LIMITED_QUERY_TEMPLATE.matcher(text);
      maxResults = limit.find() ? (limit.group(2).isEmpty() ? 1 : Integer.parseInt(limit.group(2))) : null;
    }

    /** find, read, get, query, search, stream, count, exists, delete or remove. */
    public @NotNull String getPrefix() {
      return prefix;
    }

    public boolean isDistinct() {
      return distinct;
    }

    public boolean isCountProjection() {
      return prefix.equals("count");
    }

    public boolean isExistsProjection() {
      return prefix.equals("exists");
    }

    public boolean isDelete() {
      return prefix.equals("delete") || prefix.equals("remove");
    }

    /** The N of First/Top N (1 without a number); null when not limited. */
    public @Nullable Integer getMaxResults() {
      return maxResults;
    }
  }

  /** The conditions and the order of a derived method. */
  public static final class Predicate {
    public static final Pattern ALL_IGNORE_CASE = Pattern.compile("AllIgnor(ing|e)Case");
    private static final String ORDER_BY = "OrderBy";

    private final List<List<Part>> orParts = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final boolean allIgnoreCase;

    Predicate(@NotNull String source) {
      String conditions = source;
      int orderBy = conditions.indexOf(ORDER_BY);
      if (orderBy >= 0) {
        readOrders(conditions.substring(orderBy + ORDER_BY.length()));
        conditions = conditions.substring(0, orderBy);
      }
      Matcher ignoreCase = ALL_IGNORE_CASE.matcher(conditions);
      allIgnoreCase = ignoreCase.find();
      if (allIgnoreCase) conditions = conditions.substring(0, ignoreCase.start()) + conditions.substring(ignoreCase.end());
      if (conditions.isEmpty()) return;
      for (String or : conditions.split("Or(?=\\p{Lu})")) {
        List<Part> and = new ArrayList<>();
        for (String part : or.split("And(?=\\p{Lu})")) and.add(new Part(part, allIgnoreCase));
        orParts.add(and);
      }
    }

    private void readOrders(String source) {
      for (String order : source.split("(?<=Asc|Desc)(?=\\p{Lu})")) {
        boolean descending = order.endsWith("Desc");
        String property = order.endsWith("Desc") ? order.substring(0, order.length() - 4)
                          : order.endsWith("Asc") ? order.substring(0, order.length() - 3) : order;
        if (!property.isEmpty()) orders.add(new Order(property, descending));
      }
    }

    /** The Or groups, each a list of conditions joined by And. */
    public @NotNull List<List<Part>> getOrParts() {
      return orParts;
    }

    public @NotNull List<Order> getOrders() {
      return orders;
    }

    public boolean isAllIgnoreCase() {
      return allIgnoreCase;
    }
  }

  /** A property of the OrderBy clause and its direction. */
  public record Order(@NotNull String property, boolean descending) {
  }

  /** One condition: a property path as written in the name (e.g. {@code AddressCity}), its keyword and case handling. */
  public static final class Part {
    private final String property;
    private final com.intellij.jpa.jpb.model.model.Part.Type type;
    private final boolean ignoreCase;

    Part(@NotNull String source, boolean allIgnoreCase) {
      String text = source;
      boolean ignore = allIgnoreCase;
      for (String suffix : new String[]{"IgnoreCase", "IgnoringCase"}) {
        if (text.endsWith(suffix)) {
          text = text.substring(0, text.length() - suffix.length());
          ignore = true;
        }
      }
      com.intellij.jpa.jpb.model.model.Part.Type found = com.intellij.jpa.jpb.model.model.Part.Type.SIMPLE_PROPERTY;
      String property = text;
      search:
      for (com.intellij.jpa.jpb.model.model.Part.Type candidate : com.intellij.jpa.jpb.model.model.Part.Type.values()) {
        for (String keyword : candidate.getKeywords()) {
          if (text.endsWith(keyword) && text.length() > keyword.length()) {
            found = candidate;
            property = text.substring(0, text.length() - keyword.length());
            break search;
          }
        }
      }
      this.property = property;
      this.type = found;
      this.ignoreCase = ignore;
    }

    public @NotNull String getProperty() {
      return property;
    }

    public @NotNull com.intellij.jpa.jpb.model.model.Part.Type getType() {
      return type;
    }

    public boolean isIgnoreCase() {
      return ignoreCase;
    }
  }
}
