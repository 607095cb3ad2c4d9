/*
 * Generates Java DTO source through PSI. create finds the source root above the chosen folder,
 * makes the class through the template helper and fills it with writeNewClass. It then calls
 * createExternalObjects, which creates the DTO classes needed by attributes of entity type and
 * recurses down the attribute tree. generateFields instead adds attributes to an existing class
 * and copies the style it finds there: final fields, getters, setters and an all-fields
 * constructor. Lombok use, the serializable mode and the class comment are read from the project
 * state on each call.
 */
package com.intellij.jpa.jpb.model.action.creation

import com.intellij.jpa.jpb.model.backend.ed.JavaAttributeAnnotations
import com.intellij.jpa.jpb.model.backend.ed.JavaSourceText
import com.intellij.jpa.jpb.model.backend.ed.getJpaPrefix
import com.intellij.jpa.jpb.model.config.JpaPluginProjectConfig
import com.intellij.jpa.jpb.model.config.ProjectState
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.reference.JavaTemplateHelper
import com.intellij.jpa.jpb.model.reference.TemplateHelper
import com.intellij.lang.java.JavaLanguage
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.psi.PsiModifier
import com.intellij.psi.search.GlobalSearchScope

/**
 * Creates Java DTO classes: private fields (final for an immutable DTO), a constructor with all fields when
 * asked or when the DTO is immutable, getters, setters for a mutable DTO (returning the DTO for fluent
 * setters), equals/hashCode and toString when asked; or the Lombok annotations instead of the members when the
 * project uses Lombok for DTOs. Attributes whose type is an entity get the type of their own DTO, which is made
 * as a separate or a nested class.
 */
open class JavaDtoCreator : DtoCreator() {

  /**
   * Null when no template helper is registered for Java; each public entry point then returns
   * without changing anything.
   */
  private fun helper(element: PsiElement): TemplateHelper? = TemplateHelper.getInstance(element.project, JavaLanguage.INSTANCE)

  /**
   * Read anew on each call, so a change to the settings applies to the next generation.
   */
  private fun state(element: PsiElement): ProjectState = JpaPluginProjectConfig.getInstance(element.project).state

  override fun create(dtoModel: DTOModel, directory: PsiDirectory): PsiClass? {
    val project = directory.project
    val helper = helper(directory) ?: return null
    // The chosen folder may already be the package folder. sourceRoot climbs out of it so that
    // createClass does not nest the package a second time; for example, folder src/com/acme with
    // package com.acme yields src.
    val root = sourceRoot(directory, dtoModel.packageName)
    val dtoClass = createClass(helper, dtoModel, root) ?: return null
    writeNewClass(dtoClass, dtoModel, helper, topLevel = true)
    // The attribute DTOs are made only once the class exists, because nested ones are inserted
    // into it and separate ones are placed relative to its package.
    createExternalObjects(dtoClass, dtoModel)
    return dtoClass
  }

  override fun createExternalObjects(dtoClass: PsiClass, dtoModel: DTOModel) {
    val helper = helper(dtoClass) ?: return
    createExternalObjects(dtoClass, dtoModel.attributes, dtoModel, helper)
  }

