/*
 * Maps a fully qualified package name to a list of strings. The nested shared instance answers
 * every query with an empty list.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import java.util.Collections;
import java.util.List;

public interface ListResolver {
    List<String> find(String packageFqName);

    final class EmptyListResolver implements ListResolver {
        public static final EmptyListResolver INSTANCE = new EmptyListResolver();

        @Override
        public List<String> find(String packageFqName) {
            // EMPTY_LIST is immutable, so a caller that tries to add to this result gets
            // UnsupportedOperationException.
            return Collections.EMPTY_LIST;
        }
    }
}
