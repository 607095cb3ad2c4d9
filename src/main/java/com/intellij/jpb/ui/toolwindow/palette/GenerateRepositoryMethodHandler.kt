/*
 * Builds a Spring Data repository method from a RepositoryMethodModel as a live template and
 * inserts it into the editor inside a single undoable write command. Language-specific subclasses
 * position the caret, fill the template and find the inserted PsiMethod. This base class supplies
 * the shared pieces: the derived method name, the parameter list, the return type, the modifying
 * annotations and the JPQL text. generate calls moveToOptimalPosition, then contributeToTemplate,
 * then moveCaretToCorrectPosition before starting the template. Afterwards it turns non-modifying
 * query methods into @Query methods. Parameter names are kept unique through one mutable name set
 * that is passed along every addMethodParam call.
 */
package com.intellij.jpb.ui.toolwindow.palette

import com.intellij.codeInsight.template.Template
import com.intellij.codeInsight.template.TemplateManager
import com.intellij.codeInsight.template.impl.TextExpression
import com.intellij.codeInsight.template.impl.VariableNode
import com.intellij.jpa.jpb.model.core.multilanguage.HLanguageService
import com.intellij.jpa.jpb.model.core.multilanguage.LanguageServiceManager
import com.intellij.jpa.jpb.model.model.Datatypes
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.Part
import com.intellij.jpa.jpb.model.repository.BasicRepositoryAttribute
import com.intellij.jpa.jpb.model.repository.JpqlQuerySettings
import com.intellij.jpa.jpb.model.repository.MultilineStringValueAttribute
import com.intellij.jpa.jpb.model.repository.RepositoryAttribute.OperatorType
import com.intellij.jpa.jpb.model.repository.RepositoryMethod.MethodType
import com.intellij.jpa.jpb.model.repository.RepositoryMethodConverter
import com.intellij.jpa.jpb.model.repository.RepositoryMethodModel
import com.intellij.jpa.jpb.model.repository.RepositoryMethodPsi
import com.intellij.jpa.jpb.model.util.AttributeUtil
import com.intellij.jpb.intention.ExtractJpqlQueryIntention
import com.intellij.jpb.intention.JpqlSplitManager
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.pojo.PojoBean
import com.intellij.jpb.pojo.PojoBeanSearch
import com.intellij.jpb.ui.toolwindow.inspector.prop.repo.wrapGenericTypes
import com.intellij.jpb.util.autocomplete.EntitySuggestionHelper
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.psi.PsiKeyword
import com.intellij.psi.PsiMethod
import com.intellij.psi.util.endOffset
import java.util.Locale

/**
 * Base for per-language generators, which are looked up through getInstance. The template is
 * filled entirely by contributeToTemplate, typically with the helpers below.
 */
abstract class GenerateRepositoryMethodHandler : HLanguageService {
  /**
   * Runs first in generate, before any template content exists.
   */
  abstract fun moveToOptimalPosition(
    editor: Editor,
    targetClass: PsiClass,
    insertAtCaretPosition: Boolean
  )

  protected abstract fun contributeToTemplate(
    method: RepositoryMethodModel,
    template: Template,
    project: Project,
    targetClass: PsiClass
  )

  /**
   * Called inside the write command right after the template starts. Its result is what generate
   * returns and what gets converted into a query method.
   */
  protected abstract fun getSelectedMethod(editor: Editor, project: Project): PsiMethod?

  protected abstract fun addMethodParam(
    method: RepositoryMethodModel,
    template: Template,
    paramType: String,
    paramName: String,
    attrNameExists: MutableSet<String>,
    nullability: BasicRepositoryAttribute.Nullability
  )

  /**
   * Type used for a parameter whose entity attribute cannot be resolved.
   */
  protected abstract fun getUnknownTypeFqn(): String

  /**
   * No-op hook, called after the template starts and the caret steps back one character.
   */
  open fun trimSpaces(editor: Editor, targetClass: PsiClass) {
  }

