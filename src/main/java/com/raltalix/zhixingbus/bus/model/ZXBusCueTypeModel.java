/*
 * Holds one cue type's id, display name and selected flag. select starts false, so nothing is
 * marked selected until setSelect(true) is called.
 */
package com.raltalix.zhixingbus.bus.model;

/**
 * A reminder cue type (ring, vibration...) in the settings list.
 */
public class ZXBusCueTypeModel {

	private int typeId;
	private String typeName;
	private boolean select;

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
