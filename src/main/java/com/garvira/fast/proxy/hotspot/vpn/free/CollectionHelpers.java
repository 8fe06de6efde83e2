package com.garvira.fast.proxy.hotspot.vpn.free;

import java.util.List;

public final class CollectionHelpers {
    private CollectionHelpers() {
    }

    /** A lazy view over the list, read anew on each iteration. */
    public static <T> LazySequence<T> asSequence(List<T> list) {
        return list::iterator;
    }
}
