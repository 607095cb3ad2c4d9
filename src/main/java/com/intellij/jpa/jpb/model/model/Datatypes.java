package com.intellij.jpa.jpb.model.model;

import com.intellij.psi.PsiType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The registry of the types an attribute can have without being an entity, an embeddable or an
 * enum: the basic types JPA maps to a single column, and the collection types of to-many
 * attributes and element collections.
 */
public final class Datatypes {
  private Datatypes() {
  }

  static String simpleName(String fqn) {
    if (fqn == null) return "";
    String raw = fqn;
    int generic = raw.indexOf('<');
    if (generic >= 0) raw = raw.substring(0, generic);
    int dot = raw.lastIndexOf('.');
    String simple = dot >= 0 ? raw.substring(dot + 1) : raw;
    return generic >= 0 ? simple + fqn.substring(generic) : simple;
  }

  /**
   * A basic type: a primitive, a boxed primitive, a string, a number, a date/time type, a UUID or a
   * byte/char array. The known ones are the constants below; {@link #createUnsafe(String)} and
   * {@link #getInstance(String)} may create others, which are not {@link #isKnownType() known}.
   */
  public static final class BasicDatatype implements Datatype {
    private static final Map<String, BasicDatatype> BY_FQN = new LinkedHashMap<>();
    private static final Map<String, BasicDatatype> ALIASES = new HashMap<>();

    private static final int PRIMITIVE = 1;
    private static final int STRING = 2;
    private static final int ZONED = 4;

    public static final BasicDatatype String = known("java.lang.String", STRING);
    public static final BasicDatatype Integer = known("java.lang.Integer", 0);
    public static final BasicDatatype PInt = known("int", PRIMITIVE);
    public static final BasicDatatype Long = known("java.lang.Long", 0);
    public static final BasicDatatype PLong = known("long", PRIMITIVE);
    public static final BasicDatatype Short = known("java.lang.Short", 0);
    public static final BasicDatatype PShort = known("short", PRIMITIVE);
    public static final BasicDatatype Byte = known("java.lang.Byte", 0);
    public static final BasicDatatype PByte = known("byte", PRIMITIVE);
    public static final BasicDatatype Double = known("java.lang.Double", 0);
    public static final BasicDatatype PDouble = known("double", PRIMITIVE);
    public static final BasicDatatype Float = known("java.lang.Float", 0);
    public static final BasicDatatype PFloat = known("float", PRIMITIVE);
    public static final BasicDatatype Boolean = known("java.lang.Boolean", 0);
    public static final BasicDatatype PBoolean = known("boolean", PRIMITIVE);
    public static final BasicDatatype Character = known("java.lang.Character", 0);
    public static final BasicDatatype PChar = known("char", PRIMITIVE);
    public static final BasicDatatype BigDecimal = known("java.math.BigDecimal", 0);
    public static final BasicDatatype BigInteger = known("java.math.BigInteger", 0);
    public static final BasicDatatype UUID = known("java.util.UUID", 0);
    public static final BasicDatatype Date = known("java.util.Date", 0);
    public static final BasicDatatype Calendar = known("java.util.Calendar", 0);
    public static final BasicDatatype SqlDate = known("java.sql.Date", 0);
    public static final BasicDatatype Time = known("java.sql.Time", 0);
    public static final BasicDatatype Timestamp = known("java.sql.Timestamp", 0);
    public static final BasicDatatype LocalDate = known("java.time.LocalDate", 0);
    public static final BasicDatatype LocalTime = known("java.time.LocalTime", 0);
    public static final BasicDatatype LocalDateTime = known("java.time.LocalDateTime", 0);
    public static final BasicDatatype OffsetTime = known("java.time.OffsetTime", ZONED);
    public static final BasicDatatype OffsetDateTime = known("java.time.OffsetDateTime", ZONED);
    public static final BasicDatatype ZonedDateTime = known("java.time.ZonedDateTime", ZONED);
    public static final BasicDatatype Instant = known("java.time.Instant", 0);
    public static final BasicDatatype Duration = known("java.time.Duration", 0);
    public static final BasicDatatype PByteArray = known("byte[]", 0);
    public static final BasicDatatype ByteArray = known("java.lang.Byte[]", 0);
    public static final BasicDatatype PCharArray = known("char[]", STRING);
    public static final BasicDatatype CharacterArray = known("java.lang.Character[]", STRING);

    /**
     * Each primitive with its wrapper class, e.g. {@code int} to {@code java.lang.Integer}.
     */
    public static final Map<BasicDatatype, BasicDatatype> PRIMITIVE_TO_BOXED;

