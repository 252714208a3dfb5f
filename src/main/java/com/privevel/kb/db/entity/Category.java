/*
 * Maps a kb_category row: a named node whose articles and tree links are reached through two
 * inverse one-to-many collections. Both collections are owned by the other side, Article.category
 * and CategoryRelation.childCategory, so changing them here writes no foreign key; only those
 * entities do. Both load eagerly and cascade REMOVE. Deleting a Category through a session
 * therefore also deletes its articles and the CategoryRelation rows naming it as child.
 */
package com.privevel.kb.db.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A node of the category tree; its place in the tree is held by CategoryRelation.
 */
@Entity
@Table(name="kb_category")
public class Category implements Serializable {

    private static final long serialVersionUID = 1L;
    private Long id;
    private String name;
    private Date createdTime;
    private Date modifiedTime;
    private String createdBy;
    private String modifiedBy;
    /**
     * The articles are a List without an order column, which Hibernate treats as a bag. The other
     * eager collection is a Set, because Hibernate cannot eagerly fetch two bags at once.
     */
    private List<Article> articles;
    private Set<CategoryRelation> categoryRelations;

    @Id
    @GeneratedValue
    @Column(name="id")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * nullable=false only forbids a missing name. No unique constraint is declared, so the mapping
     * itself does not keep sibling names distinct.
     */
    @Column(name="name",nullable=false)
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="created_time")
    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="modified_time")
    public Date getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(Date modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    @Column(name="created_by")
    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    @Column(name="modified_by")
    public String getModifiedBy() {
        return modifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    /**
     * @return the articles of this category; loaded eagerly, as they are read after the session
     * has closed, and deleted with the category
     */
    @OneToMany(mappedBy="category",fetch=FetchType.EAGER,cascade=CascadeType.REMOVE)
    public List<Article> getArticles() {
        // Null on a new, unsaved Category. When a category is loaded, Hibernate fills this with
        // its own collection.
        return articles;
    }

    public void setArticles(List<Article> articles) {
        this.articles = articles;
    }

    /**
     * @return the tree row whose child is this category, deleted with the category
     */
    @OneToMany(mappedBy="childCategory",fetch=FetchType.EAGER,cascade=CascadeType.REMOVE)
    public Set<CategoryRelation> getCategoryRelations() {
        // Cascading REMOVE through this set deletes the category's place in the tree together with
        // the category. Without it, those rows would still point at a deleted category.
        return categoryRelations;
    }

    public void setCategoryRelations(Set<CategoryRelation> categoryRelations) {
        this.categoryRelations = categoryRelations;
    }
}
