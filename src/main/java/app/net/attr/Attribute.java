/*
 * Holds a typed string value; the constructor keeps only the first argument's toString(), so at
 * least one non-null value is required.
 */
package app.net.attr;

public class Attribute {

    public String type;
    public String value;

    public Attribute(String type, Object... values) {
        this.type = type;
        this.value = values[0].toString();
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }

    public Attribute() {

    }
}
