/*
 * Empty generic marker interface whose type parameter must extend Codable.
 */
package app.codec;

import app.codec.base.model.data.types.Codable;

public interface TypedCodec<E extends Codable> {
}
