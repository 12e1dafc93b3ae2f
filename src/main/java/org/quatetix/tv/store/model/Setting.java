/*
 * Plain serializable bean of home-page and menu display settings, with one getter and setter pair
 * per snake-case field. Any field may be null, since nothing here sets defaults.
 */
package org.quatetix.tv.store.model;

import java.io.Serializable;

public class Setting implements Serializable {
	private Integer show_home_adv;
	private Integer show_home_top;
	private Integer show_menu_types;
	private Integer home_grid_cols;
	/**
	 * Kept as a single String; nothing shown here splits it into separate width and height values.
	 */
	private String home_grid_cell_WH;
	
	public Integer getShow_home_adv() {
		return show_home_adv; }
	
	public void setShow_home_adv(Integer show_home_adv) {
		this.show_home_adv = show_home_adv; }
	
	public Integer getShow_home_top() {
		return show_home_top; }
	
	public void setShow_home_top(Integer show_home_top) {
		this.show_home_top = show_home_top; }
	
	public Integer getShow_menu_types() {
		return show_menu_types; }
	
	public void setShow_menu_types(Integer show_menu_types) {
		this.show_menu_types = show_menu_types; }
	
	public Integer getHome_grid_cols() {
		return home_grid_cols; }
	
	public void setHome_grid_cols(Integer home_grid_cols) {
		this.home_grid_cols = home_grid_cols; }
	
	public String getHome_grid_cell_WH() {
		return home_grid_cell_WH; }
	
	public void setHome_grid_cell_WH(String home_grid_cell_WH) {
		this.home_grid_cell_WH = home_grid_cell_WH; }
	
	}
