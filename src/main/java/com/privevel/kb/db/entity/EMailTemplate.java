/*
 * Maps a kb_email_template row holding a category's e-mail subject, body and signature bytes, plus
 * three spare text columns. The key is the category id itself and is supplied by the caller, not
 * generated, so a category has at most one template row. No JPA association to Category is mapped
 * here. Removing a category's template is therefore not done by a cascade from Category.
 */
package com.privevel.kb.db.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

/**
 * The e-mail template of a category, keyed by the category's id.
 */
@Entity
@Table(name="kb_email_template")
public class EMailTemplate implements Serializable {

    private static final long serialVersionUID = 1L;
    private Long categoryId;
    private String emailBody;
    private String emailSubject;
    private byte[] emailSignature;
    private String reserved1;
    private String reserved2;
    private String reserved3;

    /**
     * Hibernate uses this no-argument constructor to instantiate rows it loads.
     */
    public EMailTemplate() {
    }

    /**
     * Takes every column in declaration order with the key first. Because the key is not
     * generated, this constructor or setCategoryId is where the category id must be supplied.
     */
    public EMailTemplate(Long categoryId, String emailBody, String emailSubject,
            byte[] emailSignature, String reserved1, String reserved2, String reserved3) {
        this.categoryId = categoryId;
        this.emailBody = emailBody;
        this.emailSubject = emailSubject;
        this.emailSignature = emailSignature;
        this.reserved1 = reserved1;
        this.reserved2 = reserved2;
        this.reserved3 = reserved3;
    }

    @Id
    @Column(name="category_id")
    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    @Lob
    @Column(name="email_body")
    public String getEmailBody() {
        return emailBody;
    }

    public void setEmailBody(String emailBody) {
        this.emailBody = emailBody;
    }

    @Column(name="email_subject")
    public String getEmailSubject() {
        return emailSubject;
    }

    public void setEmailSubject(String emailSubject) {
        this.emailSubject = emailSubject;
    }

    /**
     * The signature is kept as raw bytes in a LOB. The getter hands back the stored array itself,
     * not a copy.
     */
    @Lob
    @Column(name="email_signature")
    public byte[] getEmailSignature() {
        return emailSignature;
    }

    public void setEmailSignature(byte[] emailSignature) {
        this.emailSignature = emailSignature;
    }

    @Column(name="reserved1")
    public String getReserved1() {
        return reserved1;
    }

    public void setReserved1(String reserved1) {
        this.reserved1 = reserved1;
    }

    @Column(name="reserved2")
    public String getReserved2() {
        return reserved2;
    }

    public void setReserved2(String reserved2) {
        this.reserved2 = reserved2;
    }

    @Column(name="reserved3")
    public String getReserved3() {
        return reserved3;
    }

    public void setReserved3(String reserved3) {
        this.reserved3 = reserved3;
    }
}
