/*
 * Generates and edits MapStruct mapper types through the IntelliJ PSI. It adds the @Mapper
 * annotation, its uses list and a generic parent type, then abstract map and update methods
 * carrying @Mapping, @InheritConfiguration or @BeanMapping annotations, plus @AfterMapping methods
 * that link bidirectional associations. It reads mapperModel and dtoModel for the DTO and entity
 * names and attributes; addMissingMappings replaces dtoModel before it works. Helper methods that
 * back expression mappings are collected in a queue while map methods are built and are only
 * inserted into the class by postProcessClass, so that call has to follow the method-creating
 * calls.
 */
package com.intellij.jpb.action.creation.mapping

import com.intellij.ide.actions.CreateFileFromTemplateAction
import com.intellij.ide.fileTemplates.FileTemplateManager
import com.intellij.jpa.jpb.model.action.creation.AttributesOwner
import com.intellij.jpa.jpb.model.action.creation.DtoAttributeModel
import com.intellij.jpa.jpb.model.action.creation.SubDtoType
import com.intellij.jpa.jpb.model.config.JpaPluginProjectConfig
import com.intellij.jpa.jpb.model.core.backend.ed.annotation.AnnotationModel
import com.intellij.jpa.jpb.model.core.backend.ed.annotation.JavaAnnotationRenderer
import com.intellij.jpa.jpb.model.model.Datatypes.CollectionDatatype
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpb.action.creation.mapping.mapstruct.MapStructUtil.getBeanMappingAnnotationModel
import com.intellij.jpb.action.creation.mapping.mapstruct.MapStructUtil.getMapperAnnotationModel
import com.intellij.jpb.action.creation.mapping.mapstruct.MapStructUtil.getMapperFqnForMappingAttribute
import com.intellij.jpb.action.creation.mapping.mapstruct.MapStructUtil.getMappingExpressionText
import com.intellij.jpb.action.creation.mapping.mapstruct.MapStructUtil.getSourceDtoTargetEntityListRecursively
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiArrayInitializerMemberValue
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassOwner
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElementFactory
import com.intellij.psi.PsiMethod
import com.intellij.psi.codeStyle.JavaCodeStyleManager
import com.intellij.psi.impl.source.tree.java.PsiClassObjectAccessExpressionImpl
import com.intellij.psi.util.MethodSignatureUtil
import com.intellij.psi.util.PropertyUtil
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.childrenOfType

/**
 * Java-source flavour of MapperCreator: each override builds Java text, parses it with the element
 * factory and shortens fully qualified names after insertion.
 */
class JavaMapperCreator(project: Project) : MapperCreator(project) {

    private val javaCodeStyleManager = JavaCodeStyleManager.getInstance(project)

    private val elementFactory = PsiElementFactory.getInstance(project)

    /**
     * Helper methods built by createExpressionMethod wait here until postProcessClass adds them to
     * the mapper and clears the list; if postProcessClass is never called they are never inserted.
     */
    private val methodsForAddOnPostProcess = mutableListOf<PsiMethod>()

    /**
     * Renders the annotation model from MapStructUtil to source text and inserts it ahead of the
     * class modifiers; returns without change when the class has no modifier list or the insertion
     * yields nothing.
     */
    override fun addMapperAnnotation(mapperClass: PsiClass) {
        val mapperAnnotationModel = getMapperAnnotationModel(mapperClass.project, mapperModel)
        val mapperAnnotation = elementFactory.createAnnotationFromText(JavaAnnotationRenderer().render(mapperAnnotationModel), mapperClass)
        val modifierList = mapperClass.modifierList ?: return
        val insertedAnnotation = mapperClass.addBefore(mapperAnnotation, modifierList) ?: return
        javaCodeStyleManager.shortenClassReferences(insertedAnnotation)
        // With the default component model there is no injection, so a MAPPER field is added, e.g.
        // "FooMapper MAPPER = org.mapstruct.factory.Mappers.getMapper(FooMapper.class);"; inside
        // an interface such a field is implicitly public static final.
        if (mapperModel.mapStructComponentModel == MapStructComponentModel.DEFAULT) {
            val instanceField = elementFactory.createFieldFromText(
                """${mapperModel.className} MAPPER = org.mapstruct.factory.Mappers.getMapper(${mapperModel.className}.class);""",
                mapperClass
            ).let(mapperClass::add)
            javaCodeStyleManager.shortenClassReferences(instanceField)
        }
    }

