package com.garvira.fast.proxy.hotspot.vpn.free;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.sequences.Sequence;

public final class TypeParametersExtractor extends Lambda<Sequence<? extends TypeParameterInfo>> implements Function1<Descriptor, Sequence<? extends TypeParameterInfo>> {
   public static final TypeParametersExtractor INSTANCE = new TypeParametersExtractor();

   /**
    * The argument must be a Descriptor that is also a CallableMember; anything else throws
    * ClassCastException.
    */
   @Override
   public Sequence<? extends TypeParameterInfo> invoke(Descriptor value) {
      Descriptor descriptor = (Descriptor)value;
      List<TypeParameterInfo> typeParameters = ((CallableMember)descriptor).getTypeParameters();
      return CollectionsKt.asSequence(typeParameters);
   }

   public TypeParametersExtractor() {
      super(1);
   }
}
