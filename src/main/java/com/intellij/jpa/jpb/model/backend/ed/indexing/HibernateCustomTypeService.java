/*
 * Finds Hibernate custom type classes and generates new ones as Java source. Discovery searches
 * the inheritors of UserType and BasicType, and getCustomTypeByClass works out the Java type each
 * class maps, from its type arguments or from its returnedClass() method; getCustomTypeByFqn and
 * getCustomTypesForEntityType build on it. Generation assembles the class text as strings, writes
 * it into a directory through addClass inside a write command, and reads the new class back
 * through getCustomTypeByClass to get its model. createAndSet also stores that model as the
 * attribute's converter and commits the attribute to the member's source. The only state is the
 * project, used for class lookup, search scopes and write commands.
 */
package com.intellij.jpa.jpb.model.backend.ed.indexing;

import com.intellij.jpa.jpb.model.backend.ed.EntityWriter;
import com.intellij.jpa.jpb.model.model.EntityAttributeModel;
import com.intellij.jpa.jpb.model.model.EntityAttributePsi;
import com.intellij.jpa.jpb.model.model.EntityPsi;
import com.intellij.jpa.jpb.model.util.EntityUtil;
import com.intellij.jpa.jpb.model.util.JpaUtils;
import com.intellij.jpa.jpb.model.util.PsiUtils;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.JavaDirectoryService;
import com.intellij.psi.PsiClassOwner;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.PsiPrimitiveType;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiType;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.ClassInheritorsSearch;
import com.intellij.psi.util.InheritanceUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Finds the Hibernate custom types (implementations of org.hibernate.usertype.UserType or
 * org.hibernate.type.BasicType) of the project and its libraries.
 */
@Service(Service.Level.PROJECT)
public final class HibernateCustomTypeService {
  /**
   * Qualified names of the two supertypes that make a class a custom type; getAllCustomTypes
   * searches inheritors of both, UserType first.
   */
  static final String USER_TYPE = "org.hibernate.usertype.UserType";
  static final String BASIC_TYPE = "org.hibernate.type.BasicType";

  /**
   * The project whose classes are searched and whose write commands wrap every created file.
   */
  private final Project project;

  public HibernateCustomTypeService(@NotNull Project project) {
    this.project = project;
  }

  public static @NotNull HibernateCustomTypeService getInstance(@NotNull Project project) {
    return project.getService(HibernateCustomTypeService.class);
  }

  public @NotNull List<HibernateCustomTypeModel> getAllCustomTypes(@NotNull GlobalSearchScope scope) {
    return EntityUtil.ra(() -> {
      // Keyed by qualified name, so a class reached by both searches is listed once, with the
      // model from the UserType pass; insertion order keeps UserType inheritors before BasicType
      // ones.
      Map<String, HibernateCustomTypeModel> result = new LinkedHashMap<>();
      for (String typeFqn : List.of(USER_TYPE, BASIC_TYPE)) {
        // The supertype is looked up in the whole project with libraries, whatever the scope given
        // for inheritors; when it is not on the classpath, that pass is skipped.
        PsiClass userType = JavaPsiFacade.getInstance(project).findClass(typeFqn, GlobalSearchScope.allScope(project));
        if (userType == null) continue;
        // The true argument makes the search deep, so indirect inheritors, such as a class
        // extending an abstract UserType implementation, are found too.
        for (PsiClass inheritor : ClassInheritorsSearch.search(userType, scope, true).findAll()) {
          // Hibernate's own types (org.hibernate.type.*) are built in, not custom
          if (inheritor.isInterface() || inheritor.getQualifiedName() == null || inheritor.getQualifiedName().startsWith("org.hibernate.")) continue;
          // Anonymous and local classes have no qualified name and were skipped above, so the key
          // below is never null; a null model drops the class.
          HibernateCustomTypeModel model = getCustomTypeByClass(inheritor);
          if (model != null) result.putIfAbsent(inheritor.getQualifiedName(), model);
        }
      }
      return new ArrayList<>(result.values());
    });
  }

