package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Cloud Firestore's field transforms, applied to a field's old value when written. */
public abstract class FieldValue {
    abstract Object apply(Object old);

    /** The stored array plus each of {@code elements} not already in it (a new array if none). */
    public static FieldValue arrayUnion(Object... elements) {
        return new FieldValue() {
            @Override
            Object apply(Object old) {
                List<Object> out = old instanceof List ? new ArrayList<>((List<?>) old) : new ArrayList<>();
                for (Object e : elements) {
                    Object v = FirebaseFirestore.plain(e);
                    boolean present = false;
                    for (Object o : out) present |= FirebaseFirestore.same(o, v);
                    if (!present) out.add(v);
                }
                return out;
            }
        };
    }
}
