package a.b.h.g;

/**
 * Replacement for an outside library class that holds an info text, which i() gives.
 */
public class Ga {

    public final String text;

    public Ga(String text) {
        this.text = text;
    }

    public String i() {
        return text;
    }
}
