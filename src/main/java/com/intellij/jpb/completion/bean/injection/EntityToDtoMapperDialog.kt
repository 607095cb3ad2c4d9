/*
 * Lets the user pick how a source type is mapped to or from a target class: with MapStruct, with
 * ModelMapper or with a custom mapper method. The outer dialog sets its title from the mapping
 * direction and hands the center panel, focus and first-stage validation to Panel. Panel keeps its
 * state in PropertyGraph properties seeded from the initial MapperModel. Swing listeners write
 * user input into those properties, and visibleAt ties each row's visibility to the selected
 * mapping type. Resolving a new target class recomputes the method name and the MapStruct mapper,
 * and getModel packs the properties into a new MapperModel.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.jpa.jpb.model.action.creation.DTOModel
import com.intellij.jpa.jpb.model.action.creation.DtoMappingType
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.model.WrapType
import com.intellij.jpa.jpb.model.ui.component.EnumRadioButtonGroup
import com.intellij.jpa.jpb.model.ui.component.RadioButtonPanel
import com.intellij.jpa.jpb.model.ui.dialog.HDialogWrapper
import com.intellij.jpa.jpb.model.ui.getSelectedItemTyped
import com.intellij.jpa.jpb.model.ui.setSelectedItemTyped
import com.intellij.jpa.jpb.model.util.findLibraryClass
import com.intellij.jpa.jpb.model.util.module
import com.intellij.jpa.jpb.model.util.toPsiClass
import com.intellij.jpa.jpb.model.util.toPsiType
import com.intellij.jpb.action.creation.mapping.AssociatedEntityClassField
import com.intellij.jpb.action.creation.mapping.ClassCreateListener
import com.intellij.jpb.action.creation.mapping.ExistingMapperInfo
import com.intellij.jpb.action.creation.mapping.MapperComboBoxWithAddButton
import com.intellij.jpb.action.creation.mapping.MapperInfo
import com.intellij.jpb.action.creation.mapping.MapperMethodReferenceInfo
import com.intellij.jpb.action.creation.mapping.mapstruct.MapStructUtil
import com.intellij.jpb.action.creation.mapping.modelmapper.ModelMapperUtil
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.pojo.EntityPojoBean
import com.intellij.jpb.util.PojoBeanUtils
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.observable.properties.GraphProperty
import com.intellij.openapi.observable.properties.PropertyGraph
import com.intellij.openapi.observable.util.BindUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiType
import com.intellij.util.ui.FormBuilder

import java.awt.Dimension
import java.awt.ItemSelectable
import java.awt.event.ItemEvent
import java.util.Locale

import javax.swing.DefaultComboBoxModel
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JTextField

import org.jetbrains.annotations.Nls

/**
 * Base dialog around a Panel; context is the class whose project, module, directory and existing
 * methods drive detection, mapper lookup and name-clash checks.
 */
