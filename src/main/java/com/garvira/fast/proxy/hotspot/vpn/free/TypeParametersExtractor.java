package com.garvira.fast.proxy.hotspot.vpn.free;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.sequences.Sequence;

public final class TypeParametersExtractor extends Lambda<Sequence<? extends TypeParameter>> implements Function1<Descriptor, Sequence<? extends TypeParameter>> {
   public static final TypeParametersExtractor INSTANCE = new TypeParametersExtractor();

   /**
    * The argument must be a Descriptor that is also a CallableMember; anything else throws
    * ClassCastException.
    */
   @Override
   public Sequence<? extends TypeParameter> invoke(Descriptor value) {
      return CollectionsKt.asSequence(((CallableMember)value).getTypeParameters());
   }

   public TypeParametersExtractor() {
      super(1);
   }
}
