// Compile-only stand-in.
package garsator.libs.bstats.charts;

public abstract class CustomChart { }
