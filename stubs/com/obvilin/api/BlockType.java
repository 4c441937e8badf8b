// Stand-in for the Iron and Blood mod's API's BlockType: only what this mod calls; written from this mod's calls.
package com.obvilin.api;

/** How a landed hit was met: not at all, by a guard, or by a parry. */
public enum BlockType {
    NONE, GUARD, PARRY
}
