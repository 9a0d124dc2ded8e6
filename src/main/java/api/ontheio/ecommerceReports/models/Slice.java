package api.ontheio.ecommerceReports.models;

/**
 * Each constant carries the slice key that getName returns. The constructor sets it.
 */
public enum Slice {

    Products("product_name"),
    Categories("category"),
    SubCategories("sub_category"),
    Brands(""),
    Marker(""),
    Referrer(""),
    Source("");

    private String name;

    public String getName() {
        return name;
    }

    private Slice setName(String name) {
        this.name = name;
        return this;
    }

    /** The constant whose slice key is name, or null when none has it. */
    public static Slice getSlice(String name) {
        for (Slice slice : values()) {
            if (slice.name.equals(name)) return slice;
        }
        return null;
    }

    Slice(String name) {
        this.name = name;
    }
}
