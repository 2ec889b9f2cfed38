/*
 * Wraps either a Schedule or an AudioObject together with an integer grade, and reads its title,
 * genre, picture and a compact string from whichever one it holds. Each accessor checks the
 * wrapped type with instanceof and returns null for any other object, so callers must handle null.
 * Equality and hashing both rest on the title.
 */
package com.talrimex.myplayer.model;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Grade implements Serializable{
	private int grade;
	private Object object;

	public static final int TYPE_SHOW = 0;
	public static final int TYPE_DEEZER = 1;

	public Grade(Object obj) {
		this.object = obj;
	}

	public int getGrade() {
		return grade;
	}

	public Object getObject() {
		return object;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	@Override
	public boolean equals(Object o) {
		boolean retVal = false;
		if (o instanceof Grade) {
			Grade ptr = (Grade) o;
			if (ptr.object instanceof Schedule && object instanceof Schedule) {
				Schedule s = (Schedule) ptr.object;
				// Two grades match only when both wrap the same kind of object and their titles
				// are equal; a null title on the argument side gives false.
				retVal = s.title != null && s.title.contentEquals(((Schedule) object).title);
			} else if (ptr.object instanceof AudioObject && object instanceof AudioObject) {
				AudioObject a = (AudioObject) ptr.object;
				retVal = a.title != null
						&& a.title.contentEquals(((AudioObject) object).title);
			}
		}
		return retVal;
	}

	/**
	 * From the title, as equals compares titles.
	 */
	@Override
	public int hashCode() {
		// Adds 119 to the title's hash, or yields 119 alone when there is no title.
		return 119 + (toString() != null ? toString().hashCode() : 0);
	}

	@Override
	public String toString() {
		return object instanceof Schedule ? ((Schedule) object).title : object instanceof AudioObject ? ((AudioObject) object).title : null;
	}

	public String getGenre() {
		// For audio items the subtitle stands in for the genre.
		return object instanceof Schedule ? ((Schedule) object).genre : object instanceof AudioObject ? ((AudioObject) object).subtitle : null;
	}

	public String getSubGenre() {
		if (object instanceof Schedule) {
			try {
				// Returns the URL-encoded sub_genres[genre] key, with the brackets
				// percent-escaped; any other wrapped type gives null.
				return URLEncoder.encode("sub_genres[" + ((Schedule) object).genre + "]",
						"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public String getPicture() {
		return object instanceof Schedule ? ((Schedule) object).picture_url : object instanceof AudioObject ? ((AudioObject) object).picture : null;
	}
	
	public String getStringRepresentation() {
		// Joins the fields with "#", so id 7, title "News" and grade 3 give "7#News#3".
		return object instanceof Schedule ? ((Schedule) object).id + "#" + ((Schedule) object).title + "#" + grade : object instanceof AudioObject ? ((AudioObject) object).id + "#" + ((AudioObject) object).title + "#" + grade : null;
	}
}
