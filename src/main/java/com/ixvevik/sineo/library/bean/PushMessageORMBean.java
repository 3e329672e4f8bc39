/*
 * Stores one push message with an id, status string, read flag, title, link, content, picture,
 * source date and an OrderURLBean extra, all through plain accessors. isRead and status are
 * separate fields, and neither setter changes the other. toString prints every field, including
 * extra through its own toString.
 */
package com.ixvevik.sineo.library.bean;

import com.ixvevik.sineo.library.base.BaseBean;

public class PushMessageORMBean extends BaseBean {

	private static final long serialVersionUID = 1666253070187300755L;
	private int messageId;
	private String status; // UNREAD / READ / DELETE
	/**
	 * Primitive boolean, false until setRead(true). Its accessors are isRead and setRead, so the
	 * bean property is named read.
	 */
	private boolean isRead;
	private String title;
	private String url;
	private String content;
	private String pic;
	private String fromDate;
	/**
	 * Null until setExtra is called.
	 */
	private OrderURLBean extra;

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getFromDate() {
		return fromDate;
	}

	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	public OrderURLBean getExtra() {
		return extra;
	}

	public void setExtra(OrderURLBean extra) {
		this.extra = extra;
	}

	@Override
	public String toString() {
		return "PushMessageORMBean{messageId=" + messageId + ", status=" + status + ", isRead=" + isRead + ", title=" + title + ", url=" + url + ", content=" + content + ", pic=" + pic + ", fromDate=" + fromDate + ", extra=" + extra + '}';
	}
}