    static {
      Map<BasicDatatype, BasicDatatype> boxed = new LinkedHashMap<>();
      boxed.put(PInt, Integer);
      boxed.put(PLong, Long);
      boxed.put(PShort, Short);
      boxed.put(PByte, Byte);
      boxed.put(PDouble, Double);
      boxed.put(PFloat, Float);
      boxed.put(PBoolean, Boolean);
      boxed.put(PChar, Character);
      PRIMITIVE_TO_BOXED = Collections.unmodifiableMap(boxed);

      // Kotlin names of the same types.
      alias("kotlin.String", String);
      alias("kotlin.Int", Integer);
      alias("kotlin.Long", Long);
      alias("kotlin.Short", Short);
      alias("kotlin.Byte", Byte);
      alias("kotlin.Double", Double);
      alias("kotlin.Float", Float);
      alias("kotlin.Boolean", Boolean);
      alias("kotlin.Char", Character);
      alias("kotlin.ByteArray", PByteArray);
      alias("kotlin.CharArray", PCharArray);
      alias("kotlin.Array<kotlin.Byte>", ByteArray);
      alias("kotlin.Array<kotlin.Char>", CharacterArray);
      alias("java.lang.Byte []", ByteArray);
      alias("java.lang.Character []", CharacterArray);
      // Simple names of the java.lang types, as typed by hand.
      for (BasicDatatype type : BY_FQN.values()) {
        if (type.fqn.startsWith("java.lang.") || type.fqn.startsWith("java.time.") || type.fqn.startsWith("java.math.")) {
          alias(type.className, type);
        }
      }
      alias("UUID", UUID);
      alias("Date", Date);
      alias("Calendar", Calendar);
    }

    private final String fqn;
    private final String className;
    private final int flags;
    private final boolean knownType;

    private BasicDatatype(String fqn, int flags, boolean knownType) {
      this.fqn = fqn;
      this.className = simpleName(fqn);
      this.flags = flags;
      this.knownType = knownType;
    }

    private static BasicDatatype known(String fqn, int flags) {
      BasicDatatype type = new BasicDatatype(fqn, flags, true);
      BY_FQN.put(fqn, type);
      return type;
    }

    private static void alias(String name, BasicDatatype type) {
      ALIASES.putIfAbsent(name, type);
    }

    private static String normalize(String fqn) {
      String result = fqn.trim();
      if (result.endsWith("?")) result = result.substring(0, result.length() - 1); // Kotlin nullable type
      return result.replace(" ", "").replace("[]", "[]");
    }

    /**
     * The known basic type of that name (qualified, primitive, Kotlin or simple java.lang name),
     * else null.
     */
    public static @Nullable BasicDatatype getInstanceStrict(@Nullable String fqn) {
      if (fqn == null) return null;
      String name = normalize(fqn);
      BasicDatatype type = BY_FQN.get(name);
      if (type == null) type = ALIASES.get(name);
      if (type == null && name.startsWith("java.lang.") && name.indexOf('.', "java.lang.".length()) < 0) {
        type = ALIASES.get(name.substring("java.lang.".length()));
      }
      return type;
    }

    /**
     * The known basic type of a PSI type (by its canonical text), else null.
     */
    public static @Nullable BasicDatatype getInstanceStrict(@Nullable PsiType type) {
      return type == null ? null : getInstanceStrict(type.getCanonicalText());
    }

    /**
     * The known basic type of a PSI type, else a new, unknown one for its canonical text.
     */
    public static BasicDatatype getInstanceWrapIfNull(@Nullable PsiType type) {
      if (type == null) return null;
      BasicDatatype known = getInstanceStrict(type);
      return known != null ? known : createUnsafe(type.getCanonicalText());
    }

    /**
     * The known basic type of that name, else a new one that is not known (see {@link #createUnsafe}).
     * Null for a null or blank name.
     */
    public static BasicDatatype getInstance(@Nullable String fqn) {
      if (fqn == null || fqn.isBlank()) return null;
      BasicDatatype type = getInstanceStrict(fqn);
      return type != null ? type : createUnsafe(fqn);
    }

    /**
     * A basic type for a name that is not in the registry (a user type mapped as a basic value);
     * the registry's own instance when the name is known.
     */
    public static @NotNull BasicDatatype createUnsafe(@NotNull String fqn) {
      BasicDatatype type = getInstanceStrict(fqn);
      if (type != null) return type;
      String name = normalize(fqn);
      return new BasicDatatype(name, java.lang.String.class.getName().equals(name) ? STRING : 0, false);
    }

    /**
     * Every known basic type, in registry order.
     */
    public static Collection<BasicDatatype> values() {
      return Collections.unmodifiableCollection(BY_FQN.values());
    }

