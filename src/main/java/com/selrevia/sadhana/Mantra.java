package com.selrevia.sadhana;

/**
 * The element type of MainActivity's gridArray; nothing calls a member.
 */
public class Mantra {
}
