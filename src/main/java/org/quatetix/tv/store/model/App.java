/*
 * Holds one app listing with localized names, logos, intros and images, plus its current version
 * record. The locale getters pick the best entry with Locales.findBest and, when the picked value
 * is blank or missing, fall back to the plain field of the same meaning. Version-derived getters
 * read the Appver and return "" or 0 when it is absent. getTypeTag turns the types value into a
 * display label using the AppType order.
 */
package org.quatetix.tv.store.model;

import java.io.Serializable;
import java.util.List;

import org.quatetix.tv.common.I18nStrings;
import org.quatetix.tv.common.Locales;
import org.quatetix.tv.common.Strs;
import org.quatetix.tv.common.enums.I18n;
import org.quatetix.tv.store.enums.AppType;

public class App implements Serializable {
	private Integer id;
	private String name;
	private String pkgid;
	private String logo;
	private String lang;
	/**
	 * Passed whole to AppType.isIn by getTypeTag; the meaning of its value is decided there.
	 */
	private Integer types;
	private Integer flags;
	private Float stars;
	private Float score;
	private Integer downloads;
	private Integer installs;
	private Integer rec_seq;
	private Integer top_seq;
	private Integer seq;
	private Integer stats;
	private String owner;
	private String rmk;
	private String intro;
	private Long ctime;
	private Long mtime;
	/**
	 * Source for getVersionName, getApkByteSize and isValidVersion; may be null.
	 */
	private Appver version;
	
	private List<Resi18n> i18ns;
	private List<Resimg> images;
	
	/**
	 * Only entries whose prop is "name" take part. If none is picked, or the picked value is
	 * blank, the name field is returned; for example, a picked entry with val "" yields name.
	 */
	public String getLocaleName() {
		Resi18n localeName = Locales.findBest(i18ns, r -> "name".equals(r.getProp()) ? r.getLang() : null);
		return Strs.isBlank(localeName == null ? null : localeName.getVal()) ? name : localeName.getVal(); }
	
	/**
	 * Returns "" when there is no version, and otherwise the version's name passed through
	 * Strs.def.
	 */
	public String getVersionName() {
		return version == null ? "" : Strs.def(version.getName()); }
	
	/**
	 * Returns 0 when either the version or its size is null; otherwise the Long size is unboxed.
	 */
	public long getApkByteSize() {
		return version == null || version.getSize() == null ? 0 : version.getSize(); }
	
	public String getLocaleLogo() {
		Resimg localeLogo = Locales.findBest(images, r -> r.isLogo() ? r.getLang() : null);
		// A picked logo image supplies its url, or its fileid when the url is blank.
		String logoUrl = localeLogo == null ? null : Strs.isNotBlank(localeLogo.getUrl()) ? localeLogo.getUrl() : localeLogo.getFileid();
		// The plain logo field is used when no logo image is picked or both its url and fileid are
		// blank.
		return Strs.isBlank(logoUrl) ? logo : logoUrl; }
	
	public String getLocaleIntro() {
		Resi18n localeIntro = Locales.findBest(i18ns, r -> r.isIntro() ? r.getLang() : null);
		// Same fallback as getLocaleName, applied to intro entries and the intro field.
		return Strs.isBlank(localeIntro == null ? null : localeIntro.getVal()) ? intro : localeIntro.getVal(); }
	
	public Resimg getLocalePosterImage() {
		// Does not filter on isValid, unlike Adv's own poster search that falls back to it; may
		// return null.
		return Locales.findBest(images, r -> r.isPoster() ? r.getLang() : null); }
	
	public List<Resimg> getLocaleImages() {
		return Resimg.getLocaleImages(images, r -> r.isIntroOrPoster() && Locales.isMatches(r.getLang())); }
	
	public List<Term> getLocaleTerms() { return Resi18n.getLocaleTerms(i18ns, r -> r.isAppDetailTerms() && Locales.isMatches(r.getLang())); }
	
