/*
 * Adds MapStruct mapper code to Kotlin classes through the PSI. Each public entry point takes a
 * Java-facing light class or method and unwraps its Kotlin declaration. It builds new annotations
 * and functions as text with a KtPsiFactory, inserts them just before the class body's closing
 * brace, and then shortens their references. The state shared between calls is the inherited
 * `mapperModel` and `dtoModel` and a queue of helper functions. `addMapMethod` fills that queue
 * for to-DTO mappings and `postProcessClass` empties it, so `postProcessClass` must run after all
 * map methods for a class have been added.
 */
package com.intellij.jpb.kt.model

import com.intellij.ide.fileTemplates.FileTemplateManager
import com.intellij.ide.fileTemplates.FileTemplateUtil
import com.intellij.jpa.jpb.model.action.creation.AttributesOwner
import com.intellij.jpa.jpb.model.action.creation.SubDtoType
import com.intellij.jpa.jpb.model.config.JpaPluginProjectConfig
import com.intellij.jpa.jpb.model.core.backend.ed.annotation.AnnotationModel
import com.intellij.jpa.jpb.model.core.backend.ed.annotation.ArrayParameter
import com.intellij.jpa.jpb.model.core.backend.ed.annotation.KotlinAnnotationRenderer
import com.intellij.jpa.jpb.model.model.Datatypes
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.modelkt.util.addOrReplaceArgument
import com.intellij.jpa.jpb.modelkt.util.convertJavaTypeToKotlinTypeIfNeeded
import com.intellij.jpa.jpb.modelkt.util.findAnnotation
import com.intellij.jpa.jpb.modelkt.util.findArgument
import com.intellij.jpa.jpb.modelkt.util.getFqn
import com.intellij.jpa.jpb.modelkt.util.hasAnnotation
import com.intellij.jpa.jpb.modelkt.util.shortenReferences
import com.intellij.jpb.action.creation.mapping.MapStructComponentModel
import com.intellij.jpb.action.creation.mapping.MapperCreator
import com.intellij.jpb.action.creation.mapping.mapstruct.MapStructUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.JavaDirectoryService
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassOwner
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiErrorElement
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.codeStyle.CodeStyleManager
import com.intellij.psi.util.PsiTreeUtil
import org.jetbrains.kotlin.asJava.classes.KtLightClass
import org.jetbrains.kotlin.asJava.elements.KtLightAnnotationForSourceEntry
import org.jetbrains.kotlin.asJava.elements.KtLightElement
import org.jetbrains.kotlin.descriptors.CallableDescriptor
import org.jetbrains.kotlin.idea.base.utils.fqname.getFqName
import org.jetbrains.kotlin.idea.caches.resolve.analyze
import org.jetbrains.kotlin.idea.caches.resolve.resolveToDescriptorIfAny
import org.jetbrains.kotlin.psi.KtCallElement
import org.jetbrains.kotlin.psi.KtClassLiteralExpression
import org.jetbrains.kotlin.psi.KtClassOrObject
import org.jetbrains.kotlin.psi.KtCollectionLiteralExpression
import org.jetbrains.kotlin.psi.KtNamedFunction
import org.jetbrains.kotlin.psi.KtObjectDeclaration
import org.jetbrains.kotlin.psi.KtPsiFactory
import org.jetbrains.kotlin.psi.getOrCreateBody
import org.jetbrains.kotlin.psi.psiUtil.quoteIfNeeded
import org.jetbrains.kotlin.resolve.BindingContext
import org.jetbrains.kotlin.resolve.annotations.JVM_STATIC_ANNOTATION_FQ_NAME
import org.jetbrains.kotlin.resolve.lazy.BodyResolveMode
import org.jetbrains.uast.UMethod
import org.jetbrains.uast.toUElement

/**
 * Kotlin implementation of `MapperCreator`; `project`, `mapperModel` and `dtoModel` are inherited,
 * and `dtoModel` is also reassigned by `addMissingMappings`.
 */
