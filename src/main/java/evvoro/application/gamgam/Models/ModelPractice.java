/*
 * One practice entry: a title to show and a url to open, both fixed once built.
 */
package evvoro.application.gamgam.Models;

public class ModelPractice {
    String title;
    String url;

    public ModelPractice(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
