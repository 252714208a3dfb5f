package com.privevel.kb.db.entity;

import com.privevel.iagent.common.init.IAgentStartupListener;
import com.privevel.kb.db.dao.ArticleDAOBean;
import com.privevel.kb.db.dao.DocumentDAOBean;
import com.privevel.kb.remote.category.UpdateNodeRemote;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.log4j.Logger;

/**
 * Mail settings are reread from kb.properties on every send and kept in the instance's fields, so
 * each send, made by an instance of its own, keeps its settings and its attachment directory.
 */
public class SendEmailWithAttachments {

    private static final Logger logger = Logger.
            getLogger(SendEmailWithAttachments.class);
    private static final long serialVersionUID = 1L;
    private String SMTP_HOST_NAME;
    private String SMTP_AUTH_USER;
    private String SMTP_AUTH_PWD;
    private String SMTP_PORT;
    private String ATTACHMENT_TEMP_DIR;
    private boolean authenticationRequired;
    private boolean smtpProtocol;
    private static boolean emailTemplateEnabled;

    private static final String SMTP_HOST_NAME_KEY = "email_server";
    private static final String SMTP_PORT_NAME_KEY = "email_server_port";
    private static final String SMTP_AUTH_USER_KEY = "email_user_name";
    private static final String SMTP_AUTH_PWD_KEY = "email_password";
    private static final String PROTOCOL_KEY = "email_protocol";
    private static final String EMAIL_AUTHENTICATION_NAME_KEY = "email_authentication";
    private static final String ATTACHMENT_TEMP_DIR_KEY = "attachment_location";
    private static final String TEMPLATE_ENABLED_KEY = "template_enabled";
    
    
    /**
     * Method sends email with the article's documents attached and
     * signature images embedded.
     */
    public void sendMail(String[] recipients, String subject,
            String message, Long article) throws FileNotFoundException, IOException {

        System.setProperty("htmlText.encoding", "UTF-8");
        
        Properties properties = new Properties();

        // This load sits outside the try block, so a missing kb.properties reaches the caller as
        // FileNotFoundException. Later failures reach it as an IOException.
        try (FileInputStream in = new FileInputStream(IAgentStartupListener.
                        getContextPath() + "WEB-INF"+ File.separator +"conf"+ File.separator +"kb.properties")) {
            properties.load(in);
        }

        FileDataSource fds = null;
        List<Document> documents = null;
        MimeBodyPart attachFilePart = null;
        OutputStream out = null;
        File file = null;

        try {
            // Read mail server settings
            boolean debug = false;
            Properties emailServerProps = new Properties();
            SMTP_AUTH_USER = properties.getProperty(SMTP_AUTH_USER_KEY);
            SMTP_AUTH_PWD = properties.getProperty(SMTP_AUTH_PWD_KEY);
            SMTP_HOST_NAME = properties.getProperty(SMTP_HOST_NAME_KEY);
            SMTP_PORT = properties.getProperty(SMTP_PORT_NAME_KEY);
            // Each send writes its files into a new directory inside attachment_location
            ATTACHMENT_TEMP_DIR = Files.createTempDirectory(Paths.get(properties.getProperty(ATTACHMENT_TEMP_DIR_KEY)), "mail").toString();

            authenticationRequired = "true".equals(properties.getProperty(EMAIL_AUTHENTICATION_NAME_KEY));
            
            // This is true only when email_protocol equals "smtp", ignoring case. A missing key
            // gives false.
            smtpProtocol = properties.getProperty(PROTOCOL_KEY) == null ? 
                false : properties.getProperty(PROTOCOL_KEY).equalsIgnoreCase("smtp");
            
            // Set smtp host name and port number into the server property object
            emailServerProps.put("mail.smtp.host", SMTP_HOST_NAME);
            emailServerProps.put("mail.smtp.port", SMTP_PORT);
            
            if(smtpProtocol){
                //Set flag for TLS
                emailServerProps.put("mail.smtp.starttls.enable","true");
                emailServerProps.put("mail.transport.protocol", "smtp");
            }            
                    
            // Set socket factory
            emailServerProps.put("mail.smtp.socketFactory.port", SMTP_PORT);
            emailServerProps.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
            emailServerProps.put("mail.smtp.socketFactory.fallback", "false");
            Session session = null;

            // Get a mail session object and if authentication is required then
            // create smtp mail authenticator
            if (authenticationRequired && SMTP_AUTH_USER != null
                    && SMTP_AUTH_PWD != null) {
                logger.debug("Using Authentication for sending mail");
                emailServerProps.put("mail.smtp.auth", "true");
                session = Session.getInstance(emailServerProps,
                        new SMTPAuthenticator());
            } else {
                emailServerProps.put("mail.smtp.auth", "false");
                session = Session.getInstance(emailServerProps, null);
            }
            logger.debug("using:" + emailServerProps + " with username:"+SMTP_AUTH_USER);
            // Set debug mode if enabled
            session.setDebug(debug);

            // Define message
            MimeMessage mimeMessage = new MimeMessage(session);
            String charset = "UTF-8";
            mimeMessage.setSubject(subject,charset);

            Multipart multipart = new MimeMultipart();
            
            //htmlText containing formatting and limtis of standard images
            MimeBodyPart bodyPart = new MimeBodyPart();
            String htmlText = "<html><meta http-equiv=Content-Type content=text/html;charset=UTF-8 />"
                    + "<body>#message_place_holder#"
            + "<br><br><br><br><br><br><br><br><br><br><br><br>"
                    + "<div align= center> #image_place_holder#</div></body></html>";
            // The message is inserted into the HTML unescaped. Both placeholders must be replaced
            // before the body part's content is set.
            htmlText = htmlText.replace("#message_place_holder#",message);
            
            // Find Email Template saved over Article's Category Node
            Article objArticle = new ArticleDAOBean().findById(article); 
            // The template is looked up by the category of the article, not by the article itself.
            EMailTemplate objEMailTemplate = new UpdateNodeRemote().findEmailTemplate(objArticle.getCategory().getId());
            
            // emailTemplateEnabled is set only by isEnableEmailTemplate. The template path is
            // taken only if that method has already returned true and the stored signature has
            // more than one byte.
            if(emailTemplateEnabled && 
                    objEMailTemplate != null && 
                          objEMailTemplate.getEmailSignature() !=null && 
                              objEMailTemplate.getEmailSignature().length>1){
                // The signature parts are added to the multipart before the HTML body part. The
                // resulting order is images, then body, then documents.
                htmlText = htmlText.replace("#image_place_holder#",addEmailTemplateSignature(multipart,mimeMessage,objEMailTemplate));
            } else {
                htmlText = htmlText.replace("#image_place_holder#",addSignatures(multipart,mimeMessage));
            }
            bodyPart.setContent(htmlText, "text/html; charset=UTF-8");            
            multipart.addBodyPart(bodyPart);

            DocumentDAOBean documentDAOBean = new DocumentDAOBean();
            documents = documentDAOBean.findByArticleId(article);

            for (Document document : documents) {
                Document storedDocument = documentDAOBean.findById(document.getId());
                byte[] bdata = storedDocument.getDoc();
                File dir = new File(ATTACHMENT_TEMP_DIR);
                // getName strips any directory part of the stored name, so each file is written
                // directly inside the attachment directory under its base name.
                file = new File(dir, new File(storedDocument.getName()).getName());
                out = new FileOutputStream(file);
                try {
                    out.write(bdata);
                } finally {
                    out.close();
                }
                fds = new FileDataSource(file);
                fds.getInputStream().close();
              
                // create and fill the attachment message part
                attachFilePart = new MimeBodyPart();
                attachFilePart.setDataHandler(new DataHandler(fds));
                attachFilePart.setFileName(fds.getName());
                attachFilePart.setHeader(
                        "Content-Type", fds.getContentType());
                multipart.addBodyPart(attachFilePart);
            }

            mimeMessage.setContent(multipart);
            InternetAddress[] addressTo = new InternetAddress[recipients.length];
            // A malformed address throws AddressException, and then nothing is sent.
            for (int i = 0; i < recipients.length; i++) {
                addressTo[i] = new InternetAddress(recipients[i]);
            }
            logger.debug("sending mail.to recepient..." +addressTo);
            mimeMessage.setRecipients(Message.RecipientType.TO, addressTo);            
            Transport.send(mimeMessage);
            logger.debug(" mail send to recepient..." +addressTo);
        } catch (Throwable e) {
            logger.error(" Excepting while sending mail ",e);
            throw new IOException(e.getMessage(), e);
        } finally {
            //File deletion, once Transport.send has read the attachments and the signature, or the send failed
            if (ATTACHMENT_TEMP_DIR != null) {
               File myDir = new File(ATTACHMENT_TEMP_DIR);
               File[] files = myDir.listFiles();
               for (int i = 0; i < files.length; i++) {
                   files[i].delete();
               }
               myDir.delete();
            }
        }
    }