class KtMapperCreator(
    project: Project
) : MapperCreator(project) {

    /**
     * One PSI factory shared by every method to parse generated text into detached Kotlin
     * elements.
     */
    private val myEP = KtPsiFactory(project)

    /**
     * Helper functions built by `createExpressionFunctions` wait here, not yet in any file, until
     * `postProcessClass` inserts them and clears the list.
     */
    private val functionsToAddOnPostProcess = mutableListOf<KtNamedFunction>()

    /**
     * Annotates the mapper with the rendered mapper annotation and, for the default component
     * model, adds a companion object with a static `MAPPER` instance.
     */
    override fun addMapperAnnotation(mapperClass: PsiClass) {
        // If the class is not a `KtLightClass`, the hard cast below throws `ClassCastException`
        // even when assertions are disabled.
        assert(mapperClass is KtLightClass)
        val project = mapperClass.project
        val annotationModel = MapStructUtil.getMapperAnnotationModel(project, mapperModel)

        val mapperAnnotation = myEP.createAnnotationEntry(KotlinAnnotationRenderer().render(annotationModel))
        val ktMapperClass = (mapperClass as KtLightClass).kotlinOrigin as? KtClassOrObject ?: return
        // `addAnnotationEntry` returns the copy that is actually placed in the tree, so that copy
        // is the one whose references are shortened.
        shortenReferences(ktMapperClass.addAnnotationEntry(mapperAnnotation))

        // Only `DEFAULT` gets a companion that obtains the mapper through `Mappers.getMapper`; any
        // other component model ends after the annotation is added.
        if (mapperModel.mapStructComponentModel == MapStructComponentModel.DEFAULT) {
            val companionFactoryVal = myEP.createCompanionObject(
                """
                companion object {
                   @${JVM_STATIC_ANNOTATION_FQ_NAME.asString()}
                   val MAPPER: ${mapperModel.className} = org.mapstruct.factory.Mappers.getMapper(${mapperModel.className}::class.java)
                }
            """.trimIndent()
            )
            val body = ktMapperClass.getOrCreateBody()

            // Without a closing brace the last child serves as the reference point;
            // `skipSiblingsBackward` then finds the last non-whitespace element before it, which
            // becomes the insertion anchor.
            val rBrace = body.rBrace ?: body.getLastChild()
            val anchor = PsiTreeUtil.skipSiblingsBackward(rBrace!!, PsiWhiteSpace::class.java)

            // When the element after the anchor is a parse error (a body ending in broken text),
            // the companion goes before the anchor; otherwise it goes after it, which is at the
            // end of the body.
            val element: PsiElement = if (anchor?.nextSibling is PsiErrorElement) {
                body.addBefore(companionFactoryVal, anchor)
            } else {
                body.addAfter(companionFactoryVal, anchor)
            }

            // The returned element is the inserted copy of the object parsed above, so the cast to
            // `KtObjectDeclaration` matches it.
            shortenReferences(element as KtObjectDeclaration)
        }
    }

    override fun addUses(mapperClass: PsiClass) {
        val annotation = mapperClass.getAnnotation("org.mapstruct.Mapper")
        // The annotation may come back as a Kotlin call element or as a light wrapper around one;
        // in any other form the method returns and changes nothing.
        val ktAnnotationCall: KtCallElement = when (annotation) {
            is KtCallElement -> annotation
            is KtLightAnnotationForSourceEntry -> annotation.kotlinOrigin
            else -> return
        }

        // An explicit `uses` list in the mapper model takes precedence; otherwise a mapper is
        // looked up for each DTO attribute, and the mapper itself is removed so it never lists
        // itself.
        val uses = mapperModel.uses ?: dtoModel.attributes
            .mapNotNull { MapStructUtil.getMapperFqnForMappingAttribute(project, it) }
            .filter { it != mapperClass.qualifiedName }

        // With nothing to add, the annotation is left as it was.
        val newUsesFqns: MutableList<String> = if (uses.isEmpty()) return else uses.toMutableList()
        val argument = ktAnnotationCall.findArgument("uses")
        val existingUsesValue = argument?.getArgumentExpression()
        // Only a collection literal such as `[A::class, B::class]` is read back; any other
        // existing value is replaced by the new names alone.
        if (existingUsesValue is KtCollectionLiteralExpression) {
            val existingUsesFqns = existingUsesValue.innerExpressions.mapNotNull {
                val expression = it as? KtClassLiteralExpression ?: return@mapNotNull null
                // A partial resolve is enough to get the type on the left of `::`; entries that do
                // not resolve yield null and are dropped by `mapNotNull`.
                val ctx = expression.analyze(BodyResolveMode.PARTIAL)
                val receiverExpression = expression.receiverExpression
                val lhs = ctx[BindingContext.DOUBLE_COLON_LHS, receiverExpression]

                return@mapNotNull lhs?.type?.unwrap()?.getFqn()
            }.toMutableList()
            // Existing entries keep their order and the new ones are appended; for example,
            // existing `[A]` and new `[A, B]` give `[A, B]`.
            newUsesFqns.filter { usesFqn -> !existingUsesFqns.contains(usesFqn) }
                .forEach { existingUsesFqns.add(it) }
            newUsesFqns.clear()
            newUsesFqns.addAll(existingUsesFqns)
        }
        // Produces text such as `[a.AMapper::class, b.BMapper::class]`.
        val newValueText =
            newUsesFqns.joinToString(separator = ", ", prefix = "[", postfix = "]") { "$it::class" }
        val newValue = ktAnnotationCall.addOrReplaceArgument("uses", newValueText, KtPsiFactory(project))
        (newValue?.getArgumentExpression() as? KtCollectionLiteralExpression)?.innerExpressions?.forEach {
            shortenReferences(it)
        }
    }

    /**
     * Adds a supertype entry built from the interface name with the DTO first and the entity
     * second, for example `Base<a.Dto, b.Entity>`.
     */
    override fun addParent(mapperClass: PsiClass, interfaceFqn: String) {
        val fqnWithWildcards = interfaceFqn + '<' + mapperModel.dtoClassFqn + ", " + mapperModel.entityClassFqn + '>'
        val entityClass = (mapperClass as? KtLightClass)?.kotlinOrigin as? KtClassOrObject ?: return
        entityClass.addSuperTypeListEntry(myEP.createSuperTypeEntry(fqnWithWildcards))
    }

    override fun addMissingMappings(dtoModel: AttributesOwner, mapperMethod: PsiMethod): PsiMethod? {
        this.dtoModel = dtoModel
        // Each pair is (DTO path, entity path); the inverse direction swaps the two.
        val sourceToTargetAttrs: List<Pair<String, String>> =
            MapStructUtil.getSourceDtoTargetEntityListRecursively(project, dtoModel.attributes)
        // The inverse is the first non-constructor method of the same class whose return type is
        // the mapper method's first parameter type and whose first parameter type is its return
        // type, for example `toEntity(Dto): Entity` for `toDto(Entity): Dto`.
        val inverseMethod: PsiMethod? = mapperMethod.containingClass
            ?.methods?.firstOrNull { !it.isConstructor && it.returnType == mapperMethod.parameterList.parameters.firstOrNull()?.type
                    && it.parameterList.parameters.firstOrNull()?.type == mapperMethod.returnType }
        // A method with `@InheritInverseConfiguration` receives no entries. Otherwise the swapped
        // pairs are appended to an existing `@Mappings`, or added as a new annotation marked
        // to-DTO, so the flattened collection expressions are included.
        if (!mapperMethod.hasAnnotation("org.mapstruct.InheritInverseConfiguration")) {
            // A method that is not a Kotlin light element makes this cast throw; one without a
            // named Kotlin function as its origin returns null.
            val ktFunction = (mapperMethod as KtLightElement<*, *>).kotlinOrigin as? KtNamedFunction ?: return null
            val inverseAttrs = sourceToTargetAttrs.map { Pair(it.second, it.first) }
            if (mapperMethod.hasAnnotation("org.mapstruct.Mappings")) {
                addMappingAnnotationsToExistingMapping(inverseAttrs, ktFunction)
            } else {
                addMappingFunctionAnnotation(inverseAttrs, ktFunction, true, false, false)
            }
        }
        // When there is no inverse, or the inverse inherits its configuration, only the mapper
        // method is changed.
        if (inverseMethod == null || inverseMethod.hasAnnotation("org.mapstruct.InheritConfiguration")) {
            return mapperMethod
        }
        val ktFunction = (inverseMethod as KtLightElement<*, *>).kotlinOrigin as? KtNamedFunction ?: return null
        if (ktFunction.hasAnnotation("org.mapstruct.Mappings")) {
            addMappingAnnotationsToExistingMapping(sourceToTargetAttrs, ktFunction)
        } else {
            addMappingFunctionAnnotation(sourceToTargetAttrs, ktFunction, false, false, false)
        }
        return mapperMethod
    }

    override fun addAfterMappingMethod(mapperClass: PsiClass, entityAttr: EntityAttribute) {
        assert(mapperClass is KtLightClass)
        val ktMapperClass = (mapperClass as KtLightClass).kotlinOrigin as? KtClassOrObject ?: return

        val entityAttrName = entityAttr.name
        // The attribute `orders`, for example, gives the name `linkOrders`.
        val afterMappingMethodName = "link" + StringUtil.capitalize(entityAttrName)

        // With `checkBases` set to true, a same-named method in a supertype also counts, and then
        // nothing is added.
        val methods = mapperClass.findMethodsByName(afterMappingMethodName, true)
        if (methods.isNotEmpty()) return

        val entityParamName = StringUtil.decapitalize(mapperModel.entityClassName)
        val entityClassFqn = mapperModel.entityClassFqn
        val afterMappingFun = myEP.createFunction(
            "@org.mapstruct.AfterMapping\n" +
                    "fun $afterMappingMethodName(@org.mapstruct.MappingTarget $entityParamName: $entityClassFqn) {\n" +
                    "    ${generateAfterMappingSourceBody(entityAttr, entityParamName)}" +
                    "}"
        )

        val body = ktMapperClass.getOrCreateBody()
        val rBrace =  body.rBrace ?: body.lastChild
        val anchor = PsiTreeUtil.skipSiblingsBackward(rBrace!!, PsiWhiteSpace::class.java)
        val element: PsiElement = if (anchor?.nextSibling is PsiErrorElement) {
            body.addBefore(afterMappingFun, anchor)
        } else {
            body.addAfter(afterMappingFun, anchor)
        }

        // The function is shortened and then reformatted, because its body line comes from
        // concatenated text with fixed indentation.
        val insertedFun = shortenReferences(element as KtNamedFunction) as KtNamedFunction
        CodeStyleManager.getInstance(project).reformat(insertedFun)
    }

    private fun addMappingAnnotationsToExistingMapping(
        sourceToTargetAttrs: List<Pair<String, String>>,
        function: KtNamedFunction
    ) {
        val entry = function.findAnnotation("org.mapstruct.Mappings") ?: return

        sourceToTargetAttrs
            .map {
                KotlinAnnotationRenderer().render(
                    AnnotationModel.builder("org.mapstruct.Mapping")
                        .add("source", it.first)
                        .add("target", it.second)
                        .build()
                )
            }
            .forEach { (entry as KtCallElement).addOrReplaceArgument(null, it.replace("@", "")) }
        shortenReferences(entry)
    }

    /**
     * Builds the single statement that forms the body of the after-mapping function.
     */
    private fun generateAfterMappingSourceBody(entityAttr: EntityAttribute, entityParamName: String): String {
        val mappedBy = entityAttr.mappedBy
        // The attribute type must be an `Entity`, or the cast throws. The inverse side is the
        // attribute named by `mappedBy`, and if that attribute is not found the placeholder
        // `unknownAttr` is used.
        val attributeEx = (entityAttr.type as Entity).getAttributeEx(mappedBy)
        val inverseAttributeName = attributeEx?.name ?: "unknownAttr"

        val entityAttrName = entityAttr.name
        val isOneToOne = entityAttr.cardinality == EntityAttribute.Cardinality.ONE_TO_ONE
        // For one-to-one the statement is null-safe, such as `order.customer?.order = order`.
        // Every other cardinality iterates, such as `order.items.forEach { it.order = order }`.
        return if (isOneToOne) {
            "$entityParamName.$entityAttrName?.$inverseAttributeName = $entityParamName"
        } else "$entityParamName.$entityAttrName.forEach { it.$inverseAttributeName = $entityParamName }"
    }

    /**
     * Adds one abstract mapping function in either direction, with its annotations and related
     * helpers, and returns its Java view for the base class.
     */
    override fun addMapMethod(
        fromFqn: String,
        toFqn: String,
        collectionType: Datatypes.CollectionDatatype?,
        mapperClass: PsiClass,
        sourceToTargetAttrs: List<Pair<String, String>>,
        firstMethodName: String?,
        isNotFirst: Boolean,
        overriddenMethod: PsiMethod?
    ): PsiMethod? {
        assert(mapperClass is KtLightClass)
        // The direction follows from the target type: a target equal to the DTO class means
        // entity-to-DTO.
        val isToDtoMapping = toFqn == mapperModel.dtoClassFqn
        // In a class the function needs `abstract` because it has no body; in an interface no
        // modifier is needed.
        val abstractModifier = if (!mapperClass.isInterface) "abstract " else ""
        val overrideModifier = if (overriddenMethod != null) "override " else ""
        val ktMapperClass = (mapperClass as KtLightClass).kotlinOrigin as? KtClassOrObject ?: return null

        // An overridden method keeps its name. Otherwise the name comes from the project's pattern
        // for that direction and is then made unique within the class.
        val name = overriddenMethod?.name
            ?: run {
                val pattern: String? = if (!isToDtoMapping) {
                    JpaPluginProjectConfig.getInstance(project).state!!
                        .mapperMethodToEntityPattern
                } else {
                    JpaPluginProjectConfig.getInstance(project).state!!
                        .mapperMethodToDtoPattern
                }
                val nonuniqueName =
                    createMethodName(pattern!!, mapperModel.dtoClassName, mapperModel.entityClassName, collectionType)
                getUniqueFunctionName(nonuniqueName, ktMapperClass, collectionType)
            }
        // Each package segment is quoted separately, so a segment that is a Kotlin keyword becomes
        // backticked while the dots stay unquoted.
        val quotedFromFqn = fromFqn.split('.').joinToString(".", transform = ::quoteIfNeeded)
        val quotedToFqn = toFqn.split('.').joinToString(".", transform = ::quoteIfNeeded)
        // A collection mapping wraps both types, for example `List<a.Dto>` as the parameter and
        // `List<b.Entity>` as the return type.
        val paramType = collectionType?.let { "${it.className}<$quotedFromFqn>"} ?: quotedFromFqn
        val returnType = collectionType?.let { "${it.className}<$quotedToFqn>"} ?: quotedToFqn
        val mappingFunction =
            myEP.createFunction(
                "$abstractModifier$overrideModifier" +
                        "fun $name(${createParameterName(quotedFromFqn, collectionType)}: $paramType): $returnType"
            )
        // The annotations are placed on the detached function, so the copy inserted below carries
        // them.
        addMappingFunctionAnnotation(
            sourceToTargetAttrs,
            mappingFunction,
            toDtoMapping = isToDtoMapping,
            isNotFirst = isNotFirst,
            isUpdate = false,
            firstMethodName = firstMethodName
        )

        // To-DTO mappings queue the flattened collection helpers for `postProcessClass`, while
        // to-entity mappings add the after-mapping linkers.
        if (isToDtoMapping) {
            createExpressionFunctions(mapperClass, dtoModel)
        } else {
            addAfterMappingMethodIfNeeded(mapperClass)
        }

        val body = ktMapperClass.getOrCreateBody()

        val rBrace = body.rBrace ?: body.getLastChild()
        val anchor = PsiTreeUtil.skipSiblingsBackward(rBrace!!, PsiWhiteSpace::class.java)

        val element: PsiElement = if (anchor?.nextSibling is PsiErrorElement) {
            body.addBefore(mappingFunction, anchor)
        } else {
            body.addAfter(mappingFunction, anchor)
        }

        val function = shortenReferences(element as KtNamedFunction) as KtNamedFunction
        // UAST converts the inserted Kotlin function into the `PsiMethod` form that the shared
        // base logic works with.
        return function.toUElement(UMethod::class.java)?.javaPsi
    }

    private fun getExpressionAnnotationAndFunction(): List<AnnotationModel> = dtoModel.attributes
        .mapNotNull {
            if (it.subDtoType == SubDtoType.FLAT && it.attribute.collectionType != null) {
                val target = it.name
                val expression = MapStructUtil.getMappingExpressionText(mapperModel, it)
                return@mapNotNull AnnotationModel.builder("org.mapstruct.Mapping")
                    .add("target", target)
                    .add("expression", expression)
                    .build()
            } else return@mapNotNull null
        }

    /**
     * Queues one helper function for each flattened collection attribute of the DTO; the helper
     * extracts a single property from each element of the entity collection.
     */
    private fun createExpressionFunctions(
        mapperClass: PsiClass,
        dtoModel: AttributesOwner
    ) {
        assert(mapperClass is KtLightClass)
        val ktMapperClass = (mapperClass as KtLightClass).kotlinOrigin as? KtClassOrObject ?: return

        dtoModel.attributes.forEach { attr ->
            if (attr.subDtoType == SubDtoType.FLAT && attr.attribute.collectionType != null) {
                // Throws if the attribute model is not an `EntityAttributeModel`.
                val entityAttribute = attr.attribute as EntityAttributeModel
                val collectionType =
                    if (entityAttribute.collectionType == Datatypes.CollectionDatatype.Collection) {
                        Datatypes.CollectionDatatype.List
                    } else entityAttribute.collectionType
                val collectionFqn = if (collectionType == Datatypes.CollectionDatatype.List) "kotlin.collections.MutableList" else "kotlin.collections.MutableSet"
                val unFlatName = attr.unFlatName
                // `items.name`, for example, splits into the field `items` and the element
                // property `name`; a DTO attribute named `itemNames` then gives the helper name
                // `itemsToItemNames`.
                val mappedFieldName = unFlatName.substringBefore('.')
                val mappedAttrName = unFlatName.substringAfter('.')
                val mappedEntityFqn = attr.innerEntitiesFqn.firstOrNull()

                val initFunctionName = mappedFieldName + "To" + StringUtil.capitalize(attr.name)
                // Uniqueness is checked only against functions already in the class body, because
                // the queued helpers are not inserted yet.
                val functionName = getUniqueFunctionName(
                    initFunctionName,
                    ktMapperClass, collectionType
                )

                val attributeKotlinType = convertJavaTypeToKotlinTypeIfNeeded(attr.attribute.type.fqn, project)

                // Produces, for example, `fun itemsToItemNames(items: MutableList<a.Item>):
                // MutableList<String?> { return items.map{ it.name }.toMutableList() }`.
                val methodText =
                    "fun $functionName($mappedFieldName: $collectionFqn<$mappedEntityFqn>): " +
                            "$collectionFqn<$attributeKotlinType?> {\n" +
                            "return $mappedFieldName.map{ it.$mappedAttrName }.toMutable${collectionType?.className}()\n}"

                val methodPsi = myEP.createFunction(methodText)
                functionsToAddOnPostProcess += methodPsi
            }
        }
    }

    override fun addUpdateMethod(
        collectionType: Datatypes.CollectionDatatype?,
        mapperClass: PsiClass,
        firstMethodName: String?, overriddenMethod: PsiMethod?
    ) {
        assert(mapperClass is KtLightClass)
        val abstractModifier = if (!mapperClass.isInterface) "abstract " else ""
        val overrideModifier = if (overriddenMethod != null) "override " else ""
        val ktMapperClass = (mapperClass as KtLightClass).kotlinOrigin as? KtClassOrObject ?: return
        val sourceDtoTargetEntityAttrs = MapStructUtil.getSourceDtoTargetEntityListRecursively(project, dtoModel.attributes)
        val functionName = overriddenMethod?.name ?: run {
            val pattern = JpaPluginProjectConfig.getInstance(project).state!!
                .mapperMethodUpdatePattern
            val nonuniqueName = createMethodName(
                pattern!!,
                mapperModel.dtoClassName,
                mapperModel.entityClassName, collectionType
            )
            getUniqueFunctionName(
                nonuniqueName,
                ktMapperClass, collectionType
            )
        }
        val entityType = collectionType?.let { "${it.className}<${mapperModel.entityClassFqn}>" }
            ?: mapperModel.entityClassFqn
        val entityParamName = createParameterName(
            mapperModel.entityClassName, collectionType
        )
        // The DTO type is quoted segment by segment like in `addMapMethod`, while the entity type
        // is used as it stands.
        val dtoType = collectionType?.let { "${it.className}<${mapperModel.dtoClassFqn.split('.').joinToString(".", transform = ::quoteIfNeeded)}>" }
            ?: mapperModel.dtoClassFqn.split('.').joinToString(".", transform = ::quoteIfNeeded)
        val dtoParamName = createParameterName(
            mapperModel.dtoClassName, collectionType
        )

        // When overriding, the parameter order follows the overridden method. If its first
        // parameter's type text is not the owning class's first type parameter name, the entity
        // comes first; in every other case the DTO comes first.
        val updateFunction = if (overriddenMethod != null && overriddenMethod.parameterList.getParameter(0)
                ?.type?.presentableText != overriddenMethod.containingClass?.typeParameters?.firstOrNull()?.name
        ) {
            myEP.createFunction(
                "$abstractModifier$overrideModifier" +
                        "fun $functionName(@org.mapstruct.MappingTarget $entityParamName: " +
                        "$entityType, $dtoParamName: $dtoType): $entityType"
            )
        } else {
            myEP.createFunction(
                "$abstractModifier$overrideModifier" +
                        "fun $functionName($dtoParamName: $dtoType, @org.mapstruct.MappingTarget $entityParamName: " +
                        "$entityType): $entityType"
            )
        }
        // The bean-mapping annotation is added before the mapping annotations, so it comes first
        // on the function.
        addBeanMappingAnnotation(updateFunction)
        // Because `isNotFirst` is true, a known first method and more than one attribute pair
        // produce `@InheritConfiguration` in place of explicit mappings.
        addMappingFunctionAnnotation(
            sourceDtoTargetEntityAttrs,
            updateFunction,
            toDtoMapping = false,
            isNotFirst = true,
            isUpdate = true,
            firstMethodName = firstMethodName
        )

        // Update functions also target entities, so the back-reference linkers are added as in
        // entity mappings.
        addAfterMappingMethodIfNeeded(mapperClass)

        val body = ktMapperClass.getOrCreateBody()

        val rBrace = body.rBrace ?: body.lastChild
        val anchor = PsiTreeUtil.skipSiblingsBackward(rBrace!!, PsiWhiteSpace::class.java)
        val element: PsiElement = if (anchor?.nextSibling is PsiErrorElement) {
            body.addBefore(updateFunction, anchor)
        } else {
            body.addAfter(updateFunction, anchor)
        }

        shortenReferences(element as KtNamedFunction)
    }

    private fun addInheritAnnotation(
        inverseMethodName: String,
        function: KtNamedFunction,
        isInverse: Boolean
    ) {
        val fqn = if (isInverse)"org.mapstruct.InheritInverseConfiguration" else "org.mapstruct.InheritConfiguration"
        val annotationModel = AnnotationModel.builder(fqn)
            .add("name", inverseMethodName)
            .build()

        val annotationEntry = myEP.createAnnotationEntry(KotlinAnnotationRenderer().render(annotationModel))
        function.addAnnotationEntry(annotationEntry)
    }

    private fun addMappingFunctionAnnotation(
        sourceToTargetAttrs: List<Pair<String, String>>,
        function: KtNamedFunction,
        toDtoMapping: Boolean,
        isNotFirst: Boolean,
        isUpdate: Boolean,
        firstMethodName: String? = null
    ) {
        // Inheritance replaces explicit mappings only for a non-first method with a known first
        // method and more than one pair; map methods inherit the inverse, and update methods
        // inherit the plain configuration.
        if (isNotFirst && firstMethodName != null && sourceToTargetAttrs.size > 1) {
            addInheritAnnotation(firstMethodName, function, !isUpdate)
        } else {
            val annotationsModel = sourceToTargetAttrs
                .map {
                    AnnotationModel.builder("org.mapstruct.Mapping")
                        .add("source", it.first)
                        .add("target", it.second)
                        .build()
                }.toMutableList()
            if (toDtoMapping) {
                annotationsModel.addAll(getExpressionAnnotationAndFunction())
            }
            // With no pairs and no expressions, no annotation is added.
            if (annotationsModel.isEmpty()) return
            // A single mapping is added as a bare `@Mapping`; two or more are wrapped in
            // `@Mappings(value = [...])`.
            val mappingsModel = if (annotationsModel.size == 1) {
                annotationsModel.first()
            } else {
                AnnotationModel.builder("org.mapstruct.Mappings")
                    .add("value", ArrayParameter(annotationsModel))
                    .build()
            }

            val mappingsAnnotation =
                myEP.createAnnotationEntry(KotlinAnnotationRenderer().render(mappingsModel))
            function.addAnnotationEntry(mappingsAnnotation)
        }
    }

    private fun addBeanMappingAnnotation(updateFunction: KtNamedFunction) {
        val annotationModel = MapStructUtil.getBeanMappingAnnotationModel()
        val beanMappingAnnotation =
            myEP.createAnnotationEntry(KotlinAnnotationRenderer().render(annotationModel))
        updateFunction.addAnnotationEntry(beanMappingAnnotation)
    }

    /**
     * Appends an increasing counter to the base name until no same-named function in the body has
     * a first parameter of the same kind of type.
     */
    private fun getUniqueFunctionName(
        functionName: String,
        ktMapperClass: KtClassOrObject,
        collectionType: Datatypes.CollectionDatatype?
    ): String {
        var uniqueName = functionName
        var i = 1
        while (true) {
            val functions = ktMapperClass.body?.functions
            // A same-named function with no parameter, or whose parameter does not resolve, is not
            // a clash. For a plain type, a parameter type name without `>` clashes; for a
            // collection, one ending in that collection's class name clashes.
            if (functions?.any { function ->
                    if (function.name != uniqueName) return@any false
                    val param = function.valueParameters.firstOrNull() ?: return@any false
                    val descriptor =
                        param.resolveToDescriptorIfAny() as? CallableDescriptor
                            ?: return@any false
                    val fqn = descriptor.returnType?.getFqName()?.asString() ?: return@any false
                    return@any if (collectionType == null) !fqn.endsWith('>') else fqn.endsWith(collectionType.className)
                } == true) {
                // The counter is added to the base name each time, so `toDto` becomes `toDto1`,
                // then `toDto2`, and never `toDto12`.
                uniqueName = functionName + i++
            } else {
                break
            }
        }
        return uniqueName
    }

    /**
     * Creates the mapper file from the Kotlin class template in the target directory and returns
     * its first class, or null if the created element does not own classes.
     */
    override fun createMapperClass(className: String, targetDirectory: PsiDirectory): PsiClass? {
        val templateManager = FileTemplateManager.getInstance(project)
        val template = templateManager.getJ2eeTemplate("com.intellij.jpb.AbstractClassKotlin.kt")
        val props = templateManager.defaultProperties

        val pp = JavaDirectoryService.getInstance().getPackage(targetDirectory)
        // Is null when the directory does not map to a package, and the null is passed on as the
        // template's package name.
        val psiPackage = pp?.qualifiedName
        props.setProperty("CLASS_NAME", className)
        props.setProperty("PACKAGE_NAME", psiPackage)
        val element = FileTemplateUtil.createFromTemplate(
            template, className, props, targetDirectory
        ) as? PsiClassOwner ?: return null
        return element.classes[0]
    }

    /**
     * Finishes a mapper class by inserting and formatting the queued helper functions and then
     * ensuring whitespace around declarations.
     */
    override fun postProcessClass(mapperClass: PsiClass, justCreated: Boolean) {
        val ktMapperClass = (mapperClass as KtLightClass).kotlinOrigin as? KtClassOrObject ?: return
        functionsToAddOnPostProcess.forEach { function ->
            val body = ktMapperClass.getOrCreateBody()
            val rBrace = body.rBrace ?: body.lastChild
            val anchor = PsiTreeUtil.skipSiblingsBackward(rBrace!!, PsiWhiteSpace::class.java)
            val element: PsiElement = if (anchor?.nextSibling is PsiErrorElement) {
                body.addBefore(function, anchor)
            } else {
                body.addAfter(function, anchor)
            }
            val insertedMethod = shortenReferences(element as KtNamedFunction) as KtNamedFunction
            CodeStyleManager.getInstance(project).reformat(insertedMethod)
        }
        // The queue is cleared so that the helpers are not added again to the next class
        // processed.
        functionsToAddOnPostProcess.clear()
        if (justCreated) {
            (mapperClass as KtLightClass).kotlinOrigin?.let { shortenReferences(it) }
        }
        // Each declaration except the last gets a double line break added before or after it
        // wherever its neighbouring sibling is not whitespace.
        ktMapperClass.declarations.forEach { declaration ->
            if (ktMapperClass.declarations.last() != declaration) {
                if (declaration.prevSibling !is PsiWhiteSpace) {
                    declaration.addBefore(myEP.createNewLine(2), null)
                }
                if (declaration.nextSibling !is PsiWhiteSpace) {
                    declaration.addAfter(myEP.createNewLine(2), null)
                }
            }
        }
    }
}
