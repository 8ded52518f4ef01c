package com.melvenex.data.model.counters;

import androidx.annotation.Keep;

/**
 * Base class for the counter data models.
 */
@Keep
public abstract class Counters {}
