package com.jaldezo.yungou.config;

/**
 * Empty class with no members; nothing in the shown code refers to it.
 */
public class Placeholder {
}
