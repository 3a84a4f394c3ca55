/*
 * Extends Spring's Hibernate annotation session factory bean so that entity classes and hbm
 * mapping files are found by resource patterns instead of being listed one by one. The setters
 * store class-file location patterns, regex exclusion patterns (compiled when set) and hbm
 * location patterns. The parent calls postProcessAnnotationConfiguration while building the
 * Hibernate configuration. That method scans the class-file locations, registers each class
 * annotated with a JPA or Hibernate @Entity whose name matches no exclusion pattern, and
 * afterwards adds every hbm resource it finds. Any IO, class-loading or linkage failure aborts the
 * build as a RuntimeException.
 */
package cn.sh.cares.dao.orm.hibernate.extension;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import javax.persistence.Entity;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.cfg.AnnotationConfiguration;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.orm.hibernate3.annotation.AnnotationSessionFactoryBean;
import org.springframework.util.ClassUtils;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 增加实体注解类的加载路径匹配以及过滤配置
 */
public class ExtensionAnnotationSessionFactoryBean extends
        AnnotationSessionFactoryBean {

    /**
     * Static logger for the info messages written as each entity class or hbm resource is added.
     */
    static Log logger = LogFactory
            .getLog(ExtensionAnnotationSessionFactoryBean.class);

    private String[] annotatedClassesLocations;

    /**
     * Compiled exclusion patterns. This stays null until setExcludedClassNames receives a non-null
     * array, and while it is null isExcludedClass excludes nothing.
     */
    private Pattern[] excludedClassesRegexPatterns;

    /**
     * Patterns for hbm mapping resources, added as input streams after the annotated classes; when
     * null that step is skipped.
     */
    private String[] hbmLocations;

    public void setHbmLocations(String[] hbmLocations) {
        this.hbmLocations = hbmLocations;
    }

    /**
     * 设置排除类全名 正则模式，支持java正则语法
     * @param excludedClassNames
     */
    public void setExcludedClassNames(String[] excludedClassNames) {
        // A null array returns early and keeps any patterns set before. Blank entries are dropped
        // and each remaining entry is compiled now, so a malformed regex fails while the bean's
        // properties are being set rather than later during the scan.
        if (excludedClassNames == null) {
            return;
        }
        List<Pattern> patterns = new ArrayList<Pattern>(
                excludedClassNames.length);
        for (String excludedClassName : excludedClassNames) {
            if (StringUtils.hasText(excludedClassName)) {
                patterns.add(Pattern.compile(excludedClassName));
            }
        }
        this.excludedClassesRegexPatterns = patterns
                .toArray(new Pattern[patterns.size()]);
    }

    /**
     * 设置注解类资源路径模式
     * @param annotatedClassesLocations
     */
    public void setAnnotatedClassesLocations(
            String[] annotatedClassesLocations) {
        this.annotatedClassesLocations = annotatedClassesLocations;
    }

    @Override
    protected void postProcessAnnotationConfiguration(
            AnnotationConfiguration config) throws HibernateException {
        if (this.annotatedClassesLocations != null) {
            // A new resolver and caching metadata reader factory are built on each call. Metadata
            // is read from the class file bytes, so classes that end up filtered out are never
            // loaded.
            ResourcePatternResolver resourcePatternResolver = new PathMatchingResourcePatternResolver();
            MetadataReaderFactory metadataReaderFactory = new CachingMetadataReaderFactory(
                    resourcePatternResolver);
            try {
                for (String annClassesLocation : this.annotatedClassesLocations) {
                    Resource[] resources = resourcePatternResolver
                            .getResources(annClassesLocation);
                    for (Resource resource : resources) {
                        MetadataReader metadataReader = metadataReaderFactory
                                .getMetadataReader(resource);
                        String className = metadataReader.getClassMetadata()
                                .getClassName();
                        // Both tests work on metadata alone; ClassUtils.forName loads a class only
                        // once it is known to be an entity that is not excluded.
                        if (this.isEntityClass(metadataReader)
                                && !this.isExcludedClass(className)) {
                            config.addAnnotatedClass(ClassUtils
                                    .forName(className));
                            if (logger.isInfoEnabled()) {
                                logger.info("Add annotation entity class "
                                        + className + ".");
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // Checked and linkage failures are rethrown unchecked, so one unreadable resource
                // or one class with missing dependencies stops the whole session factory build.
                throw new RuntimeException("IO exception: ", e);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException("Class not found: ", e);
            } catch (LinkageError e) {
                throw new RuntimeException("Class dependency error: ", e);
            }
        }
        // Runs after the annotated classes. Each matched resource's stream is handed to the
        // configuration in the order the resolver returns the resources.
        if (this.hbmLocations != null) {
            ResourcePatternResolver resourcePatternResolver = new PathMatchingResourcePatternResolver();
            try {
                for (String hbmLocation : this.hbmLocations) {
                    Resource[] hbmResources = resourcePatternResolver
                            .getResources(hbmLocation);
                    for (Resource hbmResource : hbmResources) {
                        config.addInputStream(hbmResource.getInputStream());
                        if (logger.isInfoEnabled()) {
                            logger.info("Add " + hbmResource.getDescription());
                        }
                    }
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            } catch (LinkageError e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Compares fully qualified annotation names, so either javax.persistence.Entity or
     * org.hibernate.annotations.Entity qualifies; a class with no annotations returns false at
     * once.
     */
    private boolean isEntityClass(MetadataReader metadataReader) {
        Set<String> annTypes = metadataReader.getAnnotationMetadata()
                .getAnnotationTypes();
        if (CollectionUtils.isEmpty(annTypes)) {
            return false;
        }
        return annTypes.contains(Entity.class.getName())
                || annTypes.contains(org.hibernate.annotations.Entity.class
                        .getName());
    }

    /**
     * Uses matches(), so a pattern must cover the whole fully qualified name: a\.b\..*Test
     * excludes a.b.FooTest, but Test alone excludes nothing. The first pattern that matches
     * returns true.
     */
    private boolean isExcludedClass(String className) {
        if (this.excludedClassesRegexPatterns == null) {
            return false;
        }
        for (Pattern pattern : this.excludedClassesRegexPatterns) {
            if (pattern.matcher(className).matches()) {
                return true;
            }
        }
        return false;
    }

}