abstract class EntityToDtoMapperDialog(
  val context: PsiClass,
  val mapperModel: MapperModel
) : HDialogWrapper(context.project) {

  /**
   * Open so subclasses can supply a Panel subclass with extra rows through addComponents.
   */
  protected open val panel: Panel = Panel(context, mapperModel)

  init {
    // The title names the source type either way; only the message key differs by direction.
    if (MappingDirection.TO_DTO == mapperModel.mappingDirection) {
      title = JpaBuddyBundle.message("EntityToDtoMapperDialog.toDto", Fqn.ofType(mapperModel.sourceType).getName(false))
    }
    else {
      title = JpaBuddyBundle.message("EntityToDtoMapperDialog.fromDto", Fqn.ofType(mapperModel.sourceType).getName(false))
    }
  }

  override fun createCenterPanel() = panel.create()

  /**
   * Without a preset target class the caret goes to the target field, since nothing validates
   * until it is filled; otherwise focus goes to the mapper combo box.
   */
  override fun getPreferredFocusedComponent(): JComponent = if (mapperModel.targetClass == null) panel.dtoField.editorTextField
  else panel.mapStructComboBox.childComponent

  fun getModel() = panel.getModel()

  /**
   * Panel checks run first, and the base dialog's checks run only when the panel reports nothing.
   */
  override fun doValidate(): ValidationInfo? {
    var info = panel.doValidate()
    if (info == null) {
      info = super.doValidate()
    }
    return info
  }

  open class Panel(val context: PsiClass, val initialModel: MapperModel) {

    protected val project: Project = context.project
    /**
     * Null when the source type resolves to no class; the mapper combo box's supplier then yields
     * null too.
     */
    protected val entity = initialModel.sourceType.toPsiClass()?.let { EntityPsi.getInstance(it) }

    protected val propertyGraph = PropertyGraph()
    protected val sourceClass: GraphProperty<PsiType> = propertyGraph.property(initialModel.sourceType)
    protected val wrapType = propertyGraph.property(initialModel.wrapType)
    protected val mapperInfo = propertyGraph.property(initialModel.mapperInfo)
    protected val collectionMappingType = propertyGraph.property(initialModel.collectionMappingType)
    /**
     * Seeded only when the initial mapper info is a method reference; otherwise it starts empty,
     * which Custom validation rejects as blank.
     */
    protected val mappingMethodName = propertyGraph.property((initialModel.mapperInfo as? MapperMethodReferenceInfo)?.methodName ?: "")
    protected val typeFqn = propertyGraph.property(initialModel.sourceType.canonicalText)

    /**
     * Computed on first read: an explicit type in the model wins, then MapStruct detection, then
     * ModelMapper detection, else Custom.
     */
    protected val mappingType = propertyGraph.lazyProperty {
      if (initialModel.mappingType != null) initialModel.mappingType
      else if (MapStructUtil.isMapStructProject(project)) DtoMappingType.MapStruct
      else if (ModelMapperUtil.isModelMapperProject(project, context.module())) DtoMappingType.ModelMapper
      else DtoMappingType.Custom
    }
    protected val dtoModel = propertyGraph.property(initialModel.dtoModel)

    protected val collectionMappingField = EnumRadioButtonGroup(CollectionMappingType::class.java)

    /**
     * Chooser for the target class; it is told the source class, and MapStruct generation is
     * switched off inside it. New classes created from it come back through DtoCreateListener.
     */
    val dtoField = AssociatedEntityClassField(project, context, DtoCreateListener()).also {
      it.entityClass = sourceClass.get().toPsiClass()
      it.isMapStructAvailable = false
    }
    /**
     * Bound to mappingMethodName, which is what validation, name generation and getModel work
     * with.
     */
    private val mapperMethodNameField = JTextField().also { BindUtil.bind(it, mappingMethodName) }

    /**
     * The lambda yields an EntityPojoBean of the source entity, or null when the source has no
     * entity.
     */
    val mapStructComboBox = MapperComboBoxWithAddButton.create(project, context.containingFile.containingDirectory) { entity?.let { EntityPojoBean(it) } }

    /**
     * Only types whose library is detected in the module are offered, and Custom is always
     * offered. The second lambda gives each button's label. The selection listener pushes the
     * choice into mappingType, which drives every visibleAt row.
     */
    protected val mappingTypeField = RadioButtonPanel(DtoMappingType.entries.filter {
      when (it) {
        DtoMappingType.MapStruct -> MapStructUtil.isMapStructProject(project, context.module())
        DtoMappingType.ModelMapper -> ModelMapperUtil.isModelMapperProject(project, context.module())
        else -> true
      }
    }) {
      when (it) {
        DtoMappingType.MapStruct -> "MapStruct"
        DtoMappingType.ModelMapper -> "ModelMapper"
        else -> "Custom mapper method"
      }
    }.also { panel ->
      panel.selectedItem = mappingType.get()
      panel.addSelectionChangedListener(object : RadioButtonPanel.SelectionChangedListener<DtoMappingType> {
        override fun selectionChanged(itemEvent: ItemEvent, selectedValue: DtoMappingType?) {
          mappingType.set(panel.selectedItem!!)
        }
      })
    }

    /**
     * Order matters: the collection and mapper fields are wired first. The mapping type is then
     * forced to Custom when the source is neither a POJO nor an entity, with both the radio panel
     * and the property set so they agree. The target field comes last.
     */
    init {
      initCollectionTypeMappingField()
      initMapperField()
      if (!isPojoOrEntityField()) {
        mappingTypeField.selectedItem = DtoMappingType.Custom
        mappingType.set(DtoMappingType.Custom)
      }
      initDtoField()
    }

    private fun initDtoField() {
      dtoField.editorTextField.text = initialModel.targetClass?.qualifiedName ?: ""
      // The listener is added after the initial text is set, so the preset target does not
      // overwrite an initial method name or mapper.
      dtoField.editorTextField.addDocumentListener(object : DocumentListener {
        override fun documentChanged(event: DocumentEvent) {
          // Text that resolves to no class is ignored, leaving the previous name and mapper in
          // place.
          val targetClass = project.findLibraryClass(dtoField.editorTextField.text) ?: return
          targetClassUpdated(targetClass)
        }
      })
    }

    private fun targetClassUpdated(targetClass: PsiClass) {
      updateMapperMethodName()
      updateMapstructVariants()
    }

    private fun updateMapperMethodName() {
      val targetClass = dtoField.psiClass ?: return

      // Parameter and return types swap with the direction: TO_DTO maps source to target, FROM_DTO
      // maps target back to source.
      val (sourceType, targetType) = if (MappingDirection.TO_DTO == initialModel.mappingDirection) sourceClass.get() to targetClass.toPsiType()
      else targetClass.toPsiType() to sourceClass.get()

      // An existing one-argument method in context with matching types is reused by name.
      // Otherwise a name is built; for example, sources Owner and OwnerDto give
      // mapOwnerToOwnerDto.
      mappingMethodName.set(findExistMappingMethod(context, sourceType, targetType).firstOrNull()?.name
                            ?: buildMappingMethodName(Fqn.ofType(sourceType).className, Fqn.ofType(targetType).className))
    }

    /**
     * An already chosen mapper is kept and added to the combo box model if it is missing;
     * otherwise a mapper that already maps this pair is looked up and selected, possibly null.
     */
    private fun updateMapstructVariants() {
      val mapstructBox = mapStructComboBox.childComponent as MapperComboBoxWithAddButton.MapperComboBox
      val selectedMapper = mapperInfo.get()
      val mapperComboboxModel = mapstructBox.model as DefaultComboBoxModel<MapperInfo>
      if (selectedMapper != null) {
        if (!hasMapper(mapperComboboxModel, selectedMapper)) {
          mapperComboboxModel.addElement(selectedMapper)
        }
        mapstructBox.selectedItem = selectedMapper
      }
      else {
        mapperInfo.set(findSuitableMapper())
        mapstructBox.selectedItem = mapperInfo.get()
      }
    }

    /**
     * Only existing mappers are scanned. The first one with a MapStruct mapping that pairs the
     * source and target classes, in either order, is returned.
     */
    private fun findSuitableMapper(): MapperInfo? {
      val mapstructBox = mapStructComboBox.childComponent as MapperComboBoxWithAddButton.MapperComboBox
      val targetClass = dtoField.psiClass

      for (i in 0..<mapstructBox.model.size) {
        val mapperInfo = mapstructBox.model.getElementAt(i) as MapperInfo?
        if (mapperInfo is ExistingMapperInfo) {
          val psiClass = mapperInfo.psiClass!!
          MapStructUtil.getMappingsForClass(psiClass)
            .firstOrNull {
              (it.entityPointer.element == sourceClass.get() && it.dtoPointer.element == targetClass)
              || (it.entityPointer.element == targetClass && it.dtoPointer.element == sourceClass.get())
            }
            ?.let { return mapperInfo }
        }
      }
      return null
    }

    /**
     * Compares with ==, so elements match by equals rather than identity.
     */
    private fun <M> hasMapper(comboBoxModel: DefaultComboBoxModel<M>, selectedMapper: M): Boolean {
      for (i in 0..<comboBoxModel.size) {
        val mapper = comboBoxModel.getElementAt(i)
        if (mapper == selectedMapper) {
          return true
        }
      }
      return false
    }

    /**
     * Only the first character is uppercased and the rest is kept. In COLLECTION mode both names
     * are pluralized by StringUtil.pluralize, so owner and ownerDto become mapOwnersToOwnerDtos
     * when pluralize appends s.
     */
    private fun buildMappingMethodName(source: String, target: String): String {
      return if (CollectionMappingType.COLLECTION == collectionMappingType.get()) {
        val preparedSource = source.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
        val pluralizedSource = StringUtil.pluralize(preparedSource)

        val preparedTarget = target.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
        val pluralizedTarget = StringUtil.pluralize(preparedTarget)
        "map${pluralizedSource}To${pluralizedTarget}"
      }
      else {
        "map${source.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }}" +
        "To${target.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }}"
      }
    }

    /**
     * The combo box starts from the mapperInfo property. Only SELECTED events are handled, so
     * deselection never clears the property, and items that are not MapperInfo are stored as null.
     */
    private fun initMapperField() {
      (mapStructComboBox.childComponent as JComboBox<MapperInfo>).setSelectedItemTyped(mapperInfo.get())
      (mapStructComboBox.childComponent as ItemSelectable).addItemListener { event ->
        if (event.stateChange == ItemEvent.SELECTED) {
          mapperInfo.set(event.item as? MapperInfo)
          updateCollectionMappingField()
        }
      }
    }

    /**
     * Width is fixed at 500 pixels; height comes from the form layout.
     */
    fun create(): JComponent {
      val panel = FormBuilder()
      addComponents(panel)

      return panel.panel.also {
        it.preferredSize = Dimension(500, it.preferredSize.height)
      }
    }

    /**
     * Rows exist for all mapping types and visibleAt shows only those for the current one. The
     * ModelMapper rows are blank labels sized like the method name field, which keeps the form
     * height steady when the type changes.
     */
    protected open fun addComponents(formBuilder: FormBuilder) {
      formBuilder
        .addComponent(mappingTypeField)
        .addLabeledComponent(JpaModelBundle.messageWithColon("source.class"), JTextField().also {
          BindUtil.bind(it, typeFqn)
          // Disabled, so the source type is only shown, never edited here.
          it.isEnabled = false
        })
        .addLabeledComponent(JpaModelBundle.messageWithColon("target.class"), dtoField)
        .addLabeledComponent(visibleAt(JLabel(JpaModelBundle.messageWithColon("mapStruct.mapper")), DtoMappingType.MapStruct),
                             visibleAt(mapStructComboBox, DtoMappingType.MapStruct))
        .addLabeledComponent(visibleAt(JLabel(JpaModelBundle.messageWithColon("mapper.methodName")), DtoMappingType.Custom),
                             visibleAt(mapperMethodNameField, DtoMappingType.Custom))
        .addLabeledComponent(visibleAt(JLabel(" "), DtoMappingType.ModelMapper),
                             visibleAt(JLabel(" "), DtoMappingType.ModelMapper).also { it.preferredSize = mapperMethodNameField.preferredSize })

      // The collection choice appears only when the source is wrapped in a collection type.
      if (wrapType.get() != null) {
        formBuilder.addComponent(visibleAt(collectionMappingField, DtoMappingType.MapStruct, DtoMappingType.Custom))
          .addComponent(visibleAt(JLabel(" "), DtoMappingType.ModelMapper).also { it.preferredSize = collectionMappingField.preferredSize })
      }
    }

    /**
     * False when the source type resolves to no class.
     */
    private fun isPojoOrEntityField(): Boolean {
      val psiClass = sourceClass.get().toPsiClass()
      return psiClass?.let {
        PojoBeanUtils.isPojo(it) || PojoBeanUtils.isDomainEntity(it)
      } ?: false
    }

    /**
     * Checks stop at the first error: the target class is required, MapStruct needs a chosen
     * mapper, and Custom checks the method name. ModelMapper needs only the target.
     */
    fun doValidate(): ValidationInfo? {
      if (dtoField.psiClass == null) {
        return ValidationInfo(JpaBuddyBundle.message("field.required", "To"), dtoField.editorTextField)
      }
      if (mappingType.get() == DtoMappingType.MapStruct && mapperInfo.get() == null) {
        return ValidationInfo(JpaBuddyBundle.message("field.required", JpaModelBundle.messageWithColon("mapStruct.mapper")), mapStructComboBox.childComponent)
      }
      if (DtoMappingType.Custom == mappingType.get()) {
        return validateCustomMethodMapping()
      }
      return null
    }

    private fun validateCustomMethodMapping(): ValidationInfo? {
      if (mappingMethodName.get().isBlank()) {
        return ValidationInfo(JpaBuddyBundle.message("field.required", JpaModelBundle.message("mapper.methodName")), mapperMethodNameField)
      }
      val targetClass = dtoField.psiClass ?: return null
      val (sourceType, targetType) = if (MappingDirection.TO_DTO == initialModel.mappingDirection) sourceClass.get() to targetClass.toPsiType()
      else targetClass.toPsiType() to sourceClass.get()

      // Candidates are methods in context with the chosen name and one parameter that accepts the
      // source type.
      val alreadyExistsMethods = context.methods.filter { method ->
        method.parameterList.parameters.size == 1
        && method.name == mappingMethodName.get()
        && method.parameterList.parameters.any { it.type.isAssignableFrom(sourceType) }
      }
      if (alreadyExistsMethods.isEmpty()) {
        return null
      }
      // No candidate means a free name. A candidate whose return type accepts the target may be
      // reused. Only a name taken by methods with unrelated return types is an error.
      if (alreadyExistsMethods.none { it.returnType?.isAssignableFrom(targetType) == true }) {
        return ValidationInfo(JpaBuddyBundle.message("mapping.methodAlreadyExists"), mapperMethodNameField)
      }
      return null
    }

    /**
     * Direction is carried over unchanged from the initial model, since the dialog offers no
     * control for it.
     */
    fun getModel() = MapperModel(
      sourceClass.get(),
      dtoField.psiClass,
      initialModel.mappingDirection,
      wrapType.get(),
      collectionMappingType.get(),
      mappingType.get(),
      resultMapperInfo(),
      dtoModel.get()
    )

    /**
     * ModelMapper needs no mapper reference; Custom wraps the typed method name.
     */
    private fun resultMapperInfo(): MapperInfo? {
      return when (mappingType.get()) {
        DtoMappingType.MapStruct -> mapperInfo.get()
        DtoMappingType.ModelMapper -> null
        DtoMappingType.Custom -> MapperMethodReferenceInfo(mappingMethodName.get())
      }
    }

    /**
     * Runs only for wrapped sources. COLLECTION is chosen when the selected existing mapper
     * already has a method for the wrapped source and the typed target name; any other case, a new
     * mapper included, falls back to STREAM.
     */
    private fun updateCollectionMappingField() {
      if (wrapType.get() == null) {
        return
      }
      val mapperInfo = (mapStructComboBox.childComponent as JComboBox<*>).getSelectedItemTyped<MapperInfo>()
      val dtoClassFqn = dtoField.editorTextField.text
      if (mapperInfo is ExistingMapperInfo) {
        val psiClass = mapperInfo.psiClass!!
        val existingMapperMethod = MapStructUtil.findMapperMethod(psiClass, sourceClass.get().canonicalText, dtoClassFqn, true, false, wrapType.get())
        collectionMappingField.selectedValue = if (existingMapperMethod != null) CollectionMappingType.COLLECTION else CollectionMappingType.STREAM
      }
      else {
        collectionMappingField.selectedValue = CollectionMappingType.STREAM
      }
    }

    /**
     * Hidden when the source is not wrapped. Each non-null choice is stored, and the method name
     * is rebuilt so its plural form follows the mode.
     */
    private fun initCollectionTypeMappingField() {
      collectionMappingField.isVisible = wrapType.get() != null
      collectionMappingField.selectedValue = collectionMappingType.get()
      collectionMappingField.setItemSelectedListener {
        if (it != null) {
          collectionMappingType.set(it)
          updateMapperMethodName()
        }
      }
    }

    /**
     * Matches one-argument methods whose parameter accepts the source type and whose return type
     * accepts the target type.
     */
    private fun findExistMappingMethod(containingClass: PsiClass, sourceType: PsiType, targetType: PsiType): List<PsiMethod> {
      return containingClass.methods
        .filter { method ->
          method.parameterList.parameters.size == 1
          && method.returnType?.isAssignableFrom(targetType) == true
          && method.parameterList.parameters.any { it.type.isAssignableFrom(sourceType) }
        }
    }

    // Shows the component only while one of the given mapping types is selected
    protected fun <T : JComponent> visibleAt(target: T, vararg types: DtoMappingType): T {
      // Applied once now and again after every mappingType change; the listener is never removed,
      // so it lives as long as the panel.
      val setVisible = { target.isVisible = types.contains(mappingType.get()) }
      setVisible()
      mappingType.afterChange { setVisible(); }
      return target
    }

    /**
     * Setting the text fires the target field's document listener, which resolves the new class
     * and refreshes the name and mapper. The DTO model is kept for getModel.
     */
    inner class DtoCreateListener : ClassCreateListener {
      override fun created(dtoClass: PsiClass, dtoModel: DTOModel?) {
        dtoField.editorTextField.text = dtoClass.qualifiedName ?: ""
        this@Panel.dtoModel.set(dtoModel)
      }
    }
  }

  /**
   * Carries both the dialog's initial settings and its result; every field is read-only.
   */
  open class MapperModel(
    val sourceType: PsiType,
    val targetClass: PsiClass? = null,
    val mappingDirection: MappingDirection = MappingDirection.TO_DTO,
    val wrapType: WrapType? = null,
    val collectionMappingType: CollectionMappingType = CollectionMappingType.STREAM,
    val mappingType: DtoMappingType? = null,
    val mapperInfo: MapperInfo? = null,
    val dtoModel: DTOModel? = null
  ) {
    /**
     * The JvmName keeps the Java getter named getIsCollectionMapping. The value is true only for a
     * wrapped source in COLLECTION mode.
     */
    @get:JvmName("getIsCollectionMapping")
    val isCollectionMapping get() = wrapType != null && collectionMappingType == CollectionMappingType.COLLECTION
  }

  enum class MappingDirection {
    TO_DTO,
    FROM_DTO
  }

  /**
   * toString returns the bundle caption, so anything that renders the constant with toString shows
   * the caption rather than the enum name.
   */
  enum class CollectionMappingType(@Nls val caption: String) {
    STREAM(JpaModelBundle.message("mapStruct.collectionMappingStream")),
    COLLECTION(JpaModelBundle.message("mapStruct.collectionMappingCollection"));

    @Nls
    override fun toString(): String {
      return caption
    }
  }
}
