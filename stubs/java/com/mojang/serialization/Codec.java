// Stand-in for DataFixerUpper's Codec: encodes a value into any format given by a DynamicOps.
package com.mojang.serialization;

public interface Codec<A> {
    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);
}
