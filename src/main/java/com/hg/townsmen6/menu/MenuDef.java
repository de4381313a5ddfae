package com.hg.townsmen6.menu;

/**
 * Common type of Menu and MenuImpl. Item types, styles, states and commands are written as
 * literals in both classes, so nothing is declared here.
 */
public interface MenuDef {
}
