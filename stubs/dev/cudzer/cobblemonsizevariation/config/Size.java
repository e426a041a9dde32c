// Stand-in for the optional Cobblemon Size Variation mod's size: its label's translation key and
// its "#RRGGBB" colour.
package dev.cudzer.cobblemonsizevariation.config;

public record Size(String name, String color) {
}
