// Compile-only stand-in.
package garsator.libs.bstats.charts;

import java.util.concurrent.Callable;

public class SimplePie extends CustomChart {
    /**
     * The callable is ignored here. bStats calls it on each submission to get the value.
     */
    public SimplePie(String chartId, Callable<String> callable) { }
}
