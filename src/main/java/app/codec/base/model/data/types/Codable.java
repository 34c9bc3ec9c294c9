package app.codec.base.model.data.types;

/**
 * Marker for an element type that a TypedCodec handles.
 */
public interface Codable {
}