  /**
   * The custom type model of the class, or null when it implements neither UserType nor BasicType (whose Java
   * type is the type argument of the class it extends, e.g. AbstractSingleColumnStandardBasicType&lt;String&gt;).
   */
  public @Nullable HibernateCustomTypeModel getCustomTypeByClass(@Nullable PsiClass typeClass) {
    if (typeClass == null) return null;
    // Walks the class and then each superclass, since the interface may be implemented by a base
    // class; the model is still built for typeClass, not for the class where the interface was
    // found.
    for (PsiClass c = typeClass; c != null; c = c.getSuperClass()) {
      for (PsiClassType type : c.getImplementsListTypes()) {
        PsiClass resolved = type.resolve();
        // When the interface does not resolve, its name comes from its text with the type
        // arguments cut: "org.hibernate.usertype.UserType<java.util.UUID>" becomes
        // "org.hibernate.usertype.UserType".
        String fqn = resolved != null ? resolved.getQualifiedName() : type.getCanonicalText().replaceAll("<.*", "");
        boolean direct = USER_TYPE.equals(fqn);
        // Matches UserType itself, or a resolved interface that extends it; an unresolved
        // interface can match only by its exact name.
        if (direct || resolved != null && InheritanceUtil.isInheritor(resolved, USER_TYPE)) {
          // Type arguments are taken only from a direct UserType<J>; a raw UserType or a
          // subinterface falls back to returnedClass(). Example: implements
          // UserType<java.util.UUID> gives "java.util.UUID"; a raw UserType whose returnedClass()
          // returns Class<java.math.BigDecimal> gives "java.math.BigDecimal".
          PsiType[] parameters = direct && type.getParameters().length > 0 ? type.getParameters() : returnedClass(typeClass);
          // With no argument found the Java type is null, so getCustomTypesForEntityType never
          // selects this model.
          return new HibernateCustomTypeModel(typeClass, parameters.length > 0 ? parameters[0].getCanonicalText() : null);
        }
        // Checked after UserType for the same implements entry; BasicType matches only when it is
        // named directly, not through a subinterface.
        if (BASIC_TYPE.equals(fqn)) {
          // The Java type is the first type argument of typeClass's own superclass, even when
          // BasicType was found higher up the chain: extends
          // AbstractSingleColumnStandardBasicType<String> gives "java.lang.String".
          PsiClassType[] supers = typeClass.getExtendsListTypes();
          PsiType[] parameters = supers.length > 0 ? supers[0].getParameters() : PsiType.EMPTY_ARRAY;
          return new HibernateCustomTypeModel(typeClass, parameters.length > 0 ? parameters[0].getCanonicalText() : null);
        }
      }
    }
    // Reached when no class in the chain implements either supertype by the tests above.
    return null;
  }

  /** Hibernate 5's UserType is not generic: its Java type is the J of the Class&lt;J&gt; its returnedClass() declares. */
  private static PsiType @NotNull [] returnedClass(@NotNull PsiClass typeClass) {
    // Inherited methods are searched too and only the first one found is used; a raw Class, or a
    // return type that is not a class type, yields an empty array and so a null Java type.
    PsiMethod[] methods = typeClass.findMethodsByName("returnedClass", true);
    return methods.length > 0 && methods[0].getReturnType() instanceof PsiClassType type ? type.getParameters() : PsiType.EMPTY_ARRAY;
  }

  public @Nullable HibernateCustomTypeModel getCustomTypeByFqn(@Nullable String fqn) {
    if (fqn == null) return null;
    // The class is looked up in the whole project with libraries; an unknown name gives null.
    PsiClass typeClass = EntityUtil.ra(() -> JavaPsiFacade.getInstance(project).findClass(fqn, GlobalSearchScope.allScope(project)));
    return typeClass != null ? EntityUtil.ra(() -> getCustomTypeByClass(typeClass)) : null;
  }

