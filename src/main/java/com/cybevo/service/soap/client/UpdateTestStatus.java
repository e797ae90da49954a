package com.cybevo.service.soap.client;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for updateTestStatus complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="updateTestStatus">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="testResults" type="{http://getzephyr.com/com/cybevo/services/soap/zephyrsoapservice}remoteTestResult" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="token" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateTestStatus", propOrder = {
    "testResults",
    "token"
})
public class UpdateTestStatus {

    // There is no setter; callers fill this list through getTestResults(). Elements may repeat or
    // be absent, and an empty list writes no testResults elements at all.
    protected List<RemoteTestResult> testResults;
    protected String token;

    /**
     * Gets the value of the testResults property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the testResults property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTestResults().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link RemoteTestResult }
     *
     *
     */
    public List<RemoteTestResult> getTestResults() {
        // Created on first access so callers never get null. The stored list itself is returned,
        // so adding to it changes what is marshalled. Calling this on an object read without
        // testResults leaves an empty list in place.
        if (testResults == null) {
        	testResults = new ArrayList<RemoteTestResult>();
        }
        return this.testResults;
    }

    /**
     * Gets the value of the token property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getToken() {
        return token;
    }

    /**
     * Sets the value of the token property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setToken(String value) {
        this.token = value;
    }

}
