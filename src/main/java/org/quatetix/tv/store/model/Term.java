package org.quatetix.tv.store.model;

import java.io.Serializable;

/**
 * 条款：标题 + 内容
 */
public class Term implements Serializable {
	private final String title;
	private final String content;
	
	public Term(String title, String content) {
		this.title = title;
		this.content = content; }
	
	public String getTitle() {
		return title; }
	
	public String getContent() {
		return content; }
	
	}
