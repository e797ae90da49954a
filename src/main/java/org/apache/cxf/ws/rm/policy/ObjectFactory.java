package org.apache.cxf.ws.rm.policy;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the org.apache.cxf.ws.rm.policy package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: org.apache.cxf.ws.rm.policy
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link RMAssertion.BaseRetransmissionInterval }
     * 
     */
    public RMAssertion.BaseRetransmissionInterval createRMAssertionBaseRetransmissionInterval() {
        // Each call returns a new, unshared instance and sets no values, so the fields keep
        // whatever the class itself initialises. Callers fill in the values after creation.
        return new RMAssertion.BaseRetransmissionInterval();
    }

    /**
     * Create an instance of {@link RMAssertion.ExponentialBackoff }
     * 
     */
    public RMAssertion.ExponentialBackoff createRMAssertionExponentialBackoff() {
        // This compiles with no enclosing RMAssertion, so ExponentialBackoff must be a static
        // nested class. The same holds for the other nested types created here.
        return new RMAssertion.ExponentialBackoff();
    }

    /**
     * Create an instance of {@link RMAssertion }
     * 
     */
    public RMAssertion createRMAssertion() {
        // JAXB can create the outer assertion through this registry method as well.
        return new RMAssertion();
    }

    /**
     * Create an instance of {@link RMAssertion.AcknowledgementInterval }
     * 
     */
    public RMAssertion.AcknowledgementInterval createRMAssertionAcknowledgementInterval() {
        return new RMAssertion.AcknowledgementInterval();
    }

    /**
     * Create an instance of {@link RMAssertion.InactivityTimeout }
     * 
     */
    public RMAssertion.InactivityTimeout createRMAssertionInactivityTimeout() {
        return new RMAssertion.InactivityTimeout();
    }

}
