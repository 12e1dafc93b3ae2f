/*
 * Describes one menu entry tied to an AppType and an icon font, with chainable setters for
 * typesNOT, seq and selected. The title comes from the type's I18n value. seq starts at
 * Integer.MAX_VALUE until seq() sets it.
 */
package org.quatetix.tv.store.model;

import java.io.Serializable;

import org.quatetix.tv.store.enums.AppType;

public class Menu implements Serializable {
	private final AppType type;
	private final String iconFont;
	private int typesNOT;
	private int seq;
	private boolean selected;
	
	public Menu(AppType type, String iconFont) {
		this.type = type;
		this.iconFont = iconFont;
		this.seq = Integer.MAX_VALUE; }
	
	/**
	 * Dereferences type, so a Menu built with a null type fails here.
	 */
	public String getTitle() { return type.getI18n().getValue(); }
	
	public AppType getType() { return type; }
	
	public String getIconFont() { return iconFont; }
	
	public int getTypesNOT() { return typesNOT; }
	
	public Menu typesNOT(int typesNOT) { this.typesNOT = typesNOT; return this; }
	
	public int getSeq() { return seq; }
	
	public Menu seq(int seq) { this.seq = seq; return this; }
	
	public boolean isSelected() { return selected; }
	
	public Menu selected(boolean selected) { this.selected = selected; return this; }
	
}
