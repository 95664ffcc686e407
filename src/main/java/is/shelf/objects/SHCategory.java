/*
 * Category record from the backend; the id constructor references an existing one before it is
 * fetched, and getName reads its name field.
 */
package is.shelf.objects;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("Category")
public class SHCategory extends AVObject {

	public SHCategory() {
		super();
	}

	public SHCategory(String objectId) {
		super();
		setObjectId(objectId);
	}

	public String getName() {
		return getString("name");
	}
}
