package shop;

import com.pq.framework.dao.jpa.BaseJpaRepository;

/**
 * The caller's Spring Data repository for Item.
 */
public interface ItemRepository extends BaseJpaRepository<Item, Integer> {
}
