package com.cybevo.model;

/**
 * A repository tree node as a bean, filled from a TCRCatalogTreeDTO with BeanUtils.
 */
public class TCRCatalogTree {

	private Long id;

	private Long releaseId;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getReleaseId() {
		return releaseId;
	}

	public void setReleaseId(Long releaseId) {
		this.releaseId = releaseId;
	}
}
