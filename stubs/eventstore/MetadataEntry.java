// Stand-in for datatransport's SQLiteEventStore.Metadata (private there): one name/value pair of an event.
package eventstore;

public final class MetadataEntry {
    public final String name;
    public final String value;

    public MetadataEntry(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
