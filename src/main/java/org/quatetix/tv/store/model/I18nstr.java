/*
 * Holds one named localized string with its language, main and secondary values, icon character
 * and sequence, plus an index used only in memory. The I18n-based constructor copies an enum
 * constant's values under lang "*". The chainable index, font and seq setters return this so
 * entries can be built in one expression.
 */
package org.quatetix.tv.store.model;

import java.io.Serializable;

import org.quatetix.tv.common.enums.I18n;

public class I18nstr implements Serializable {
	private Integer id;
	private String name;
	private String lang;
	private String val;
	private String val2;
	private String ichar;
	private Integer seq;
	/**
	 * Set through index(int) or set__index; no other shown member uses it.
	 */
	private int __index;
	
	public I18nstr() { }
	
	/**
	 * Leaves lang null, unlike the I18n constructor which uses "*".
	 */
	public I18nstr(String name, String val) { this(name, null, val); }
	
	public I18nstr(I18n i18n) {
		this(i18n.name(), "*", i18n.getValue());
		this.val2 = i18n.getSecondaryValue();
		this.ichar = i18n.getIconChar(); }
	
	public I18nstr(String name, String lang, String val) {
		this.name = name;
		this.lang = lang;
		this.val = val; }
	
	public I18nstr index(int index) { __index = index; return this; }
	
	public int index() { return __index; }
	
	public I18nstr font(String ichar) { this.ichar = ichar; return this; }
	
	public I18nstr seq(int seq) { this.seq = seq; return this; }
	
	public Integer getId() {
		return id; }
	
	public void setId(Integer id) {
		this.id = id; }
	
	public String getName() {
		return name; }
	
	public void setName(String name) {
		this.name = name; }
	
	public String getLang() {
		return lang; }
	
	public void setLang(String lang) {
		this.lang = lang; }
	
	public String getVal() {
		return val; }
	
	public void setVal(String val) {
		this.val = val; }
	
	public String getVal2() {
		return val2; }
	
	public void setVal2(String val2) {
		this.val2 = val2; }
	
	public String getIchar() {
		return ichar; }
	
	public void setIchar(String ichar) {
		this.ichar = ichar; }
	
	public Integer getSeq() {
		return seq; }
	
	public void setSeq(Integer seq) {
		this.seq = seq; }
	
	public int get__index() {
		return __index; }
	
	public void set__index(int __index) {
		this.__index = __index; }
	
	}
