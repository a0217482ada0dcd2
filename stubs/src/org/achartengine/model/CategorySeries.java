// Stand-in for achartengine's CategorySeries: plain titled series (the app only constructs it).
package org.achartengine.model;

public class CategorySeries {
    private final String title;

    public CategorySeries(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
