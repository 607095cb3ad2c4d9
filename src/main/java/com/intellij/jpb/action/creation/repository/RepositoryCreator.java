/*
 * Generates Spring Data repository files from a file template, and projections through
 * language-specific creators, as a per-project service. create fills template properties from a
 * Repository description. Among them are generic expressions for the entity and ID, which depend
 * on how many type parameters the base repository declares and on whether the entity is a mapped
 * superclass. The file is then created inside a write command, optionally given RevisionRepository
 * as a parent, and its references are shortened. Failures are posted as an ExceptionEvent and
 * yield null. getIdType resolves the ID type from @IdClass first, then from the id attribute,
 * boxing primitives.
 */
package com.intellij.jpb.action.creation.repository;

import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.ide.fileTemplates.FileTemplateUtil;
import com.intellij.jpa.jpb.model.backend.ed.annotation.attr.AnnotationDescriptor;
import com.intellij.jpa.jpb.model.backend.ed.annotation.attr.JpaAttributeAnnotation;
import com.intellij.jpa.jpb.model.backend.events.ExceptionEvent;
import com.intellij.jpa.jpb.model.core.multilanguage.LanguageServiceManager;
import com.intellij.jpa.jpb.model.model.Datatype;
import com.intellij.jpa.jpb.model.model.Datatypes;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.model.EntityPsi;
import com.intellij.jpa.jpb.model.model.SourceLanguage;
import com.intellij.jpa.jpb.model.model.UnknownDatatype;
import com.intellij.jpa.jpb.model.reference.TemplateHelper;
import com.intellij.jpa.jpb.model.util.AnnotationParser;
import com.intellij.jpa.jpb.model.util.EntityUtil;
import com.intellij.jpa.jpb.model.util.HPsiUtil;
import com.intellij.jpa.jpb.model.util.StudioAnnotationUtil;
import com.intellij.jpb.pojo.EntityPojoBean;
import com.intellij.jpb.pojo.PojoBean;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReferenceList;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Service(Service.Level.PROJECT)
public final class RepositoryCreator {
    /**
     * Property keys that create sets for the repository template; each is set on every path
     * through create, possibly to an empty string.
     */
    public static final String ENTITY_FQN = "ENTITY_FQN";
    public static final String ENTITY_GENERIC_EXPR = "ENTITY_GENERIC_EXPR";
    public static final String ENTITY_ID_FQN = "ENTITY_ID_FQN";
    public static final String ID_GENERIC_EXPR = "ID_GENERIC_EXPR";
    private final Project project;

    public RepositoryCreator(Project project) {
        this.project = project;
    }

    public static RepositoryCreator getInstance(Project project) {
        return project.getService(RepositoryCreator.class);
    }

    /**
     * Description of a projection handed to a language-specific ProjectionCreator; the lists start
     * empty and nest further projections.
     */
    public static class Projection {
        public String className;
        public String packageName;
        public String attributeOwnerName;
        public String entityFqn;
        public String collectionFqn;
        public List<EntityAttribute> attributes = new ArrayList<>();
        public List<Projection> innerClasses = new ArrayList<>();
        public List<Projection> associatedClasses = new ArrayList<>();
    }

    @Nullable
    public PsiClass createProjection(@NotNull Projection projection, @NotNull PsiDirectory targetDirectory, @NotNull SourceLanguage sourceLanguage) {
        // The creator is looked up for the language; when none is registered for it, no projection
        // is created and null is returned.
        ProjectionCreator projectionCreator = LanguageServiceManager.getInstance(project).getService(sourceLanguage.getLanguage(), ProjectionCreator.class);
        if (projectionCreator != null)
            return projectionCreator.createProjection(projection, targetDirectory);
        else
            return null;
    }

    /**
     * Input to create: repositoryFqn names the base repository type, entity supplies the entity
     * and ID types, and the flags toggle specification support and a RevisionRepository parent.
     */
    public static class Repository {
        public String className;
        public String packageName;
        public String repositoryFqn;
        public PojoBean entity;
        public boolean useSpecification = false;
        public boolean addRevisionRepositoryAsParent = false;
    }

