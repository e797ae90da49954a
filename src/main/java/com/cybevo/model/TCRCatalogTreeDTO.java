/*
 * Carries one repository node. A tree forms by adding child nodes to a parent's categories set,
 * each child naming its parent by both id and name.
 */
package com.cybevo.model;

import java.util.HashSet;
import java.util.Set;

/**
 * A node of the test repository: a phase at the top, modules below it. categories holds the
 * child nodes and is never null.
 */
public class TCRCatalogTreeDTO {

	private Long id;
	private String name;
	private String description;
	private String type;
	/**
	 * BeanUtils copies id and releaseId, the two properties that TCRCatalogTree shares with this
	 * class.
	 */
	private Long releaseId;
	private Long parentId;
	private String parentName;
	/**
	 * There is no setter and nothing here reassigns it, so children go in through
	 * getCategories().add.
	 */
	private Set<TCRCatalogTreeDTO> categories = new HashSet<>();

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Long getReleaseId() {
		return releaseId;
	}

	public void setReleaseId(Long releaseId) {
		this.releaseId = releaseId;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public Set<TCRCatalogTreeDTO> getCategories() {
		return categories;
	}
}