  /**
   * Walks the attribute tree. A NEW_CLASS attribute gets a top-level class in the package of its
   * dtoFqn, and a NEW_NESTED_CLASS attribute gets a static class inside dtoClass; the walk then
   * continues into that class with the attribute's own nested attributes. A FLAT attribute's
   * nested attributes are handled against the same class, and any other kind adds nothing.
   */
  private fun createExternalObjects(dtoClass: PsiClass, attributes: List<DtoAttributeModel>, options: DTOModel, helper: TemplateHelper) {
    for (attribute in attributes) {
      when (attribute.subDtoType) {
        SubDtoType.NEW_CLASS -> {
          val fqn = attribute.dtoFqn ?: continue
          val project = dtoClass.project
          val existing = JavaPsiFacade.getInstance(project).findClass(fqn, GlobalSearchScope.projectScope(project))
          // A class with this name already in project scope is left untouched, and its nested
          // attributes are skipped as well.
          if (existing != null) continue
          val directory = dtoClass.containingFile?.containingDirectory ?: continue
          // Walks out through the containing classes to the top-level class and takes its package,
          // for example com.acme.dto from com.acme.dto.OrderDto.Line; an unnamed class or one in
          // the default package gives an empty package.
          val outerPackage = (generateSequence(dtoClass) { it.containingClass }.last().qualifiedName ?: "").substringBeforeLast('.', "")
          // The root is found from the outer class's folder and package; the new class then goes
          // into its own dtoFqn package below that root, which may differ from the outer class's
          // package.
          val root = sourceRoot(directory, outerPackage)
          val simpleName = fqn.substringAfterLast('.')
          // A dtoFqn without a dot gives the default package.
          val packageName = fqn.substringBeforeLast('.', "")
          val subModel = subModel(attribute, options, simpleName, packageName)
          val created = createClass(helper, subModel, root) ?: continue
          writeNewClass(created, subModel, helper, topLevel = true)
          createExternalObjects(created, attribute.attributes, options, helper)
        }
        SubDtoType.NEW_NESTED_CLASS -> {
          val name = attribute.dtoNestedClassName ?: continue
          // Reuses a nested class of that name declared directly in dtoClass. Otherwise it parses
          // a new one: createClassFromText wraps the text in a holder class, so the declared class
          // is its first inner class, and that class is inserted before dtoClass's closing brace.
          val nested = dtoClass.findInnerClassByName(name, false) ?: run {
            val text = "public static class $name {\n}"
            val created = JavaPsiFacade.getElementFactory(dtoClass.project).createClassFromText(text, dtoClass)
            val declared = created.innerClasses.firstOrNull() ?: created
            val rBrace = dtoClass.rBrace
            (if (rBrace != null) dtoClass.addBefore(declared, rBrace) else dtoClass.add(declared)) as? PsiClass
          } ?: continue
          // Members are written only into a class that has no fields, so a nested class that is
          // already filled is not written twice. The empty package makes the model's fqn the bare
          // name, which then feeds the serialVersionUID.
          if (nested.fields.isEmpty()) writeNewClass(nested, subModel(attribute, options, name, ""), helper, topLevel = false)
          createExternalObjects(nested, attribute.attributes, options, helper)
        }
        else -> createExternalObjects(dtoClass, attribute.attributes.filter { attribute.subDtoType == SubDtoType.FLAT }, options, helper)
      }
    }
  }

  /** The DTO class in its package under the root, with the class comment of the project settings. */
  private fun createClass(helper: TemplateHelper, model: DTOModel, root: PsiDirectory): PsiClass? {
    val project = root.project
    // The project's comment template has its ENTITY_FQN placeholder replaced by the entity's name
    // and is wrapped as Javadoc; no entity, no template or a blank result means no comment.
    val comment = model.entityFqn?.let { entityFqn ->
      state(root).dtoClassComment?.replace("\${ENTITY_FQN}", entityFqn)?.takeIf { it.isNotBlank() }?.let { "/**\n * $it\n */" }
    }
    // Only the Java template helper accepts a comment; any other helper creates the class without
    // one.
    return (helper as? JavaTemplateHelper)?.createClass(model.className, model.packageName, root, project, comment)
           ?: helper.createClass(model.className, model.packageName, root, project)
  }

  /**
   * The entity fqn comes from the attribute's entity type when it has one, else from its stored
   * entityFqn. The option flags are those of the top-level model, and the nested attribute models
   * are the same objects, added to a new list.
   */
  private fun subModel(attribute: DtoAttributeModel, options: DTOModel, className: String, packageName: String): DTOModel =
    DTOModel().also {
      it.className = className
      it.packageName = packageName
      it.entityFqn = (attribute.attribute.type as? Entity)?.fqn ?: attribute.entityFqn
      it.equalsHashCode = options.equalsHashCode
      it.toString = options.toString
      it.allArgsConstructor = options.allArgsConstructor
      it.mutable = options.mutable
      it.fluentSetters = options.fluentSetters
      it.attributes += attribute.attributes
    }