    public PsiFile create(@NotNull Repository repository, @NotNull PsiDirectory targetDirectory, SourceLanguage generationLanguage) {
        FileTemplateManager templateManager = FileTemplateManager.getInstance(project);
        Properties props = templateManager.getDefaultProperties();

        TemplateHelper templateHelper = TemplateHelper.Companion.getInstance(project, generationLanguage.getLanguage());
        // Without a template helper for the language, create returns null before any file is
        // touched.
        if (templateHelper == null)
            return null;

        props.setProperty("NAME", repository.className);
        props.setProperty("PACKAGE_NAME", repository.packageName);
        props.setProperty("REPOSITORY_FQN", repository.repositoryFqn); // Spring Data fqn name
        props.setProperty("SPECIFICATION", String.valueOf(repository.useSpecification));

        PojoBean entity = repository.entity;
        // Only an EntityPojoBean can be a mapped superclass; the result is written into the
        // template as the string true or false.
        boolean isEntityMappedSuperclass = (entity instanceof EntityPojoBean) && ((EntityPojoBean) entity).getEntity().isMappedSuperclass();
        props.setProperty("NO_REPOSITORY_BEAN", String.valueOf(isEntityMappedSuperclass));
        PsiClass parentRepoClass = JavaPsiFacade.getInstance(project).findClass(repository.repositoryFqn, GlobalSearchScope.allScope(project));
        // When the base type cannot be resolved, two parameters (entity and ID) are assumed; a
        // base with three or more still receives both.
        int parentClassParametersCount = parentRepoClass == null ? 2 : parentRepoClass.getTypeParameters().length; // Spring Data repository class can have more than 2 parameters

        // With zero type parameters both entity properties are empty strings, so the template gets
        // no entity arguments.
        if (parentClassParametersCount >= 1) {
            String repoEntityGenericExpr = ""; // use <T extends Entity> only for mapped superclass
            String parentEntityFqn = entity.getFqn();
            // For a mapped superclass a.Base, ENTITY_FQN becomes T and the generic expression
            // becomes "T extends a.Base" in Java or "T : a.Base" in Kotlin.
            if (isEntityMappedSuperclass) {
                parentEntityFqn = "T";
                repoEntityGenericExpr = "T " + (generationLanguage == SourceLanguage.KOTLIN ? ":" : "extends") + " " + entity.getFqn();
            }

            props.setProperty(ENTITY_FQN, parentEntityFqn);
            props.setProperty(ENTITY_GENERIC_EXPR, repoEntityGenericExpr);
        } else {
            props.setProperty(ENTITY_FQN, "");
            props.setProperty(ENTITY_GENERIC_EXPR, "");
        }

        // ID is the fallback: when no ID type is found, ENTITY_ID_FQN stays ID and ID_GENERIC_EXPR
        // is also set to ID.
        String entityIdFqn = "ID";
        if (parentClassParametersCount >= 2) {
            Datatype idAttrType = getIdType(entity);
            boolean isUnknownIdType = idAttrType == null;
            if (!isUnknownIdType)
                entityIdFqn = templateHelper.convertType(idAttrType.getFqn(), project);

            String repoIdGenericExpr = "";
            if (isUnknownIdType)
                repoIdGenericExpr = "ID";

            props.setProperty(ENTITY_ID_FQN, entityIdFqn);
            props.setProperty(ID_GENERIC_EXPR, repoIdGenericExpr);
        } else {
            props.setProperty(ENTITY_ID_FQN, "");
            props.setProperty(ID_GENERIC_EXPR, "");
        }

        // The template file name depends on the language (.kt for Kotlin, .java otherwise).
        FileTemplate template = templateManager.getJ2eeTemplate(getTemplate(generationLanguage));

        // Effectively final copy so the lambda can read the ID type chosen above.
        String finalEntityIdFqn = entityIdFqn;
        // The file creation and later PSI edits modify the project, so they run in a write command
        // that returns the created file.
        return WriteCommandAction.runWriteCommandAction(project, (Computable<PsiFile>) () -> {
            try {
                PsiElement element = FileTemplateUtil.createFromTemplate(template, repository.className, props, targetDirectory);
                PsiFile containingFile = element.getContainingFile();
                // The first class of the new file is the repository whose supertypes may be edited
                // below.
                PsiClass repoClass = HPsiUtil.getFirstClass(element.getContainingFile());

                if (repoClass != null) {
                    // A RevisionRepository parent is added when requested or when it is the chosen
                    // base type itself. In both cases the entity FQN is passed, or T for a mapped superclass.
                    if (repository.addRevisionRepositoryAsParent || repository.repositoryFqn.equals("org.springframework.data.repository.history.RevisionRepository")) {
                        addRevisionRepositoryAsParent(repoClass, templateHelper, isEntityMappedSuperclass ? "T" : entity.getFqn(), finalEntityIdFqn);
                    }

                    // References are shortened only when the class has an extends list; otherwise
                    // the file is returned as generated.
                    PsiReferenceList extendsList = repoClass.getExtendsList();
                    if (extendsList != null)
                        templateHelper.shortenReferences(repoClass);
                }
                return containingFile;
            } catch (Exception e) {
                new ExceptionEvent("Exception while trying to create repository: '" + repository.className + "'", e).post(project);
                return null;
            }
        });
    }

