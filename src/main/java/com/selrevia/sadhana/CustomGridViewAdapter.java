package com.selrevia.sadhana;

/**
 * Held by MainActivity as a field; nothing calls a member.
 */
public class CustomGridViewAdapter {
}
