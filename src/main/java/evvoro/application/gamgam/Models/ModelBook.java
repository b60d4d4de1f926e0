/*
 * One book from the book list: its image address, id and display name, all fixed at construction
 * with no setters.
 */
package evvoro.application.gamgam.Models;

public class ModelBook {
    String image;
    String id;
    String name;

    public ModelBook(String image, String id, String name) {
        this.image = image;
        this.id = id;
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
