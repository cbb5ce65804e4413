/* Stand-in for MPAndroidChart under the obfuscated names this app uses (not served by any registry):
   YAxis, a value axis that can carry limit lines. Written from this app's calls. */
package com.github.mikephil.charting.c;

import java.util.ArrayList;
import java.util.List;

public class i extends a_2 {

    private final List<g> limitLines = new ArrayList<>();

    public void a(g limitLine) {
        limitLines.add(limitLine);
    }

    public List<g> getLimitLines() {
        return limitLines;
    }
}
