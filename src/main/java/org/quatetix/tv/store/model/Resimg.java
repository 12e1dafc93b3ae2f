package org.quatetix.tv.store.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.quatetix.tv.common.Filter;
import org.quatetix.tv.common.Lists;
import org.quatetix.tv.common.Locales;
import org.quatetix.tv.common.Numbers;
import org.quatetix.tv.common.Strs;

public class Resimg implements Serializable {
	private Long id;
	private String prop;
	private String lang;
	private String fileid;
	private String url;
	private Integer seq;
	private Integer stats;
	
	public boolean isLogo() { return "logo".equals(prop); }
	
	public boolean isPoster() { return "poster".equals(prop); }
	
	public boolean isIntroOrPoster() { return "intro".equals(prop) || isPoster(); }
	
	public boolean isValid() {
		return Strs.isNotBlank(Strs.firstNotBlank(url, fileid)); }
	
	/** 按 prop 分组，每组取最合适语言的全部图片（按 seq 排序） */
	public static List<Resimg> getLocaleImages(List<Resimg> images, Filter<Resimg> f) {
		List<Resimg> l = new ArrayList<>(20);
		Map<String, List<Resimg>> groups = Lists.groupBy(Lists.filter(images, f), Resimg::getProp);
		if(groups == null) return l;
		for(List<Resimg> g : groups.values()) {
			Resimg best = Locales.findBest(g, Resimg::getLang);
			if(best == null) continue;
			List<Resimg> langImages = Lists.filter(g, r -> best.getLang().equals(r.getLang()));
			Lists.sort(langImages, (r1, r2) -> Numbers.compare(r1.getSeq(), r2.getSeq()));
			l.addAll(langImages);
		} //for
		return l; }
	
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
	
	public String getFileid() {
		return fileid; }
	
	public void setFileid(String fileid) {
		this.fileid = fileid; }
	
	public String getUrl() {
		return url; }
	
	public void setUrl(String url) {
		this.url = url; }
	
	public Integer getSeq() {
		return seq; }
	
	public void setSeq(Integer seq) {
		this.seq = seq; }
	
	public void setStats(Integer stats) {
		this.stats = stats; }
	
	}
