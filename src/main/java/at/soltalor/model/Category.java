package at.soltalor.model;

/**
 * One category of the "getCategories" reply: its id, its name and how many adverts it holds.
 */
public class Category {

	Integer id;

	String category;

	int itemsCount;

	public Integer getId() {
		return id;
	}

	public String getCategory() {
		return category;
	}

	public int getItemsCount() {
		return itemsCount;
	}

}