	/**
	 * Walks AppType.values() in declaration order and stops at the first type that accepts types
	 * and yields a label.
	 */
	public String getTypeTag() {
		for(AppType type : AppType.values()) {
			// TV, GAME and TOOL return fixed menu strings. Any other type looks up the key made of
			// its name plus "_TAG" (a type X uses "X_TAG"). A blank lookup lets the loop move on
			// to the next matching type. Returns null when no type yields a label.
			if(type.isIn(types)) {
				if(type == AppType.TV) return I18n.MENU_TV.getValue();
				if(type == AppType.GAME) return I18n.MENU_GAME.getValue();
				if(type == AppType.TOOL) return I18n.MENU_TOOL.getValue();
				String tag = I18nStrings.getLocaleValue(type.name() + "_TAG", true);
				if(Strs.isNotBlank(tag)) return tag; }
		} //for
		return null; }
	
	public boolean isValidVersion() {
		// Requires a version, the version's own validity check, and that the version's pkgid
		// equals this app's pkgid.
		return version != null && version.isValidVersion() && version.getPkgid().equals(pkgid); }
	
	/**
	 * Public field read and written directly; no getter or setter wraps it.
	 */
	public int _setup;
	
	public Integer getId() {
		return id; }
	
	public void setId(Integer id) {
		this.id = id; }
	
	public String getName() {
		return name; }
	
	public void setName(String name) {
		this.name = name; }
	
	public String getPkgid() {
		return pkgid; }
	
	public void setPkgid(String pkgid) {
		this.pkgid = pkgid; }
	
	public String getLogo() {
		return logo; }
	
	public void setLogo(String logo) {
		this.logo = logo; }
	
	public Appver getVersion() {
		return version; }
	
	public void setVersion(Appver version) {
		this.version = version; }
	
	public List<Resi18n> getI18ns() {
		return i18ns; }
	
	public void setI18ns(List<Resi18n> i18ns) {
		this.i18ns = i18ns; }
	
	public List<Resimg> getImages() {
		return images; }
	
	public void setImages(List<Resimg> images) {
		this.images = images; }
	
	public Integer getTypes() {
		return types; }
	
	public void setTypes(Integer types) {
		this.types = types; }
	
	public Integer getFlags() {
		return flags; }
	
	public void setFlags(Integer flags) {
		this.flags = flags; }
	
	public String getLang() {
		return lang; }
	
	public void setLang(String lang) {
		this.lang = lang; }
	
	public Float getStars() {
		return stars; }
	
	public void setStars(Float stars) {
		this.stars = stars; }
	
	public Float getScore() {
		return score; }
	
	public void setScore(Float score) {
		this.score = score; }
	
	public Integer getDownloads() {
		return downloads; }

	public void setDownloads(Integer downloads) {
		this.downloads = downloads; }
	
	public Integer getInstalls() {
		return installs; }
	
	public void setInstalls(Integer installs) {
		this.installs = installs; }
	
	public Integer getRec_seq() {
		return rec_seq; }
	
	public void setRec_seq(Integer rec_seq) {
		this.rec_seq = rec_seq; }
	
	public Integer getTop_seq() {
		return top_seq; }
	
	public void setTop_seq(Integer top_seq) {
		this.top_seq = top_seq; }
	
	public Integer getSeq() {
		return seq; }
	
	public void setSeq(Integer seq) {
		this.seq = seq; }
	
	public Integer getStats() {
		return stats; }
	
	public void setStats(Integer stats) {
		this.stats = stats; }
	
	public String getOwner() {
		return owner; }
	
	public void setOwner(String owner) {
		this.owner = owner; }
	
	public String getRmk() {
		return rmk; }
	
	public void setRmk(String rmk) {
		this.rmk = rmk; }
	
	public String getIntro() {
		return intro; }
	
	public void setIntro(String intro) {
		this.intro = intro; }
	
	public Long getCtime() {
		return ctime; }
	
	public void setCtime(Long ctime) {
		this.ctime = ctime; }
	
	public Long getMtime() {
		return mtime; }
	
	public void setMtime(Long mtime) {
		this.mtime = mtime; }
	
}
