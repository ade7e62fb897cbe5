package com.soldanor.server.adapters.loader;

import com.soldanor.item.QualifiedName;
import com.soldanor.m.session.InitException;

/**
 * The data adapter side of an {@link com.soldanor.item.ItemEntry}: started under its qualified name,
 * beside the metadata adapter of its set.
 */
public interface FieldKey {

  void apply(QualifiedName context, FieldValue metadata) throws InitException;
}