  override fun generateFields(dtoClass: PsiClass, dtoModel: DTOModel, anchor: PsiElement?): List<PsiElement> {
    val helper = helper(dtoClass) ?: return emptyList()
    // Only non-static fields describe the existing class's style, so constants such as
    // serialVersionUID are ignored.
    val existingFields = dtoClass.fields.filter { !it.hasModifierProperty(PsiModifier.STATIC) }
    // The class counts as immutable only when it has fields and all of them are final; an empty
    // class is treated as mutable.
    val immutable = existingFields.isNotEmpty() && existingFields.all { it.hasModifierProperty(PsiModifier.FINAL) }
    // A getter for any one existing field is enough to give every new field a getter, and the same
    // holds for setters on the next line.
    val withGetters = existingFields.any { dtoClass.findMethodsByName(getterName(it), false).isNotEmpty() }
    val withSetters = existingFields.any { dtoClass.findMethodsByName(setterName(it.name), false).isNotEmpty() }
    // The first constructor with exactly one parameter per existing field is taken as the
    // all-fields constructor and extended; an empty class never has one.
    val fullConstructor = dtoClass.constructors.firstOrNull { it.parameterList.parametersCount == existingFields.size && existingFields.isNotEmpty() }
    val added = mutableListOf<PsiElement>()
    var previous: PsiElement? = anchor
    for (attribute in dtoModel.attributes) {
      // Attributes whose field name already exists are skipped, so calling this again adds nothing
      // twice.
      if (dtoClass.findFieldByName(attribute.name, false) != null) continue
      val type = typeText(dtoClass, attribute)
      val field = JavaPsiFacade.getElementFactory(dtoClass.project)
        .createFieldFromText(fieldText(dtoClass, attribute, type, immutable), dtoClass)
      // Each new field goes after the previous one, starting at the anchor, so the fields keep
      // model order. An anchor outside the class falls back to the helper's placement, and a field
      // the helper cannot add is skipped along with its accessors.
      val inserted = if (previous != null && previous.parent == dtoClass) dtoClass.addAfter(field, previous)
                     else helper.addFieldToClass(dtoClass, field) ?: continue
      previous = inserted
      added += inserted
      if (fullConstructor != null) {
        helper.addParameterToMethodSignature(fullConstructor, attribute.name, type)
        fullConstructor.body?.let { body ->
          val statement = JavaPsiFacade.getElementFactory(dtoClass.project)
            .createStatementFromText("this.${attribute.name} = ${attribute.name};", fullConstructor)
          // The assignment goes before the body's closing brace, so it runs after the
          // constructor's existing statements.
          body.rBrace?.let { body.addBefore(statement, it) } ?: body.add(statement)
        }
      }
      // For a class without fields the style is unknown, so accessors are added unless the class
      // carries Lombok's Data, Value or Getter; an immutable class never gets setters.
      if (withGetters || existingFields.isEmpty() && !isLombok(dtoClass)) addGetter(dtoClass, attribute.name, type)
      if (!immutable && (withSetters || existingFields.isEmpty() && !isLombok(dtoClass))) addSetter(dtoClass, attribute.name, type, false)
    }
    // Generated text uses fully qualified names, which are shortened here. Methods are included
    // because the constructor and the accessors were changed too.
    added.forEach { helper.shortenReferences(it) }
    dtoClass.methods.forEach { helper.shortenReferences(it) }
    return added
  }

  // ---- a new class ----

