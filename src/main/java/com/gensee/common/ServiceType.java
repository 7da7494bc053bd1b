package com.gensee.common;

/**
 * The kind of live: a webcast or a training class.
 */
public enum ServiceType {
    WEBCAST,
    TRAINING
}
