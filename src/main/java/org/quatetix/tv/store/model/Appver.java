package org.quatetix.tv.store.model;

import java.io.Serializable;

import org.quatetix.tv.common.Strs;

public class Appver implements Serializable {
	private Long id;
	private String pkgid;
	private Integer type;
	private String name;
	private Long code;
	private String fileid;
	private String url1;
	private String url2;
	private String url3;
	private Long size;
	private Integer curr;
	private Integer stats;
	
	/** 有包名、版本号及下载地址 */
	public boolean isValidVersion() {
		return Strs.isNotBlank(pkgid) && code != null && Strs.isNotBlank(Strs.firstNotBlank(url1, url2, url3, fileid)); }
	
	public Long getId() {
		return id; }
	
	public void setId(Long id) {
		this.id = id; }
	
	public String getPkgid() {
		return pkgid; }
	
	public void setPkgid(String pkgid) {
		this.pkgid = pkgid; }
	
	public void setType(Integer type) {
		this.type = type; }
	
	public String getName() {
		return name; }
	
	public void setName(String name) {
		this.name = name; }
	
	public Long getCode() {
		return code; }
	
	public void setCode(Long code) {
		this.code = code; }
	
	public String getFileid() {
		return fileid; }
	
	public void setFileid(String fileid) {
		this.fileid = fileid; }
	
	public String getUrl1() {
		return url1; }
	
	public void setUrl1(String url1) {
		this.url1 = url1; }
	
	public String getUrl2() {
		return url2; }
	
	public void setUrl2(String url2) {
		this.url2 = url2; }
	
	public String getUrl3() {
		return url3; }
	
	public void setUrl3(String url3) {
		this.url3 = url3; }
	
	public Long getSize() {
		return size; }
	
	public void setSize(Long size) {
		this.size = size; }
	
	public void setCurr(Integer curr) {
		this.curr = curr; }
	
	public Integer getStats() {
		return stats; }
	
	public void setStats(Integer stats) {
		this.stats = stats; }
	
	}
