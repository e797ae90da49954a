package com.cybevo.zblast.parser.model;

/**
 * A testcase placed in a repository tree node. revision 0 is the current version; original marks
 * a testcase that was shared into this node from elsewhere.
 */
public class TCRCatalogTreeTestcase {

	private Long id;
	private Long tcrCatalogTreeId;
	private TCRTestcase testcase;
	private Boolean original = false;
	private Long releaseId;
	private long revision;

	public Long getId() {
		return id;
	}

	public Long getTcrCatalogTreeId() {
		return tcrCatalogTreeId;
	}

	public void setTcrCatalogTreeId(Long tcrCatalogTreeId) {
		this.tcrCatalogTreeId = tcrCatalogTreeId;
	}

	public TCRTestcase getTestcase() {
		return testcase;
	}

	public void setTestcase(TCRTestcase testcase) {
		this.testcase = testcase;
	}

	public Boolean getOriginal() {
		return original;
	}

	public Long getReleaseId() {
		return releaseId;
	}

	public long getRevision() {
		return revision;
	}
}
