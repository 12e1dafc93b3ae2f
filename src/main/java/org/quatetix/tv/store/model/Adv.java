/*
 * Holds one advertisement record: its stored fields plus lists of image and localized-text
 * entries, with getters that choose the entries best suited to the current locale. Poster lookups
 * first search the ad's own valid poster images. For an ad whose type is 1 with a linked App, they
 * fall back to that App's images when nothing is found. getLocalePosterUrl builds on
 * getLocalePosterImage, and the image and term getters hand their filters to shared helpers on
 * Resimg and Resi18n.
 */
package org.quatetix.tv.store.model;

import java.io.Serializable;
import java.util.List;

import org.quatetix.tv.common.Lists;
import org.quatetix.tv.common.Locales;
import org.quatetix.tv.common.Numbers;
import org.quatetix.tv.common.Strs;

public class Adv implements Serializable {
	private Integer id;
	private Integer type;
	private Integer flags;
	private String lang;
	private Long fmts;
	private Long tots;
	private Integer dur;
	private Integer slide;
	private String slogan;
	private String intro;
	private Integer seq;
	private Integer stats;
	private Integer sid;
	private Long ctime;
	private Long mtime;
	/**
	 * Linked app, consulted only by the poster getters, and only when isAppType is true and the
	 * ad's own images gave no poster.
	 */
	private App app;
	
	private List<Resimg> images;
	private List<Resi18n> i18ns;
	
	/**
	 * True only when type, after Numbers.def, equals 1; this is the single switch that enables the
	 * App poster fallback.
	 */
	public boolean isAppType() {
		return Numbers.def(type) == 1; }
	
	/**
	 * The lambda offers a record's lang to Locales.findBest only if the record is valid and a
	 * poster, and yields null otherwise. The fallback App.getLocalePosterImage does not check
	 * isValid. The result may still be null.
	 */
	public Resimg getLocalePosterImage() {
		Resimg poster = Locales.findBest(images, r -> r.isValid() && r.isPoster() ? r.getLang() : null);
		if(poster == null && isAppType() && app != null)
			poster = app.getLocalePosterImage();
		return poster; }
	
	/**
	 * The App's images are tried only when the ad's own filtered list is empty, never merged with
	 * it. Both lists use the same valid, poster and locale-match test, and the result is then
	 * ordered by Locales.compareTo on each image's lang.
	 */
	public List<Resimg> getAllLocalePosterImages() {
		List<Resimg> list = Lists.filter(images, r -> r.isValid() && r.isPoster() && Locales.isMatches(r.getLang()));
		if(Lists.isEmpty(list) && isAppType() && app != null)
			list = Lists.filter(app.getImages(), r -> r.isValid() && r.isPoster() && Locales.isMatches(r.getLang()));
		Lists.sort(list, (r1, r2) -> Locales.compareTo(r1.getLang(), r1, r2.getLang(), r2));
		return list; }
	
	/**
	 * Returns "" rather than null when no poster is found; the poster's url is preferred, and its
	 * fileid is used only when the url is blank.
	 */
	public String getLocalePosterUrl() {
		String url = "";
		Resimg poster = getLocalePosterImage();
		if(poster != null)
			url = Strs.firstNotBlank(poster.getUrl(), poster.getFileid());
		return url; }
	
	/**
	 * Falls back to the plain slogan field only when no slogan entry is picked; a picked entry
	 * with a blank value is still returned as is.
	 */
	public String getLocaleSlogan() {
		Resi18n sloganR = Locales.findBest(i18ns, r -> r.isSlogan() ? r.getLang() : null);
		return sloganR == null ? slogan : sloganR.getVal(); }
	
	public List<Resimg> getLocaleImages() {
		return Resimg.getLocaleImages(images, r -> r.isIntroOrPoster() && Locales.isMatches(r.getLang())); }
	
	/**
	 * Name and intro entries are excluded by isAdvDetailTerms, and entries must also match the
	 * current locale.
	 */
	public List<Term> getLocaleTerms() { return Resi18n.getLocaleTerms(i18ns, r -> r.isAdvDetailTerms() && Locales.isMatches(r.getLang())); }
	
	public Integer getId() {
		return id; }
	
	public void setId(Integer id) {
		this.id = id; }
	
	public Integer getType() {
		return type; }
	
	public void setType(Integer type) {
		this.type = type; }
	
	public Integer getFlags() {
		return flags; }
	
	public void setFlags(Integer flags) {
		this.flags = flags; }
	
	public String getLang() {
		return lang; }
	
	public void setLang(String lang) {
		this.lang = lang; }
	
	public Long getFmts() {
		return fmts; }
	
	public void setFmts(Long fmts) {
		this.fmts = fmts; }
	
	public Long getTots() {
		return tots; }
	
	public void setTots(Long tots) {
		this.tots = tots; }
	
	public Integer getDur() {
		return dur; }
	
	public void setDur(Integer dur) {
		this.dur = dur; }
	
	public Integer getSlide() {
		return slide; }
	
	public void setSlide(Integer slide) {
		this.slide = slide; }
	
	public String getSlogan() {
		return slogan; }
	
	public void setSlogan(String slogan) {
		this.slogan = slogan; }
	
	public String getIntro() {
		return intro; }
	
	public void setIntro(String intro) {
		this.intro = intro; }
	
	public Integer getSeq() {
		return seq; }
	
	public void setSeq(Integer seq) {
		this.seq = seq; }
	
	public Integer getStats() {
		return stats; }
	
	public void setStats(Integer stats) {
		this.stats = stats; }
	
	public Integer getSid() {
		return sid; }
	
	public void setSid(Integer sid) {
		this.sid = sid; }
	
	public Long getCtime() {
		return ctime; }
	
	public void setCtime(Long ctime) {
		this.ctime = ctime; }
	
	public Long getMtime() {
		return mtime; }
	
	public void setMtime(Long mtime) {
		this.mtime = mtime; }
	
	public App getApp() {
		return app; }
	
	public void setApp(App app) {
		this.app = app; }
	
	public List<Resimg> getImages() {
		return images; }
	
	public void setImages(List<Resimg> images) {
		this.images = images; }
	
	public List<Resi18n> getI18ns() {
		return i18ns; }
	
	public void setI18ns(List<Resi18n> i18ns) {
		this.i18ns = i18ns; }
	
	}
