package com.jaldezo.yungou.config;

/**
 * Empty class with no members; nothing refers to it.
 */
public class Placeholder {
}