  private fun writeNewClass(dtoClass: PsiClass, model: DTOModel, helper: TemplateHelper, topLevel: Boolean) {
    val state = state(dtoClass)
    val factory = JavaPsiFacade.getElementFactory(dtoClass.project)
    // The setting is stored as an ordinal. An index outside the enum gives null, which counts as
    // serializable without a version UID.
    val serializable = ProjectState.SerializableType.entries.getOrNull(state.dtoSerializableType)
    if (serializable != ProjectState.SerializableType.NoSerializable) {
      helper.addInterfaceToClass(dtoClass, "java.io.Serializable")
    }
    if (serializable == ProjectState.SerializableType.SerializableWithVersionUID) {
      // The UID is the absolute value of the model fqn's hash, taken as a long, plus one, so it is
      // at least 1; for example, a hash of -5 gives 6L.
      val uid = factory.createFieldFromText("private static final long serialVersionUID = ${Math.abs(model.fqn.hashCode().toLong()) + 1}L;", dtoClass)
      helper.addFieldToClass(dtoClass, uid)
    }
    val lombok = state.useLombokDto
    if (lombok) {
      val annotations = mutableListOf<String>()
      // A mutable DTO gets @Data, plus chained accessors for fluent setters and both constructors
      // for the all-args option; an immutable one gets @Value.
      if (model.mutable) {
        annotations += "@lombok.Data"
        if (model.fluentSetters) annotations += "@lombok.experimental.Accessors(chain = true)"
        if (model.allArgsConstructor) annotations += listOf("@lombok.AllArgsConstructor", "@lombok.NoArgsConstructor")
      }
      else annotations += "@lombok.Value"
      for (text in annotations.reversed()) {
        // A class without a modifier list gets no annotations.
        val modifierList = dtoClass.modifierList ?: break
        val annotation = factory.createAnnotationFromText(text, dtoClass)
        // Adds a bare annotation by its qualified name, then replaces it with the parsed one so
        // that arguments such as chain = true are kept.
        modifierList.addAnnotation(annotation.qualifiedName!!).replace(annotation)
      }
    }
    val fields = mutableListOf<Pair<String, String>>()
    for (attribute in model.attributes) {
      val type = typeText(dtoClass, attribute)
      fields += attribute.name to type
      // Fields are declared final only for an immutable DTO written without Lombok, since @Value
      // makes fields final itself.
      val text = fieldText(dtoClass, attribute, type, !model.mutable && !lombok)
      helper.addFieldToClass(dtoClass, factory.createFieldFromText(text, dtoClass))
    }
    if (!lombok) {
      val name = dtoClass.name ?: return
      val className = name
      // Constructors are written for an immutable DTO or when all-args is asked for; a mutable DTO
      // also gets a no-argument constructor, so it can still be created empty.
      if (!model.mutable || model.allArgsConstructor) {
        if (model.mutable) dtoClass.add(factory.createMethodFromText(JavaSourceText.indent("public $className() {\n}"), dtoClass))
        // For example, fields id of type java.lang.Long and name of type java.lang.String give
        // (java.lang.Long id, java.lang.String name), with one assignment per field.
        val parameters = fields.joinToString(", ") { (field, type) -> "$type $field" }
        val assignments = fields.joinToString("\n") { (field, _) -> "this.$field = $field;" }
        dtoClass.add(factory.createMethodFromText(JavaSourceText.indent("public $className($parameters) {\n$assignments\n}"), dtoClass))
      }
      for ((field, type) in fields) {
        addGetter(dtoClass, field, type)
        if (model.mutable) addSetter(dtoClass, field, type, model.fluentSetters)
      }
      if (model.equalsHashCode) addEqualsAndHashCode(dtoClass, fields.map { it.first })
      if (model.toString) addToString(dtoClass, fields.map { it.first })
    }
    // Shortens the fully qualified names in all the generated text to imports or simple names.
    helper.shortenReferences(dtoClass)
  }

  private fun fieldText(context: PsiClass, attribute: DtoAttributeModel, type: String, final: Boolean): String {
    // Constraint annotations are rendered with the module's JPA package prefix and placed one per
    // line above the field.
    val jpa = getJpaPrefix(context.project, ModuleUtilCore.findModuleForPsiElement(context))
    val annotations = JavaAttributeAnnotations.renderConstraints(jpa, attribute.constraints)
    val prefix = annotations.joinToString("") { "$it\n" }
    return "${prefix}private ${if (final) "final " else ""}$type ${attribute.name};"
  }

  /** The field type: the attribute's own type or its DTO's, in its collection type. */
  private fun typeText(dtoClass: PsiClass, attribute: DtoAttributeModel): String {
    val entityAttribute = attribute.attribute
    // For the element type, a separate DTO gives its fqn and a nested DTO gives its name qualified
    // by the outer class. Otherwise the entity attribute's type is used, or Object when no type is
    // known.
    val element = when (attribute.subDtoType) {
      SubDtoType.NEW_CLASS, SubDtoType.EXIST_CLASS -> attribute.dtoFqn
      SubDtoType.NEW_NESTED_CLASS -> attribute.dtoNestedClassName?.let { nested ->
        "${dtoClass.qualifiedName ?: dtoClass.name}.$nested"
      }
      else -> null
    } ?: entityAttribute.type?.fqn ?: "java.lang.Object"
    // A collection gets the boxed element type, and a Map keys on Object; for example, a List of
    // int becomes java.util.List<java.lang.Integer>.
    val collection = entityAttribute.collectionType ?: return element
    val boxed = boxed(element)
    return if (collection.fqn == "java.util.Map") "${collection.fqn}<java.lang.Object, $boxed>" else "${collection.fqn}<$boxed>"
  }

  private fun boxed(fqn: String): String = when (fqn) {
    "int" -> "java.lang.Integer"
    "long" -> "java.lang.Long"
    "short" -> "java.lang.Short"
    "byte" -> "java.lang.Byte"
    "double" -> "java.lang.Double"
    "float" -> "java.lang.Float"
    "boolean" -> "java.lang.Boolean"
    "char" -> "java.lang.Character"
    else -> fqn
  }