  fun generate(
    editor: Editor,
    targetClass: PsiClass,
    method: RepositoryMethodModel,
    insertAtCaretPosition: Boolean
  ): PsiMethod? {
    moveToOptimalPosition(editor, targetClass, insertAtCaretPosition)
    val project = targetClass.project
    // Created with an empty key and group, so all of its text comes from contributeToTemplate.
    val template = TemplateManager.getInstance(project).createTemplate("", "")
    contributeToTemplate(method, template, project, targetClass)

    template.isToIndent = true
    template.isToShortenLongNames = true
    template.isToReformat = true

    // Done after the template is built. When insertAtCaretPosition is false, this overrides the
    // caret placed by moveToOptimalPosition.
    moveCaretToCorrectPosition(editor, targetClass, insertAtCaretPosition)
    val templateManager = TemplateManager.getInstance(project)
    var repoPsiMethod: PsiMethod? = null
    WriteCommandAction.writeCommandAction(project)
      .withName(JpaBuddyBundle.message("command.name.generate.repository.method"))
      .withGlobalUndo()
      .run<Throwable> {
        val document = editor.document
        val psiDocumentManager = PsiDocumentManager.getInstance(project)
        // Pending PSI-driven document changes must be flushed and the document unblocked before
        // the template may edit it.
        psiDocumentManager.doPostponedOperationsAndUnblockDocument(document)
        templateManager.startTemplate(editor, template)
        // Steps the caret back one character from where the template left it, before trimSpaces
        // and getSelectedMethod inspect the editor.
        editor.caretModel.moveToOffset(editor.caretModel.offset - 1)
        trimSpaces(editor, targetClass)
        val methodType = method.type
        repoPsiMethod = getSelectedMethod(editor, project)
        if (repoPsiMethod != null && method.isQuery) {
          // Update and Delete queries already received their @Query text through
          // processModifyingAnnotations, so only other query types are extracted here.
          if (methodType != MethodType.Update && methodType != MethodType.Delete) {
            makeQueryMethod(repoPsiMethod!!, method)
          }
        }
        // Commits so the PSI matches the text the template and the query extraction produced.
        psiDocumentManager.commitDocument(document)
      }
    return repoPsiMethod
  }


  protected open fun moveCaretToCorrectPosition(
    editor: Editor,
    targetClass: PsiClass,
    insertAtCaretPosition: Boolean
  ) {
    if (!insertAtCaretPosition) {
      val methods = targetClass.methods
      val classLatestMethodOffset = if (methods.isNotEmpty()) {
        // One offset past the end of the last method. With no methods it is endOffset - 1, the
        // position of the class's final character, which puts the caret before the closing brace.
        methods.last().endOffset + 1
      } else {
        targetClass.endOffset - 1
      }
      editor.caretModel.moveToOffset(classLatestMethodOffset)
    }
  }

  /**
   * Builds a derived query name as prefix, First or Distinct, the capitalised extra part, "By",
   * then the conditions, the ignore-case markers and OrderBy. Example: prefix "find" with
   * conditions "owner.name" and "age" (operator NotSet) gives "findByOwner_NameAndAge".
   */
  fun generateMethodName(method: RepositoryMethodModel): String {
    val builder = StringBuilder(method.methodPrefix.caption)
    val methodAttributes = method.attributes
    if (method.type == MethodType.Update) {
      builder.append(generateUpdateNames(method))
    } else {
      // Since && binds tighter than ||, First is added either for findFirst or for a model with no
      // conditions whose wrap type is not a collection.
      if (method.isFindFirst || methodAttributes.isEmpty() && !RepositoryMethodModel.WrapType.collectionValues()
          .contains(method.wrapType)
      ) {
        builder.append("First")
      } else if (method.isDistinct) {
        builder.append("Distinct")
      }
    }
    var additionalNamePart = method.additionalNamePart
    if (additionalNamePart.isNotEmpty()) {
      val firstChar = additionalNamePart[0]
      // Upper-cases only the first character, and only when it is lower case, using the default
      // locale.
      additionalNamePart = (if (firstChar.isLowerCase()) firstChar.titlecase(Locale.getDefault()) else firstChar.toString()) +
          additionalNamePart.substring(1)
    }
    builder.append(additionalNamePart).append("By")
    for ((index, attribute) in methodAttributes.withIndex()) {
      if (index != 0) {
        val operator = attribute.getOperator()
        // The first condition never gets an operator. Later ones use their own operator, with
        // NotSet written as And.
        builder.append(if (operator == OperatorType.NotSet) OperatorType.And.name else operator.name)
      }
      builder.append(convertAttrPathToMethodName(attribute.attributeName))
      val operation = attribute.condition
      if (operation != null) {
        builder.append(operation)
      }
      if (attribute.isIgnoreCase == true) builder.append("IgnoreCase")
    }
    // Added once, after all conditions and before OrderBy.
    if (method.isAllIgnoreCase) builder.append(AllIgnoreCase)
    val orderByAttributes = method.orderByAttributes
    if (orderByAttributes.isNotEmpty()) {
      builder.append("OrderBy")
      for (orderByAttr in orderByAttributes) {
        builder.append(convertAttrPathToMethodName(orderByAttr.attributeName)).append(orderByAttr.order)
      }
    }
    val name = builder.toString()
    // "findBy" only appears when there are no conditions and the wrap type is a collection,
    // because otherwise First would have been added. That case is renamed to findAll.
    return when (name) {
      "findBy" -> "findAll"
      else -> name

    }
  }

