package com.privevel.kb.db.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Defines tree structure of the Categories using Adjacent List model
 *
 */
@Entity
@Table(name="kb_category_relation")
public class CategoryRelation implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Holds the child's id. It is both the primary key and the category_id column that
     * childCategory reads, so each category appears in at most one row and so has at most one
     * parent.
     */
    private Long categoryId;
    private Category parentCategory;
    private Category childCategory;

    /**
     * @return the categoryId
     */
    @Id
    @Column(name="category_id",nullable=false)
    public Long getCategoryId() {
        return categoryId;
    }

    /**
     * @param categoryId the categoryId to set
     */
    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * @return the parentCategory
     */
    @ManyToOne(fetch= FetchType.EAGER)
    @JoinColumn(name="parent_id",nullable=false)
    public Category getParentCategory() {
        return parentCategory;
    }

    /**
     * @param parentCategory the parentCategory to set
     */
    public void setParentCategory(Category parentCategory) {
        this.parentCategory = parentCategory;
    }

    /**
     * @return the childCategory
     */
    @ManyToOne(fetch= FetchType.EAGER)
    @JoinColumn(name="category_id",unique=true,nullable=false, insertable=false, updatable=false)
    public Category getChildCategory() {
        return childCategory;
    }

    /**
     * @param childCategory the childCategory to set
     */
    public void setChildCategory(Category childCategory) {
        // The childCategory mapping is read-only (insertable and updatable are false), so
        // categoryId must be set to the same id for the row to be written.
        this.childCategory = childCategory;
    }
}
