package com.tortara.fusioncloud.release.artifact.persistence.jpa.repository.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a list into pages of a fixed size. Pages are numbered from 1. Without a positive page size
 * the list is not split: it is a single page, and every page number gives the whole list.
 *
 * @param <T> the element type
 */
public class ArtifactPaginatedListUtil<T> {

    private final List<T> list;

    private final int pageSize;

    public ArtifactPaginatedListUtil(List<T> list, Integer pageSize) {
        this.list = list;
        this.pageSize = pageSize != null ? pageSize : 0;
    }

    public int numberOfPages() {
        if (pageSize <= 0) {
            return list.isEmpty() ? 0 : 1;
        }
        return (list.size() + pageSize - 1) / pageSize;
    }

    /**
     * A copy of the elements of the given page; empty for a page number outside 1 to
     * numberOfPages().
     */
    public List<T> getPage(int pageNumber) {
        if (pageSize <= 0) {
            return new ArrayList<>(list);
        }
        if (pageNumber < 1 || pageNumber > numberOfPages()) {
            return new ArrayList<>();
        }
        int fromIndex = (pageNumber - 1) * pageSize;
        int toIndex = Math.min(fromIndex + pageSize, list.size());
        return new ArrayList<>(list.subList(fromIndex, toIndex));
    }

}
