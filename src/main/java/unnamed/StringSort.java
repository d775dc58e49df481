/*
 * Insertion sort by String.compareTo: each item slides past larger ones to its left, so equal
 * strings keep their order.
 */
package unnamed;

/**
 * Sorts an array of strings in place, ascending. CLDC has no Arrays.sort.
 */
public final class StringSort
{
  public static void sort(String[] items)
  {
    for (int i = 1; i < items.length; ++i)
    {
      String item = items[i];
      int j = i - 1;
      while (j >= 0 && items[j].compareTo(item) > 0)
      {
        items[j + 1] = items[j];
        --j;
      }
      items[j + 1] = item;
    }
  }
}