    override fun addUses(mapperClass: PsiClass) {
        // Looks the annotation up by name first, then by scanning the class's direct annotation
        // children; without a @Mapper annotation nothing is changed.
        val mapperAnnotation = mapperClass.getAnnotation("org.mapstruct.Mapper")
            ?: mapperClass.childrenOfType<PsiAnnotation>()
                .firstOrNull { it.qualifiedName == "org.mapstruct.Mapper" }
            ?: return

        val existingUsesValueExpr = mapperAnnotation.findDeclaredAttributeValue("uses")

        // A non-null uses list from the model wins outright, even when empty; otherwise mappers
        // are derived from the DTO attributes, and the mapper's own name is dropped so it never
        // lists itself.
        val newUsesFqns = mapperModel.uses ?: dtoModel.attributes
            .mapNotNull { attribute -> getMapperFqnForMappingAttribute(project, attribute)}
            .filter { fqn -> fqn != mapperClass.qualifiedName }

        if (newUsesFqns.isEmpty()) {
            return
        }

        // Each existing "X.class" element has type Class<X>, so the canonical text of its first
        // type argument gives X's qualified name; elements that cannot be read this way are left
        // out of the rewritten list.
        val usesFqns = if (existingUsesValueExpr is PsiArrayInitializerMemberValue) {
            val existingUsesAnnotation = existingUsesValueExpr.initializers.mapNotNull {
                (it as? PsiClassObjectAccessExpressionImpl)?.type
                    ?.let{ type ->  type as? PsiClassType }
                    ?.parameters
                    ?.takeIf { parameters -> parameters.isNotEmpty() }
                    ?.let { parameters -> (parameters[0] as? PsiClassType)?.canonicalText }
            }.toMutableList()

            // Existing entries keep their order and new names are appended only when absent, so
            // repeated runs add no duplicates.
            newUsesFqns.filter { !existingUsesAnnotation.contains(it) }.forEach { newUsesFqn ->
                existingUsesAnnotation.add(newUsesFqn)
            }

            existingUsesAnnotation
        } else {
            newUsesFqns
        }

        // For ["a.B", "c.D"] this builds "{a.B.class, c.D.class}", which replaces the whole uses
        // value.
        val newValueText = usesFqns.joinToString(", ", "{", "}") { "$it.class" }
        val newValueExpr = PsiElementFactory.getInstance(project).createExpressionFromText(newValueText, mapperAnnotation)

        mapperAnnotation.setDeclaredAttributeValue("uses", newValueExpr)
    }

    /**
     * For interfaceFqn "x.EntityMapper", DTO "a.FooDto" and entity "a.Foo" the reference text is
     * "x.EntityMapper<a.FooDto, a.Foo>"; an interface mapper extends it, a class mapper implements
     * it.
     */
    override fun addParent(mapperClass: PsiClass, interfaceFqn: String) {
        val fullyQualifiedName = interfaceFqn + '<' + mapperModel.dtoClassFqn + ", " + mapperModel.entityClassFqn + '>'
        val newReference = JavaPsiFacade.getInstance(project).elementFactory.createReferenceFromText(fullyQualifiedName, mapperClass)
        if (mapperClass.isInterface) {
            mapperClass.extendsList?.add(newReference)
        } else {
            mapperClass.implementsList?.add(newReference)
        }
    }

