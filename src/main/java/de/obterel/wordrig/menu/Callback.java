/*
 * Single-method callback interface that menu widgets run when they are clicked.
 */
package de.obterel.wordrig.menu;

public interface Callback {
    void call();
}
