/*
 * A checked-style exception for publish-management failures, with an optional cause.
 */
package com.mirato.tg.publish.pages.mainpage.publishmanage

class PublishManageException(message: String, cause: Throwable? = null) : Exception(message, cause)
