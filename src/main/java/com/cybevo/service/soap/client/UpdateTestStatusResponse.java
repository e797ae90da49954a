package com.cybevo.service.soap.client;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for updateTestStatusResponse complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="updateTestStatusResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="return" type="{http://getzephyr.com/com/cybevo/services/soap/zephyrsoapservice}remoteFieldValue" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateTestStatusResponse", propOrder = {
    "_return"
})
public class UpdateTestStatusResponse {

    // Maps the repeating "return" element; the underscore avoids the Java keyword. JAXB fills the
    // field directly, so it stays null when the response carries no return elements.
    @XmlElement(name = "return")
    protected List<RemoteFieldValue> _return;

    /**
     * Gets the value of the return property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the return property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getReturn().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link RemoteFieldValue }
     *
     *
     */
    public List<RemoteFieldValue> getReturn() {
        // Lazy creation gives callers an empty list instead of null when the response had no
        // results. The stored list is returned, not a copy.
        if (_return == null) {
        	_return = new ArrayList<RemoteFieldValue>();
        }
        return this._return;
    }

}
