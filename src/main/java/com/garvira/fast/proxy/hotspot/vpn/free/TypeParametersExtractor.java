package com.garvira.fast.proxy.hotspot.vpn.free;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class TypeParametersExtractor extends Lambda<LazySequence<? extends TypeParameterInfo>> implements Function1<Descriptor2, LazySequence<? extends TypeParameterInfo>> {
   public static final TypeParametersExtractor INSTANCE = new TypeParametersExtractor();

   /**
    * The argument must be a Descriptor2 that is also a CallableMember; anything else throws
    * ClassCastException.
    */
   @Override
   public LazySequence<? extends TypeParameterInfo> invoke(Descriptor2 value) {
      Descriptor2 descriptor = (Descriptor2)value;
      List<TypeParameterInfo> typeParameters = ((CallableMember)descriptor).getTypeParameters();
      return CollectionHelpers.asSequence(typeParameters);
   }

   public TypeParametersExtractor() {
      super(1);
   }
}