    /**
     * Builds a bodiless map method from text, inserts it, then annotates it. The direction is
     * taken from whether toFqn is the entity: toward the entity an after-mapping method may be
     * added, toward the DTO flat collection attributes get expression mappings. Returns the
     * inserted method after reference shortening, or null if shortening does not yield a method.
     */
    override fun addMapMethod(
        fromFqn: String,
        toFqn: String,
        collectionType: CollectionDatatype?,
        mapperClass: PsiClass,
        sourceToTargetAttrs: List<Pair<String, String>>,
        firstMethodName: String?,
        isNotFirst: Boolean,
        overriddenMethod: PsiMethod?,
    ): PsiMethod? {
        // Interface methods are implicitly abstract, but a class mapper needs an explicit abstract
        // modifier so the declaration without a body is valid Java.
        val implModifier = if (!mapperClass.isInterface) "abstract " else ""
        // With a collection type whose fqn is java.util.List and fromFqn "a.FooDto" this gives
        // "java.util.List<a.FooDto>", and the same string is used for the uniqueness check.
        val fromFqnWithCollection = if (collectionType == null) fromFqn else collectionType.fqn + "<$fromFqn>"
        val toFqnWithCollection = if (collectionType == null) toFqn else collectionType.fqn + "<$toFqn>"
        // An overridden method's name is reused as is; otherwise the configured to-entity or
        // to-DTO pattern is used, and the !! throws if that pattern is null.
        val methodName = overriddenMethod?.name ?: run {
            val patternName = JpaPluginProjectConfig.getInstance(project).state.run {
                if (toFqn == mapperModel.entityClassFqn) {
                    mapperMethodToEntityPattern
                } else {
                    mapperMethodToDtoPattern
                }
            }
            createMethodName(
                patternName!!,
                mapperModel.dtoClassName,
                mapperModel.entityClassName,
                collectionType
            ).let { nonuniqueName -> getUniqueMethodName(nonuniqueName, mapperClass, listOf(fromFqnWithCollection)) }
        }
        val mapMethodPsi = elementFactory.createMethodFromText(
            """
                $implModifier$toFqnWithCollection $methodName($fromFqnWithCollection ${createParameterName(fromFqn, collectionType)});
            """.trimIndent(),
            mapperClass
        )
        val insertedMethod = mapperClass.add(mapMethodPsi) as PsiMethod

        // When this is not the first method and a first method name exists, a
        // configuration-inherit annotation may replace the explicit @Mapping list.
        addMappingMethodAnnotation(sourceToTargetAttrs, insertedMethod, isNotFirst, firstMethodName = firstMethodName)

        if (toFqn == mapperModel.entityClassFqn) {
            addAfterMappingMethodIfNeeded(mapperClass)
        } else {
            addMappingByExpressionAnnotation(insertedMethod, mapperClass)
        }

        if (overriddenMethod != null) {
            // @Override is inserted ahead of the modifier list, next to the other annotations.
            val overrideAnnotation = elementFactory.createAnnotationFromText("@Override", insertedMethod)
            insertedMethod.addBefore(overrideAnnotation, insertedMethod.modifierList)
        }

        return javaCodeStyleManager.shortenClassReferences(insertedMethod) as? PsiMethod
    }

    private fun PsiMethod.getMappingAnnotationsCount(): Int = PsiTreeUtil
        .findChildrenOfType(this, PsiAnnotation::class.java)
        .count { it.hasQualifiedName("org.mapstruct.Mapping") }

    private fun addMappingByExpressionAnnotation(method: PsiMethod, mapperClass: PsiClass) {
        dtoModel.attributes
            .filter { attr ->
                attr.subDtoType == SubDtoType.FLAT && attr.attribute.collectionType != null
            }
            .forEach { attr ->
                val target = attr.name
                val expression = getMappingExpressionText(mapperModel, attr)
                val expressionAnnotationModel = AnnotationModel.builder("org.mapstruct.Mapping")
                    .add("target", target)
                    .add("expression", expression)
                    .build()
                elementFactory.createAnnotationFromText(JavaAnnotationRenderer().render(expressionAnnotationModel), method)
                    .let { method.addBefore(it, method.modifierList) }
                    .let(javaCodeStyleManager::shortenClassReferences)
                createExpressionMethod(mapperClass, attr)
            }
    }

