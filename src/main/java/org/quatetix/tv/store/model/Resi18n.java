/*
 * Holds one localized text entry keyed by prop and lang, with predicates that recognize prop
 * values. getLocaleTerms filters a list of entries, groups them by prop, and lets Locales.findBest
 * choose among each group by lang. It then turns the chosen entries into titled Term objects.
 */
package org.quatetix.tv.store.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.quatetix.tv.common.Filter;
import org.quatetix.tv.common.Lists;
import org.quatetix.tv.common.Locales;
import org.quatetix.tv.common.enums.I18n;
import org.quatetix.tv.store.utils.XML;

public class Resi18n implements Serializable {
	private Long id;
	private String prop;
	private String lang;
	private String val;
	private Integer seq;
	
	public boolean isName() { return "name".equals(prop); }
	
	public boolean isPermission() { return "permission".equals(prop); }
	
	public boolean isIntro() { return "intro".equals(prop); }
	
	public boolean isPrivacy() { return "privacy".equals(prop); }
	
	public boolean isSlogan() { return "slogan".equals(prop); }
	
	public boolean isTerms() { return "terms".equals(prop); }
	
	public boolean isOther() { return "other".equals(prop); }
	
	/**
	 * Both this predicate and isAdvDetailTerms accept every prop except name and intro, including
	 * null.
	 */
	public boolean isAppDetailTerms() {
		return !(isName() || isIntro()); }
	
	public boolean isAdvDetailTerms() {
		return !(isName() || isIntro()); }
	
	/**
	 * intro, permission and privacy entries each become one Term titled by the matching I18n
	 * value. terms and other entries hold XML, and every Term parsed from them is appended.
	 * Entries with other props, such as slogan, add nothing, and null entries are skipped.
	 */
	public static List<Term> getLocaleTerms(List<Resi18n> i18ns, Filter<Resi18n> f) {
		List<Term> l = new ArrayList<>(20);
		List<Resi18n> bestI18ns = Locales.findBest(Lists.groupBy(Lists.filter(i18ns, f), Resi18n::getProp), Resi18n::getLang);
		int s = Lists.size(bestI18ns);
		for(int i = 0; i < s; i++) {
			Resi18n t = bestI18ns.get(i);
			if(t == null) continue;
			if(t.isIntro()) {
				l.add(new Term(I18n.TITLE_INTRO.getValue(), t.getVal()));
				
			} else if(t.isPermission()) {
				l.add(new Term(I18n.TITLE_PERM.getValue(), t.getVal()));
				
			}  else if(t.isPrivacy()) {
				l.add(new Term(I18n.TITLE_PRIVACY.getValue(), t.getVal()));
				
			} else if(t.isTerms() || t.isOther()) {
				// When parsing yields no terms, the entry contributes nothing.
				List<Term> xmlTerms = XML.parseTerms(t.getVal());
				if(Lists.isNotEmpty(xmlTerms))
					l.addAll(xmlTerms);
				
			} //if
		} //for
		return l; }
	
	public Long getId() {
		return id; }
	
	public void setId(Long id) {
		this.id = id; }
	
	public String getProp() {
		return prop; }
	
	public void setProp(String prop) {
		this.prop = prop; }
	
	public String getLang() {
		return lang; }
	
	public void setLang(String lang) {
		this.lang = lang; }
	
	public String getVal() {
		return val; }
	
	public void setVal(String val) {
		this.val = val; }
	
	public Integer getSeq() {
		return seq; }
	
	public void setSeq(Integer seq) {
		this.seq = seq; }
	
	}
