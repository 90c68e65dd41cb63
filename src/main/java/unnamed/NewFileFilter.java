/*
 * Filename filter that accepts names beginning with new_, the item detail list's id and an
 * underscore. For example, id 12 accepts names starting new_12_.
 */
package unnamed;

import com.lorberia.c.ItemDetail;

import java.io.File;
import java.io.FilenameFilter;

public class NewFileFilter implements FilenameFilter {
    final ItemDetail itemDetail;

    public NewFileFilter(ItemDetail itemDetail) {
      this.itemDetail = itemDetail;
    }

    @Override
    public boolean accept(File dir, String name) {
      return name.startsWith("new_" + ItemDetail.getList(itemDetail).getId() + "_");
    }
  }