  /** The custom types of attributes of the Java type. */
  public @NotNull List<HibernateCustomTypeModel> getCustomTypesForEntityType(@Nullable String type) {
    List<HibernateCustomTypeModel> result = new ArrayList<>();
    if (type == null) return result;
    // Each call scans every inheritor in the project and libraries and then filters; nothing is
    // cached here.
    for (HibernateCustomTypeModel model : getAllCustomTypes(GlobalSearchScope.allScope(project))) {
      // Exact string comparison with canonical text, so the type must be fully qualified with any
      // type arguments, e.g. "java.lang.String", not "String".
      if (Objects.equals(model.getJavaTypeFqn(), type)) result.add(model);
    }
    return result;
  }

  // ---- creating custom types ----

  /**
   * Creates a Hibernate 5 custom type for String attributes in the directory: a Java type descriptor
   * (AbstractTypeDescriptor) and the basic type that pairs it with a VARCHAR column; the created classes.
   */
  public @NotNull List<PsiElement> createCustomType(@NotNull PsiDirectory directory) {
    PsiPackage psiPackage = JavaDirectoryService.getInstance().getPackage(directory);
    String packageName = psiPackage != null ? psiPackage.getQualifiedName() : "";
    // A directory with no package, or the default package, gets no package statement.
    String header = packageName.isEmpty() ? "" : "package " + packageName + ";\n\n";
    String name = PsiUtils.generateUniqueClassName(directory, packageName, "StringType");
    // The descriptor name derives from the chosen type name, e.g. "StringType" gives
    // "StringTypeDescriptor"; both names are made unique within the directory's package by
    // PsiUtils.
    String descriptorName = PsiUtils.generateUniqueClassName(directory, packageName, name + "Descriptor");
    // The descriptor passes String values through unchanged and wraps or unwraps only Strings;
    // null stays null and any other class throws Hibernate's unknownWrap or unknownUnwrap error.
    String descriptor = header +
                        "import org.hibernate.type.descriptor.WrapperOptions;\n" +
                        "import org.hibernate.type.descriptor.java.AbstractTypeDescriptor;\n\n" +
                        "public class " + descriptorName + " extends AbstractTypeDescriptor<String> {\n" +
                        "    public static final " + descriptorName + " INSTANCE = new " + descriptorName + "();\n\n" +
                        "    public " + descriptorName + "() {\n        super(String.class);\n    }\n\n" +
                        "    @Override\n    public String toString(String value) {\n        return value;\n    }\n\n" +
                        "    @Override\n    public String fromString(String string) {\n        return string;\n    }\n\n" +
                        "    @Override\n    @SuppressWarnings(\"unchecked\")\n" +
                        "    public <X> X unwrap(String value, Class<X> type, WrapperOptions options) {\n" +
                        "        if (value == null) {\n            return null;\n        }\n" +
                        "        if (String.class.isAssignableFrom(type)) {\n            return (X) value;\n        }\n" +
                        "        throw unknownUnwrap(type);\n    }\n\n" +
                        "    @Override\n    public <X> String wrap(X value, WrapperOptions options) {\n" +
                        "        if (value == null) {\n            return null;\n        }\n" +
                        "        if (value instanceof String) {\n            return (String) value;\n        }\n" +
                        "        throw unknownWrap(value.getClass());\n    }\n" +
                        "}\n";
    // The basic type pairs the VARCHAR SQL descriptor with the descriptor's INSTANCE and reports
    // its own class name as its Hibernate name, so it depends on descriptorName computed above.
    String type = header +
                  "import org.hibernate.type.AbstractSingleColumnStandardBasicType;\n" +
                  "import org.hibernate.type.descriptor.sql.VarcharTypeDescriptor;\n\n" +
                  "public class " + name + " extends AbstractSingleColumnStandardBasicType<String> {\n" +
                  "    public static final " + name + " INSTANCE = new " + name + "();\n\n" +
                  "    public " + name + "() {\n        super(VarcharTypeDescriptor.INSTANCE, " + descriptorName + ".INSTANCE);\n    }\n\n" +
                  "    @Override\n    public String getName() {\n        return \"" + name + "\";\n    }\n" +
                  "}\n";
    List<PsiElement> created = new ArrayList<>();
    // The descriptor is added before the type that refers to it; an add that yields no class is
    // left out, so the list may hold zero, one or two classes.
    for (PsiClass psiClass : new PsiClass[]{addClass(directory, descriptorName, descriptor), addClass(directory, name, type)}) {
      if (psiClass != null) created.add(psiClass);
    }
    return created;
  }

