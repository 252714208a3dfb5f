/*
 * Maps a kb_email_history row that records one sent e-mail: its recipients, subject, message, send
 * time, sender and the ids of the documents that went with it. It has no JPA association to
 * Article or Document. The documents are referenced only through ids written into a text column,
 * so deleting a document leaves its history row untouched.
 */
package com.privevel.kb.db.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * One e-mail sent with an article's documents.
 */
@Entity
@Table(name="kb_email_history")
public class EmailMailHistory implements Serializable {

    private static final long serialVersionUID = 1L;
    private Long id;
    private String docId;
    private String emailTo;
    private String message;
    private String subject;
    private Date sendTime;
    private String sendBy;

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
     * Several ids are packed into one string, which DocumentTest expects in sorted List.toString
     * form such as [3, 5, 9]. length=4000 sets the column width in a generated schema.
     */
    @Column(name="doc_id",length=4000)
    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    /**
     * The recipients are one LOB string, such as a comma-separated list, so the column sets no
     * fixed limit on how many there are.
     */
    @Lob
    @Column(name="email_to")
    public String getEmailTo() {
        return emailTo;
    }

    public void setEmailTo(String emailTo) {
        this.emailTo = emailTo;
    }

    @Lob
    @Column(name="message")
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Column(name="subject")
    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="send_time")
    public Date getSendTime() {
        return sendTime;
    }

    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
    }

    @Column(name="send_by")
    public String getSendBy() {
        return sendBy;
    }

    public void setSendBy(String sendBy) {
        this.sendBy = sendBy;
    }
}
