/*
 * A class choice: a display name and a type, both fixed at construction.
 */
package evvoro.application.gamgam.Models;

public class ModelClass {
    String name;
    String type;

    public ModelClass(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
