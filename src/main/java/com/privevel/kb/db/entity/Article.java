/*
 * Maps one kb_article row to a JPA entity whose annotations sit on the getters, so Hibernate reads
 * and writes the columns through these accessors. Each article belongs to one Category through the
 * category_id join column, which is loaded eagerly with it. Category maps the inverse list of
 * articles, and Document holds its own link back to an article.
 */
package com.privevel.kb.db.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * An article of a category.
 */
@Entity
@Table(name="kb_article")
public class Article implements Serializable {

    private static final long serialVersionUID = 1L;
    private Long id;
    private String title;
    private String keys;
    private String dataText;
    private Date createdTime;
    private Date modifiedTime;
    private String createdBy;
    private String modifiedBy;
    private Category category;

    @Id
    @GeneratedValue
    @Column(name="id")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Column(name="title")
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The property is named keys but the column is keywords, so HQL uses keys and native SQL uses
     * keywords.
     */
    @Column(name="keywords")
    public String getKeys() {
        return keys;
    }

    public void setKeys(String keys) {
        this.keys = keys;
    }

    @Lob
    @Column(name="data_text")
    public String getDataText() {
        return dataText;
    }

    public void setDataText(String dataText) {
        this.dataText = dataText;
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
     * An eager fetch loads the category along with the article, so getCategory still works after
     * the reading session has closed. nullable=false declares the join column NOT NULL, so an
     * article needs a category before it is saved.
     */
    @ManyToOne(fetch=FetchType.EAGER)
    @JoinColumn(name="category_id",nullable=false)
    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }
}
