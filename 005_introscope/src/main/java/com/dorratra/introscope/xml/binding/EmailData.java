package com.dorratra.introscope.xml.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element with an empty propOrder, so its children are not bound to a fixed order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {

})
@XmlRootElement(name = "EmailData")
public class EmailData {

    // The three SMTP fields are required in XML, but each stays null until it is set or
    // unmarshalled.
    @XmlElement(name = "SMTPHost", required = true)
    protected String smtpHost;
    @XmlElement(name = "SMTPSender", required = true)
    protected String smtpSender;
    @XmlElement(name = "SMTPRecipient", required = true)
    protected String smtpRecipient;
    // Primitive, so an absent SendShortText reads as false and is always written when marshalled.
    @XmlElement(name = "SendShortText")
    protected boolean sendShortText;

    /**
     * Gets the value of the smtpHost property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSMTPHost() {
        return smtpHost;
    }

    /**
     * Sets the value of the smtpHost property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSMTPHost(String value) {
        this.smtpHost = value;
    }

    /**
     * Returns true if smtpHost is set.
     * 
     */
    public boolean isSetSMTPHost() {
        return (this.smtpHost!= null);
    }

    /**
     * Gets the value of the smtpSender property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSMTPSender() {
        return smtpSender;
    }

    /**
     * Sets the value of the smtpSender property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSMTPSender(String value) {
        this.smtpSender = value;
    }

    /**
     * Returns true if smtpSender is set.
     * 
     */
    public boolean isSetSMTPSender() {
        return (this.smtpSender!= null);
    }

    /**
     * Gets the value of the smtpRecipient property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSMTPRecipient() {
        return smtpRecipient;
    }

    /**
     * Sets the value of the smtpRecipient property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSMTPRecipient(String value) {
        this.smtpRecipient = value;
    }

    /**
     * Returns true if smtpRecipient is set.
     * 
     */
    public boolean isSetSMTPRecipient() {
        return (this.smtpRecipient!= null);
    }

    /**
     * Gets the value of the sendShortText property.
     * 
     */
    public boolean isSendShortText() {
        return sendShortText;
    }

    /**
     * Sets the value of the sendShortText property.
     * 
     */
    public void setSendShortText(boolean value) {
        this.sendShortText = value;
    }

    /**
     * Returns true if sendShortText is set.
     * 
     */
    public boolean isSetSendShortText() {
        // Always true because a primitive boolean has no absent state.
        return true;
    }

}
