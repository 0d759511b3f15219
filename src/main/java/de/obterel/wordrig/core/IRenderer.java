/*
 * Generic contract for drawing one object of type T.
 */
package de.obterel.wordrig.core;

public interface IRenderer<T> {
    void render(T target);
}