  /** Creates a custom type for the attribute's Java type in the directory (in the form of the project's Hibernate); its model. */
  public @Nullable CustomTypeModel createForAttribute(@NotNull PsiDirectory directory, @NotNull EntityAttributePsi attribute) {
    PsiType type = attribute.getPsiType();
    if (type == null) return null;
    // Primitives are boxed because the generated code uses the type as a type argument and in a
    // cast; e.g. int becomes java.lang.Integer.
    String javaType = type instanceof PsiPrimitiveType ? boxed(type.getCanonicalText()) : type.getCanonicalText();
    PsiClass created = createTypeClass(directory, javaType);
    // The model is read back from the new class, so its Java type comes from UserType<J> under
    // Hibernate 6 or from returnedClass() under Hibernate 5.
    return created != null ? getCustomTypeByClass(created) : null;
  }

  /** Creates a custom type for the attribute and makes the attribute use it. */
  public void createAndSet(@NotNull PsiDirectory directory, @NotNull EntityAttributePsi attribute) {
    CustomTypeModel model = createForAttribute(directory, attribute);
    PsiMember member = attribute.getMember();
    EntityPsi entity = attribute.getEntity();
    if (model == null || member == null || entity == null) return;
    EntityAttributeModel attributeModel = attribute.getModel();
    // The converter is set on the in-memory attribute model; the source changes only when
    // commitAttributeToPsi writes it back inside the write command.
    attributeModel.setConverter(model);
    WriteCommandAction.runWriteCommandAction(project, () -> EntityWriter.getInstance(member).commitAttributeToPsi(entity, attributeModel, member, true));
  }

