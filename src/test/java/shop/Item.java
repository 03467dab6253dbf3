/*
 * A JPA entity for table shop.Item with an embedded Place that itself embeds an Area, so nested
 * values map to columns of the same row. The five-argument constructor fills id, name, type, num
 * and city. It copies id into sortNo and leaves area null and sold false. toString prints id,
 * name, type, num and city, which is what the example's output shows.
 */
package shop;

import com.pq.framework.dao.model.BaseObject;

import javax.persistence.Embeddable;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The caller's entity: a row of table shop.Item. Its class name is also its Hibernate entity name
 * and, schema-qualified, its table name, as the Hibernate DAOs' native SQL needs.
 */
@Entity
@Table(name = "Item", schema = "shop")
public class Item extends BaseObject {

	@Id
	private Integer id;
	private String name;
	private String type;
	private Integer num;
	private Integer sortNo;
	@Embedded
	private Place place;
	private boolean sold;

	public Item() {
	}

	/**
	 * sortNo takes the id, so ordering by sortNo ascending lists items in id order, e.g. 1 apple,
	 * 2 banana, 3 carrot, 4 pineapple.
	 */
	public Item(Integer id, String name, String type, Integer num, String city) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.num = num;
		this.sortNo = id;
		this.place = new Place(city);
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getNum() {
		return num;
	}

	public void setNum(Integer num) {
		this.num = num;
	}

	public Integer getSortNo() {
		return sortNo;
	}

	public void setSortNo(Integer sortNo) {
		this.sortNo = sortNo;
	}

	public boolean isSold() {
		return sold;
	}

	public void setSold(boolean sold) {
		this.sold = sold;
	}

	public Place getPlace() {
		return place;
	}

	public void setPlace(Place place) {
		this.place = place;
	}

	@Override
	public String toString() {
		// The null check covers an Item made by the no-argument constructor, whose place stays
		// null.
		return id + " " + name + " " + type + " " + num + " " + (place == null ? null : place.getCity());
	}

	/** Where the item is kept (reached as the dotted fields "place.city" and "place.area.district"). */
	@Embeddable
	public static class Place implements java.io.Serializable {
		private String city;
		@Embedded
		private Area area;

		public Place() {
		}

		public Place(String city) {
			this.city = city;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public Area getArea() {
			return area;
		}

		public void setArea(Area area) {
			this.area = area;
		}
	}

	@Embeddable
	public static class Area implements java.io.Serializable {
		private String district;

		public String getDistrict() {
			return district;
		}

		public void setDistrict(String district) {
			this.district = district;
		}
	}
}