  /**
   * Joins each update target's capitalised path segments without separators and joins the targets
   * with And. For example, "owner.name" and "age" give "OwnerNameAndAge".
   */
  private fun generateUpdateNames(method: RepositoryMethodModel): String {
    return method.updateValues.joinToString("And") { updateValue ->
      updateValue.attributeName.split(".").joinToString("") { attr -> StringUtil.capitalize(attr) }
    }
  }

  /**
   * Returns "" when the entity class is not found. Otherwise the JPQL is extracted, split by
   * JpqlSplitManager and rendered as a multiline string value for targetClass.
   */
  fun generateQueryMethod(project: Project, method: RepositoryMethodModel, targetClass: PsiClass): String {
    val entityClass = PojoBeanSearch.getInstance(project).findByQualifiedName(method.entityFqn) ?: return ""
    val jpqlValue = RepositoryMethodConverter.getInstance(project).extractJPQL(method, entityClass, method.useNamedParameters)
    val splitManager = JpqlSplitManager.getInstance(project)
    val splitedJpqlValue = splitManager.splitJpqlValue(jpqlValue)
    return MultilineStringValueAttribute(splitedJpqlValue, targetClass).toString()
  }

  private fun makeQueryMethod(repoPsiMethod: PsiMethod, method: RepositoryMethodModel) {
    // Anonymous intention whose query settings take the generated method's own name and the
    // model's named-parameter choice.
    object: ExtractJpqlQueryIntention() {
      override fun getQuerySettings(psiMethod: PsiMethod): JpqlQuerySettings {
        return JpqlQuerySettings(psiMethod.name, method.useNamedParameters)
      }
    }.invoke(RepositoryMethodPsi.getInstance(repoPsiMethod))

    val methodName = method.methodName
    // The rename happens after extraction and only when the model supplies a non-blank name.
    if (!methodName.isNullOrBlank()) {
      repoPsiMethod.name = methodName
    }
  }

  /**
   * Appends the comma-separated parameter list: update values, condition parameters, then Sort and
   * Pageable. The entity must be found, because the !! below throws otherwise.
   */
  protected fun processArguments(project: Project, template: Template, method: RepositoryMethodModel, context: PsiClass) {
    val bean = PojoBeanSearch.getInstance(project).findPojoByQualifiedName(method.entityFqn)
    val repositoryEntity = bean!!
    val attrNameExists: MutableSet<String> = LinkedHashSet()
    // Update parameters come first, and their names seed attrNameExists so that condition
    // parameters are made unique against them.
    if (method.isQuery && method.type == MethodType.Update) {
      attrNameExists.addAll(processUpdateArguments(project, template, method, repositoryEntity, context))
    }
    var hasParams = false
    var paramsIdx = 0
    for (conditionAttr in method.attributes) {
      val operation = conditionAttr.getOperationType()
      // Operations that take no arguments add neither a parameter nor a comma.
      if (operation.numberOfArguments == 0) {
        continue
      }
      hasParams = true
      // A comma is added before every condition parameter except the very first, and update
      // parameters count toward that.
      if (paramsIdx != 0 || !attrNameExists.isEmpty()) {
        template.addTextSegment(", ")
      }
      paramsIdx += 1
      val targetAttr = findEntityAttribute(repositoryEntity, conditionAttr.attributeName)
      if (targetAttr == null) {
        val paramName = "unknownAttr"
        val unknownTypeFqn = getUnknownTypeFqn()
        // Gets a separate one-element set instead of the shared one, so the shared set of names
        // stays unchanged.
        addMethodParam(method, template, unknownTypeFqn, paramName, mutableSetOf(paramName), conditionAttr.nullability)
        continue
      }

      // The type is chosen in order: the override type when the method overrides and one is set,
      // then String for any like, starting, ending or containing operation, then the attribute's
      // own type.
      val attributeOverridingType = if (method.isOverride && conditionAttr.attributeOverridingType != null) {
        conditionAttr.attributeOverridingType!!
      } else if (arrayOf(
          Part.Type.LIKE,
          Part.Type.NOT_LIKE,
          Part.Type.STARTING_WITH,
          Part.Type.ENDING_WITH,
          Part.Type.CONTAINING,
          Part.Type.NOT_CONTAINING
        ).contains(operation)
      ) {
        Datatypes.BasicDatatype.String.fqn
      } else {
        targetAttr.type.fqn
      }
      val targetAttrFqn = convertType(attributeOverridingType, project, context)

      val targetAttrName = targetAttr.name
      // Two-argument operations produce a pair of parameters. For example, attribute "age" gives
      // ageStart and ageEnd of the same type.
      if (operation.numberOfArguments == 2) {
        addMethodParam(method, template, targetAttrFqn, targetAttrName + "Start", attrNameExists, conditionAttr.nullability)
        template.addTextSegment(", ")
        addMethodParam(method, template, targetAttrFqn, targetAttrName + "End", attrNameExists, conditionAttr.nullability)
      } else {
        // IN and NOT_IN take a Collection of the attribute type, named with the pluralised
        // attribute name, for example "id" becomes ids.
        if (operation == Part.Type.IN || operation == Part.Type.NOT_IN) {
          val s = convertType(RepositoryMethodModel.WrapType.Collection.fqn + "<" + targetAttrFqn + ">", project, context)
          val s1 = StringUtil.pluralize(targetAttrName)
          addMethodParam(method, template, s, s1, attrNameExists, conditionAttr.nullability)
        } else {
          addMethodParam(method, template, targetAttrFqn, targetAttrName, attrNameExists, conditionAttr.nullability)
        }
      }
    }

    // hasParams is set only by condition parameters, so the comma depends only on them.
    if (method.isSortable) {
      if (hasParams) {
        template.addTextSegment(", ")
      }
      hasParams = true
      addMethodParam(method, template, "org.springframework.data.domain.Sort", "sort", attrNameExists,
                     BasicRepositoryAttribute.Nullability.NotSet)
    }
    // Added for an explicit pageable flag or for a Page or Slice wrap type, and it follows Sort
    // when both are present.
    if (method.isPageable || method.wrapType == RepositoryMethodModel.WrapType.Page || method.wrapType == RepositoryMethodModel.WrapType.Slice) {
      if (hasParams) template.addTextSegment(", ")
      addMethodParam(method, template, "org.springframework.data.domain.Pageable", "pageable", attrNameExists,
                     BasicRepositoryAttribute.Nullability.NotSet)
    }
  }

