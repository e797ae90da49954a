package com.cybevo.service.soap.client;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for updateAttachmentResponse complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="updateAttachmentResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="return" type="{http://getzephyr.com/com/cybevo/services/soap/zephyrsoapservice}remoteFieldValue" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateAttachmentResponse", propOrder = {
    "_return"
})
public class UpdateAttachmentResponse {

    // The XML element is named "return", a Java keyword, so the field carries a leading underscore
    // and this annotation maps it back. propOrder names the field, _return, not the element. The
    // field is null when the response has no return element.
    @XmlElement(name = "return")
    protected RemoteFieldValue _return;

    /**
     * Gets the value of the return property.
     *
     * @return
     *     possible object is
     *     {@link RemoteFieldValue }
     *
     */
    public RemoteFieldValue getReturn() {
        return _return;
    }

    /**
     * Sets the value of the return property.
     *
     * @param value
     *     allowed object is
     *     {@link RemoteFieldValue }
     *
     */
    public void setReturn(RemoteFieldValue value) {
        this._return = value;
    }

}
