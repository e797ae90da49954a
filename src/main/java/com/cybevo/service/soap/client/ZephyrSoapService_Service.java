/*
 * Builds the JAX-WS client entry point for the SOAP service: a Service subclass that names the
 * service and its single port by qualified name, with a default WSDL location resolved once when
 * the class loads. Callers construct it, with the default WSDL or their own URL and optionally
 * their own service name. They then call getZephyrSoapServiceImplPort to obtain a
 * ZephyrSoapService proxy, optionally configured with WebServiceFeatures.
 */
package com.cybevo.service.soap.client;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "ZephyrSoapService", targetNamespace = "http://getzephyr.com/com/cybevo/services/soap/zephyrsoapservice", wsdlLocation = "file:/var/folders/ce/ceSHunhtHCK31MQuZAyn4U+++TI/-Tmp-/tempdir939526066254983727.tmp/zephyrsoapservice-v1_1.wsdl")
public class ZephyrSoapService_Service extends Service {

	/**
	 * Assigned exactly once, in the static block, and null when the built-in URL string fails to
	 * parse.
	 */
	public final static URL WSDL_LOCATION;
	public final static QName SERVICE = new QName(
			"http://getzephyr.com/com/cybevo/services/soap/zephyrsoapservice",
			"ZephyrSoapService");
	/**
	 * Same namespace and local name that both port getters rebuild inline when requesting the
	 * proxy.
	 */
	public final static QName ZephyrSoapServiceImplPort = new QName(
			"http://getzephyr.com/com/cybevo/services/soap/zephyrsoapservice",
			"ZephyrSoapServiceImplPort");

	static {
		// Starting from null lets the final field be assigned once after the try, whether or not
		// parsing succeeded.
		URL url = null;
		try {
			url = new URL(
					"file:/var/folders/ce/ceSHunhtHCK31MQuZAyn4U+++TI/-Tmp-/tempdir939526066254983727.tmp/zephyrsoapservice-v1_1.wsdl");
		} catch (MalformedURLException e) {
			// A parse failure is only logged at INFO level and not rethrown, so class loading
			// still succeeds.
			Logger.getLogger(ZephyrSoapService_Service.class.getName())
					.log(Level.INFO, "Can not initialize the default wsdl from {0}", "file:/var/folders/ce/ceSHunhtHCK31MQuZAyn4U+++TI/-Tmp-/tempdir939526066254983727.tmp/zephyrsoapservice-v1_1.wsdl");
		}
		WSDL_LOCATION = url;
	}

	/**
	 * Uses the default service name, equal to SERVICE, with a caller-supplied WSDL.
	 */
	public ZephyrSoapService_Service(URL wsdlLocation) {
		super(wsdlLocation, new QName(
				"http://getzephyr.com/com/cybevo/services/soap/zephyrsoapservice",
				"ZephyrSoapService"));
	}

	public ZephyrSoapService_Service(URL wsdlLocation, QName serviceName) {
		super(wsdlLocation, serviceName);
	}

	/**
	 * Passes WSDL_LOCATION, which is null if the static block's parse failed.
	 */
	public ZephyrSoapService_Service() {
		super(WSDL_LOCATION,
				new QName(
						"http://getzephyr.com/com/cybevo/services/soap/zephyrsoapservice",
						"ZephyrSoapService"));
	}

	/**
	 * 
	 * @return returns ZephyrSoapService
	 */
	@WebEndpoint(name = "ZephyrSoapServiceImplPort")
	public ZephyrSoapService getZephyrSoapServiceImplPort() {
		return super.getPort(
				new QName(
						"http://getzephyr.com/com/cybevo/services/soap/zephyrsoapservice",
						"ZephyrSoapServiceImplPort"), ZephyrSoapService.class);
	}

	/**
	 * 
	 * @param features
	 *            A list of {@link javax.xml.ws.WebServiceFeature} to configure
	 *            on the proxy. Supported features not in the
	 *            <code>features</code> parameter will have their default
	 *            values.
	 * @return returns ZephyrSoapService
	 */
	@WebEndpoint(name = "ZephyrSoapServiceImplPort")
	public ZephyrSoapService getZephyrSoapServiceImplPort(
			WebServiceFeature... features) {
		// Features not passed keep their default values.
		return super.getPort(new QName(
				"http://getzephyr.com/com/cybevo/services/soap/zephyrsoapservice",
				"ZephyrSoapServiceImplPort"), ZephyrSoapService.class, features);
	}

}