  /**
   * Resolves a dotted path by walking to the owning entity and then looking up the last segment.
   * The result is null when the owner or the attribute is missing. For a field whose generic type
   * resolves against the repository entity, a copy that carries the resolved type is returned.
   */
  private fun findEntityAttribute(repositoryEntity: PojoBean, attributePath: String): EntityAttribute? {
    var attrOwnerEntity: PojoBean? = repositoryEntity
    val parts = attributePath.split(".")
    if (StringUtil.contains(attributePath, ".")) {
      val traversedFields = EntitySuggestionHelper.getTraversedFields(attributePath, parts.toTypedArray())
      attrOwnerEntity = EntitySuggestionHelper.getTargetEntity(attrOwnerEntity, traversedFields)
    }
    val entityAttribute = attrOwnerEntity?.getAttribute(parts.last())
    val psiElement = entityAttribute?.psiElement
    val entityClass = repositoryEntity.psiClass
    if (psiElement is PsiField && entityClass != null) {
      val resolvedGenericAttrType = AttributeUtil.getResolvedGenericAttrType(entityClass, psiElement)
      if (resolvedGenericAttrType != null) {
        //can cast not null entityAttribute
        val entityAttributeModel = EntityAttributeModel(entityAttribute!!)
        entityAttributeModel.setType(resolvedGenericAttrType)
        return entityAttributeModel
      }
    }
    return entityAttribute
  }

  /**
   * Adds one parameter per non-literal update value, with commas between them. It returns the
   * names used so that processArguments can continue numbering from them.
   */
  private fun processUpdateArguments(
    project: Project, template: Template, method: RepositoryMethodModel,
    repositoryEntity: PojoBean, context: PsiClass
  ): Set<String> {
    val attrNameExists: MutableSet<String> = LinkedHashSet()
    var paramsIdx = 0
    for (updateValue in method.updateValues) {
      // Literal values are written into the query text itself, so they need no parameter.
      if (updateValue.valueType == RepositoryMethodModel.ValueType.Literal) {
        continue
      }
      if (paramsIdx != 0) template.addTextSegment(", ")
      paramsIdx += 1
      val targetAttr = findEntityAttribute(repositoryEntity, updateValue.attributeName)
      val targetAttrFqn: String = if (targetAttr == null) getUnknownTypeFqn() else convertType(targetAttr.type.fqn, project, context)
      val targetAttrName = targetAttr?.name ?: "unknownAttr"
      addMethodParam(method, template, targetAttrFqn, targetAttrName, attrNameExists, updateValue.nullability)
    }
    return attrNameExists
  }


