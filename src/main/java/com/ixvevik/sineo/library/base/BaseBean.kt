/*
 * Common abstract supertype that makes every bean, request and result extending it Serializable.
 */
package com.ixvevik.sineo.library.base

import java.io.Serializable

abstract class BaseBean : Serializable
