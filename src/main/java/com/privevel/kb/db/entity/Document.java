/*
 * Maps a kb_document row that holds one stored file: its name, its extension, its raw bytes in a
 * LOB column, the audit stamps and the Article it belongs to. The metadata constructor fills
 * everything except the bytes and the article. That suits listing documents without reading any
 * file content. The eager article link also brings in that article's category, because Article
 * fetches its category eagerly too.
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
 * A document of an article, its bytes stored in the database.
 */
@Entity
@Table(name="kb_document")
public class Document implements Serializable {

    private static final long serialVersionUID = 1L;
    private Long id;
    private String name;
    private String extension;
    private byte[] doc;
    private Date createdTime;
    private Date modifiedTime;
    private String createdBy;
    private String modifiedBy;
    private Article article;

    /**
     * Hibernate builds loaded rows through this no-argument constructor. A JPA entity must keep
     * one even though it declares another constructor.
     */
    public Document() {
    }

    /**
     * Metadata only, without the bytes and the article.
     */
    public Document(Long id, String name, Date createdTime, Date modifiedTime,
            String createdBy, String modifiedBy, String extension) {
        this.id = id;
        this.name = name;
        this.createdTime = createdTime;
        this.modifiedTime = modifiedTime;
        this.createdBy = createdBy;
        this.modifiedBy = modifiedBy;
        // Extension is the last parameter although the field comes third, so a caller passing
        // values by position must put it after the modifier's name.
        this.extension = extension;
    }

    @Id
    @GeneratedValue
    @Column(name="id")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Column(name="name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Column(name="extension")
    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * The whole file sits in this LOB column. The getter returns the stored array itself, so a
     * caller who writes into it changes this entity's state.
     */
    @Lob
    @Column(name="doc")
    public byte[] getDoc() {
        return doc;
    }

    public void setDoc(byte[] doc) {
        this.doc = doc;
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
     * Unlike Article's category_id, article_id is not declared NOT NULL, so a document row may
     * exist without an article. Loading a document eagerly pulls in its article, and through the
     * article its category as well.
     */
    @ManyToOne(fetch=FetchType.EAGER)
    @JoinColumn(name="article_id")
    public Article getArticle() {
        return article;
    }

    public void setArticle(Article article) {
        this.article = article;
    }
}