    /**
     * The types a Spring Data auditing date (created/last modified date) can have.
     */
    public static java.util.List<BasicDatatype> dateAuditTypes() {
      return Arrays.asList(LocalDateTime, Instant, OffsetDateTime, ZonedDateTime, LocalDate, Date, Calendar, Long, PLong);
    }

    public boolean isPrimitive() {
      return (flags & PRIMITIVE) != 0;
    }

    /**
     * A character string (String, char[] or Character[]): the types a length applies to.
     */
    public boolean isString() {
      return (flags & STRING) != 0;
    }

    /**
     * A date/time type with an offset or zone, whose time zone Hibernate 6 can store.
     */
    public boolean isZonedTime() {
      return (flags & ZONED) != 0;
    }

    /**
     * In the registry, as opposed to created for an unknown name.
     */
    public boolean isKnownType() {
      return knownType;
    }

    /**
     * This type or, for a primitive, its boxed type (or the reverse) equals the given type; e.g.
     * Boolean and boolean.
     */
    public boolean equalsWithPrimitive(@Nullable Datatype other) {
      if (other == null) return false;
      if (equals(other)) return true;
      BasicDatatype boxed = PRIMITIVE_TO_BOXED.get(this);
      if (boxed != null && boxed.equals(other)) return true;
      for (Map.Entry<BasicDatatype, BasicDatatype> entry : PRIMITIVE_TO_BOXED.entrySet()) {
        if (entry.getValue().equals(this) && entry.getKey().equals(other)) return true;
      }
      return false;
    }

    @Override
    public String getFqn() {
      return fqn;
    }

    @Override
    public String getClassName() {
      return className;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      return o instanceof BasicDatatype && fqn.equals(((BasicDatatype)o).fqn);
    }

    @Override
    public int hashCode() {
      return fqn.hashCode();
    }

    /**
     * The simple name; java.util.Date and java.sql.Date both show as "Date".
     */
    @Override
    public String toString() {
      return className;
    }
  }

  /**
   * The numeric types, those a number format applies to.
   */
  public static final Set<Datatype> NUMERIC_DATATYPES = Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(
    BasicDatatype.Integer, BasicDatatype.PInt, BasicDatatype.Long, BasicDatatype.PLong, BasicDatatype.Short, BasicDatatype.PShort,
    BasicDatatype.Byte, BasicDatatype.PByte, BasicDatatype.Double, BasicDatatype.PDouble, BasicDatatype.Float, BasicDatatype.PFloat,
    BasicDatatype.BigDecimal, BasicDatatype.BigInteger)));

  /**
   * The collection type of a to-many attribute or an element collection.
   */
  public enum CollectionDatatype implements Datatype {
    Set("java.util.Set"),
    List("java.util.List"),
    Collection("java.util.Collection"),
    Map("java.util.Map");

    private final String fqn;

    CollectionDatatype(String fqn) {
      this.fqn = fqn;
    }

    @Override
    public String getFqn() {
      return fqn;
    }

    @Override
    public String getClassName() {
      return simpleName(fqn);
    }

    /**
     * The types offered for an attribute: Set, List and Collection, plus Map when asked.
     */
    public static java.util.List<CollectionDatatype> getTypes(boolean withMap) {
      java.util.List<CollectionDatatype> result = new ArrayList<>(Arrays.asList(Set, List, Collection));
      if (withMap) result.add(Map);
      return result;
    }

    /**
     * By qualified name, Java's or Kotlin's (kotlin.collections.List, MutableSet ...); generics are
     * ignored. Null when it is no such collection.
     */
    public static @Nullable CollectionDatatype getByFqn(@Nullable String fqn) {
      if (fqn == null) return null;
      String raw = fqn.trim();
      int generic = raw.indexOf('<');
      if (generic >= 0) raw = raw.substring(0, generic);
      if (raw.endsWith("?")) raw = raw.substring(0, raw.length() - 1);
      for (CollectionDatatype type : values()) {
        if (type.fqn.equals(raw)) return type;
      }
      if (raw.startsWith("kotlin.collections.")) {
        String name = raw.substring("kotlin.collections.".length());
        if (name.startsWith("Mutable")) name = name.substring("Mutable".length());
        return getByClassname(name);
      }
      return null;
    }

    /**
     * By simple name (List, Set, Collection, Map), else null.
     */
    public static @Nullable CollectionDatatype getByClassname(@Nullable String className) {
      if (className == null) return null;
      for (CollectionDatatype type : values()) {
        if (Objects.equals(type.getClassName(), className)) return type;
      }
      return null;
    }
  }
}
