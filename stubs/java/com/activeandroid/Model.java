/*
 * Stand-in for the ActiveAndroid ORM's base class, which no package registry serves. Nothing
 * calls a member of it, so it holds none.
 */
package com.activeandroid;

/**
 * Empty, unlike ActiveAndroid's Model, which has save, delete and getId.
 */
public class Model {
}
