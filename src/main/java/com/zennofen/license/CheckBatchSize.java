/*
 * Marker annotation with no members; its default CLASS retention hides it from reflection at run
 * time.
 */
package com.zennofen.license;

public @interface CheckBatchSize {

}