  /**
   * Only these three annotations count, so a class that uses other Lombok annotations alone is
   * treated as plain.
   */
  private fun isLombok(psiClass: PsiClass): Boolean =
    psiClass.hasAnnotation("lombok.Data") || psiClass.hasAnnotation("lombok.Value") || psiClass.hasAnnotation("lombok.Getter")

  private fun getterName(field: PsiField): String = getterName(field.name, field.type.canonicalText)

  /**
   * Only primitive boolean uses the is prefix, while java.lang.Boolean uses get; for example, a
   * field named active gives isActive or getActive.
   */
  private fun getterName(name: String, type: String): String = (if (type == "boolean") "is" else "get") + StringUtil.capitalize(name)

  private fun setterName(name: String): String = "set" + StringUtil.capitalize(name)

  private fun addGetter(dtoClass: PsiClass, name: String, type: String) {
    val getter = getterName(name, type)
    // Any method of that name declared in the class, whatever its parameters, stops the getter
    // from being added.
    if (dtoClass.findMethodsByName(getter, false).isNotEmpty()) return
    dtoClass.add(JavaPsiFacade.getElementFactory(dtoClass.project).createMethodFromText(JavaSourceText.indent("public $type $getter() {\nreturn $name;\n}"), dtoClass))
  }

  private fun addSetter(dtoClass: PsiClass, name: String, type: String, fluent: Boolean) {
    val setter = setterName(name)
    if (dtoClass.findMethodsByName(setter, false).isNotEmpty()) return
    // A fluent setter returns the DTO's own type so calls can be chained; otherwise the setter
    // returns void.
    val text = if (fluent) "public ${dtoClass.name} $setter($type $name) {\nthis.$name = $name;\nreturn this;\n}"
               else "public void $setter($type $name) {\nthis.$name = $name;\n}"
    dtoClass.add(JavaPsiFacade.getElementFactory(dtoClass.project).createMethodFromText(JavaSourceText.indent(text), dtoClass))
  }

  private fun addEqualsAndHashCode(dtoClass: PsiClass, fields: List<String>) {
    val name = dtoClass.name ?: return
    val factory = JavaPsiFacade.getElementFactory(dtoClass.project)
    // Compares the fields with Objects.equals, joined by &&. With no fields the result is true, so
    // any two instances of exactly this class are equal.
    val comparison = if (fields.isEmpty()) "true" else fields.joinToString(" &&\n") { "java.util.Objects.equals(this.$it, entity.$it)" }
    dtoClass.add(factory.createMethodFromText(JavaSourceText.indent(
      "@java.lang.Override\npublic boolean equals(java.lang.Object o) {\nif (this == o) return true;\n" +
      "if (o == null || getClass() != o.getClass()) return false;\n$name entity = ($name) o;\nreturn $comparison;\n}"), dtoClass))
    // Hashes the same fields that equals compares, so equal DTOs get equal hash codes.
    dtoClass.add(factory.createMethodFromText(JavaSourceText.indent(
      "@java.lang.Override\npublic int hashCode() {\nreturn java.util.Objects.hash(${fields.joinToString(", ")});\n}"), dtoClass))
  }

  private fun addToString(dtoClass: PsiClass, fields: List<String>) {
    // For example, fields id and name build the class's simple name, then "(", "id = " plus id, ",
    // name = " plus name and ")", which prints OrderDto(id = 1, name = x).
    val parts = fields.mapIndexed { index, field -> "\"${if (index > 0) ", " else ""}$field = \" + $field" }
    val body = (listOf("getClass().getSimpleName() + \"(\"") + parts + listOf("\")\"")).joinToString(" +\n")
    dtoClass.add(JavaPsiFacade.getElementFactory(dtoClass.project)
                   .createMethodFromText(JavaSourceText.indent("@java.lang.Override\npublic java.lang.String toString() {\nreturn $body;\n}"), dtoClass))
  }

  /** The source root below which a directory chosen for a package lies (the directory itself when it does not match). */
  private fun sourceRoot(directory: PsiDirectory, packageName: String?): PsiDirectory {
    // With no package, the folder itself is the root.
    if (packageName.isNullOrEmpty()) return directory
    var current: PsiDirectory? = directory
    // Matches package segments from the last one against the folder and its parents. For example,
    // folder src/com/acme with package com.acme climbs to src, while any mismatch returns the
    // folder unchanged.
    for (part in packageName.split('.').reversed()) {
      if (current == null || current.name != part) return directory
      current = current.parentDirectory
    }
    // If the climb passes the topmost folder, current is null and the folder itself is returned.
    return current ?: directory
  }
}