    /**
     * For unFlatName "items.name", attr.name "itemNames", inner entity "a.Item", a collection type
     * with fqn java.util.Set and className Set, and a java.lang.String attribute, the text is
     * "default java.util.Set<java.lang.String> itemsToItemNames(java.util.Set<a.Item> items) {
     * return items.stream().map(Item::getName).collect(java.util.stream.Collectors.toSet()); }".
     */
    private fun createExpressionMethod(mapperClass: PsiClass, attr: DtoAttributeModel) {
        val entityAttr = attr.attribute as EntityAttributeModel
        // A plain Collection is narrowed to List so both the return type and the
        // Collectors.to...() call name a concrete collector.
        val collectionType = entityAttr.collectionType.let { if (it == CollectionDatatype.Collection) CollectionDatatype.List else it }
        val unflattenName = attr.unFlatName
        // If unFlatName contains no dot, substringAfter returns the whole string, so the getter is
        // built from the full name.
        val attributeName = unflattenName.substringBefore('.')
        val nestedName = StringUtil.capitalize(unflattenName.substringAfter('.'))
        val entityFqn = attr.innerEntitiesFqn.firstOrNull()
        val entityNameShort = entityFqn?.substringAfterLast('.') ?: ""
        val mapMethod = "$entityNameShort::get$nestedName"
        val paramType = "${collectionType?.fqn}<$entityFqn>"
        val methodName = "${attributeName}To${StringUtil.capitalize(attr.name)}"
        // An interface helper needs default to carry a body; a class helper stays a plain concrete
        // method.
        val implModifier = if (mapperClass.isInterface) "default " else ""

        val methodText = """$implModifier${collectionType?.fqn}<${attr.attribute.type.fqn}> $methodName($paramType $attributeName) {
                    |   return $attributeName.stream().map($mapMethod).collect(java.util.stream.Collectors.to${collectionType?.className}());
                    |}
                """.trimMargin()

        val method = elementFactory.createMethodFromText(methodText, mapperClass)

        // Checks declared and already queued methods. A helper with the same signature is not queued again.
        if (mapperClass.findMethodBySignature(method, false) != null ||
            methodsForAddOnPostProcess.any { MethodSignatureUtil.areSignaturesEqual(it, method) }) {
            return
        }

        methodsForAddOnPostProcess.add(method)
    }

    override fun addMissingMappings(dtoModel: AttributesOwner, mapperMethod: PsiMethod): PsiMethod? {
        this.dtoModel = dtoModel

        val sourceToTargetAttrs = getSourceDtoTargetEntityListRecursively(project, dtoModel.attributes)
        val mapperClass = mapperMethod.containingClass

        // The inverse is the first non-constructor whose return type equals mapperMethod's first
        // parameter type and whose first parameter type equals mapperMethod's return type.
        val inverseMethod = mapperClass?.methods?.firstOrNull { method ->
            !method.isConstructor &&
                    method.returnType == mapperMethod.parameterList.parameters.firstOrNull()?.type &&
                    method.parameterList.parameters.firstOrNull()?.type == mapperMethod.returnType
        }

        if (!mapperMethod.hasAnnotation("org.mapstruct.InheritInverseConfiguration")) {
            addMappingMethodAnnotation(sourceToTargetAttrs.map { it.second to it.first }, mapperMethod, false)
        }

        if (inverseMethod != null && !inverseMethod.hasAnnotation("org.mapstruct.InheritConfiguration")) {
            addMappingMethodAnnotation(sourceToTargetAttrs, inverseMethod, false)
        }

        javaCodeStyleManager.shortenClassReferences(mapperMethod)

        return mapperMethod
    }

    /**
     * For the entity attribute "orders" the method is named "linkOrders"; any method with that
     * name, inherited ones included, stops generation, so repeated calls add it once.
     */
    override fun addAfterMappingMethod(mapperClass: PsiClass, entityAttr: EntityAttribute) {
        val entityAttrName = entityAttr.name
        val afterMappingMethodName = "link${StringUtil.capitalize(entityAttrName)}"
        if (mapperClass.findMethodsByName(afterMappingMethodName, true).isNotEmpty()) { // skip if already exists
            return
        }
        // A class mapper gets a concrete method, while an interface needs default for the body.
        val methodModifier = if (!mapperClass.isInterface) "" else "default "
        val entityParamName = StringUtil.decapitalize(mapperModel.entityClassName)
        val entityClassFqn = mapperModel.entityClassFqn
        val afterMappingEntityMethod = elementFactory.createMethodFromText(
            "@org.mapstruct.AfterMapping\n${methodModifier}void $afterMappingMethodName(@org.mapstruct.MappingTarget $entityClassFqn $entityParamName) {\n    ${generateAfterMappingSourceBody(entityAttr, entityParamName)}}",
            mapperClass
        )
        val insertedAfterMappingMethod = mapperClass.add(afterMappingEntityMethod) as PsiMethod
        javaCodeStyleManager.shortenClassReferences(insertedAfterMappingMethod)
    }