  private @Nullable PsiClass createTypeClass(@NotNull PsiDirectory directory, @NotNull String javaType) {
    PsiPackage psiPackage = JavaDirectoryService.getInstance().getPackage(directory);
    String packageName = psiPackage != null ? psiPackage.getQualifiedName() : "";
    // rawType drops type arguments: "java.util.List<java.lang.String>" becomes "java.util.List",
    // the next line gives "List", and the class is named "ListType"; "byte[]" gives
    // "byteArrayType".
    String rawType = javaType.replaceAll("<.*", "");
    String simpleType = rawType.substring(rawType.lastIndexOf('.') + 1).replace("[]", "Array");
    String name = PsiUtils.generateUniqueClassName(directory, packageName, simpleType + "Type");
    // Hibernate 5's UserType is not generic: its methods take Object, its column types are sqlTypes() and nullSafeGet reads by names
    boolean h6 = JpaUtils.isHibernate6Project(project, ModuleUtilCore.findModuleForPsiElement(directory));
    // The parameter type of equals, hashCode, nullSafeSet, deepCopy and disassemble: the Java type
    // under Hibernate 6, Object under Hibernate 5.
    String p = h6 ? javaType : "Object";
    // Under Hibernate 6 nullSafeSet calls the generated getSqlType(); under Hibernate 5 there is
    // only the sqlTypes() array, so the constant is used directly.
    String sqlType = h6 ? "getSqlType()" : "Types.VARCHAR";
    // For a generic type returnedClass() adds a raw (Class) cast, since List.class is a
    // Class<List>, not a Class<List<String>>; nullSafeGet reads by column position under Hibernate
    // 6 and by the first column name under Hibernate 5, and replace is generated only for
    // Hibernate 5.
    String text = (packageName.isEmpty() ? "" : "package " + packageName + ";\n\n") +
                  "import org.hibernate.engine.spi.SharedSessionContractImplementor;\n" +
                  "import org.hibernate.usertype.UserType;\n\n" +
                  "import java.io.Serializable;\n" +
                  "import java.sql.PreparedStatement;\n" +
                  "import java.sql.ResultSet;\n" +
                  "import java.sql.SQLException;\n" +
                  "import java.sql.Types;\n" +
                  "import java.util.Objects;\n\n" +
                  "public class " + name + " implements UserType" + (h6 ? "<" + javaType + ">" : "") + " {\n" +
                  (h6 ? "    @Override\n    public int getSqlType() {\n        return Types.VARCHAR;\n    }\n\n"
                      : "    @Override\n    public int[] sqlTypes() {\n        return new int[]{Types.VARCHAR};\n    }\n\n") +
                  "    @Override\n    public Class<" + javaType + "> returnedClass() {\n        return " + (rawType.equals(javaType) ? "" : "(Class) ") + rawType + ".class;\n    }\n\n" +
                  "    @Override\n    public boolean equals(" + p + " x, " + p + " y) {\n        return Objects.equals(x, y);\n    }\n\n" +
                  "    @Override\n    public int hashCode(" + p + " x) {\n        return Objects.hashCode(x);\n    }\n\n" +
                  "    @Override\n    public " + javaType + " nullSafeGet(ResultSet rs, " + (h6 ? "int position" : "String[] names") + ", SharedSessionContractImplementor session, Object owner) throws SQLException {\n" +
                  "        return rs.getObject(" + (h6 ? "position" : "names[0]") + ", " + rawType + ".class);\n    }\n\n" +
                  "    @Override\n    public void nullSafeSet(PreparedStatement st, " + p + " value, int index, SharedSessionContractImplementor session) throws SQLException {\n" +
                  "        if (value == null) {\n            st.setNull(index, " + sqlType + ");\n        } else {\n            st.setObject(index, value, " + sqlType + ");\n        }\n    }\n\n" +
                  "    @Override\n    public " + p + " deepCopy(" + p + " value) {\n        return value;\n    }\n\n" +
                  "    @Override\n    public boolean isMutable() {\n        return false;\n    }\n\n" +
                  "    @Override\n    public Serializable disassemble(" + p + " value) {\n        return (Serializable) value;\n    }\n\n" +
                  "    @Override\n    public " + javaType + " assemble(Serializable cached, Object owner) {\n        return (" + javaType + ") cached;\n    }\n" +
                  (h6 ? "" : "\n    @Override\n    public Object replace(Object original, Object target, Object owner) {\n        return original;\n    }\n") +
                  "}\n";
    return addClass(directory, name, text);
  }

  private @Nullable PsiClass addClass(@NotNull PsiDirectory directory, @NotNull String name, @NotNull String text) {
    // Creating and adding the file runs in a write command; the cast selects the Computable
    // overload so the class is returned from it.
    return WriteCommandAction.runWriteCommandAction(project, (com.intellij.openapi.util.Computable<PsiClass>)() -> {
      PsiFile file = PsiFileFactory.getInstance(project).createFileFromText(name + ".java", text);
      // The class is read from the element add returns, which is the one placed in the directory,
      // not from the in-memory file.
      PsiElement added = directory.add(file);
      if (!(added instanceof PsiClassOwner)) return null;
      PsiClass[] classes = ((PsiClassOwner)added).getClasses();
      // The first class of the file is returned; each generated text declares one top-level class.
      return classes.length > 0 ? classes[0] : null;
    });
  }

  /**
   * Maps a primitive name to its wrapper's qualified name: int and char are spelled differently,
   * the rest are capitalized, e.g. "boolean" gives "java.lang.Boolean" and "long" gives
   * "java.lang.Long".
   */
  private static String boxed(String primitive) {
    switch (primitive) {
      case "int": return "java.lang.Integer";
      case "char": return "java.lang.Character";
      default: return "java.lang." + Character.toUpperCase(primitive.charAt(0)) + primitive.substring(1);
    }
  }
}
