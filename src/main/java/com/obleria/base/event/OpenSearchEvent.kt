/*
 * Empty event class with no state, so an instance carries only its type.
 */
package com.obleria.base.event

class OpenSearchEvent