    /**
     * Produces the body that sets the back reference on the associated side. The inverse attribute
     * is found through mappedBy on the target entity and falls back to the text "unknownAttr" when
     * it is missing.
     */
    private fun generateAfterMappingSourceBody(entityAttr: EntityAttribute, entityParamName: String) : String {
        val mappedBy = entityAttr.mappedBy
        // The attribute's type must be an Entity; any other type makes this cast throw.
        val attrTypeEntity = entityAttr.type as Entity
        val inverseAttributeName = attrTypeEntity.getAttributeEx(mappedBy)?.name ?: "unknownAttr"
        val entityAttrName = entityAttr.name
        val isOneToOne = entityAttr.cardinality == EntityAttribute.Cardinality.ONE_TO_ONE
        val attrGetterPropertyName = entityAttr.getterPropertyName ?: entityAttrName
        val attrGetterName = PropertyUtil.suggestGetterName(attrGetterPropertyName, null)
        val inverseAttrSetterName = PropertyUtil.suggestSetterName(inverseAttributeName)
        // One-to-one association: the single associated object gets its back reference only when
        // it is non-null.
        return if (isOneToOne) {
            """
            ${attrTypeEntity.fqn} $entityAttrName = $entityParamName.$attrGetterName();
            if ($entityAttrName != null) {
                $entityAttrName.$inverseAttrSetterName($entityParamName);
            }
            """.trimIndent()
        } else {
            // For attribute "orders", entity parameter "customer" and inverse "customer" the line
            // is "customer.getOrders().forEach(order -> order.setCustomer(customer));"; if
            // unpluralize returns null the attribute name itself names the lambda variable.
            val unpluralizeAttrName = StringUtil.unpluralize(entityAttrName) ?: entityAttrName
            """
            $entityParamName.$attrGetterName().forEach($unpluralizeAttrName -> $unpluralizeAttrName.$inverseAttrSetterName($entityParamName));
            """.trimIndent()
        }
    }

    override fun addUpdateMethod(
        collectionType: CollectionDatatype?,
        mapperClass: PsiClass,
        firstMethodName: String?,
        overriddenMethod: PsiMethod?
    ) {
        val sourceDtoTargetEntityAttrs = getSourceDtoTargetEntityListRecursively(project, dtoModel.attributes)
        val entityType = collectionType?.fqn?.let { "$it<${mapperModel.entityClassFqn}>" } ?: mapperModel.entityClassFqn
        val entityVarName = createParameterName(mapperModel.entityClassName, collectionType)
        val dtoType = collectionType?.fqn?.let { "$it<${mapperModel.dtoClassFqn}>" } ?: mapperModel.dtoClassFqn
        val dtoVarName = createParameterName(mapperModel.dtoClassName, collectionType)
        val methodName = overriddenMethod?.name ?: run {
            val patternName = JpaPluginProjectConfig.getInstance(project).state.mapperMethodUpdatePattern
            createMethodName(patternName!!, mapperModel.dtoClassName, mapperModel.entityClassName, collectionType)
                .let { nonuniqueName -> getUniqueMethodName(nonuniqueName, mapperClass, listOf(entityType, dtoType)) }
        }

        // the @MappingTarget parameter goes first when the overridden method's first parameter
        // is not of the containing class's first type parameter
        val overriddenEntityTypeParameterName = overriddenMethod?.parameterList?.getParameter(0)?.type?.presentableText
        val overriddenEntityName = overriddenMethod?.containingClass?.typeParameters?.firstOrNull()?.name
        // For a base type Base<D, E> declaring "E update(D dto, @MappingTarget E e)" the first
        // parameter text "D" equals the first type parameter, so the DTO stays first; for "E
        // update(@MappingTarget E e, D dto)" the text is "E", so the target goes first.
        val inverseParamOrder = overriddenMethod != null && overriddenEntityTypeParameterName != overriddenEntityName

        val implModifier = if (!mapperClass.isInterface) "abstract " else ""
        val updateMethod = if (inverseParamOrder) {
            elementFactory.createMethodFromText(
                """$implModifier$entityType $methodName(@org.mapstruct.MappingTarget $entityType $entityVarName, $dtoType $dtoVarName);""",
                mapperClass
            )
        } else {
            elementFactory.createMethodFromText(
                """$implModifier$entityType $methodName($dtoType $dtoVarName, @org.mapstruct.MappingTarget $entityType $entityVarName);""",
                mapperClass
            )
        }
        val insertedMethod = mapperClass.add(updateMethod) as PsiMethod

        // Passing isNotFirst with isUpdate true means a later update method with more than one
        // mapping pair gets @InheritConfiguration naming the first method instead of explicit
        // @Mapping annotations.
        addMappingMethodAnnotation(sourceDtoTargetEntityAttrs, insertedMethod, true, true, firstMethodName)
        addBeanMappingAnnotation(insertedMethod)

        if (overriddenMethod != null) {
            val overrideAnnotation = elementFactory.createAnnotationFromText("@Override", insertedMethod)
            insertedMethod.addBefore(overrideAnnotation, insertedMethod.modifierList)
        }

        addAfterMappingMethodIfNeeded(mapperClass)
        javaCodeStyleManager.shortenClassReferences(insertedMethod)
    }