    /**
     * 
     * @param multipart using for attaching signature image to main Text 
     * @param mimeMessage for building subject, to and body of mail message
     */
    private String addSignatures(Multipart multipart,MimeMessage mimeMessage) throws MessagingException, FileNotFoundException, IOException {
        String htmlText = "";
        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(IAgentStartupListener.
                        getContextPath() + "WEB-INF"+ File.separator +"conf"+ File.separator +"kb.properties")) {
            properties.load(in);
        }
        if(properties == null){
            throw new IllegalStateException("Couldnt find KB properties.");
        }
        String image = properties.getProperty("signature_image_1");
        // Keys are read in sequence until the first missing one. With signature_image_1 and
        // signature_image_2 set, this yields Content-IDs img1 and img2, and a gap at 3 stops the
        // loop even if 4 exists.
        for(int counter = 1;image != null; image = properties.getProperty("signature_image_"+counter)){
            MimeBodyPart bodyPart = new MimeBodyPart();
            DataSource signatureDataSource = new FileDataSource(image);
            bodyPart.setDataHandler(new DataHandler(signatureDataSource));
            String imgCode ="img"+counter++;
            bodyPart.addHeader("Content-ID", "<"+imgCode+">"); 
            htmlText+="<img src='cid:"+imgCode+"' align= center><br>";
            multipart.addBodyPart(bodyPart);
            mimeMessage.setContent(multipart);
        } 
        logger.debug("Sending Img txt "+htmlText);
        return htmlText;
    }
    
    /**
     * 
     * @param multipart using for attaching signature image to main Text 
     * @param mimeMessage for building subject, to and body of mail message
     * @param objEMailTemplate includes signature image
     * Only one EMail template is allowed
     */
    private String addEmailTemplateSignature(Multipart multipart,MimeMessage mimeMessage,EMailTemplate objEMailTemplate) throws MessagingException, FileNotFoundException, IOException {
        String htmlText = "";
        File file=null;
        OutputStream out = null;
        // The signature goes into the send's own directory, which sendMail has set in ATTACHMENT_TEMP_DIR
        // The template signature is always written as signature.jpg and gets Content-ID img1. This
        // is the same id the first configured signature image would get, so only one of the two
        // paths runs per message.
        String image_name = "signature.jpg";
        int counter = 1;
        byte[] bdata = objEMailTemplate.getEmailSignature();
        File dir = new File(ATTACHMENT_TEMP_DIR);
        file = new File(dir, image_name);
        out = new FileOutputStream(file);
        try {
            out.write(bdata);
        } finally {
            out.close();
        }
        MimeBodyPart bodyPart = new MimeBodyPart();
        DataSource signatureDataSource = new FileDataSource(file);
        signatureDataSource.getInputStream().close();
        bodyPart.setFileName(signatureDataSource.getName());
        bodyPart.setDataHandler(new DataHandler(signatureDataSource));
        String imgCode ="img"+counter++;
        bodyPart.addHeader("Content-ID", "<"+imgCode+">"); 
        htmlText+="<img src='cid:"+imgCode+"' align= center><br>";
        multipart.addBodyPart(bodyPart);
        mimeMessage.setContent(multipart);
        // The file is deleted by sendMail once the message has been sent.
        
        logger.debug("Sending Img txt "+htmlText);
        return htmlText;
    }    

    /**
     * SMTPAuthenticator supplies the configured credentials when the SMTP
     * server requires authentication.
     */
    private class SMTPAuthenticator extends Authenticator {

        /**
         * Credentials are read from the sender's fields when the server asks for them, so they hold
         * what its sendMail loaded.
         */
        public PasswordAuthentication getPasswordAuthentication() {
            String username = SMTP_AUTH_USER;
            String password = SMTP_AUTH_PWD;
            return new PasswordAuthentication(username, password);
        }
    }
   
   /**
    * Sets the shared flag that sendMail checks. A missing key leaves the flag unchanged and
    * returns false. Read errors are logged at debug level and also return false.
    */
   public boolean isEnableEmailTemplate(){
       
       boolean enableEmailTemplate = false;
       Properties properties = new Properties();
       
       try(FileInputStream in = new FileInputStream(IAgentStartupListener.
                   getContextPath() + "WEB-INF" + File.separator + 
                   "conf" + File.separator + "kb.properties")){
           properties.load(in);
           
           String strTemplateEnabled = properties.getProperty(TEMPLATE_ENABLED_KEY);
           
           if (strTemplateEnabled != null) {
               
               // Unlike email_authentication, this value is compared ignoring case.
               emailTemplateEnabled = "true".equalsIgnoreCase(strTemplateEnabled);
               enableEmailTemplate = emailTemplateEnabled; 
           }
       } catch(FileNotFoundException e){
           
           logger.debug("property file not found :- "+e);
       } catch (IOException e){
           
           logger.debug("IO Exception during read of kb.properties :- "+e);
       }
       
       return enableEmailTemplate;
   }
}
