/*
 * Null-tolerant helpers for lists and arrays: a null or empty input counts as size zero, so
 * checks, lookups and loops do nothing instead of throwing. The builders of, filter, groupBy and
 * map return null rather than an empty list when there is nothing to return, so callers must
 * null-check the result. Tests and conversions are supplied as Filter and Mapper callbacks, and
 * each forEach overload ends up in the Filter-based one.
 */
package org.quatetix.tv.common;

import android.os.Build;

import androidx.core.util.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class Lists {

    /**
     * Accepts only values that Beans.isNull rejects; forEach casts it to whatever element type it
     * needs.
     */
    public static final Filter<Object> IGNORE_NULL_FILTER = v -> !Beans.isNull(v);

    public static boolean isEmpty(List<?> values) {
        return values == null || values.isEmpty();
    }

    public static boolean isNotEmpty(List<?> values) {
        return !isEmpty(values);
    }

    public static int size(List<?> values) {
        return values == null ? 0 : values.size();
    }

    public static <V> V get(List<V> values, int index) {
        // A negative or out-of-range index gives null instead of IndexOutOfBoundsException, so
        // null can also mean the slot itself held null.
        return values != null && !values.isEmpty() && index >= 0 && index < values.size() ? values.get(index) : null;
    }

    public static String[] trim(String[] values) {
        int size = values == null ? 0 : values.length;
        for (int i = 0; i < size; i++) {
            // Trims in place and returns the same array; a null array comes back as null.
            values[i] = Strs.trim(values[i]);
        }
        return values;
    }

    public static int pageNum(int total, int pageSize) {
        // Ceiling division: total 25 with pageSize 10 gives (24 / 10) + 1 = 3 pages. A zero or
        // negative total still counts as one page, and pageSize 0 returns 0 before any division.
        return pageSize == 0 ? 0 : total <= 0 ? 1 : ((total - 1) / pageSize) + 1;
    }

    public static List<String> of(String[] values) {
        if (values == null || values.length == 0) {
            return null;
        }
        // Ten slots of spare capacity are added, and unlike the varargs overload this list can
        // grow.
        List<String> l = new ArrayList<>(values.length + 10);
        Collections.addAll(l, values);
        return l;
    }

    @SafeVarargs
    public static <E> List<E> of(E ... values) {
        // Arrays.asList returns a fixed-size view backed by the array, so add or remove on it
        // throws UnsupportedOperationException.
        return values == null || values.length == 0 ? null : Arrays.asList(values);
    }

    public static <E> void sort(List<E> values, Comparator<? super E> comparator) {
        if (values != null && values.size() > 1) {
            // List.sort exists only from API level 24 (N), so older devices use Collections.sort.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                values.sort(comparator);
            } else {
                Collections.sort(values, comparator);
            }
        }
    }

    /**
     * A null result cannot be told apart from a matching null element.
     */
    public static <E> E find(List<E> list, Filter<E> filter) {
        int size = size(list);
        E e;
        for (int i = 0; i < size; i++) {
            e = list.get(i);
            if (filter.is(e)) {
                return e;
            }
        }
        return null;
    }

    public static <E> List<E> filter(List<E> list, Filter<E> filter) {
        int size = size(list);
        List<E> l = null;
        E e;
        for (int i = 0; i < size; i++) {
            e = list.get(i);
            if (filter.is(e)) {
                if (l == null) {
                    // The list is created on the first match only, so no match returns null;
                    // capacity covers the elements still to be scanned.
                    l = new ArrayList<>(size - i + 1);
                }
                l.add(e);
            }
        }
        return l;
    }

    public static <E, K> LinkedHashMap<K, List<E>> groupBy(List<E> list, Mapper<E, K> mapper) {
        int size = size(list);
        // No map is created for empty input. Keys keep the order of their first appearance and
        // elements whose key is null are dropped, e.g. [a1, b1, a2] keyed by first letter gives
        // {a=[a1, a2], b=[b1]}.
        LinkedHashMap<K, List<E>> map = size == 0 ? null : new LinkedHashMap<>(size);
        E e;
        K k;
        List<E> l;
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                e = list.get(i);
                k = mapper.map(e);
                if (k != null) {
                    l = map.get(k);
                    if (l == null) {
                        l = new ArrayList<>();
                        map.put(k, l);
                    }
                    l.add(e);
                }
            }
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    public static <E> void forEach(List<E> list, boolean ignoreNull, Consumer<E> consumer) {
        // The double cast lets the Object filter serve any element type; it is sound because the
        // filter only tests for null.
        forEach(list, ignoreNull ? (Filter<E>) (Filter<?>) IGNORE_NULL_FILTER : null, consumer);
    }

    public static <E> void forEach(List<E> list, Consumer<E> consumer) {
        // Nulls are skipped by default.
        forEach(list, true, consumer);
    }

    public static <E> void forEach(List<E> list, Filter<E> filter, Consumer<E> consumer) {
        int size = list == null ? 0 : list.size();
        E e;
        for (int i = 0; i < size; i++) {
            e = list.get(i);
            // A null filter accepts every element; a null consumer makes the whole loop a no-op.
            if ((filter == null || filter.is(e)) && consumer != null) {
                consumer.accept(e);
            }
        }
    }

    public static <E, D> List<D> map(List<E> list, boolean ignoreNull, Mapper<E, D> mapper) {
        int n = list == null ? 0 : list.size();
        List<D> mapped = null;
        E e;
        D d;
        for (int i = 0; i < n; i++) {
            e = list.get(i);
            // With ignoreNull, null sources are skipped, and null mapper results are always
            // dropped, so the output can be shorter than the input and is null if nothing
            // survives.
            if (!ignoreNull || e != null) {
                if (mapper != null) {
                    d = mapper.map(e);
                    if (d != null) {
                        if (mapped == null) {
                            mapped = new ArrayList<>(n);
                        }
                        mapped.add(d);
                    }
                }
            }
        }
        return mapped;
    }

}
