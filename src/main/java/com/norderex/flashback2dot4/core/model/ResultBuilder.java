/*
 * Shared build step that lets a parser return whatever its builder, such as Page.Builder,
 * produces.
 */
package com.norderex.flashback2dot4.core.model;

/**
 * A builder that a parser fills and then asks for its result.
 */
public interface ResultBuilder {

    Object build();
}