    /**
     * Existing RevisionRepository and plain Repository supertypes are removed first, so that after
     * the add RevisionRepository appears only once. The added type is RevisionRepository<entity,
     * id, revision number type>; for example, <T, Long, R> for a mapped superclass with a Long id
     * and revision type R.
     */
    private void addRevisionRepositoryAsParent(PsiClass repositoryClass, TemplateHelper templateHelper, String entityFqn, String entityIdFqn) {
        String revisionRepositoryFqn = "org.springframework.data.repository.history.RevisionRepository";
        templateHelper.removeSuperclass(repositoryClass, revisionRepositoryFqn);
        templateHelper.removeSuperclass(repositoryClass, "org.springframework.data.repository.Repository");

        String revisionNumberType = EntityUtil.getRevisionNumberType(project, templateHelper);
        templateHelper.addSuperclass(repositoryClass, revisionRepositoryFqn + "<" + entityFqn + ", " + entityIdFqn + ", " + revisionNumberType + ">");
    }

    @NotNull
    private String getTemplate(SourceLanguage generationLanguage) {
        return generationLanguage == SourceLanguage.KOTLIN ? "com.intellij.jpb.JpaRepository.kt" : "com.intellij.jpb.JpaRepository.java";
    }

    private Datatype getIdType(PojoBean pojoBean) {
        if (pojoBean instanceof EntityPojoBean && ((EntityPojoBean) pojoBean).getEntity() instanceof EntityPsi entity) {
            PsiClass entityClass = entity.getPsiClass();
            // The classes named in the @IdClass annotation; a missing annotation gives an empty
            // list.
            List<PsiClass> idClasses = Optional.ofNullable(StudioAnnotationUtil.findJpbAnnotation(entityClass, new AnnotationDescriptor[]{JpaAttributeAnnotation.IdClass}))
                    .map(idClassAnno -> AnnotationParser.Companion.getInstance(idClassAnno).getParameterElementsClasses(idClassAnno))
                    .orElse(Collections.emptyList());
            if (!idClasses.isEmpty()) {
                // Only the first @IdClass class is used, wrapped as an UnknownDatatype carrying
                // its qualified name.
                return new UnknownDatatype(idClasses.get(0).getQualifiedName());
            }
        }

        EntityAttribute idAttr = pojoBean.getIdAttributeOrNull();

        if (idAttr == null) {
            return null;
        }

        // A primitive id such as long is mapped to its boxed form, because generic type arguments
        // cannot be primitive.
        if (idAttr.getType() instanceof Datatypes.BasicDatatype && ((Datatypes.BasicDatatype) idAttr.getType()).isPrimitive()) {
            return Datatypes.BasicDatatype.PRIMITIVE_TO_BOXED.get(idAttr.getType());
        }

        return idAttr.getType() == null ? null : idAttr.getType();
    }
}
