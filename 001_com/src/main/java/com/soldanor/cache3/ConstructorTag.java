package com.soldanor.cache3;

/**
 * Marker type for the package-level constructors of FieldValues,
 * DeltaFieldValues and SimpleFieldValues.
 */
class ConstructorTag {

}
