// Stand-in for Minecraft NonNullList: a list that refuses null elements.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;

    private NonNullList(List<E> list) { this.list = list; }

    public static <E> NonNullList<E> create() { return new NonNullList<>(new ArrayList<>()); }
    /**
     * This list can grow and shrink here, and clear empties it, whereas Minecraft's is fixed-size
     * and clear refills each slot with fill.
     */
    public static <E> NonNullList<E> withSize(int size, E fill) {
        return new NonNullList<>(new ArrayList<>(Collections.nCopies(size, Objects.requireNonNull(fill))));
    }

    @Override public E get(int index) { return list.get(index); }
    @Override public E set(int index, E e) { return list.set(index, Objects.requireNonNull(e)); }
    @Override public void add(int index, E e) { list.add(index, Objects.requireNonNull(e)); }
    @Override public E remove(int index) { return list.remove(index); }
    @Override public int size() { return list.size(); }
}