  protected open fun processReturnType(
    template: Template,
    method: RepositoryMethodModel,
    project: Project,
    targetClass: PsiClass
  ) {
    val wrapType = method.wrapType
    val asyncType = method.asyncType
    val methodReturnTypeFqn = method.returnTypeFqn
    // A blank return type becomes void. Otherwise wrapGenericTypes combines the async type, the
    // wrap type and the element type, and the result goes through convertType.
    val returnTypeFqn: String = if (methodReturnTypeFqn.isBlank()) {
      PsiKeyword.VOID
    } else {
      wrapGenericTypes(asyncType?.fqn, wrapType?.fqn, methodReturnTypeFqn)
    }
    template.addTextSegment(convertType(returnTypeFqn, project, targetClass))
  }

  /**
   * Writes paramName when it is new. On a clash it scans the existing names that are paramName
   * plus one trailing digit and uses the highest digit plus one. For example, with {"name",
   * "name1"} the next name is name2. Only the final character is read as the suffix.
   */
  protected fun addMethodParamToTemplate(
    method: RepositoryMethodModel,
    template: Template, paramName: String,
    attrNameExists: MutableSet<String>
  ) {
    if (attrNameExists.add(paramName)) {
      template.addTextSegment(paramName)
    } else {
      val destination = ArrayList<Int>()

      for (existName in attrNameExists) {
        val lastIdx = existName.lastOrNull()?.toString()?.toIntOrNull()
        if (lastIdx != null && existName.substring(0, existName.length - 1) == paramName) {
          destination.add(lastIdx)
        }
      }
      val maxIdx = destination.maxOrNull() ?: 0

      val newParamName = "$paramName${maxIdx + 1}"
      attrNameExists.add(newParamName)

      // For queries with named parameters the name is fixed text. Otherwise it becomes a template
      // variable whose default is the new name, and the template always stops there for editing.
      if (method.isQuery && method.useNamedParameters) {
        template.addTextSegment(newParamName)
      } else {
        template.addVariable(
          VariableNode(newParamName, TextExpression(newParamName)),
          true
        )
      }
    }
  }

  /**
   * Identity by default. Subclasses may rewrite the type text for their target class.
   */
  protected open fun convertType(fqn: String, project: Project, context: PsiClass): String {
    return fqn
  }

  /**
   * Capitalises each path segment and joins them with underscores, so "owner.name" becomes
   * "Owner_Name".
   */
  private fun convertAttrPathToMethodName(attrPath: String): String {
    return attrPath.split(".").joinToString("_") { attr -> StringUtil.capitalize(attr) }
  }

  /**
   * Only Update and Delete query methods get these annotations. The return value tells the caller
   * whether they were added.
   */
  protected fun processModifyingAnnotations(
    method: RepositoryMethodModel,
    targetClass: PsiClass,
    template: Template
  ): Boolean {
    val project = targetClass.project
    val methodType = method.type
    val isModifyingMethod = method.isQuery
        && (methodType == MethodType.Update || methodType == MethodType.Delete)
    if (isModifyingMethod) {
      val repositoryMethodConverter = RepositoryMethodConverter.getInstance(project)
      // @Transactional is added only when the converter reports that the read-only setting for
      // targetClass requires it.
      if (repositoryMethodConverter.isNeedInsertTransactionalReadOnlyFalse(method.isTransactionalReadOnly, targetClass)) {
        template.addTextSegment("@org.springframework.transaction.annotation.Transactional")
      }
      template.addTextSegment("@org.springframework.data.jpa.repository.Modifying")
      // When the entity is not found, generateQueryMethod returns "" and the annotation is written
      // as @Query().
      template.addTextSegment("@org.springframework.data.jpa.repository.Query(" + generateQueryMethod(project, method, targetClass) + ")\n")
    }
    return isModifyingMethod
  }

  companion object {
    /**
     * Suffix that generateMethodName appends when every condition ignores case.
     */
    const val AllIgnoreCase = "AllIgnoreCase"

    /**
     * Returns the generator registered for the element's language, or null when there is none.
     */
    @JvmStatic
    fun getInstance(psiElement: PsiElement): GenerateRepositoryMethodHandler? {
      return LanguageServiceManager.getService(psiElement, GenerateRepositoryMethodHandler::class.java)
    }
  }
}
