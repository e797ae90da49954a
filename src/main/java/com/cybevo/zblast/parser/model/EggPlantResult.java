package com.cybevo.zblast.parser.model;

/**
 * One EggPlant run, written out as a JUnit XML file.
 */
public class EggPlantResult {

	private String xmlResultFile;

	public EggPlantResult(String xmlResultFile) {
		this.xmlResultFile = xmlResultFile;
	}

	public String getXmlResultFile() {
		return xmlResultFile;
	}
}