    private fun addMappingMethodAnnotation(
        sourceToTargetAttrs: List<Pair<String, String>>,
        method: PsiMethod,
        isNotFirst: Boolean,
        isUpdate: Boolean = false,
        firstMethodName: String? = null,
    ) {
        if (isNotFirst && firstMethodName != null && sourceToTargetAttrs.size > 1) {
            addInheritAnnotation(firstMethodName, method, !isUpdate)
        } else {
            sourceToTargetAttrs.forEach { (sourceName, targetName) ->
                val mappingAnnotationModel =
                    AnnotationModel.builder("org.mapstruct.Mapping").add("source", sourceName).add("target", targetName).build()
                elementFactory.createAnnotationFromText(JavaAnnotationRenderer().render(mappingAnnotationModel), method)
                    .let { method.modifierList.addAfter(it, null) }
                    .let(javaCodeStyleManager::shortenClassReferences)
            }
        }
    }

    private fun addInheritAnnotation(inverseMethodName: String, method: PsiMethod, isInverse: Boolean) {
        val annotationName = if (isInverse) "org.mapstruct.InheritInverseConfiguration" else "org.mapstruct.InheritConfiguration"
        val inheritAnnotationModel =
            AnnotationModel.builder(annotationName).add("name", inverseMethodName).build()
        val inheritAnnotation =
            elementFactory.createAnnotationFromText(JavaAnnotationRenderer().render(inheritAnnotationModel), method)
        method.addBefore(inheritAnnotation, method.modifierList)
    }

    private fun addBeanMappingAnnotation(updateMethod: PsiMethod) {
        val annotationModel = getBeanMappingAnnotationModel()
        val beanMappingAnnotation = elementFactory.createAnnotationFromText(JavaAnnotationRenderer().render(annotationModel), updateMethod)
        updateMethod.addBefore(beanMappingAnnotation, updateMethod.modifierList)
    }

    /**
     * Only a method with the same name and the same parameter types, compared in order by
     * canonical text, counts as a clash, so overloads are allowed. The suffix restarts from the
     * initial name: "toDto" becomes "toDto1", then "toDto2".
     */
    private fun getUniqueMethodName(initMethodName: String, mapperClass: PsiClass, paramTypes: List<String>): String {
        var methodName = initMethodName
        var i = 1
        while (mapperClass.methods.any { method ->
                val methodParameters = method.parameterList.parameters
                method.name == methodName &&
                        methodParameters.size == paramTypes.size &&
                        paramTypes.indices.all { methodParameters[it].type.canonicalText == paramTypes[it] } // check only method signatures
            }) {
            methodName = initMethodName + (i++)
        }
        return methodName
    }

    /**
     * Creates the file from an internal interface template in the target directory and returns its
     * first class, or null when the created file is not a class owner.
     */
    override fun createMapperClass(className: String, targetDirectory: PsiDirectory): PsiClass? {
        val template = FileTemplateManager.getInstance(project).getInternalTemplate("com.intellij.jpb.NewInterface.java")
        val psiFile = CreateFileFromTemplateAction.createFileFromTemplate(className, template, targetDirectory, null, false)
        return (psiFile as? PsiClassOwner)?.classes?.get(0)
    }

    /**
     * Flushes the queued helper methods into the mapper; clearing the queue afterwards keeps a
     * later mapper from receiving the same helpers again.
     */
    override fun postProcessClass(mapperClass: PsiClass, justCreated: Boolean) {
        methodsForAddOnPostProcess.forEach { method ->
            val insertedMethod = mapperClass.add(method) as PsiMethod
            javaCodeStyleManager.shortenClassReferences(insertedMethod)
        }

        methodsForAddOnPostProcess.clear()

        // A freshly created class is shortened as a whole, including anything the template
        // inserted.
        if (justCreated) {
            javaCodeStyleManager.shortenClassReferences(mapperClass)
        }
    }
}
